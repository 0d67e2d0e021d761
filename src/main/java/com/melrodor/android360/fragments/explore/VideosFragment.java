/*
 * Shows one category of 360 videos, or a category list when no category is given, inside a grid. A
 * headless child DataFragment tagged "data" fetches the pages and reports back through the
 * DataLoadListener callbacks. onActivityCreated wires the views, adapter, endless-scroll listener
 * and subscription offer texts. onLoadStart and onLoadEnd drive the loading row, the refresh
 * spinner, the retry snackbar and the empty or offer views. The download action either downloads a
 * video, gated by storage permission and a watch-offline entitlement, or, if the file exists,
 * queues a delete confirmation. Purchases started here set isBuy, and a completed purchase resumes
 * the pending download of selectedVideo.
 */
package com.melrodor.android360.fragments.explore;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.alriza.api.Observer;
import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Feature;
import com.alriza.api.models.Video;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.VideosCategoryActivity;
import com.melrodor.android360.fragments.data.DataFragment;
import com.melrodor.android360.fragments.data.StreamRecyclerAdapter;
import com.melrodor.android360.fragments.data.VideoCategoriesFragment;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.upgrades.WatchOfflineUpgrade;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.utils.PanoramaUtils;
import com.melrodor.android360.utils.rxdownloader.RxDownloader;
import com.melrodor.android360.views.EndlessRecyclerOnScrollListener;

import listeners.DataLoadListener;

import java.time.Period;

import java.io.File;
import java.util.ArrayList;

public class VideosFragment extends ExploreFragment implements DataLoadListener,
		StreamRecyclerAdapter.StreamActionListener{

	/**
	 * Headless child that owns loading and paging. It is looked up by tag "data" in the child
	 * fragment manager, so a restored instance is reused rather than recreated.
	 */
	private DataFragment dataFragment;
	private View noPanoramasLayout;
	/**
	 * Item list taken from dataFragment.getData() and handed to the adapter, so both work on the
	 * same list.
	 */
	private ArrayList videos;
	private RecyclerView recyclerView;
	private View buyLayout;


	/**
	 * An empty value means the category list is shown. It is also appended to analytics and
	 * purchase source labels, for example "VideosFragmentoffline".
	 */
	private String category = "";
	/**
	 * Main-looper handler used by show() to open the delete dialog through a message instead of
	 * directly. showDeleteDialog ignores the message id it receives.
	 */
	protected final BaseNonSlidingActivity.PausableHandler messageHandler = new BaseNonSlidingActivity.PausableHandler(
			Looper.getMainLooper()) {

		@Override
		protected void processMessage(Message m) {
			super.processMessage(m);
			showDeleteDialog(m.what);
		}
	};

	private EndlessRecyclerOnScrollListener scrollListener;

	private PurchaseHelper purchaseHelper;



	/**
	 * Downloads only with the import permission; otherwise it requests it, and onPermissionGranted
	 * retries with selectedVideo. Without the watch-offline preference, and outside the "offline"
	 * category, it offers the upgrade and returns; onPurchaseComplete later calls it again.
	 */
	private void downloadVideo(Video v) {

		if (hasPermissions(BaseNonSlidingActivity.PERMISSIONS_IMPORT)) {


			// For example, the preference false and category "nature" opens the offer, while
			// category "offline" downloads even when the preference is false.
			if ( !(prefs.getBoolean("is_watch_offline_enabled", false) || "offline".equals(category))) {

				((BaseNonSlidingActivity) getActivity()).showBuyWithSubscriptionDialog(
						new WatchOfflineUpgrade(mContext),
						new BaseNonSlidingActivity.UpgradeBuyClickListener("watch_offline") {

							@Override
							public void buy(String sku) {
								isBuy = true;
								((BaseNonSlidingActivity) getActivity()).buyUpgrade("VideosFragment"+category, purchaseHelper, sku);
							}
						}, "VideosFragment"+category);

				return;
			}



			// A URL already requested by this instance skips the download, openVideo and
			// analytics, but the toast below still shows. deleteVideo removes the URL so it can be
			// downloaded again.
			if (!downloadedUrls.contains(v.getVideo_url())) {
				downloadedUrls.add(v.getVideo_url());
				if (downloader == null) {
					downloader = new RxDownloader(mContext);
				}
				// Every emitted progress value refreshes the whole adapter so the item can show
				// the current download state. Errors are only printed.
				downloader.download(v.getVideo_url(), v.getId() + "", "/360Panoramas/Download/", "text/plain", false, getString(R.string.app_name), v.getName())
						.subscribe(new Observer() {
					public void onNextValue(String s) {
						Logger.d("VideosFragment", "next:" + s);
						streamRecyclerAdapter.notifyDataSetChanged();

					}

					@Override
					public void onError(Throwable e) {
						e.printStackTrace();
					}

					@Override
					public void onNext(Object o) {
						onNextValue((String) o);
					}
				});

				// Caches the video right away, without waiting for the download to finish.
				openVideo(mContext, v);

				postAnalytics(new AppAnalytics("360_video", "download", "VideosFragment"+category, v.getId(), deviceId));
			}

			showAlriZaToast(getString(R.string.downloading));


		} else {
			requestPermissions(BaseNonSlidingActivity.PERMISSIONS_IMPORT);
		}

	}

	/**
	 * Stores the category in the arguments so getCategory can read it again after the fragment is
	 * recreated.
	 */
	public static VideosFragment newInstance(String category) {

		VideosFragment f = new VideosFragment();
		Bundle b = new Bundle();
		b.putString("category", category);
		f.setArguments(b);
		return f;
	}

	public static void openVideo(Context c, Video v) {
		VideosCategoryActivity.cacheVideo(c, v);
	}

	private SwipeRefreshLayout swipeRefreshLayout;
	private Snackbar snackbar;
	private RxDownloader downloader;
	/**
	 * Video URLs requested during this instance's lifetime, used to drop repeat taps.
	 */
	private ArrayList downloadedUrls = new ArrayList();

	/**
	 * The indefinite snackbar's Retry reloads the stream. Keeping the reference lets onLoadEnd
	 * dismiss it and onSaveInstanceState record whether it is visible.
	 */
	private void showConnectionError() {
		snackbar = ((BaseNonSlidingActivity) getActivity()).showSnackbar(null, getString(R.string.please_check_your_connection), Snackbar.LENGTH_INDEFINITE, getString(R.string.retry), new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				loadStream();
			}
		});
	}

	private Video selectedVideo;

	/**
	 * Called from the confirmation dialog's Yes button. It deletes the file at the path built from
	 * selectedVideo's id, forgets its URL and redraws the list. Nothing happens when no video is
	 * selected.
	 */
	public void deleteVideo() {
		if (selectedVideo != null) {
			File file = new File(PanoramaUtils.getVideoPath(mContext, selectedVideo.getId() + ""));
			file.delete();
			downloadedUrls.remove(selectedVideo.getVideo_url());
			streamRecyclerAdapter.notifyDataSetChanged();

			postAnalytics(new AppAnalytics("360_video", "delete", "VideosFragment" + category, selectedVideo.getId(), deviceId));
		}

	}

	/**
	 * May return null when the argument is missing, so callers wrap it in TextUtils.isEmpty.
	 */
	public String getCategory() {
		return getArguments().getString("category");

	}

	/**
	 * Resumes the download that triggered the permission request, if a video is still selected.
	 */
	@Override
	public void onPermissionGranted(String[] permissions, int[] grantResults) {
		if (selectedVideo != null) {
			downloadVideo(selectedVideo);
		}

	}


	/**
	 * The id argument is not used; the dialog always asks to delete selectedVideo.
	 */
	protected void showDeleteDialog(int id) {
		VideosFragment.DeleteConfirmDialogFragment fragment = VideosFragment.DeleteConfirmDialogFragment.newInstance();
		showDialogFragment(fragment, "VideosCategoryDialogFragment");
	}




	public static class DeleteConfirmDialogFragment extends DialogFragment {

		public static VideosFragment.DeleteConfirmDialogFragment newInstance() {
			VideosFragment.DeleteConfirmDialogFragment f = new VideosFragment.DeleteConfirmDialogFragment();

			Bundle args = new Bundle();
			f.setArguments(args);

			return f;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Use the Builder class for convenient dialog construction
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage(getResources().getString(R.string.are_you_sure_you_want_to_delete))
					.setTitle(getResources().getString(R.string.delete))
					.setCancelable(true)
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
													int id) {
									// Deletion happens only when the dialog's parent fragment is a
									// VideosFragment; otherwise Yes just closes it.
									if (getParentFragment() instanceof VideosFragment) {
										((VideosFragment) getParentFragment()).deleteVideo();
									}


									dialog.cancel();

								}
							}
					)
					.setNegativeButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
													int id) {
									dialog.cancel();

								}
							}
					);


			// Create the AlertDialog object and return it
			return builder.create();
		}
	}

	/**
	 * Three outcomes. Non-empty results hide both views. Empty results show the retry view to
	 * subscribers, where a tap reloads, and show the buy view to everyone else.
	 */
	public void updateSubscriptionViews(boolean showNoVideosView) {
		swipeRefreshLayout.setRefreshing(false);
		if(showNoVideosView){
			if(prefs.getBoolean("is_subscriber", false)) {
				noPanoramasLayout.setVisibility(View.VISIBLE);
				buyLayout.setVisibility(View.GONE);

			}else {
				noPanoramasLayout.setVisibility(View.GONE);
				buyLayout.setVisibility(View.VISIBLE);
			}
		}else {
			noPanoramasLayout.setVisibility(View.GONE);
			buyLayout.setVisibility(View.GONE);
		}
	}


	/**
	 * Does nothing before onActivityCreated has found or created dataFragment.
	 */
	@Override
	public void loadStream() {
		if(dataFragment != null) {
			dataFragment.loadData();
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.d("VideosFragment", "onActivityCreated");

		FragmentManager fm = getChildFragmentManager();
		// After a configuration change the existing child is found here. onAttachFragment has
		// already re-registered this fragment as its listener.
		dataFragment = (DataFragment) fm.findFragmentByTag("data");
		purchaseHelper = PurchaseHelper.getInstance(getActivity(), this);

		category = TextUtils.isEmpty(getCategory()) ? "" : getCategory();
		// create the fragment and data the first time
		if (dataFragment == null) {
			// An empty category loads the category list; anything else loads the videos of that
			// category.
			if(TextUtils.isEmpty(category)) {
				category = "";
				dataFragment = new VideoCategoriesFragment();
			}else {
				dataFragment = com.melrodor.android360.fragments.data.VideosFragment.newInstance(category);
			}
			dataFragment.setDataLoadListener(this);
			// add the fragment
			fm.beginTransaction().add(dataFragment, "data").commit();

			// load data from a data source or perform any calculation
			if (getUserVisibleHint()) {
				loadStream();
			} else {
				// Loading is deferred until setUserVisibleHint reports the tab as visible.
				notLoaded = true;
			}

		}


		noPanoramasLayout = getView().findViewById(R.id.no_panoramas_layout);

		noPanoramasLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadStream();
			}
		});

		swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipe_container);
		// The spinner stays on until data arrives. It is cleared just below when dataFragment
		// already holds items from an earlier load.
		swipeRefreshLayout.setRefreshing(true);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				Logger.d("VideosFragment", "onRefresh");
				dataFragment.loadData();
			}
		});

		recyclerView = (RecyclerView) getView().findViewById(R.id.recycler_view);



		videos = (ArrayList) dataFragment.getData();
		if (videos != null && videos.size()>0) {
			swipeRefreshLayout.setRefreshing(false);
		}

		streamRecyclerAdapter = new StreamRecyclerAdapter("VideosFragment", this, videos);
		final StreamRecyclerAdapter.GridLayoutManager layoutManager = new StreamRecyclerAdapter.GridLayoutManager(getContext(), 2);

		// The adapter's lookup decides how many of the 2 grid columns each item spans.
		layoutManager.setSpanSizeLookup(streamRecyclerAdapter.spanSizeLookup);

		recyclerView.setLayoutManager(layoutManager);
		// Triggers next-page loads through dataFragment while scrolling. onLoadEnd resets it after
		// a successful refresh so paging starts again from the first page.
		scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, dataFragment);
		recyclerView.addOnScrollListener(scrollListener);

		recyclerView.setAdapter(streamRecyclerAdapter);


		buyLayout = getView().findViewById(R.id.buy_layout);


		// Falls back to built-in defaults when no subscription id or price has been stored in
		// preferences.
		final String subscriptionId = prefs.getString("default_yearly_subscription_id","subscription_50_00_yr");
		String price = prefs.getString("price_"+subscriptionId,"$50");


		TextView trialDescTextView = ((TextView) getView().findViewById(R.id.trial_desc));
		TextView trialDaysTextView = ((TextView) getView().findViewById(R.id.trial_days));
		TextView subscriptionPrice = ((TextView) getView().findViewById(R.id.subscription_price));

		String trialStr = prefs.getString("trial_"+subscriptionId,"");
		int trialDays = 0;
		String trialDaysStr = getString(R.string.subscribe_now);
		// The stored value is an ISO-8601 period: "P7D" gives 7 days, and "P1W" also gives 7
		// because weeks parse into days. "P1M" gives 0, since getDays excludes months. A malformed
		// value makes Period.parse throw.
		if(!TextUtils.isEmpty(trialStr)){
			Period period  = Period.parse(trialStr);
			trialDays = period.getDays();
			trialDaysStr = getString(R.string.x_day_free_trial, trialDays);
		}

		trialDaysTextView.setText(trialDaysStr);



		subscriptionPrice.setText(getString(R.string.x_subscription_for_x_after_trial_ends, getString(R.string.yearly), getString(R.string.x_per_year,price)));

		trialDescTextView.setText(getString(
				R.string.an_auto_renewable_subscription_will_be_activated_at_the_end_of_a_x_day_trial_period_at_a_price_of_x_per_x, trialDays, price, getString(R.string.year)));

		// The button can be missing from the layout, so the click listener is attached only when
		// it is found.
		View buyButton = buyLayout.findViewById(R.id.buy_button);
		if (buyButton != null) {
			buyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

						isBuy = true;
						((BaseNonSlidingActivity) getActivity()).buyUpgrade("VideosFragment", purchaseHelper, subscriptionId);


				}
			});
		}

		// Restores the snackbar, the spinner and the adapter's last position saved by
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			if (savedInstanceState.getBoolean("snackbar_visible"))
				showConnectionError();

			swipeRefreshLayout.setRefreshing(savedInstanceState.getBoolean("refreshing"));
			streamRecyclerAdapter.setLastPosition(savedInstanceState.getInt("last_position"));

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Logger.d("VideosFragment", "onActivityResult");
		// Billing results are handed to purchaseHelper only while a purchase started by this
		// fragment is pending.
		if (purchaseHelper != null && isBuy) {
			purchaseHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Runs for restored children too, so a recreated DataFragment keeps reporting to this
	 * instance.
	 */
	@Override
	public void onAttachFragment(Fragment childFragment) {
		super.onAttachFragment(childFragment);
		if (childFragment instanceof DataFragment) {
			((DataFragment) childFragment).setDataLoadListener(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		Logger.d("VideosFragment", "onCreateView");

		// accessType is set from the raw category argument, which can be null here.
		accessType = getCategory();
		return inflater.inflate(R.layout.content_videos_recycler_view, container,
				false);

	}

	/**
	 * Releases the downloader and the billing helper only if they were ever created.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (downloader != null) {
			downloader.onDestroy();
		}
		if (purchaseHelper != null) {
			purchaseHelper.destroy();
		}

	}

	@Override
	public void onEmpty() {

	}

	/**
	 * Acts only when this fragment started the purchase. It clears the flag first, forwards the
	 * purchase to the activity, resumes any pending download, then refreshes the inventory.
	 */
	@Override
	public void onPurchaseComplete(String itemType, String orderId, long purchaseTime, String pSignature, String originalJson) {
		if (isBuy) {
			isBuy = false;

			((BaseNonSlidingActivity) mContext).onPurchaseComplete(itemType, orderId, purchaseTime, pSignature, originalJson);
			if (selectedVideo != null) {
				downloadVideo(selectedVideo);
			}
			purchaseHelper.queryInventory();
		}
	}

	/**
	 * Reads swipeRefreshLayout and streamRecyclerAdapter, so it relies on onActivityCreated having
	 * run.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("snackbar_visible", snackbar != null && snackbar.isShown());
		outState.putBoolean("refreshing", swipeRefreshLayout.isRefreshing());
		outState.putInt("last_position", streamRecyclerAdapter.getLastPosition());
	}

	@Override
	public void onLoadStart(boolean refresh) {
		Logger.d("VideosFragment", "onLoadStart refresh:" + refresh);
		if (!refresh) {
			streamRecyclerAdapter.setLoading(true);
			streamRecyclerAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void scrollToTop(){
		if(recyclerView !=null) {
			try {
				recyclerView.scrollToPosition(0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}



	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Logger.d("VideosFragment", "setUserVisibleHint:" + isVisibleToUser
				+ " notLoaded:" + notLoaded);

		// Runs the load that onActivityCreated deferred, and only once.
		if (isVisibleToUser && notLoaded) {
			notLoaded = false;
			loadStream();

		}
	}

	/**
	 * An existing file leads to the delete confirmation, and a missing one starts the download.
	 * The analytics event is posted in both cases.
	 */
	@Override
	public void show(String term, BaseModel m,int action) {

		// 13 is the download action
		if (action == 13) {
			selectedVideo = (Video) m;

			if(!new File(PanoramaUtils.getVideoPath(mContext, selectedVideo.getId()+"")).exists())
			{
				downloadVideo(selectedVideo);
			}else {
				messageHandler.sendEmptyMessage(R.integer.dialog_delete);
				streamRecyclerAdapter.notifyDataSetChanged();


			}


			postAnalytics(new AppAnalytics("explore", StreamRecyclerAdapter.getActionName(action), term, selectedVideo.getId(), deviceId));
		} else {
			super.show(term, m, action);
		}

	}


	@Override
	public void onLoadEnd(boolean refresh, boolean success) {
		Logger.d("VideosFragment", "onLoadEnd  success:" + success);

		// A successful refresh replaced the list, so paging must restart from the first page.
		if (refresh && success) {
			scrollListener.reset();
		}
		swipeRefreshLayout.setRefreshing(false);
		streamRecyclerAdapter.setLoading(false);
		streamRecyclerAdapter.notifyDataSetChanged();

		if(snackbar != null && snackbar.isShown()){
			snackbar.dismiss();
		}

		// Only a failed refresh shows the retry snackbar. A failed next-page load just removes the
		// loading row.
		if(!success && refresh)
			showConnectionError();
		// The empty or offer view is shown only after a successful first-page load that produced no
		// items. Every other case hides both views.
		updateSubscriptionViews(refresh && success && streamRecyclerAdapter.getItems().size()<=0);
	}

	/**
	 * "feature_buy" buys ad.getTerm() directly and needs an existing purchaseHelper.
	 * "feature_purchase" first shows the upgrade dialog. Any other action goes to the parent
	 * class.
	 */
	@Override
	public void showAd(String term, View view, Feature ad) {
		String action = ad.getAction();
		if ("feature_buy".equals(action)) {

			if(purchaseHelper != null) {
				isBuy = true;
				((BaseNonSlidingActivity) getActivity()).buyUpgrade("VideosFragment", purchaseHelper, ad.getTerm());
			}
		} else if ("feature_purchase".equals(action)) {

			((BaseNonSlidingActivity) getActivity()).showBuyDialog(BaseNonSlidingActivity.getUpgrade(getActivity(), ad.getTerm()), new BaseNonSlidingActivity.UpgradeBuyClickListener(ad.getTerm()) {

				@Override
				public void buy(String sku) {
					isBuy = true;
					((BaseNonSlidingActivity) getActivity()).buyUpgrade("VideosFragment", purchaseHelper, sku);
				}
			}, "VideosFragment");
		} else {
			super.showAd(term, view, ad);
		}
	}
}
