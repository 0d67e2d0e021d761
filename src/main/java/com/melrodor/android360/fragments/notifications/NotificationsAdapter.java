/*
 * Binds Notification objects to list rows showing a user picture, an environment thumbnail, a
 * message sentence and a relative time, and routes taps back to the hosting activity through
 * NotificationsInterface. getView builds the sentence from the user name, the helper's display
 * message and, for non-follow types, the environment name, then makes the leading name a clickable
 * span. Tapping the picture or the name opens the user profile. Tapping the thumbnail opens the
 * environment or its interactions, based on an int type that NotificationHelper derives from the
 * notification type. setNotifications swaps the data, after which callers must notify the adapter.
 */
package com.melrodor.android360.fragments.notifications;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.d.b.ak;
import com.ocpsoft.pretty.time.d_2;
import com.alriza.api.models.Environment;
import com.alriza.api.models.Notification;
import com.alriza.api.models.User;
import com.melrodor.android360.R;
import com.melrodor.android360.api.utils.EnvironmentHelper;
import com.melrodor.android360.api.utils.NotificationHelper;
import com.melrodor.android360.api.utils.UserHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class NotificationsAdapter extends BaseAdapter {

	public String TAG = NotificationsAdapter.class.getSimpleName();
	private final Context context;
	private LayoutInflater inflater;

	private ArrayList<Notification> notifications;

	public NotificationsAdapter(Context ctx) {

		context = ctx;
		notifications = new ArrayList<Notification>();

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getViewTypeCount() {
		// Type 0 is "follow" and type 1 is everything else, so a row is only recycled for a
		// notification of the same kind; both kinds inflate the same layout and differ in which
		// children are hidden.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Notification n = notifications.get(position);
		// A null type falls to 1, since "follow".equals(null) is false.
		String type = n.getNotification_type();
		
		if("follow".equals(type))
			return 0;
		else
			return 1;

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
		return position;
	}

	/**
	 * Same UTC "yyyy-MM-dd HH:mm:ss" parsing as AppUpdatesAdapter; an unparseable value yields "".
	 */
	private String getDateText(String created) {
		StringBuilder sb = new StringBuilder();

		final SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String timeText = "";
		
		try {
			Date date = sdf.parse(created);
			d_2 p = new d_2();
			timeText = sb.append(p.b(date)).toString();

		} catch (ParseException e) {
		}

		return timeText;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;

		Notification notification = notifications.get(position);
		
		if (notification != null) {
			NotificationHolder holder = null;

			if (v == null) {
				holder = new NotificationHolder();
				v = inflater.inflate(R.layout.notifications_list_item, parent,
						false);

				holder.user = (ImageView) v.findViewById(R.id.notification_user);
				holder.thumb = (ImageView) v.findViewById(R.id.notification_thumb);
				holder.message = (TextView) v
						.findViewById(R.id.notification_message);

				holder.time = (TextView) v
						.findViewById(R.id.notification_time);

			
				v.setTag(holder);

			} else {
				holder = (NotificationHolder) v.getTag();
			}
			
			Environment environment = notification.getEnvironment();
			
			boolean follow = "follow".equals(notification.getNotification_type());
			
			

			String userName = "";

			// Without a user the picture is hidden and the sentence starts with the localized
			// "someone" string, so the clickable span covers that word instead.
			if(notification.getUser()!=null){
				holder.user.setVisibility(View.VISIBLE);
				userName = notification.getUser().getUsername();
				String thumbUrl = UserHelper.getThumbUrl(notification.getUser());
				holder.user.setTag(thumbUrl);
				// The plain tag holds the picture URL, while the R.id.photoUrl key holds the User
				// object that userThumbListener reads back.
				holder.user.setTag(R.id.photoUrl, notification.getUser());
				
				// An IllegalArgumentException from this chain is ignored, and binding carries on.
				try{
					ak.a(context).a(thumbUrl).a(
						R.drawable.picture_frame).a(holder.user);
				}catch(IllegalArgumentException e){
					
				}
				holder.user.setOnClickListener(userThumbListener);
			}else{
				userName = context.getString(R.string.someone);
				holder.user.setVisibility(View.GONE);
			}
			
			// Follow rows hide the thumbnail; other rows put the URL, the Environment and the
			// helper's int type on it for panoThumbListener.
			if(follow){
				holder.thumb.setVisibility(View.GONE);
			}else{
			
				String url = EnvironmentHelper.getThumb(environment, 64, 64);
			
				holder.thumb.setTag(url);
				holder.thumb.setTag(R.id.environment,
						environment);
				holder.thumb.setTag(R.id.type,
						NotificationHelper.getType(notification.getNotification_type()));
				holder.thumb.setVisibility(View.VISIBLE);

				try {
					ak.a(context).a(url).a(holder.thumb);
				} catch (IllegalArgumentException e) {

				}
				holder.thumb.setOnClickListener(panoThumbListener);
			}
			
			String message = NotificationHelper.getDisplayString(context, notification);

			StringBuilder sb = new StringBuilder();
			sb.append(userName + " ");
			
			// For a follow the sentence ends with the "someone" string instead of an environment
			// name.
			if(follow)
				sb.append(message).append(" ").append(context.getString(R.string.someone));
			else
				sb.append(message).append(" ");
			
				
			// Non-follow rows call getName on the environment directly, so they require a non-null
			// environment.
			if(!follow && !TextUtils.isEmpty(notification.getEnvironment().getName())){
				sb.append(notification.getEnvironment().getName());
			}
			
			
			Spannable span = new SpannableString(sb.toString());
			// The span covers only the name: a five-letter name covers indices 0 to 4, leaving the
			// following space unstyled.
			span.setSpan(userClickableSpan, 0, userName.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

			// The User goes on the TextView because the span's onClick receives that TextView;
			// LinkMovementMethod is what lets the span receive taps.
			holder.message.setTag(R.id.photoUrl, notification.getUser());
			holder.message.setText(span);
			holder.message.setMovementMethod(LinkMovementMethod
					.getInstance());
			holder.time.setText(getDateText(notification.getCreated_at()));

		} // end notification not null

		return v;
	}

	View.OnClickListener userThumbListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			User user = (User) v.getTag(R.id.photoUrl);
			notifyShowUserProfile(user);
		}
	};

	View.OnClickListener panoThumbListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// A missing R.id.type tag makes the Integer unboxing throw; the catch prints it and
			// nothing opens.
			try {
				Environment environment = (Environment) v
						.getTag(R.id.environment);
				int type = (Integer) v.getTag(R.id.type);

				// type 2 opens the panorama itself, others its interactions
				if (type == 2)
					notifyShowEnvironment(environment);
				else
					notifyShowInteractions(environment, type);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};
	
	/**
	 * One span instance is shared by all rows; updateDrawState draws the name bold and black
	 * without an underline.
	 */
	final ClickableSpan userClickableSpan = new ClickableSpan() {

		@Override
		public void onClick(View tv) {

			User user = (User) tv.getTag(R.id.photoUrl);
			notifyShowUserProfile(user);

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.BLACK);
			ds.setUnderlineText(false);
			ds.setTypeface(Typeface.DEFAULT_BOLD);

		}

	};

	
	final ClickableSpan commentClickableSpan = new ClickableSpan() {

		@Override
		public void onClick(View tv) {

			Environment environment = (Environment) tv
					.getTag(R.id.environment);
			int type = (Integer) tv.getTag(R.id.type);
			notifyShowInteractions(environment, type);
			

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.BLUE);
			ds.setUnderlineText(false);
			ds.setTypeface(Typeface.DEFAULT_BOLD);

		}

	};
	
	/**
	 * These helpers cast the context to NotificationsInterface; only notifyShowUserProfile catches
	 * a failed cast, while the other two leave it to their callers.
	 */
	void notifyShowEnvironment(Environment environment) {
		NotificationsInterface ei = (NotificationsInterface) context;
		ei.showEnvironment(environment);
	}
	
	void notifyShowInteractions(Environment environment, int type) {
		NotificationsInterface ei = (NotificationsInterface) context;
		ei.showInteractions(environment, type);
	}

	void notifyShowUserProfile(User user) {
		try {
			NotificationsInterface ei = (NotificationsInterface) context;
			ei.showUserProfile(user);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	public ArrayList<Notification> getNotifications() {
		return notifications;
	}

	/**
	 * Stored by reference; getItemViewType and getView index into it directly.
	 */
	public void setNotifications(ArrayList<Notification> notifications) {
		this.notifications = notifications;
	}


	/**
	 * Caches a row's child views, filled once when the row is inflated.
	 */
	public static class NotificationHolder {

		public ImageView user;
		public ImageView thumb;
		public TextView message;
		public TextView time;

	}

}
