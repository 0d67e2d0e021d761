/*
 * Feeds a ListView with AppUpdate rows and turns a tap on a row into a navigation call on the
 * hosting activity. Each row shows a title, a description and a relative creation time. The list
 * starts empty and is replaced whole through setAppUpdates, after which the caller must call
 * notifyDataSetChanged, as AppUpdatesFragment does. Rows are recycled through an AppUpdateHolder
 * kept as the view tag, and the tapped AppUpdate reaches the shared click listener as the
 * container's tag. The Context passed in must implement NotificationsInterface, or a tap only logs
 * an error.
 */
package com.melrodor.android360.fragments.notifications;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.Tracker;
import com.ocpsoft.pretty.time.PrettyTime;
import com.alriza.api.models.AppUpdate;
import com.melrodor.android360.R;
import com.melrodor.android360.utils.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class AppUpdatesAdapter extends BaseAdapter {

	
	/**
	 * Used only as the log tag in the click listener.
	 */
	public String TAG = AppUpdatesAdapter.class.getSimpleName();
	final Context context;
	private LayoutInflater inflater;
	
	/**
	 * Backing list; setAppUpdates stores the caller's list by reference, so later changes the
	 * caller makes show up after notifyDataSetChanged.
	 */
	private ArrayList<AppUpdate> appUpdates;
    
	public AppUpdatesAdapter(Context ctx) {

		context = ctx;
		appUpdates = new ArrayList<AppUpdate>();

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}

	/**
	 * One view type, because every row inflates the same layout, so any convertView handed back is
	 * an app update row.
	 */
	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {

		return 0;

	}

	@Override
	public int getCount() {
		return appUpdates.size();
	}

	@Override
	public Object getItem(int position) {

		return appUpdates.get(position);
	}

	/**
	 * Ids are positions, so an id does not follow an item when the list is swapped.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Parses a UTC "yyyy-MM-dd HH:mm:ss" timestamp, e.g. "2014-01-02 10:00:00", and returns
	 * PrettyTime.format's text for it; an unparseable value yields "".
	 */
	private String getDateText(String created) {
		StringBuilder sb = new StringBuilder();

		// A new formatter is built per call, and the UTC zone makes the timestamp read as UTC
		// rather than in the device's zone.
		final SimpleDateFormat sdf = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String timeText = "";
		
		try {
			Date date = sdf.parse(created);
			PrettyTime p = new PrettyTime();
			timeText = sb.append(p.format(date)).toString();

		} catch (ParseException e) {
		}

		return timeText;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		

		AppUpdate appUpdate = appUpdates.get(position);
		
		if(appUpdate!=null) {
			try {
			
				AppUpdateHolder holder = null;

				// Only a freshly inflated row looks up its child views; a recycled row reuses the
				// holder from its tag.
				if (v == null) {
					holder = new AppUpdateHolder();
					v = inflater.inflate(R.layout.app_updates_list_item, parent,
							false);
					
					holder.container = (RelativeLayout) v.findViewById(R.id.app_update_container);
					
					holder.title = (TextView) v
							.findViewById(R.id.app_update_title);
					
					holder.message = (TextView) v
							.findViewById(R.id.app_update_message);
					
					holder.time = (TextView) v
							.findViewById(R.id.app_update_time);
					
					v.setTag(holder);

				} else {
					// The surrounding catch swallows a ClassCastException from this cast or the
					// findViewById casts, leaving the row unbound.
					holder = (AppUpdateHolder) v.getTag();
				}
				
				// Tag and listener are set on every bind because a recycled container may still
				// carry a different update.
				holder.container.setTag(appUpdate);
				holder.container.setOnClickListener(containerClickListener);
				

				holder.title.setText(appUpdate.getTitle());
				holder.message.setText(appUpdate.getDescription());
				holder.time.setText(getDateText(appUpdate.getCreated_at()));
				
			} catch (ClassCastException e) {

			}
		} // end appUpdate not null
		
		return v;

	}
	
	/**
	 * One listener serves all rows and reads the AppUpdate from the tapped view's tag. action is
	 * compared exactly: "upgrades" ignores term, while "search", "link" and "activity" pass term
	 * on, and any other value is only logged. A null action or a context that is not a
	 * NotificationsInterface throws, is logged here, and returns before the analytics event.
	 */
	View.OnClickListener containerClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			Logger.d(TAG, "Clicked container app update");
			try{
				AppUpdate appUpdate = (AppUpdate) v.getTag();
				String action = appUpdate.getAction();
				String term = appUpdate.getTerm();
				
				NotificationsInterface ni = (NotificationsInterface) context;
				if(action.compareTo("upgrades")==0)
					ni.showUpgrades();
				else if(action.compareTo("search")==0)
					ni.showSearch(term);
				else if(action.compareTo("link")==0)
					ni.showLink(term);
				else if(action.compareTo("activity")==0)
					ni.show360Activity(term);
				else
					Logger.d(TAG, "Something else "+appUpdate.getTerm());
				
			}catch(Exception e){
				Logger.d(TAG,"Something went wrong");
				e.printStackTrace();
				return;
			}
			
			// The event is sent after any dispatch that did not throw, including an unmatched
			// action; tracker failures are ignored.
			try{
			Tracker easyTracker = EasyTracker.getTracker();
			easyTracker.sendEvent("ui_action", "button_press",
					"app_updates_list_item", 0L);
			}catch(Exception e){}
		}
		
	};



	public ArrayList<AppUpdate> getAppUpdates() {
		return appUpdates;
	}


	public void setAppUpdates(ArrayList<AppUpdate> appUpdates) {
		this.appUpdates = appUpdates;
	}


	/**
	 * Caches a row's child views, filled once when the row is inflated.
	 */
	public static class AppUpdateHolder {

		public RelativeLayout container;
		public TextView title;
		public TextView message;
		public TextView time;

	}

}
