/*
 * Binds a list of Place objects to the rows of the placeitem layout. Each row is given a fixed
 * height in proportion to the display width, and its image URL is taken from a chain of fallbacks.
 * The row icon is chosen by category name, and the full name is split at its first comma into two
 * lines. Clicking a row passes its Place to OnPlaceEventListener, and the list is held by
 * reference, so setPlaces and getPlaces work on the caller's own list.
 */
package com.melrodor.android360.fragments.explore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.e.a.al;
import com.alriza.api.models.Place;
import com.melrodor.android360.AppFeatures;
import com.melrodor.android360.R;

import java.util.ArrayList;

public class PlaceAdapter extends BaseAdapter{

	private final Context mContext;
	private final LayoutInflater mInflater;
	protected ArrayList<Place> places;
	
	OnPlaceEventListener listener;
	private float displayWidth;
	
	public PlaceAdapter(Context context, OnPlaceEventListener listener, ArrayList<Place> places){

		this.mContext = context;
		this.listener = listener;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.places = places;
		displayWidth = AppFeatures.getDisplayWidth(mContext);
		
	}
	
	@Override
	public int getCount() {
		return places.size();
	}

	@Override
	public Object getItem(int position) {
		return places.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}
	
	public ArrayList<Place> getPlaces(){
		return places;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent){

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.placeitem, null, false);
		}

		View container = convertView.findViewById(R.id.container);
		// The container, the thumb and the shadow each get a new height of displayWidth × 0.374.
		// For example, a width of 1080 gives 403.92, which becomes 403 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int)(displayWidth*0.374f)
				);
		container.setLayoutParams(params);
		
		ImageView thumb = (ImageView) convertView.findViewById(R.id.thumb);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int)(displayWidth*0.374f)
				);
		thumb.setLayoutParams(params);
		
		View shadow = convertView.findViewById(R.id.shadow);
		params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int)(displayWidth*0.374f)
				);
		shadow.setLayoutParams(params);
		
		TextView textPrimary = (TextView)convertView.findViewById(R.id.text_primary);
		TextView textSecondary = (TextView)convertView.findViewById(R.id.text_secondary);
		ImageView placeIcon=(ImageView)convertView.findViewById(R.id.icon_featured);
		
		Place place = places.get(position);
		String catName;
		String url;
		// The URL comes from the feature thumb base, or the thumb base if that is empty, with
		// "app_stream.jpg" appended, so "abc_" becomes "abc_app_stream.jpg". With no base, the map
		// URL is used. If the result is empty or "0", the image URL is used instead.
		if(TextUtils.isEmpty(place.getFeature_thumb_url())){
			catName = place.getThumb_url();
		}else{
			catName = place.getFeature_thumb_url();
		}
		
		if(!TextUtils.isEmpty(catName)){
			StringBuilder builder = new StringBuilder(catName);
			builder.append("app_stream").append(".jpg");
			url = builder.toString();
		}else 
			url = place.getMap_url();
		if(TextUtils.isEmpty(url) || "0".equals(url)){
			url = place.getImage_url();
		}
		
		// catName is reused here to hold the category name. Any category not listed, including
		// null, gets the featured-place icon.
		catName = place.getCategory_name();
		if("feature_place".equals(catName)){
			placeIcon.setImageResource(R.drawable.ic_featured_place);
		}else if("feature_tag".equals(catName)){
			placeIcon.setImageResource(R.drawable.ic_featured_tag);
		}else if("feature_user".equals(catName)){
			placeIcon.setImageResource(R.drawable.ic_featured_user);
		}else if("blog".equals(catName)){
			placeIcon.setImageResource(R.drawable.ic_blog);
		}else if("link".equals(catName)){
			placeIcon.setImageResource(R.drawable.ic_link);
		}else{
			placeIcon.setImageResource(R.drawable.ic_featured_place);
		}
		
		try{
			// An IllegalArgumentException thrown by this call chain for url is printed, and the
			// row is still returned.
			al.a(mContext).a(url).a(thumb);
		}catch(IllegalArgumentException e){
			e.printStackTrace();
		}
		
		String pcat;
		// For example, "Eiffel Tower, Paris, France" gives "Eiffel Tower" as the primary line and
		// "Paris, France" as the secondary line. If the name is empty, neither text view is set,
		// so a recycled convertView keeps the text of its earlier row.
		if(TextUtils.isEmpty(place.getFeature_full_name())){
			pcat = place.getFull_name();
		}else{
			pcat = place.getFeature_full_name();
		}
		
		if(!TextUtils.isEmpty(pcat)){
			int index = pcat.indexOf(",");
			if(index!=-1){
				textPrimary.setText(pcat.substring(0, index).trim());
				textSecondary.setText(pcat.substring(index+1).trim());
			}else{
				textPrimary.setText(pcat);
				textSecondary.setText("");
			}
		}
		
		// The Place is stored as the tag, so the click handler reads it from the view instead of
		// capturing position.
		container.setTag(places.get(position));
		container.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.showPlace((Place)v.getTag());
				}
			}
		});
		return convertView;
		
	}
	
public interface OnPlaceEventListener{
		
		public void showPlace(Place place);
		
	}
	

	public void setListener(OnPlaceEventListener listener) {
		this.listener = listener;
	}

	public void setPlaces(ArrayList<Place> places) {
		this.places = places;
	}
	
}
