/*
 * Loads one category's grid, with the category id kept in the fragment arguments. refresh replaces
 * dataList with the first page of 30, and loadMore appends the page that starts at itemOffset.
 * Both run the request on the io scheduler and handle the result on the main thread. Both drop
 * Feature items whose action fails Feature.isValidGridAction. Both report through onLoadFinished,
 * whose first flag is true for refresh and false for loadMore and whose second flag is success.
 */
package com.melrodor.android360.fragments.data;

import android.os.Bundle;

import com.alriza.api.Observer;
import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Feature;
import com.alriza.api.reponses.BaseModelResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;

public class ExploreCategoryFragment extends BaseGridFragment{

    public int getCategoryId() {
    	// Needs the arguments set by newInstance; a bundle without the key gives 0.
    	return getArguments().getInt("category_id");
    }
    
    /**
     * Keeping the id in the arguments bundle lets the framework restore it when it recreates the
     * fragment.
     */
    public static ExploreCategoryFragment newInstance(int category_id) {
    	ExploreCategoryFragment f = new ExploreCategoryFragment();
        
        Bundle args = new Bundle();
        args.putInt("category_id", category_id);
        f.setArguments(args);
        
        return f;
	}
    
    @Override
    public void refresh() {
    	try{
	    	startLoading(true);
	    	int category_id = getCategoryId();
	    	
	    	int limit = 30;
	    	String orderby = "";
	    	int offset = 0;
	    	
	    	app.getSession();
	    	app.api
	    	.getExploreCategory(category_id, limit, orderby , offset)
	    	.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	    	.subscribe(new Observer() {
				public void handleResponse(BaseModelResponse bmr) {
	    			// The list is cleared inside the callback, so the old items stay on screen
	    			// until the new page arrives.
	    			dataList.clear();
					ArrayList<BaseModel> objects = bmr.getResponse()
							.getItems();
					// Counted before filtering. For example, 30 items with 4 invalid features give
					// itemOffset 30 while 26 are shown, so the next request skips all 30 server
					// items.
					itemOffset = objects.size();
					for (Iterator<BaseModel> iterator = objects.iterator(); iterator.hasNext();) {
						BaseModel baseModel = (BaseModel) iterator.next();
						if (baseModel instanceof Feature) {
							Feature f = (Feature) baseModel;
							if (!Feature.isValidGridAction(f.getAction())) {
								// Removing through the iterator avoids a
								// ConcurrentModificationException during the loop.
								iterator.remove();
							}
						}
					}
					dataList.addAll(objects);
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
					handleResponse((BaseModelResponse)bmr);
				}
			});
    	}catch(Exception e){
    		// Reached when building the request throws, for example on missing arguments; the load
    		// is still closed as a failed refresh.
    		e.printStackTrace();
    		onLoadFinished(true,false);
    	}
    }
    
    @Override
    public void loadMore() {
    	try{
    		startLoading(false);
	    	int category_id = getCategoryId();
	    	
	    	int limit = 30;
	    	String orderby = "";
	    	// The next page starts after every item received so far, dropped ones included.
	    	int offset = itemOffset;
	    	
	    	app.getSession();
	    	app.api
	    	.getExploreCategory(category_id, limit, orderby , offset)
	    	.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
	    	.subscribe(new Observer() {
				public void handleResponse(BaseModelResponse bmr) {
					ArrayList<BaseModel> objects = bmr.getResponse()
							.getItems();
					// Grows by the raw page size, so 30 becomes 60 after a second full page.
					itemOffset += objects.size();
					for (Iterator<BaseModel> iterator = objects.iterator(); iterator.hasNext();) {
						BaseModel baseModel = (BaseModel) iterator.next();
						if (baseModel instanceof Feature) {
							Feature f = (Feature) baseModel;
							if (!Feature.isValidGridAction(f.getAction())) {
								iterator.remove();
							}
						}
					}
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
					handleResponse((BaseModelResponse)bmr);
				}
			});
    	}catch(Exception e){
    		e.printStackTrace();
    		onLoadFinished(false,false);
    	}
    }
}
