/*
 * Binds a caller-owned list of Comment objects into RecyclerView rows, each showing an avatar, a
 * relative time, and the message with the author's name in bold and hashtags coloured. The adapter
 * reads the list in place, so the owner must notify the adapter after changing it. Clicks go
 * through three listener instances shared by all rows. Each listener reads the bound data back
 * from the clicked view's tag and forwards it to the InteractionsListener. Hashtag taps reach the
 * same listener through onHashTagClicked.
 */
package interactions;

import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.alriza.api.models.Comment;
import com.alriza.api.models.User;
import com.melrodor.android360.R;
import com.melrodor.android360.api.utils.UserHelper;
import com.melrodor.android360.utils.HashTagHelper;
import com.melrodor.android360.utils.Logger;

import app.features.DeviceUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentViewHolder> implements HashTagHelper.OnHashTagClickListener{

	/**
	 * Looks up the row's child views once per inflated layout, so binding a recycled row does no
	 * further view lookups.
	 */
	public static class CommentViewHolder extends RecyclerView.ViewHolder {
		public TextView messageView;
		public TextView usernameView;
		public ImageView thumbView;
		public TextView timeView;
		public ImageButton moreButton;
		public View translateView;

		public CommentViewHolder(View v) {
			super(v);
			messageView = (TextView) v.findViewById(R.id.comment_message);
			usernameView = (TextView) v.findViewById(R.id.comment_username);
			thumbView = (ImageView) v.findViewById(R.id.comment_thumb);
			timeView = (TextView) v.findViewById(R.id.comment_time);
			moreButton = (ImageButton) v.findViewById(R.id.more_action);
			translateView = v.findViewById(R.id.translate);
		}
	}

	private ArrayList comments;
	private final InteractionsListener listener;
	private long currentUserId = -1;

	public CommentsAdapter(InteractionsListener listener, long currentUserId, ArrayList comments) {

		this.listener = listener;
		this.currentUserId = currentUserId;
		this.comments = comments;
	}

	/**
	 * Parses the server timestamp and renders it relative to now at second resolution; a comment
	 * created 90 seconds ago renders as "1 minute ago". An empty or null timestamp is treated as
	 * the current moment. Any exception, such as an unparseable date, yields an empty string
	 * rather than breaking the bind.
	 */
	private String formatRelativeTime(String timestamp) {
		try {
			Date date;
			if (TextUtils.isEmpty(timestamp)) date = new Date();
			else date = DeviceUtils.parseCapturedDate(timestamp);

			CharSequence time = DateUtils.getRelativeTimeSpanString(date.getTime(),
					System.currentTimeMillis(),
					DateUtils.SECOND_IN_MILLIS);
			return time.toString();
		} catch (Exception e) {

		}
		return "";
	}

	@Override
	public int getItemCount() {
		return comments.size();
	}

	@Override
	public void onBindViewHolder(final CommentViewHolder holder, final int position) {

		final Comment comment = (Comment) comments.get(position);

		// A recycled row still holds the previous comment's text, so each field is reset before
		// the new values are applied.
		holder.messageView.setText("");
		holder.usernameView.setText("");
		holder.timeView.setText("");

		holder.messageView.setText(comment.getComment());
		holder.usernameView.setText(comment.getUsername());

		StringBuilder sb = new StringBuilder();
		// For author "user1" and text "nice #view" this builds "<b>user1</b> nice #view". An empty
		// comment leaves the builder empty, and the message view is then hidden.
		if (!TextUtils.isEmpty(comment.getComment())) {
			String html = "<b>" + comment.getUsername() + "</b> " + comment.getComment();
			sb.append(html);
		}

		if (sb.length() != 0) {

			// The spannable buffer lets the hashtag helper add coloured, clickable spans on top of
			// the rendered HTML.
			holder.messageView.setText(DeviceUtils.fromHtmlCompat(sb.toString()), TextView.BufferType.SPANNABLE);

			holder.messageView.setTag(position);
			holder.messageView.setVisibility(View.VISIBLE);
			HashTagHelper.Creator.create( holder.messageView.getResources().getColor(R.color.hashtag), this).handle(holder.messageView);

		} else holder.messageView.setVisibility(View.GONE);

		holder.timeView.setText(formatRelativeTime(comment.getCreated_at()));


		User u = new User();
		u.setId(comment.getUser_id());

		// When the comment has no profile picture URL, a thumbnail URL is derived from the user id
		// alone, through a temporary User that carries only that id.
		String url = comment.getProfile_pic_url();

		if (url == null) {
			url = UserHelper.getThumbUrl(u);
		}
		// The URL goes under the keyed user_thumb tag, a slot separate from the plain tag that
		// later holds the user id for clicks.
		holder.thumbView.setTag(R.id.user_thumb, url);
		// Picasso rejects an empty path with IllegalArgumentException; catching it here lets the
		// rest of the row still bind.
		try {
			Picasso.get().load(url)
					.placeholder(R.drawable.blank_64_64)
					.into(holder.thumbView);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}

		// The user id stored here is what userClickListener casts back to Long when the avatar or
		// name is tapped.
		holder.thumbView.setTag(comment.getUser_id());
		holder.usernameView.setTag(comment.getUser_id());
		holder.usernameView.setOnClickListener(userClickListener);
		holder.thumbView.setOnClickListener(userClickListener);

		// The Comment itself is stored on the view, so the shared listeners act on whatever this
		// recycled row currently shows.
		holder.moreButton.setTag(comment);
		holder.moreButton.setOnClickListener(moreClickListener);

		holder.translateView.setTag(comment);
		holder.translateView.setOnClickListener(translateClickListener);

	}

	private final View.OnClickListener moreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Comment c = (Comment)v.getTag();
			listener.showCommentOptions(c);
		}
	};

	private final View.OnClickListener translateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Comment c = (Comment)v.getTag();
			listener.translateComment(c);
		}
	};

	private final View.OnClickListener userClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Long id = (Long) v.getTag();

			listener.showUserProfile("CommentsAdapter",v,id);
			// A 10 ms fade from full to 60% opacity gives brief touch feedback; without
			// fill-after, the view returns to full opacity when it ends.
			Animation anim = new AlphaAnimation(1.0f,0.6f);
			anim.setDuration(10);
			anim.setRepeatCount(0);
			v.startAnimation(anim);
		}
	};

	@Override
	public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		int layout;
		if(viewType == 0) {
			layout = R.layout.item_comment;
		}
		else {
			layout = R.layout.item_comment_right;
		}
		View v = LayoutInflater.from(parent.getContext())
				.inflate(layout, parent, false);
		CommentViewHolder holder = new CommentViewHolder(v);
		return holder;
	}

	@Override
	public void onHashTagClicked(View v, String tag) {
		Logger.d("CommentsAdapter", "onHashTagClicked:" + tag);
		listener.onHashTagSelected(tag);
	}

	/**
	 * Removes only the first comment whose added id matches, then refreshes every row. The
	 * environment-name entry built by CommentsFragment carries added id -1, so a call with -1
	 * matches it. When nothing matches, the list is untouched and no refresh is sent.
	 */
	public void removeComment(long addedId) {
		Iterator iterator = comments.iterator();

		while (iterator.hasNext()){
			Comment c = (Comment) iterator.next();
			if(addedId == c.getAdded_id()){
				iterator.remove();
				notifyDataSetChanged();

				break;
			}
		}
	}

}
