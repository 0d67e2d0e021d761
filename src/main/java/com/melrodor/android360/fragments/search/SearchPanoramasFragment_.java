/*
 * Subclasses SearchPanoramasFragment to send some of its calls to fixed threads and to keep hold
 * of its view. finishListRefresh, setLoadingEmptyView and showFailedView are posted to the main
 * thread. initializeActivities and loadOldActivities run the parent's code on BackgroundExecutor
 * instead. The view the parent inflates is held from onCreateView to onDestroyView, and
 * findViewById searches only inside it.
 */
package com.melrodor.android360.fragments.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.Activity;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchPanoramasFragment_ extends SearchPanoramasFragment implements HasViews {

	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Bound to the main looper, so anything posted here runs on the UI thread whichever thread
	 * made the call.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());
	
	public static SearchPanoramasFragment_$FragmentBuilder_ builder() {
		return new SearchPanoramasFragment_$FragmentBuilder_();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Makes this fragment's notifier current while init_ and the parent's onCreate run, then
		// restores whatever was current before.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	private void init_(Bundle savedInstanceState) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container,
				savedInstanceState);
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		// Cleared before the parent tears down, so later findViewById calls return null.
		contentView_ = null;
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the parent's setup, so listeners registered on the notifier can already find
		// views.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public View findViewById(int id) {
		return contentView_ == null ? null : contentView_.findViewById(id);
	}

	@Override
	public void finishListRefresh(final ArrayList<Activity> activities, final boolean refresh) {
		// Returns at once, and the parent's method runs later on the main thread with the same
		// list and flag.
		handler_.post(new Runnable() {

			@Override
			public void run() {
				SearchPanoramasFragment_.super.finishListRefresh(activities, refresh);
			}
		});
	}

	@Override
	public void initializeActivities() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					SearchPanoramasFragment_.super.initializeActivities();
				} catch (Throwable e) {
					// A Throwable from the parent's work goes to the default uncaught-exception
					// handler instead of escaping execute().
					Thread.getDefaultUncaughtExceptionHandler()
							.uncaughtException(Thread.currentThread(), e);
				}
			}
		});
	}

	@Override
	public void loadOldActivities() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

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
