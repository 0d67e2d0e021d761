/*
 * Connects the app to Google Play Billing and turns the purchases it reports into boolean feature
 * flags in prefs. create builds a client and starts the connection. Once setup succeeds,
 * onBillingSetupFinished requests product details for the in-app and subscription ID lists and
 * queries owned purchases. Product details land in mSkuMap and in price prefs, and buy needs them
 * to start a purchase flow. Owned and newly bought purchases go through processPurchases, which
 * sets flags, acknowledges or consumes unacknowledged purchases and then tells the listener the
 * query is done. destroy ends the connection, so create must run again before any further calls.
 */
package com.melrodor.android360.upgrades;

import android.app.Activity;

import androidx.lifecycle.LifecycleObserver;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.alriza.api.models.UserPurchase;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

import app.features.ProductIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

/**
 * Registered as the client's purchase listener and setup listener, and as the callback for both
 * product-detail queries.
 */
public class PurchaseHelperGooglePlayV3 extends PurchaseHelper implements LifecycleObserver, PurchasesUpdatedListener, BillingClientStateListener, SkuDetailsResponseListener{
	private static final String TAG = "PurchaseHelperGooglePlayV3";
	private BillingClient billingClient;
	/**
	 * Product details by SKU, merged from both the INAPP and SUBS detail responses. buy looks the
	 * SKU up here, so the details for that SKU must have arrived before a purchase of it is
	 * started.
	 */
	Map<String, SkuDetails> mSkuMap = new HashMap();
    
	public PurchaseHelperGooglePlayV3(Activity mCtx, IPurchaseHelperListener listener) {
		super(mCtx, listener);
	}

	/**
	 * Counts acknowledged and unacknowledged purchases and settles each unacknowledged one.
	 * watch_offline is consumed so it can be bought again; every other SKU is acknowledged. These
	 * requests are asynchronous, so the logged counts describe the state before any of them
	 * complete.
	 */
	private void logAcknowledgementStatus(List<Purchase> purchases) {
		int acknowledgedCounter = 0;
		int unacknowledgedCounter = 0;
		for (Purchase purchase : purchases) {
			if (purchase.isAcknowledged()) {
				acknowledgedCounter++;
			} else {
				unacknowledgedCounter++;
				// Only the first SKU of each purchase is examined.
				String sku = purchase.getSkus().get(0);
				if ("watch_offline".equals(sku)) {
					// Watch-offline is consumable: consume it and reset its flag
					consumePurchase(purchase.getPurchaseToken(), new ConsumeResponseListener() {
						@Override
						public void onConsumeResponse(BillingResult billingResult, String outToken) {
							int responseCode = billingResult.getResponseCode();
							Logger.d(TAG, "consumePurchase: " + responseCode + " " + billingResult.getDebugMessage());

							if (responseCode == BillingClient.BillingResponseCode.OK) {
								// The flag that processPurchases set is cleared only after Play
								// confirms the consumption; on any other code it stays true.
								prefs.putBoolean("is_watch_offline_enabled", false);
							}
						}
					});
				} else {
					acknowledgePurchase(purchase.getPurchaseToken());
				}
			}
		}
		Logger.d(TAG, "logAcknowledgementStatus: acknowledged=" + acknowledgedCounter +
				" unacknowledged=" + unacknowledgedCounter);
	}

	/**
	 * Returning false means processPurchases never returns early, so acknowledgement and
	 * onQueryComplete run on every call.
	 */
	private boolean isUnchangedPurchaseList(List<Purchase> purchases) {
		// Always treated as changed.
		return false;
	}
	
	/**
	 * Maps each purchase's first SKU to preference flags. Flags are only ever set to true here,
	 * and an SKU not listed below is ignored. Null input skips flag setting but still reaches
	 * onQueryComplete, so callers get a completion signal even when nothing is owned.
	 */
	private void processPurchases(List<Purchase> purchaseList) {
		
		if (purchaseList != null) {
			Logger.d(TAG, "processPurchases: " + purchaseList.size() + " purchase(s)");
			
			try{
				// Any non-null list, even an empty one, marks the app as having purchases. A
				// failure from the app singleton is printed and swallowed so that flag setting
				// continues.
				AlriZa360App.getInstance().setHasPurchases(true);
			}catch(Exception e){
				e.printStackTrace();
			}
			
			for (Purchase purchase : purchaseList) {
				
				String sku = purchase.getSkus().get(0);
				
				Logger.d(TAG, "processPurchases sku:" + sku);
				
				if (sku.equals("stitch_later_v1"))
					prefs.putBoolean("stitchLater",true);
				else if (sku.equals("dropbox_sync_v1"))
					prefs.putBoolean("upgrade_dropbox_sync",true);
				else if (sku.equals("fb_page_share"))
					prefs.putBoolean("is_fb_page_share_enabled",true);
				else if (sku.equals("remove_watermark")) {
					prefs.putBoolean("is_instagram_share_enabled",true);
					prefs.putBoolean("is_pluto_share_enabled",true);
				}
				else if (sku.equals("instagram_share"))
					prefs.putBoolean("is_instagram_share_enabled",true);
				else if (sku.equals("pluto_share"))
					prefs.putBoolean("is_pluto_share_enabled",true);
				else if (sku.equals("hd_capture"))
					prefs.putBoolean("is_hd_capture_enabled",true);
				else if (sku.equals("video_share"))
					prefs.putBoolean("is_video_share_enabled", true);
				else if (sku.equals("watch_offline"))
					prefs.putBoolean("is_watch_offline_enabled", true);
				else if (sku.equals("add_logo"))
					prefs.putBoolean("is_add_logo_enabled", true);
				else if (sku.equals("ad_free"))
					prefs.putBoolean("is_ad_free_enabled", true);
				else if (sku.equals("upgrades_all") || sku.equals("upgrades_all_discounted")) {
					prefs.putBoolean("is_all_upgrades_enabled",true);
					prefs.putBoolean("stitchLater", true);
					prefs.putBoolean("upgrade_dropbox_sync", true);
					prefs.putBoolean("is_fb_page_share_enabled", true);
					prefs.putBoolean("is_instagram_share_enabled", true);
					prefs.putBoolean("is_pluto_share_enabled",true);
					prefs.putBoolean("is_hd_capture_enabled",true);
					prefs.putBoolean("is_video_share_enabled", true);
					prefs.putBoolean("is_add_logo_enabled", true);
				} else if (sku.equals("upgrades_all_ad_free") || sku.equals("upgrades_all_ad_free_discounted")) {
					prefs.putBoolean("is_all_upgrades_enabled",true);
					prefs.putBoolean("is_ad_free_enabled",true);
					prefs.putBoolean("stitchLater", true);
					prefs.putBoolean("upgrade_dropbox_sync", true);
					prefs.putBoolean("is_fb_page_share_enabled", true);
					prefs.putBoolean("is_instagram_share_enabled", true);
					prefs.putBoolean("is_pluto_share_enabled",true);
					prefs.putBoolean("is_hd_capture_enabled",true);
					prefs.putBoolean("is_video_share_enabled", true);
					prefs.putBoolean("is_add_logo_enabled", true);
					
				}else if (sku.startsWith("subscription_")){
					try{
						AlriZa360App.getInstance().setSubscriber(true);
					}catch(Exception e){
						e.printStackTrace();
					}
					prefs.putBoolean("is_subscriber",true);
					prefs.putString("subscription_id", sku);
					prefs.putBoolean("is_ad_free_enabled",true);
					prefs.putBoolean("is_all_upgrades_enabled",true);
					prefs.putBoolean("stitchLater",true);
					prefs.putBoolean("upgrade_dropbox_sync",true);
					prefs.putBoolean("is_fb_page_share_enabled",true);
					prefs.putBoolean("is_instagram_share_enabled",true);
					prefs.putBoolean("is_pluto_share_enabled",true);
					prefs.putBoolean("is_hd_capture_enabled",true);
					prefs.putBoolean("is_video_share_enabled", true);
					prefs.putBoolean("is_watch_offline_enabled", true);
					prefs.putBoolean("is_add_logo_enabled", true);
				}
			}
			
		} else
			Logger.d(TAG, "processPurchases: with no purchases");
		
		if (isUnchangedPurchaseList(purchaseList)) {
			Logger.d(TAG, "processPurchases: Purchase list has not changed");
			return;
		}
		
		// Unacknowledged purchases are settled before the listener hears that the query finished,
		// but the results of those asynchronous requests may arrive after onQueryComplete.
		if ((purchaseList != null)) {
			logAcknowledgementStatus(purchaseList);
		}
		mListener.onQueryComplete();
	}
	
	/**
	 * Chooses the product type by prefix: an SKU starting with subscription_ is SUBS, and anything
	 * else, such as hd_capture, is INAPP.
	 */
	private String getItemType(String sku) {
		if (sku.startsWith("subscription_"))
				return BillingClient.SkuType.SUBS;
		else
			return BillingClient.SkuType.INAPP;
	}
	
	/**
	 * Snapshots the owned purchases as UserPurchase records wrapped in a PurchasesCache and stores
	 * the Gson JSON under google_play_purchases, replacing the previous snapshot. A null list is
	 * stored as an empty cache rather than skipped.
	 */
	private void saveInventory(List<Purchase> purchases) {
		
		if (purchases == null)
			purchases = new ArrayList<>();
		
		ArrayList<UserPurchase> purchaseList = new ArrayList<>();
		for (Purchase purchase : purchases) {

			Logger.d(TAG, "purchase:" + purchase.getSkus().get(0));
			UserPurchase up = new UserPurchase();
			up.setOrder_id(purchase.getOrderId());
			up.setPurchase_time(purchase.getPurchaseTime());
			up.setToken(purchase.getPurchaseToken());
			up.setSignature(purchase.getSignature());
			// The first SKU stands for the whole purchase.
			up.setPurchase(purchase.getSkus().get(0));

			purchaseList.add(up);
		}

		Gson gson = new Gson();
		
		PurchasesCache cache = new PurchasesCache();
		cache.setCache(purchaseList);
		
		String json = gson.toJson(cache);
		
		prefs.putString("google_play_purchases", json);
	}
    
	/**
	 * Must run before any other call, because every method here reads billingClient. This object
	 * is registered as the listener, so setup completion arrives in onBillingSetupFinished and
	 * purchase results arrive in onPurchasesUpdated.
	 */
	public void create() {
		Logger.d(TAG, "ON_CREATE");
		// BillingClient can only be used once, so a new instance is built here.
		billingClient = BillingClient.newBuilder(mCtx)
				.setListener(this)
				.enablePendingPurchases()
				.build();
		if (!billingClient.isReady()) {
			Logger.d(TAG, "BillingClient: Start connection...");
			billingClient.startConnection(this);
		}
	}
	
	@Override
	public void destroy() {
		Logger.d(TAG, "ON_DESTROY");
		if (billingClient.isReady()) {
			Logger.d(TAG, "BillingClient can only be used once -- closing connection");
			// BillingClient can only be used once.
			// After calling endConnection(), we must create a new BillingClient.
			billingClient.endConnection();
		}
	}
	
	/**
	 * Runs the base class step, then starts the purchase flow with the cached details for the SKU.
	 * Any exception from building the parameters or launching is caught, shown to the user as an
	 * initialisation failure and sent to Crashlytics. The outcome of a launched flow arrives later
	 * in onPurchasesUpdated.
	 */
	@Override
	public void buy(final String sku, int type){
		
		super.buy(sku, type);
		
		try {
			BillingFlowParams flowParams = BillingFlowParams.newBuilder()
				.setSkuDetails(mSkuMap.get(sku))
				.build();
			launchBillingFlow((Activity) mCtx, flowParams);
		} catch (Exception e) {
			e.printStackTrace();
			Logger.d(TAG, "Error " + e.getMessage() + " " + sku);
			mListener.showMessage(mCtx.getString(R.string.in_app_purchase_failed_initialize));
			try{
				FirebaseCrashlytics.getInstance().recordException(e);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Issues two detail requests, in-app IDs first and then subscription IDs, and both are
	 * answered by onSkuDetailsResponse. That method merges each answer into mSkuMap, so the second
	 * answer does not wipe out the first.
	 */
	public void querySkuDetails() {
		SkuDetailsParams skuDetailsParams = SkuDetailsParams
				.newBuilder()
				.setType(BillingClient.SkuType.INAPP)
				.setSkusList(ProductIds.ALL_PRODUCT_IDS)
				.build();
		Logger.d(TAG, "querySkuDetailsAsync INAPP");
		billingClient.querySkuDetailsAsync(skuDetailsParams, this);

		skuDetailsParams = SkuDetailsParams
				.newBuilder()
				.setType(BillingClient.SkuType.SUBS)
				.setSkusList(ProductIds.SUBSCRIPTION_IDS)
				.build();
		Logger.d(TAG, "querySkuDetailsAsync SUBS");
		billingClient.querySkuDetailsAsync(skuDetailsParams, this);
	}
	
	/**
	 * The readiness check only logs and the call proceeds either way. The method returns the raw
	 * response code of the launch; the purchase result itself arrives in onPurchasesUpdated.
	 */
	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		if (!billingClient.isReady()) {
			Logger.e(TAG, "launchBillingFlow: BillingClient is not ready");
		}
		BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
		int responseCode = billingResult.getResponseCode();
		String debugMessage = billingResult.getDebugMessage();
		Logger.d(TAG, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);
		return responseCode;
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
		int responseCode = billingResult.getResponseCode();
		String debugMessage = billingResult.getDebugMessage();
		Logger.d(TAG, "onBillingSetupFinished: " + responseCode + " " + debugMessage);
		if (responseCode == BillingClient.BillingResponseCode.OK) {
			// The billing client is ready. You can query purchases/product details here.
			querySkuDetails();
			queryPurchases();
		}
	}


	/**
	 * Only logs; the client is not restarted here.
	 */
	@Override
	public void onBillingServiceDisconnected() {
		Logger.d(TAG, "onBillingServiceDisconnected");
	}
	
	/**
	 * Handles both detail queries. For each product it caches the details for buy and writes price
	 * prefs keyed by SKU, such as price_hd_capture, which the Upgrade classes read as their
	 * display price. Amounts are in micros, so a price of 0.99 is stored as 990000. Non-OK codes
	 * are only logged and leave earlier entries untouched.
	 */
	@Override
	public void onSkuDetailsResponse(BillingResult billingResult, final List<SkuDetails> skuDetailsList) {
		if (billingResult == null) {
			Logger.d(TAG, "onSkuDetailsResponse: null BillingResult");
			return;
		}

		final int responseCode = billingResult.getResponseCode();
		final String debugMessage = billingResult.getDebugMessage();

		switch (responseCode) {
			case BillingClient.BillingResponseCode.OK:
				Logger.d(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
				if (skuDetailsList == null) {
					Logger.w(TAG, "onSkuDetailsResponse: null SkuDetails list");
				} else {

					Map<String, SkuDetails> skuMap = new HashMap<>();
					for (SkuDetails details : skuDetailsList) {
						Logger.d(TAG, "onSkuDetailsResponse:" + details.getSku());
						skuMap.put(details.getSku(), details);

						prefs.putString("price_" + details.getSku(), details.getPrice());
						prefs.putString("currency_" + details.getSku(), details.getPriceCurrencyCode());
						prefs.putLong("price_amount_" + details.getSku(), details.getPriceAmountMicros());
						// Trial and period apply only to subscriptions, so these keys are written
						// only for SUBS details.
						if (BillingClient.SkuType.SUBS.equals(details.getType())) {
							prefs.putString("trial_" + details.getSku(), details.getFreeTrialPeriod());
							prefs.putString("period_" + details.getSku(), details.getSubscriptionPeriod());
						}
					}

					// Merging keeps the entries from the other product type's response; an SKU
					// that is seen again overwrites its old details.
					mSkuMap.putAll(skuMap);
					Logger.d(TAG, "onSkuDetailsResponse: count " + mSkuMap.size());
				}
				break;
			case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
			case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
			case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
			case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
			case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
			case BillingClient.BillingResponseCode.ERROR:
				Logger.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
				break;
			case BillingClient.BillingResponseCode.USER_CANCELED:
				Logger.d(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
				break;
			case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
			case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
			case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
			default:
				Logger.d(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
		}
	}
	
	/**
	 * Receives the results of purchase flows started by buy. On success every returned purchase is
	 * processed, but only the first is reported to the listener. Cancellation, already-owned and
	 * developer-error codes are reported as a cancel. Service and availability errors get no
	 * listener callback.
	 */
	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		if (billingResult == null) {
			Logger.d(TAG, "onPurchasesUpdated: null BillingResult");
			return;
		}

		final int responseCode = billingResult.getResponseCode();
		final String debugMessage = billingResult.getDebugMessage();
		Logger.d(TAG, "onPurchasesUpdated:" + responseCode + " " + debugMessage);

		switch (responseCode) {
			case BillingClient.BillingResponseCode.OK:
				if (purchases == null) {
					Logger.d(TAG, "onPurchasesUpdated: null purchase list");
					// A successful code with no list is reported as a cancel, after
					// processPurchases(null) has already signalled query completion.
					processPurchases(null);
					mListener.onPurchaseCanceled();
				} else {
					processPurchases(purchases);
					
					Logger.d(TAG, "onPurchasesUpdated size:" + purchases.size());
					
					Purchase purchase = purchases.get(0);
					
					mListener.onPurchaseComplete(purchase.getSkus().get(0), purchase.getOrderId(), purchase.getPurchaseTime(), purchase.getPurchaseToken(), purchase.getSignature());
				}
				break;
			case BillingClient.BillingResponseCode.USER_CANCELED:
				Logger.d(TAG, "onPurchasesUpdated: User canceled the purchase");
				mListener.onPurchaseCanceled();
				break;
			case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
				Logger.d(TAG, "onPurchasesUpdated: The user already owns this item");
				mListener.onPurchaseCanceled();
				break;
			case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
				Logger.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
						"does not recognize the configuration. If you are just getting started, " +
						"make sure you have configured the application correctly in the " +
						"Google Play Console. The SKU product ID must match and the APK you " +
						"are using must be signed with release keys."
				);
				mListener.onPurchaseCanceled();
				break;
			case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
			case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
			case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
			case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
			case BillingClient.BillingResponseCode.ERROR:
				break;
			case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
			case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
			case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
			default: // fall out
		}
	}
	
	/**
	 * Does nothing unless the client exists and is connected, in which case the caller gets no
	 * completion callback.
	 */
	@Override
	public void queryInventory() {
		if (billingClient != null && billingClient.isReady()) {
			querySkuDetails();
			queryPurchases();
			queryPurchases();
		}
	}
	
	/**
	 * Collects owned purchases by chaining two asynchronous queries into one shared list:
	 * subscriptions first, then in-app purchases inside its callback. This way the cache and the
	 * flags are updated once, with both types together.
	 */
	public void queryPurchases() {
		
		if (!billingClient.isReady()) {
			Logger.e(TAG, "queryPurchases: BillingClient is not ready");
		}
		
		List<Purchase> purchasesList = new ArrayList<>();
		
		Logger.d(TAG, "queryPurchases: SUBS");
		
		billingClient.queryPurchasesAsync(
				QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build(), new PurchasesResponseListener() {
					@Override
					public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> subsPurchases) {
						
						Logger.d(TAG, "SUBS:" + subsPurchases.size());
						
						purchasesList.addAll(subsPurchases);
						
						Logger.d(TAG, "queryPurchases: INAPP");
						
						billingClient.queryPurchasesAsync(
							QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.INAPP).build()
							,new PurchasesResponseListener(){
								@Override
								public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> inappPurchases) {
									
									Logger.d(TAG, "INAPP:" + inappPurchases.size());
									
									purchasesList.addAll(inappPurchases);
									
									// The snapshot is stored before flags are processed. An empty
									// result is passed on as null, which skips flag setting but
									// still completes the query.
									saveInventory(purchasesList);
									
									if (purchasesList.size() == 0) {
										Logger.d(TAG, "queryPurchases: null purchase result");
										processPurchases(null);
									} else {
										processPurchases(purchasesList);
									}

									// When pref_clear_purchases is set, every owned purchase is
									// consumed, then the pref is reset and committed so the
									// clearing runs once. Consume results are only logged.
									if (prefs.getBoolean("pref_clear_purchases", false)) {
										Logger.d(TAG, "Consuming all purchases");
										try {
											for (Purchase purchase : purchasesList) {
												consumePurchase(purchase.getPurchaseToken(), new ConsumeResponseListener() {
													@Override
													public void onConsumeResponse(BillingResult billingResult, String outToken) {
														Logger.d(TAG, "consumePurchase: " + billingResult.getResponseCode() + " " + billingResult.getDebugMessage());
													}
												});
											}

											prefs.putBoolean("pref_clear_purchases", false);
											prefs.commit();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							}
						);						
					}
				});
	}
	
	/**
	 * Consumes the purchase with that token. This method returns before Play answers, so the
	 * outcome goes to the given listener.
	 */
	public void consumePurchase(String purchaseToken, ConsumeResponseListener listener) {
		ConsumeParams consumeParams =
				ConsumeParams.newBuilder()
						.setPurchaseToken(purchaseToken)
						.build();

		billingClient.consumeAsync(consumeParams, listener);
	}
	
	/**
	 * Acknowledges the purchase with that token and only logs the result. A failed acknowledgement
	 * is attempted again only when the purchase comes back unacknowledged on a later query.
	 */
	public void acknowledgePurchase(String purchaseToken) {
		Logger.d(TAG, "acknowledgePurchase");
		AcknowledgePurchaseParams acknowledgePurchaseParams =
				AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build();
	
		billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
			@Override
			public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
				int responseCode = billingResult.getResponseCode();
				String debugMessage = billingResult.getDebugMessage();
				Logger.d(TAG, "acknowledgePurchase: " + responseCode + " " + debugMessage);
			}
		});
	}

}
