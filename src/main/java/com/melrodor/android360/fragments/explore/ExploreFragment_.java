/*
 * Subclass of ExploreFragment that reroutes six calls. addFav, removeFav, postAdAnalytics and
 * postFeaturedAdAnalytics wrap their arguments in task objects handed to org.a.a.a_2.a.
 * updateFavCountInList and showAlriZaToast are posted to the main thread. Each task later calls a
 * package-private super method that runs the ExploreFragment code. The fragment keeps the view
 * from onCreateView in contentView_ until onDestroyView.
 */
package com.melrodor.android360.fragments.explore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AdAnalytics;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import org.a.a.b.a_2;
import org.a.a.b.c_2;

public final class ExploreFragment_ extends ExploreFragment implements a_2 {
	private View contentView_;

	private final c_2 onViewChangedNotifier_ = new c_2();

	/**
	 * Bound to the main looper, so posted Runnables run on the UI thread whatever thread calls
	 * updateFavCountInList or showAlriZaToast.
	 */
	private Handler handler_ = new Handler(Looper.getMainLooper());

	public static ExploreFragment_$FragmentBuilder_ builder() {
		return new ExploreFragment_$FragmentBuilder_();
	}

	private void init_(Bundle savedInstanceState) {
		// onCreate runs this before super.onCreate, so both API clients are set by the time the
		// base onCreate executes.
		tmApiDebug = TmApiDebugClient_.getInstance_(getActivity());
		tmApi = TmApiClient_.getInstance_(getActivity());
	}

	@Override
	public void addFav(final long envId, final int faves) {
		org.a.a.a_2.a(
				new ExploreFragment_$4(this, "", 0, "", envId, faves));
	}

	@Override
	public View findViewById(int id) {
		// Returns null before onCreateView and after onDestroyView, when no content view is held.
		return (contentView_ == null) ? null : contentView_
				.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		c_2 previousNotifier = c_2
				.a(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		c_2.a(previousNotifier);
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
		// Cleared before super.onDestroyView, so findViewById returns null once the view is torn
		// down.
		contentView_ = null;
		super.onDestroyView();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.a(this);
	}

	@Override
	public void postAdAnalytics(final AdAnalytics analytics) {
		org.a.a.a_2.a(
				new ExploreFragment_$5(this, "", 0, "", analytics));
	}

	@Override
	public void postFeaturedAdAnalytics(final AdAnalytics analytics) {
		org.a.a.a_2.a(
				new ExploreFragment_$6(this, "", 0, "", analytics));
	}

	@Override
	public void removeFav(final long envId, final int faves) {
		org.a.a.a_2.a(
				new ExploreFragment_$3(this, "", 0, "", envId, faves));
	}

	@Override
	public void showAlriZaToast(final String error) {
		// Returns at once; the toast is shown later on the main thread by ExploreFragment_$2.
		handler_.post(new ExploreFragment_$2(this, error));
	}

	@Override
	public void updateFavCountInList(final long envId, final int faves,
			final boolean fav) {
		handler_.post(new ExploreFragment_$1(this, envId, faves, fav));
	}

	// Entry points for the posted tasks to run the original implementations
	void superUpdateFavCountInList(long envId, int faves, boolean fav) {
		// Calling super here reaches the ExploreFragment code; calling updateFavCountInList would
		// post the task again without end.
		super.updateFavCountInList(envId, faves, fav);
	}

	void superShowAlriZaToast(String error) {
		super.showAlriZaToast(error);
	}

	void superRemoveFav(long envId, int faves) {
		super.removeFav(envId, faves);
	}

	void superAddFav(long envId, int faves) {
		super.addFav(envId, faves);
	}

	void superPostAdAnalytics(AdAnalytics analytics) {
		super.postAdAnalytics(analytics);
	}

	void superPostFeaturedAdAnalytics(AdAnalytics analytics) {
		super.postFeaturedAdAnalytics(analytics);
	}
}
