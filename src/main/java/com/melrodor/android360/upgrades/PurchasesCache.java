/*
 * Holds the UserPurchase records that saveInventory serializes with Gson into the
 * google_play_purchases pref.
 */
package com.melrodor.android360.upgrades;

import com.alriza.api.models.UserPurchase;

import java.util.ArrayList;

public class PurchasesCache {

	private ArrayList<UserPurchase> cache;

	public ArrayList<UserPurchase> getCache() {
		return cache;
	}

	public void setCache(ArrayList<UserPurchase> cache) {
		this.cache = cache;
	}

}
