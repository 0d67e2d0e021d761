/*
 * Binds a list of Fav entries to item_like rows showing a username, a thumbnail and a follow or
 * unfollow button. Every tappable view carries the row's user id as its tag. Clicks go to the
 * Context, which must implement InteractionsInterface, as showProfile, follow or unfollow. Which
 * button shows depends on the entry's is_following flag and on whether the row belongs to the
 * session user.
 */
package com.melrodor.android360.fragments.interactions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.e.a.al;
import com.alriza.api.models.Fav;
import com.alriza.api.models.User;
import com.melrodor.android360.R;
import com.melrodor.android360.api.utils.UserHelper;

import java.util.ArrayList;

public class FavesAdapter extends BaseAdapter {

	final Context context;

	public String TAG = "FavesAdapter";
	private final LayoutInflater inflater;
	private ArrayList<Fav> faves;
	/**
	 * Id of the viewing user. Their own row gets no follow button.
	 */
	private final long sessionUserId;

	/**
	 * Holds the row's child views so recycled rows skip findViewById. The fave field is never
	 * assigned.
	 */
	public static class CommentsHolder {
		public TextView fave;
		public TextView username;
		public ImageView userThumb;
		public Button followButton;
		public Button unfollowButton;
	}

	public FavesAdapter(Context context, long sessionUserId) {
		this.context = context;
		this.sessionUserId = sessionUserId;

		faves = new ArrayList<Fav>();

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	private final View.OnClickListener usernameClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			// getView sets this tag to the boxed user id of the row.
			long user_id = (Long) v.getTag();

			((InteractionsInterface) context).showProfile(user_id);

			AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, .60f);
			alphaAnim.setDuration(10);
			alphaAnim.setRepeatCount(0);

			v.startAnimation(alphaAnim);

		}
	};

	private final View.OnClickListener unfollowClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			long user_id = (Long) v.getTag();

			((InteractionsInterface) context).unfollow(user_id);

		}
	};

	private final View.OnClickListener followClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			long user_id = (Long) v.getTag();

			((InteractionsInterface) context).follow(user_id);

		}
	};

	public int getCount() {
		// A null list, possible after setFaves(null), shows zero rows instead of throwing.
		return (faves != null) ? faves.size() : 0;
	}

	public ArrayList<Fav> getFaves() {
		return faves;
	}

	public Object getItem(int position) {
		return faves.get(position);
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// One layout is used for every row, so any recycled view can be rebound.
		Fav pi = faves.get(position);

		if (pi != null) {

			CommentsHolder viewHolder = null;

			if (convertView == null) {

				viewHolder = new CommentsHolder();

				convertView = inflater.inflate(R.layout.item_like, parent,
						false);

				viewHolder.username = (TextView) convertView
						.findViewById(R.id.username);

				viewHolder.userThumb = (ImageView) convertView
						.findViewById(R.id.userthumb);

				
				viewHolder.followButton = (Button)convertView.findViewById(R.id.follow);
				viewHolder.unfollowButton = (Button)convertView.findViewById(R.id.unfollow);
				

				convertView.setTag(viewHolder);

			} else
				viewHolder = (CommentsHolder) convertView.getTag();

			viewHolder.username.setText("");

			viewHolder.username.setText(pi.getUsername());

			User user = new User();
			user.setId(pi.getUser_id());

			String url = pi.getProfile_pic_url();

			if (url == null)
				url = UserHelper.getThumbUrl(user);

			// Temporary tag, overwritten with the user id below. The click listeners cast the tag
			// to Long.
			viewHolder.userThumb.setTag(url);

			try {
				al.a(context)
						.a(url)
						.a(R.drawable.profile_holder_transparent_small)
						.a(viewHolder.userThumb);
			} catch (IllegalArgumentException ie) {
				ie.printStackTrace();
			}

			viewHolder.userThumb.setTag(pi.getUser_id());
			viewHolder.username.setTag(pi.getUser_id());
			// Both buttons carry the id, so the follow and unfollow listeners know which user to
			// act on.
			viewHolder.followButton.setTag(pi.getUser_id());
			viewHolder.unfollowButton.setTag(pi.getUser_id());
			
			// Only a flag value of 1 counts as following; 0 or any other value takes the follow
			// branch.
			boolean isFollowing = (pi.getIs_following()==1);
			
			// A followed user always gets the unfollow button, even on the session user's own row.
			if (isFollowing)
			{
				viewHolder.followButton.setVisibility(View.GONE);
				viewHolder.unfollowButton.setVisibility(View.VISIBLE);
				
			}
			else
			{
				if (sessionUserId != pi.getUser_id()) {
					viewHolder.followButton.setVisibility(View.VISIBLE);
					viewHolder.unfollowButton.setVisibility(View.GONE);
				} else {
					// a recycled row may still show buttons; none for the session user
					viewHolder.followButton.setVisibility(View.GONE);
					viewHolder.unfollowButton.setVisibility(View.GONE);
				}
			}

			viewHolder.username.setOnClickListener(usernameClickListener);
			viewHolder.userThumb.setOnClickListener(usernameClickListener);

			// Listeners are set on both buttons even when one is hidden. The tags decide whom they
			// act on.
			viewHolder.followButton.setOnClickListener(followClickListener);
			viewHolder.unfollowButton.setOnClickListener(unfollowClickListener);

		}

		return convertView;
	}

	/**
	 * Replaces the list reference without notifyDataSetChanged, so the caller must trigger the
	 * redraw.
	 */
	public void setFaves(ArrayList<Fav> faves) {
		this.faves = faves;
	}
}
