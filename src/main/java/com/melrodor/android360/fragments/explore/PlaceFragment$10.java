/*
 * Takes a loaded places response, keeps its places on the fragment and in the shared places cache
 * under "trending", and returns the ads request built from the app's tmApi, so the ads handler
 * later finds fragment.places filled.
 */
package com.melrodor.android360.fragments.explore;

import com.alriza.api.reponses.AdsResponse;
import com.alriza.api.reponses.PlacesResponse;
import com.melrodor.android360.AlriZa360App;

import e.a.b.a_2;
import e.c.f;
import e.k;

class PlaceFragment$10 implements f<PlacesResponse,k<AdsResponse>>{

	final PlaceFragment fragment;

	PlaceFragment$10(PlaceFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public k<AdsResponse> call(PlacesResponse t) {
		fragment.places = t.getResponse().getPlaces();
		AlriZa360App.placesCache.put("trending", fragment.places);
		return fragment.app.tmApi.getAds().b(e.g.a_2.a()).a(a_2.a()).c();
	}
	
	
}
