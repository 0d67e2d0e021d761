/*
 * Binds NewNotification items to new_notification_row rows and reuses each row through a
 * NotificationHolder stored as its tag. A row shows an optional icon and picture loaded with
 * Picasso, a title, optional text and a relative time. Tapping a row starts an activity from the
 * notification's action and optional URI. The list starts empty and setNotifications replaces it
 * whole; the caller must then call notifyDataSetChanged, since the setter does not.
 */
package com.melrodor.android360.fragments.notifications;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alriza.api.models.NewNotification;
import com.melrodor.android360.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NewNotificationsAdapter extends BaseAdapter {

	public static final String TAG="NotificationsAdapter";
	private ArrayList<NewNotification> notifications;
	private final Context context;
	private final LayoutInflater inflater;
    
	public NewNotificationsAdapter(Context context){
		this.context=context;
		notifications=new ArrayList<NewNotification>();
		inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return notifications.size();
	}

	@Override
	public Object getItem(int position) {
		return notifications.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NewNotification notification=notifications.get(position);
	
		// A null entry is bound as an empty, inactive row once the holder is ready.
		 
		NotificationHolder holder;
		
		// A new row is inflated and its views are looked up once; recycled rows reuse the cached
		// holder.
		if (convertView == null) {
			holder=new NotificationHolder();
			convertView= inflater.inflate(R.layout.new_notification_row, parent,false);
			
			holder.user=(ImageView) convertView.findViewById(R.id.notification_icon_image);
			
			holder.thumb=(ImageView) convertView.findViewById(R.id.notification_thumb_image);
			holder.title=(TextView)convertView.findViewById(R.id.notification_title_text);
			holder.subTitle=(TextView)convertView.findViewById(R.id.notification_sub_title_text);
			holder.time=(TextView) convertView.findViewById(R.id.notification_time_text);
			
			convertView.setTag(holder);
		}else{
			holder=(NotificationHolder)convertView.getTag();
		}
		
		// Set on every bind, so a recycled row's click acts on the item now shown, not on the
		// earlier one.
		holder.item=notification;
		
		if(notification==null){
			holder.user.setVisibility(View.GONE);
			holder.thumb.setVisibility(View.GONE);
			holder.subTitle.setVisibility(View.GONE);
			holder.title.setText("");
			holder.time.setText("");
			convertView.setOnClickListener(null);
			return convertView;
		}
		
		// A recycled row keeps its old visibility, so each branch sets visibility explicitly.
		if(TextUtils.isEmpty(notification.getLargeIcon())){
			holder.user.setVisibility(View.GONE);
		}else{
			holder.user.setVisibility(View.VISIBLE);
			// Picasso throws IllegalArgumentException for a whitespace-only path, which isEmpty
			// lets through. Catching it lets the rest of the row still bind.
			try{
				Picasso.get().load(notification.getLargeIcon()).into(holder.user);
		      } catch(IllegalArgumentException e){
	      	  e.printStackTrace();
	       }
		}
		
		if(TextUtils.isEmpty(notification.getBigPicture())){
			holder.thumb.setVisibility(View.GONE);
		}else{
			holder.thumb.setVisibility(View.VISIBLE);
			
			try{
				Picasso.get().load(notification.getBigPicture()).into(holder.thumb);
		      } catch(IllegalArgumentException e){
	      	  e.printStackTrace();
	       }

		}
		
		holder.title.setText(notification.getContentTitle());

		
		if(TextUtils.isEmpty(notification.getContentText())){
			holder.subTitle.setVisibility(View.GONE);
		}else{
			holder.subTitle.setVisibility(View.VISIBLE);
			holder.subTitle.setText(notification.getContentText());
		}
			
		
		holder.time.setText(getDateText(notification.getCreated_at()));
		
		
		// One shared listener serves every row; it finds its item through the view's tag.
		convertView.setOnClickListener(listener);
		
	return convertView;
	}
	
	private final View.OnClickListener listener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try{
				NotificationHolder holder=(NotificationHolder)v.getTag();
				
				NewNotification notification=holder.item;
				
				// A missing or unmatched action, for example ActivityNotFoundException, is caught
				// below, and the tap does nothing.
				Intent intent=new Intent(notification.getAction());
				
				if(notification.getUri()!=null){
					intent.setData(Uri.parse(notification.getUri()));
				}
				
				v.getContext().startActivity(intent);
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
	};

	/**
	 * Parses a timestamp in the pattern "EEE, d MMM yyyy HH:mm:ss Z" with US names, so it works on
	 * any device locale. It returns a relative span such as "30 seconds ago". A null or unparsable
	 * string gives an empty string.
	 */
	private String getDateText(String date){
		String text="";
		
		SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			
		 try {
			 Date startDate = formatter.parse(date);
			 long startTime = startDate.getTime();
			 long currentTime=System.currentTimeMillis();
			 // SECOND_IN_MILLIS sets the finest unit, so recent items show seconds rather than "0
			 // minutes ago".
			 CharSequence relTime = DateUtils.getRelativeTimeSpanString (
					  									 startTime,
					  									 currentTime,
					  									 DateUtils.SECOND_IN_MILLIS);
			 
			 text=relTime.toString();
			 
		    } catch (Exception e) {}

		
		return text;
		
	}
	/**
	 * Keeps the caller's list as is, without copying or refreshing.
	 */
	public void setNotifications(ArrayList<NewNotification> notifications) {
		this.notifications=notifications;
	}
	
	public ArrayList<NewNotification> getNotifications() {
		return notifications;
	}
	
	public static  class NotificationHolder{
		public ImageView user;
		public ImageView thumb;
		public TextView title;
		public TextView subTitle;
		public TextView time;
		NewNotification item;
	}

}
