package com.melrodor.android360.fragments.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.Activity;

import java.util.ArrayList;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

/**
 * Subclass that wraps each overridden call so it runs on the required thread, then delegates to
 * the parent implementation.
 */
public final class SearchPanoramasFragment_ extends SearchPanoramasFragment implements a_2 {

	private View contentView_;
	private final c_2 onViewChangedNotifier_ = new c_2();
	private Handler handler_ = new Handler(Looper.getMainLooper());
	
	public static SearchPanoramasFragment_$FragmentBuilder_ builder() {
		return new SearchPanoramasFragment_$FragmentBuilder_();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The notifier is made current only while super.onCreate runs, then the earlier one is put
		// back, so nested creations don't leak theirs.
		c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		c_2.a(previousNotifier);
	}

	private void init_(Bundle savedInstanceState) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Keeps the inflated root so findViewById can search it; stays null if the parent inflates
		// nothing.
		contentView_ = super.onCreateView(inflater, container,
				savedInstanceState);
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		// Cleared before super so no lookup reaches a view hierarchy that is being torn down.
		contentView_ = null;
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires only after super.onViewCreated, so listeners see a fully set-up view.
		onViewChangedNotifier_.a(this);
	}

	@Override
	public View findViewById(int id) {
		// Returns null before onCreateView or after onDestroyView instead of throwing.
		return contentView_ == null ? null : contentView_.findViewById(id);
	}

	@Override
	public void finishListRefresh(final ArrayList<Activity> activities, final boolean refresh) {
		// Posted to the main looper because view updates must happen on the UI thread; the call
		// returns before the list is updated.
		handler_.post(new Runnable() {

			@Override
			public void run() {
				SearchPanoramasFragment_.super.finishListRefresh(activities, refresh);
			}
		});
	}

	@Override
	public void initializeActivities() {
		// Runs the parent's loading off the calling thread; a Throwable goes to the default
		// uncaught handler rather than being lost in the task.
		org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

			@Override
			public void execute() {
				try {
					SearchPanoramasFragment_.super.initializeActivities();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void loadOldActivities() {
		// Same background dispatch and error routing as initializeActivities.
		org.a.a.a_2.a(new org.a.a.c_2("", 0, "") {

			@Override
			public void execute() {
				try {
					SearchPanoramasFragment_.super.loadOldActivities();
				} catch (Throwable e) {
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void setLoadingEmptyView() {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				SearchPanoramasFragment_.super.setLoadingEmptyView();
			}
		});
	}

	@Override
	public void showFailedView() {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				SearchPanoramasFragment_.super.showFailedView();
			}
		});
	}
}
