/*
 * Subclasses SearchPeopleFragment so that getConnections runs on BackgroundExecutor, while
 * finishListRefresh, setLoadingEmptyView and showEmptyView are posted to the main-thread handler_.
 * It keeps the parent's inflated view in contentView_ between onCreateView and onDestroyView and
 * looks up views only inside it. New instances come from builder().
 */
package com.melrodor.android360.fragments.search;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.Connection;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SearchPeopleFragment_ extends SearchPeopleFragment implements HasViews {

	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	private Handler handler_ = new Handler(Looper.getMainLooper());

	public static SearchPeopleFragment_$FragmentBuilder_ builder() {
		return new SearchPeopleFragment_$FragmentBuilder_();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Swapping the notifier in around init_ and super.onCreate limits it to this create step.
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
		// Nulled first, so the view cannot be reached through findViewById while or after the
		// parent destroys it.
		contentView_ = null;
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public View findViewById(int id) {
		// Lookups go only through the parent's inflated view, so before onCreateView or after
		// onDestroyView the result is null.
		return contentView_ == null ? null : contentView_.findViewById(id);
	}

	@Override
	public void finishListRefresh(final ArrayList<Connection> connections, final boolean refresh) {
		// The caller does not wait, and the connections list is passed by reference, so changes
		// made to it before the post runs are seen.
		handler_.post(new Runnable() {

			@Override
			public void run() {
				SearchPeopleFragment_.super.finishListRefresh(connections, refresh);
			}
		});
	}

	@Override
	public void getConnections() {
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {

			@Override
			public void execute() {
				try {
					SearchPeopleFragment_.super.getConnections();
				} catch (Throwable e) {
					// Failures in the background fetch are passed to the default
					// uncaught-exception handler on the executor's thread.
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
				SearchPeopleFragment_.super.setLoadingEmptyView();
			}
		});
	}

	@Override
	public void showEmptyView() {
		handler_.post(new Runnable() {

			@Override
			public void run() {
				SearchPeopleFragment_.super.showEmptyView();
			}
		});
	}
}
