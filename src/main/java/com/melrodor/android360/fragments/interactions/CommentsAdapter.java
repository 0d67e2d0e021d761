/*
 * Binds a list of Comment objects to chat-style rows. Comments by the user whose id is passed in
 * use item_comment_right, and all others use item_comment_left; getItemViewType makes that choice.
 * Each row shows the text, the username, a relative time and a thumbnail loaded through al. When
 * the comment has no picture URL, the thumbnail falls back to UserHelper.getThumbUrl. Clicks on
 * the name, thumbnail, more and translate views go to the Context, which must implement
 * InteractionsInterface. The listeners read the user id or the Comment from the clicked view's
 * tag.
 */
package com.melrodor.android360.fragments.interactions;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.a.al;
import com.alriza.api.models.Comment;
import com.alriza.api.models.User;
import com.melrodor.android360.R;
import com.melrodor.android360.api.utils.UserHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class CommentsAdapter extends BaseAdapter {

	final Context context;
	
	/**
	 * -1 means no viewing user, and then every comment gets view type 0 (left layout).
	 */
	long userId = -1;
	
	public static final String TAG = "CommentsAdapter";
	private final LayoutInflater inflater;
	private ArrayList<Comment> comments;

	
	public static class CommentsHolder {
		public TextView comment;
		public TextView username;
		public TextView time;
		public ImageView userThumb;
		public ImageButton moreAction;
		public View translate;
	}
	
	public CommentsAdapter(Context context,long userId) {
		this.context = context;
		
		comments = new ArrayList<Comment> ();

		
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		this.userId = userId;

	}


	/**
	 * Returns text such as "5 minutes ago". A null date counts as now, and an unparsable one
	 * yields the empty string.
	 */
	private String getDateText(String date_) {
		
		SimpleDateFormat sf = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'");
		// The 'Z' in the pattern is a quoted literal, so the zone has to be set here for the time
		// to be read as UTC.
		sf.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		String timestamp = "";
		
		try {
			
			Date date;
			
			if (date_ == null)
				date = new Date();
			else
				date = sf.parse(date_);
			
			// SECOND_IN_MILLIS is the smallest unit shown, so recent comments read in seconds
			// rather than "0 minutes ago".
			timestamp = DateUtils.getRelativeTimeSpanString(date.getTime(),
					System.currentTimeMillis(),
					DateUtils.SECOND_IN_MILLIS).toString();
			
		} catch (Exception e) {
		}
		
		return timestamp;
		
	}

	
	private final View.OnClickListener moreActionsListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// getView sets this tag to the row's Comment.
			Comment pi =(Comment)  v.getTag();
			
			
			((InteractionsInterface)context).deleteComment(pi);
			
		}
	};
	
	private final View.OnClickListener translateListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			Comment pi =(Comment)  v.getTag();
			
			
			((InteractionsInterface)context).translateComment(pi);
			
		}
	};
	
	
	private final View.OnClickListener usernameClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			
			// getView sets the tag to the boxed user id. Any other tag type would throw
			// ClassCastException here.
			long user_id = (Long) v.getTag();
			
			((InteractionsInterface)context).showProfile(user_id);
			
			 // Fades to 60 percent opacity for 10 ms as click feedback. Without fillAfter the view
			 // returns to full opacity.
			 AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, .60f);
			 alphaAnim.setDuration(10);
			 alphaAnim.setRepeatCount(0);
			
			 v.startAnimation(alphaAnim);
			
		}
	};
	
	
	/**
	 * Removes the first comment whose added_id matches and refreshes the list. The break is
	 * required because continuing a for-each after remove would throw
	 * ConcurrentModificationException.
	 */
	public void deleteComment (long id)
	{
		for (Comment comment:comments)
		{
			if (id==comment.getAdded_id())
			{
				comments.remove(comment);
				notifyDataSetChanged();
				break;	
			}
		}
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		Comment pi = comments.get(position);

		if (pi != null) {

			CommentsHolder viewHolder = null;
			
			// Type 1 (the viewing user's comment) inflates the right-hand layout. A recycled view
			// always matches the type, because getViewTypeCount declares both.
			int type = getItemViewType(position);

			if (convertView == null) {

				viewHolder = new CommentsHolder();
				
				convertView = inflater.inflate((type==0)? R.layout.item_comment_left:R.layout.item_comment_right, parent, false);

				
				viewHolder.comment = (TextView) convertView
						.findViewById(R.id.comment);

				viewHolder.username = (TextView) convertView
						.findViewById(R.id.username);

				viewHolder.userThumb = (ImageView) convertView
						.findViewById(R.id.userthumb);
				
				viewHolder.time = (TextView) convertView
						.findViewById(R.id.time);
				
				
				viewHolder.moreAction = (ImageButton)convertView.findViewById(R.id.more);
				
				viewHolder.translate = convertView.findViewById(R.id.translate);

				convertView.setTag(viewHolder);

			} else
				viewHolder = (CommentsHolder) convertView.getTag();

			// Clears the recycled row before rebinding so the old values do not show if a getter
			// throws.
			viewHolder.comment.setText("");
			viewHolder.username.setText("");
			viewHolder.time.setText("");

			viewHolder.comment.setText(pi.getComment());
			viewHolder.username.setText(pi.getUsername());
			viewHolder.time.setText(getDateText(pi.getCreated_at()));

			User user = new User();
			user.setId(pi.getUser_id());
			
			String url = pi.getProfile_pic_url();
			
			if (url == null)
				url = UserHelper.getThumbUrl(user);
											

			// This temporary URL tag is replaced by the user id after the load call. The click
			// listener depends on that order, because it casts the tag to Long.
			viewHolder.userThumb.setTag(url);

			try
			{
				al.a(context)
						.a(url)
						.a(R.drawable.profile_holder_transparent_small)
						.a(viewHolder.userThumb);
			}
			catch (IllegalArgumentException ie)
			{
				ie.printStackTrace();
			}

			viewHolder.userThumb.setTag(pi.getUser_id());
			viewHolder.username.setTag(pi.getUser_id());
			
			viewHolder.username.setOnClickListener(usernameClickListener);
			viewHolder.userThumb.setOnClickListener(usernameClickListener);
			
			viewHolder.moreAction.setTag(pi);
			viewHolder.moreAction.setOnClickListener(moreActionsListener);
			
			viewHolder.translate.setTag(pi);
			viewHolder.translate.setOnClickListener(translateListener);
			
		}

		return convertView;
	}

	

	public ArrayList<Comment> getComments() {
		return comments;
	}


	@Override
	public int getCount() {
		return comments.size();
	}


	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}


	@Override
	public long getItemId(int arg0) {
		return arg0;
	}


	/**
	 * Compares the viewing user with the comment's author. With userId 7, a comment by user 7 is
	 * type 1 and any other author is type 0.
	 */
	@Override
	public int getItemViewType(int position) {
		
		int type = 0;
		
		if (userId != -1)
		{
			Comment pi = comments.get(position);
			
			if (userId == pi.getUser_id())
				return 1;
			else
				return 0;
		}
		
		return type;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, which is 0 and 1.
		return 2;
	}

	/**
	 * Replaces the list reference without notifyDataSetChanged, so the caller has to trigger the
	 * refresh.
	 */
	public void setComments(ArrayList<Comment> comments) {
		this.comments = comments;
	}

	
}
