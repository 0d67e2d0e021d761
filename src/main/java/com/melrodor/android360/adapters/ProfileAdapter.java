/*
 * Binds a list of Environment entries to rows built from the stream_item layout, reusing row views
 * through a StreamViewHolder kept in each row's tag. getView fills text and images for the row and
 * tags its views with the entry or its user. Four shared click listeners later read those tags
 * back and forward to the Context, which is cast to OnProfileEventListener on every click.
 */
package com.melrodor.android360.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.d.b.ak;
import com.alriza.api.models.Environment;
import com.alriza.api.models.User;
import com.melrodor.android360.R;
import com.melrodor.android360.api.utils.EnvironmentHelper;
import com.melrodor.android360.api.utils.UserHelper;

import java.util.ArrayList;
import java.util.LinkedList;

public class ProfileAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Each holder made in getView for a newly inflated row is appended here, so it holds one entry
     * per inflated row.
     */
    private LinkedList<StreamViewHolder> streamViewHolders;

    /**
     * Backs getCount, getItem and getView; setEnvironments only swaps the reference and does not
     * call notifyDataSetChanged itself.
     */
    private ArrayList<Environment> environments;

    public static String TAG="StreamAdapter";
    /**
     * Cast to OnProfileEventListener in each listener, so it must implement that interface; if it
     * does not, the cast fails and the exception is caught, so the click has no effect.
     */
    final Context context;
    
    
    public ArrayList<Environment> getEnvironments() {
		return environments;
	}

	public void setEnvironments(ArrayList<Environment> environments) {
		this.environments = environments;
	}


	/**
	 * Reads the entry stored under R.id.item in getView; only this listener prints the caught
	 * exception.
	 */
	OnClickListener panoThumbListener= new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			try {
				Environment item=(Environment)view.getTag(R.id.item);
				
				((OnProfileEventListener)context).showPhoto(item);
				
			} catch (Exception e) {
			    e.printStackTrace();
			}
			
		}
	};
	
	/**
	 * A row whose entry has no user was tagged with null, so getId throws and the silent catch
	 * makes the click a no-op.
	 */
	OnClickListener userListener= new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			try {
			    User item = (User)view.getTag(R.id.user);
				((OnProfileEventListener)context).showUserProfile(item.getId());
				
			} catch (Exception e) {
				
			}
			
		}
	};
	
	
	/**
	 * Uses the plain tag, which getView sets to the entry on the faves container.
	 */
	OnClickListener favListener= new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			try {
				Environment item=(Environment)view.getTag();
				
				((OnProfileEventListener)context).likePhoto(item);
				
			} catch (Exception e) {
			}
		}
	};
	
OnClickListener commentListener= new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			
			try {
			    Environment item = (Environment) view.getTag();
				((OnProfileEventListener)context).showComments(item);
			} catch (Exception e) {
			}
		}
	};
	
	/**
	 * The list must not be null, since getCount calls size on it directly.
	 */
	public ProfileAdapter(Context context,ArrayList<Environment> environments){
		this.context=context;
		this.environments=environments;
		
		streamViewHolders = new LinkedList<StreamViewHolder>();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	

	@Override
	public int getCount() {
		return environments.size();
	}

	@Override
	public Object getItem(int position) {
		return environments.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, which is why hasStableIds returns false.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Environment item = (Environment) environments.get(position);

		// A null entry is not bound; the row gets convertView back unchanged.
		if(item == null){
            return convertView;
        }

		StreamViewHolder holder;

		// Views are only inflated and looked up when no recycled row is offered; a recycled row
		// brings its holder in its tag.
		if (convertView == null) {
			holder = new StreamViewHolder();
			convertView = (View) inflater.inflate(R.layout.stream_item, parent,
					false);

			holder.panoThumb = (ImageView) convertView
					.findViewById(R.id.stream_item_pano_thumb);
			
			holder.userThumb = (ImageView) convertView
					.findViewById(R.id.stream_item_user_thumb);
			
			holder.username = (TextView) convertView
					.findViewById(R.id.stream_item_username);
			
			holder.title = (TextView) convertView
					.findViewById(R.id.stream_item_title);
			
			holder.place = (TextView) convertView
					.findViewById(R.id.stream_item_location);
			
			holder.faves = (TextView) convertView
					.findViewById(R.id.stream_item_faves_text);
			
			holder.comments = (TextView) convertView
					.findViewById(R.id.stream_item_comments_text);
			
			holder.favesContainer =(LinearLayout) convertView
					.findViewById(R.id.stream_item_faves_container);
			
			holder.commentsContainer =(LinearLayout) convertView
					.findViewById(R.id.stream_item_comments_container);
			
			holder.panoThumbOverlay=(ImageView) convertView
					.findViewById(R.id.stream_item_pano_thumb_overlay);
			
			// Recorded only when the row is created; a recycled row keeps the entry it was first
			// built for.
			holder.item=item;
			convertView.setTag(holder);
			
			streamViewHolders.add(holder);
		}

		else {
			holder = (StreamViewHolder) convertView.getTag();
		}
		
		//reset all fields
		holder.comments.setText("0");
		holder.faves.setText("0");
		// Clearing matters because the setters below skip a null name, place or username, so a
		// recycled row would otherwise keep the previous entry's text.
		holder.place.setText("");
		holder.title.setText("");
		holder.username.setText("");
		holder.panoThumbOverlay.setVisibility(View.INVISIBLE);
		
		
		User user = item.getUser();
		
		if(item.getName()!=null) {
			holder.title.setText(item.getName());
		}
		
			// Counts are always written, turned into text by string concatenation.
			holder.comments.setText(""+item.getComments());
			
			holder.faves.setText(""+item.getLikes());
			
		if(item.getPhoto_where()!=null) {
			holder.place.setText(item.getPhoto_where());
		}

		if(user!=null && user.getUsername()!=null) {
			holder.username.setText(user.getUsername());
		}

		holder.panoThumb.setTag(R.id.item,item);
		holder.userThumb.setTag(R.id.user,user);

		// Asks EnvironmentHelper for the panorama thumbnail URL, passing 360 and 225.
		String thumbUrl = EnvironmentHelper.getThumb(item, 360, 225);
		holder.panoThumb.setTag(thumbUrl);
		
		// An IllegalArgumentException from the ak chain is swallowed, so the row is still
		// returned, just without that image.
		try{
		    ak.a(context).a(thumbUrl)
			        .a(holder.panoThumb);
		} catch (IllegalArgumentException exp) {
            //ignore
        }

		// Shown whether or not the load call above threw.
		holder.panoThumbOverlay.setVisibility(View.VISIBLE);

		 
		// The user may be null here and is passed on as is.
		thumbUrl = UserHelper.getThumbUrl(user);
		
		holder.userThumb.setTag(thumbUrl);
		
		try{
		    ak.a(context).a(thumbUrl)
			        .a(R.drawable.no_profile_image_thumb)
			        .a(holder.userThumb);
		} catch (IllegalArgumentException exp) {
            // ignore
        }

		// Read back with getTag() by favListener and commentListener.
		holder.favesContainer.setTag(item);
		holder.commentsContainer.setTag(item);
		
		// The same listener instances serve every row; which entry a click means comes only from
		// the tags set above on each bind.
		holder.userThumb.setOnClickListener(userListener);
		holder.panoThumb.setOnClickListener(panoThumbListener);
		holder.favesContainer.setOnClickListener(favListener);
		holder.commentsContainer.setOnClickListener(commentListener);
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	public interface OnProfileEventListener {
		void showUserProfile(long id);
		void showPhoto(Environment item);
		void likePhoto(Environment item);
		void showComments(Environment item);
	}

	public static class StreamViewHolder {
		
		public ImageView panoThumb, userThumb;
		public ImageView panoThumbOverlay;
		public TextView    username,title,place,faves,comments;
		public LinearLayout favesContainer,commentsContainer;
		public Environment item;
	}
	
}
