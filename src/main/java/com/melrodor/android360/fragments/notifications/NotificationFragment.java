/*
 * Base for the notification fragments: once the activity exists it takes the API client from the
 * activity, which must implement NotificationsInterface, plus the shared PrefsStore; subclasses
 * set session themselves.
 */
package com.melrodor.android360.fragments.notifications;

import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.alriza.api.models.Session;
import app.features.PrefsStore;
import com.melrodor.android360.api.TmApiClient;

public class NotificationFragment extends Fragment {
	
	public TmApiClient tmApi;
	protected PrefsStore prefs;
	protected Session session;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		NotificationsInterface ei = (NotificationsInterface) getActivity();
		tmApi = ei.getApiClient();
		
		prefs = PrefsStore.getInstance(getActivity().getBaseContext());

		
	}

}
