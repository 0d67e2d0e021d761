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

		// When any field is missing the parse fails and an empty list is returned.
		Double lat = 0d;
		Double lng = 0d;
		String formatted_address = "";
		HashMap<String, String> hmPlaceDetails = new HashMap<String, String>();
		List<HashMap<String,String>> places = new ArrayList<HashMap<String,String>>();

		try {
			// Getting the latitude
			lat = jObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").getDouble("lat");

			// Getting the longitude
			lng = jObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").getDouble("lng");
			
			// Getting the formatted address
			formatted_address = jObject.getJSONObject("result").getString("formatted_address");

		} catch (Exception e) {
			e.printStackTrace();
			return places;
		}
		hmPlaceDetails.put("lat", Double.toString(lat));
		hmPlaceDetails.put("lng", Double.toString(lng));
		hmPlaceDetails.put("formatted_address", formatted_address);

		// On success the list holds exactly one map.
		places.add(hmPlaceDetails);
		return places;
		
	}
}
