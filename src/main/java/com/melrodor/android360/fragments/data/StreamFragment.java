/*
 * Shows a named stream in the base grid, twenty items per page. refresh() first shows any cached
 * list for that stream name, then requests the first page with an empty cursor and replaces items;
 * loadMore() sends the lastCreatedAt cursor and the inherited count as offset and appends. The
 * name chooses the endpoint: "top_popular" and "non_geo" have their own calls, and any other name
 * goes to the general stream call. Both handlers drop Feature entries that
 * Feature.isValidGridAction rejects, and refresh stores its result in the app cache keyed by the
 * stream name.
 */
package com.melrodor.android360.fragments.data;

import android.os.Bundle;

import com.alriza.api.Observer;
import com.alriza.api.models.Activity;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Feature;
import com.alriza.api.models.Session;
import com.alriza.api.reponses.BaseModelResponse;
import com.melrodor.android360.AlriZa360App;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public class StreamFragment extends BaseGridFragment {

	/**
	 * Created-at value of the last Activity in the latest filtered page, sent as the cursor on the
	 * next loadMore.
	 */
	private String lastCreatedAt;

	/**
	 * The stream name is kept in the arguments and also serves as the app-cache key.
	 */
	public static StreamFragment newInstance(String stream) {
        StreamFragment fragment = new StreamFragment();
        Bundle args = new Bundle();
        args.putString("stream", stream);
        fragment.setArguments(args);
        return fragment;
	}

	@Override
	public void refresh() {
		try {
			String stream = getStream();

			// The cached list replaces the shown items. The response replaces it at the
			// items.clear() in the response handler.
			ArrayList<BaseModel> datalist = (ArrayList<BaseModel>) AlriZa360App.getCache().get(stream);
			if (datalist != null) {
				items.clear();
				items.addAll(datalist);
			}

			setLoading(true);
			Session s = app.getSession();

			Observable<BaseModelResponse> observable = null;
			// "non_geo" loads the signed-in user's activities from the session; the general call
			// passes "upload", 1 and "" unchanged on every page.
			if("top_popular".equals(stream))
				observable = app.api.getTopSwipeStream(20,"",0);
			else if("non_geo".equals(stream))
				observable = app.api.getUserNongeotagActivities(s.getUser_id(),20, "", 0);
			else
				observable = app.api.getStream(stream,"upload",20, "", 0,1,"");
			observable.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer() {

						public void handleResponse(BaseModelResponse response) {

							ArrayList<BaseModel> datalist = response.getResponse().getItems();
							// count takes the raw size before filtering, so the next offset
							// includes rejected Features.
							count = datalist.size();

							Iterator<BaseModel> it = datalist.iterator();
							while(it.hasNext()){
								BaseModel i = it.next();
								if(i instanceof Feature){
									if(!Feature.isValidGridAction(((Feature) i).getAction()))
										it.remove();
								}
							}

							// Reset before checking, so an empty page or one ending in a
							// non-Activity restarts paging with an empty cursor.
							lastCreatedAt = "";
							if (datalist.size() > 0) {
								BaseModel i = datalist.get(datalist.size() - 1);
								if (i instanceof Activity) {
									lastCreatedAt = ((Activity) i)
											.getCreated_at();

								}
							}

							items.clear();
							items.addAll(datalist);
							onDataLoaded(true, true);

                            // The filtered first page is cached for the next refresh, after
                            // onDataLoaded so the grid updates first; the two special streams are
                            // never cached, and any caching error is ignored.
                            try{
                                if(!stream.equals("top_popular")&&!stream.equals("non_geo")) {
                                    AlriZa360App.getCache().put(stream, datalist);
                                }
                            }
                            catch(Exception e){

                            }

						}

						@Override
						public void onComplete() {

						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
							// On failure any cached items shown earlier stay on screen.
							onDataLoaded(true, false);
						}

						@Override
						public void onNext(Object o) {
							handleResponse((BaseModelResponse) o);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void loadMore() {
		try {
			setLoading(false);
			String stream = getStream();
			Session s = app.getSession();

			Observable<BaseModelResponse> observable =null;
            // Same three-way choice as refresh, but with the saved cursor and count as offset,
            // e.g. offset 20 after one full page.
            if("top_popular".equals(stream))
                observable = app.api.getTopSwipeStream(20,lastCreatedAt,count);
            else if("non_geo".equals(stream))
                observable = app.api.getUserNongeotagActivities(s.getUser_id(),20,lastCreatedAt,count);
            else
		        observable = app.api.getStream(stream,"upload",20, lastCreatedAt,
					count,1,"");

			observable.subscribeOn(Schedulers.io())
					.observeOn(AndroidSchedulers.mainThread())
					.subscribe(new Observer() {

						public void handleResponse(BaseModelResponse response) {
							ArrayList<BaseModel> datalist = response
									.getResponse().getItems();
							count += datalist.size();

                            Iterator<BaseModel> it = datalist.iterator();
                            while(it.hasNext()){
                                BaseModel i = it.next();
                                if(i instanceof Feature){
                                    if(!Feature.isValidGridAction(((Feature) i).getAction()))
                                        it.remove();
                                }
                            }

							// The cursor only moves forward here; an empty page or a non-Activity
							// tail keeps the previous one.
							if (datalist.size() > 0) {
								BaseModel i = datalist.get(datalist.size() - 1);
								if (i instanceof Activity) {
									lastCreatedAt = ((Activity) i)
											.getCreated_at();

								}
							}

							// Load-more pages are appended but never cached, so the cache holds
							// only the first page.
							items.addAll(datalist);
							onDataLoaded(false, true);
						}

						@Override
						public void onComplete() {

						}

						@Override
						public void onError(Throwable e) {
							e.printStackTrace();
							onDataLoaded(false, false);
						}

						@Override
						public void onNext(Object o) {
							handleResponse((BaseModelResponse) o);
						}
					});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the stream name stored by newInstance.
	 */
	public String getStream() {
		return getArguments().getString("stream");
	}

}
