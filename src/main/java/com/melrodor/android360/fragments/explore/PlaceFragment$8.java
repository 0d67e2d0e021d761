/*
 * Handles a places response by storing its places in the shared places cache under "featured",
 * without touching the fragment's views.
 */
package com.melrodor.android360.fragments.explore;

import com.alriza.api.models.Place;
import com.alriza.api.reponses.PlacesResponse;
import com.melrodor.android360.AlriZa360App;

import e.n;

import java.util.ArrayList;

class PlaceFragment$8 implements n<PlacesResponse> {

				final PlaceFragment fragment;

				PlaceFragment$8(PlaceFragment fragment) {
					this.fragment = fragment;
				}

				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable throwable) {
					// Errors are only printed; no failed view is shown here, unlike the other
					// response handlers.
					throwable.printStackTrace();
				}

				@Override
				public void onNext(PlacesResponse actRes) {
					ArrayList<Place> places = actRes.getResponse().getPlaces();
					AlriZa360App.placesCache.put("featured", places);
				}
			}
