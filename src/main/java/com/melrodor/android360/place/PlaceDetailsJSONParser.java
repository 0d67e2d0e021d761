package com.melrodor.android360.place;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * A class to parse the Google Places in JSON format
 */
public class PlaceDetailsJSONParser {

	/** Receives a JSONObject and returns a list */
	public List<HashMap<String,String>> parse(JSONObject jObject){

		// Zero defaults survive into the result when any field is missing, so a failed parse
		// yields lat "0.0", lng "0.0" and an empty address rather than an error.
		Double lat = 0d;
		Double lng = 0d;
		String formatted_address = "";
		HashMap<String, String> hmPlaceDetails = new HashMap<String, String>();
		List<HashMap<String,String>> places = new ArrayList<HashMap<String,String>>();

		try {
			// Getting the latitude
			lat = (Double) jObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").get("lat");

			// Getting the longitude
			lng = (Double) jObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").get("lng");
			
			// Getting the formatted address
			formatted_address = (String) jObject.getJSONObject("result").get("formatted_address");

		} catch (Exception e) {
			e.printStackTrace();
		}
		hmPlaceDetails.put("lat", Double.toString(lat));
		hmPlaceDetails.put("lng", Double.toString(lng));
		hmPlaceDetails.put("formatted_address", formatted_address);

		// The list always holds exactly one map.
		places.add(hmPlaceDetails);
		return places;
		
	}
}
