/*
 * Handles a places response. On success it hands the places to the fragment's list with false and
 * hides the loading indicator. On error it shows the failed view and also hides the indicator.
 */
package com.melrodor.android360.fragments.explore;

import com.alriza.api.models.Place;
import com.alriza.api.reponses.PlacesResponse;

import e.n;

import java.util.ArrayList;

class PlaceFragment$11 implements n<PlacesResponse> {
	
	final PlaceFragment fragment;
	
	PlaceFragment$11(PlaceFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onCompleted() {
	}
	
	@Override
	public void onError(Throwable throwable) {
		fragment.showFailedView();
		throwable.printStackTrace();
		
		fragment.setLoadingVisible(false);
		
	}
	
	@Override
	public void onNext(PlacesResponse actRes) {
		ArrayList<Place> places = actRes.getResponse().getPlaces();
		fragment.finishListRefresh(places, false);
		
		fragment.setLoadingVisible(false);
		
		// The unread count fetch runs on a new thread, after the list has been updated.
		new Thread(new PlaceFragment$11$1(this)).start();
		
	}
}
