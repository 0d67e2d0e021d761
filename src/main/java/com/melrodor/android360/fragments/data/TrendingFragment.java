/*
 * Builds the trending screen from two chained requests. The first fetches trending places, and
 * flatMap then starts the getAds request for the device country code. In the second response, each
 * Feature with action "feature_trending_place" takes the next trending place and becomes a
 * "feature_place" feature. The features and the leftover places are cached under "features" and
 * "places", and the constructor reads them back for immediate display. loadMore pages through
 * trending places only and appends them without filtering.
 */
package com.melrodor.android360.fragments.data;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alriza.api.Observer;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Feature;
import com.alriza.api.models.Place;
import com.alriza.api.reponses.BaseModelResponse;
import com.melrodor.android360.AlriZa360App;

import app.features.DeviceUtils;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public class TrendingFragment extends BaseGridFragment {

	/**
	 * Places from the latest trending response. Filled slots remove them from the front, so after
	 * refresh it holds only the unused ones.
	 */
	private ArrayList trendingPlaces;

	/**
	 * Cached features come before cached places, the same order refresh uses.
	 */
	public TrendingFragment() {
		ArrayList features = (ArrayList) AlriZa360App.getCache().get("features");
		if (features != null) {
			dataList.addAll(features);
		}

		ArrayList places = (ArrayList) AlriZa360App.getCache().get("places");
		if (places != null) {
			dataList.addAll(places);
		}
	}

	public static TrendingFragment newInstance() {
		TrendingFragment f = new TrendingFragment();

		Bundle args = new Bundle();
		f.setArguments(args);

		return f;
	}

	@Override
	public void refresh() {
		try {
			startLoading(true);

			app.getSession();
			// getTrending takes the offset first and the count second: offset 0, 10 places here.
			app.api
					.getTrending(0, 10)
					.subscribeOn(Schedulers.io())
					.flatMap(new Function() {
						public Observable toAds(BaseModelResponse bmr) {
							// Kept in the field because the second response handler needs these
							// places.
							trendingPlaces = bmr.getResponse().getItems();
							// Counts trending places only, for example 10 after a full first page;
							// ads are not counted.
							itemOffset = trendingPlaces.size();
							return app.api
									.getAds(DeviceUtils
											.getCountryCode(app))
									.subscribeOn(Schedulers.io())
									.hide();
						}

						@Override
						public Object apply(Object bmr) {
							return toAds((BaseModelResponse) bmr);
						}
					}).observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer() {
						public void handleResponse(BaseModelResponse bmr) {
							dataList.clear();
							ArrayList<BaseModel> objects = bmr.getResponse().getItems();

							ArrayList<BaseModel> validObjects = new ArrayList<BaseModel>();

							try {
								int s = objects.size();
								for (int k = 0; k < s; k++) {
									BaseModel baseModel = objects.get(k);
									if (baseModel instanceof Feature) {
										Feature f = (Feature) baseModel;
                                        validObjects.add(f);
										// Fill trending-place slots with the next trending place
										if ("feature_trending_place"
												.equals(f.getAction())) {
											// If there are more slots than places, remove(0) on
											// the empty list throws IndexOutOfBoundsException. The
											// catch below stops the loop, so later slots keep
											// their original action.
											if (trendingPlaces != null) {
												BaseModel baseModel2 = (BaseModel) trendingPlaces
														.remove(0);

												// An element that is not a Place is still removed
												// but leaves the slot unchanged.
												if (baseModel2 != null
														&& baseModel2 instanceof Place) {
													Place p = (Place) baseModel2;
													f.setAction("feature_place");

													// A type the server already sent is kept; "2x4" only
													// fills an empty one.
													if (TextUtils.isEmpty(f.getType())) {
														f.setType("2x4");
													}
													
													f.setTitle(p.getFull_name());
													f.setPlace_id(p.getId());

													// Prefers the feature thumbnail over the plain
													// thumbnail. A non-empty choice gets the path
													// segment "app_stream.jpg" appended, so a path
													// /img/7 becomes /img/7/app_stream.jpg.
													String img = TextUtils
															.isEmpty(p
																	.getFeature_thumb_url()) ? p
															.getThumb_url() : p
															.getFeature_thumb_url();

													if (!TextUtils.isEmpty(img)) {
														img = Uri.parse(img)
																.buildUpon()
																.appendPath(
																		"app_stream.jpg")
																.build()
																.toString();
													} else {
														img = p.getMap_url();
													}

													// Falls back to the full image when the map URL is
													// also empty.
													if (TextUtils.isEmpty(img)) {
														img = p.getImage_url();
													}

													f.setImage_url(img);
												} 
											}
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

							// Cached before the validity filter below, so the constructor later
							// shows features that this handler drops.
							AlriZa360App
									.getCache().put("features", objects);
							AlriZa360App
									.getCache().put("places",
											trendingPlaces);

							for (Iterator<BaseModel> iterator = objects.iterator(); iterator.hasNext();) {
								BaseModel baseModel = (BaseModel) iterator.next();
								if (baseModel instanceof Feature) {
									Feature f = (Feature) baseModel;
									if (!Feature.isValidGridAction(f
											.getAction())) {
										iterator.remove();
									}
								}
							}

							// Filtered features first, then the trending places that no slot used.
							dataList.addAll(objects);
							dataList.addAll(trendingPlaces);
							onLoadFinished(true,true);
						}

						@Override
						public void onComplete() {

						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
							onLoadFinished(true,false);
						}

						@Override
						public void onNext(Object bmr) {
							handleResponse((BaseModelResponse) bmr);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadMore() {
		try {
			startLoading(false);

			app.getSession();
			app.api
					.getTrending(itemOffset,
							10).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
						public void handleResponse(BaseModelResponse bmr) {
							ArrayList<BaseModel> objects = bmr.getResponse().getItems();
							// For example 10 becomes 20 after a full second page.
							itemOffset += objects.size();
							dataList.addAll(objects);
							onLoadFinished(false,true);
						}

						@Override
						public void onComplete() {

						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
							onLoadFinished(false,false);
						}

						@Override
						public void onNext(Object bmr) {
							handleResponse((BaseModelResponse) bmr);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
