/*
 * Shows the user's app updates in a list, fetched through the parent's API client with the
 * session's user id and access token. The list's empty container serves as both a loading view and
 * a retry view. setEmptyLoadingView shows the empty_missing child, and showFailedView shows the
 * no-network child, whose click fetches again. onActivityCreated must run first, since it sets the
 * session, adapter and views that getAppUpdates uses.
 */
package com.melrodor.android360.fragments.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alriza.api.models.AppUpdate;
import com.melrodor.android360.R;

import java.util.ArrayList;

public class AppUpdatesFragment extends NotificationFragment {

	private final static String TAG = "AppUpdatesFragment";

	private ListView list;
	private View emptyView;
	private View emptyNoNetwork;
	
	private AppUpdatesAdapter appUpdatesAdapter;

	

	public AppUpdatesFragment() {
		

	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.fragment_app_updates, container, false);

		return view;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// super.onActivityCreated has already set tmApi, which getAppUpdates below needs.
		session = ((NotificationsInterface)getActivity()).getSession();

		list = (ListView) getView().findViewById(R.id.list_app_updates);
		

		appUpdatesAdapter = new AppUpdatesAdapter(getActivity());
		list.setAdapter(appUpdatesAdapter);
		
		View emptyContainer = getView().findViewById(android.R.id.empty);
		emptyNoNetwork = emptyContainer.findViewById(R.id.empty_no_network);
		emptyNoNetwork.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getAppUpdates();
			}
		});

		emptyView = emptyContainer.findViewById(R.id.empty_missing);

		// The list shows emptyContainer only while the adapter has no rows, so a successful but
		// empty result leaves the empty_missing child visible.
		list.setEmptyView(emptyContainer);

		getAppUpdates();

	}

	public void getAppUpdates() {
		try {
			// The returned list is used directly; a null list or any exception switches to the
			// retry view, and rows already shown stay in the adapter.
			setEmptyLoadingView();
			ArrayList<AppUpdate> appUpdates = tmApi.client(TAG, "getAppUpdates")
					.getAppUpdates(session.getUser_id(), session.getAccess_token())
					.getResponse().getApp_updates();
			if (appUpdates == null) {
				showFailedView();
				return;
			}
			updateUi(appUpdates);
		} catch (Exception e) {
			showFailedView();
			e.printStackTrace();
		}
	}

	public void setEmptyLoadingView() {
		emptyView.setVisibility(View.VISIBLE);
		emptyNoNetwork.setVisibility(View.GONE);
	}

	public void showFailedView() {
		emptyView.setVisibility(View.GONE);
		emptyNoNetwork.setVisibility(View.VISIBLE);
	}

	/**
	 * Hands the list to the adapter by reference and redraws.
	 */
	public void updateUi(ArrayList<AppUpdate> appUpdates) {
		appUpdatesAdapter.setAppUpdates(appUpdates);
		appUpdatesAdapter.notifyDataSetChanged();
	}

}
