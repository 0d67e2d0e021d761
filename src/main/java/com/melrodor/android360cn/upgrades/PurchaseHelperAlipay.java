/*
 * Sells in-app upgrades through the KiiPayment library and unlocks them by writing boolean flags
 * to prefs when a payment succeeds. initializeInAppPurchase must run first: it registers the
 * payment callback and, one second later, tells the listener the query is complete. buy then
 * builds an Order priced by getPrice and starts the payment. The result comes back through the
 * registered callback, which maps the product name to flags and reports to mListener.
 */
package com.melrodor.android360cn.upgrades;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.brivelor.payment.KiiPayment;
import com.brivelor.payment.KiiPaymentCallback;
import com.brivelor.payment.Order;
import com.melrodor.android360.R;
import com.melrodor.android360.upgrades.IPurchaseHelperListener;
import com.melrodor.android360.utils.Logger;

import java.util.Date;

public class PurchaseHelperAlipay extends com.melrodor.android360.upgrades.PurchaseHelper {
	
	public static final String TAG = "PurchaseHelperAlipay";
	
	/**
	 * Prices are passed to Order as strings; any id that getPrice does not match uses PRICE.
	 */
	private static final String PRICE_STITCH_LATER = "10";
    private static final String PRICE_EFFECT_ALL = "20";
    private static final String PRICE_UPGRADES_ALL = "30";
    private static final String PRICE_DROPBOX_SYNC = "10";
    
	private static final String PRICE = "10";
	
	public PurchaseHelperAlipay(Context ctx, IPurchaseHelperListener listener) {
		super(ctx, listener);
	}
	
	@Override
	public void initializeInAppPurchase() {
		super.initializeInAppPurchase();
		
		// Registers the one callback that receives the result of every later KiiPayment.pay call
		// made by buy.
		KiiPayment.init(new KiiPaymentCallback() {

            @Override
            public void onSuccess(Order order) {
                String result = "Pay success for : " + order.subject
                        + ", order id is " + order.id;
                // Strips one leading and one trailing double quote, so a subject written as
                // "effects_all" in quotes becomes effects_all before the name comparisons.
                String name = order.subject.replaceAll("^\"|\"$", "");
                if (name.equals("stitch_later_v1")) {
                    prefs.putBoolean("stitchLater", true);
                } else if (name.equals("dropbox_sync_v1")){
                    prefs.putBoolean("upgrade_dropbox_sync", true);
                } else if (name.equals("effect_snow")){
                    prefs.putBoolean("is_snow_enabled", true);
                }else if (name.equals("effect_rain")){
                    prefs.putBoolean("is_rain_enabled", true);
                }else if (name.equals("effect_fog")){
                    prefs.putBoolean("is_fog_enabled", true);
                }else if (name.equals("effects_all")){
                    
                    // A bundle sets its own flag plus each single flag it covers, so code that
                    // checks only an individual effect flag still sees it unlocked.
                    prefs.putBoolean("is_all_effects_enabled", true);
                    prefs.putBoolean("is_fog_enabled", true);
                    prefs.putBoolean("is_rain_enabled", true);
                    prefs.putBoolean("is_snow_enabled", true);
                } else if (name.equals("upgrades_all")){
                    
                    // upgrades_all grants everything effects_all does plus the two single
                    // upgrades, but no theme flags.
                    prefs.putBoolean("is_all_upgrades_enabled", true);
                    
                    prefs.putBoolean("stitchLater", true);
                    prefs.putBoolean("upgrade_dropbox_sync", true);
                    
                    prefs.putBoolean("is_all_effects_enabled", true);
                    prefs.putBoolean("is_fog_enabled", true);
                    prefs.putBoolean("is_rain_enabled", true);
                    prefs.putBoolean("is_snow_enabled", true);
                }
                
                // This is a separate chain from the one above, so theme names are tested even
                // after a product match; an unknown name sets no flag yet still reaches
                // onPurchaseComplete.
                if (name.equals("theme_earthrise")){
                    prefs.putBoolean("is_earthrise_enabled", true);
                }
                else if (name.equals("theme_gotham")){
                    prefs.putBoolean("is_gotham_enabled", true);
                }
                else if (name.equals("theme_treehugger")){
                    prefs.putBoolean("is_treehugger_enabled", true);
                }
                else if (name.equals("theme_all")){
                    prefs.putBoolean("is_earthrise_enabled", true);
                    prefs.putBoolean("is_gotham_enabled", true);
                    prefs.putBoolean("is_treehugger_enabled", true);
                }
                
                Logger.d(TAG,"onSuccess Congratulating user. result:"+result);

                // Reports the stripped name, the order id, the current time in milliseconds, the
                // order body, and an empty string as the last argument.
                mListener.onPurchaseComplete(name,order.id,new Date().getTime(),order.body,"");
                
            }

            @Override
            public void onError(int errorID) {
                Logger.d(TAG,"onError errorCode:"+errorID);
                // The error text is shown both as a toast and through showMessage, after the
                // purchase is reported as canceled.
                String result = KiiPayment.getErrorMessage(mCtx.getApplicationContext(),errorID);
                Toast.makeText(mCtx.getApplicationContext(), result, Toast.LENGTH_LONG).show();
                mListener.onPurchaseCanceled();
                mListener.showMessage(result);
            }
        });
		
		// new Handler() binds to the calling thread's Looper, so this method must run on a thread
		// that has one; onQueryComplete then fires there after 1000 ms, regardless of any payment
		// result.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				mListener.onQueryComplete();
			}
		}, 1000);
	}

	@Override
	public void buy(String sku_id, int requestCode) {
	    super.buy(sku_id, requestCode);
	    Logger.d(TAG,"buy itemId:"+sku_id+" requestCode:"+requestCode);
	    try {
            // sku_id fills both of the first two Order arguments; any exception while building or
            // starting the payment shows the initialize-failure string instead of reaching the
            // callback.
            Order order = new Order(sku_id,sku_id,getPrice(sku_id));
            KiiPayment.pay(this.mCtx, order);
        } catch (Exception e1) {
            Logger.d(TAG,"Error "+e1.getMessage());
            mListener.showMessage(mCtx.getString(R.string.in_app_purchase_failed_initialize));
        }
        
    }

	/**
	 * Example: effects_all returns PRICE_EFFECT_ALL, "20", while effect_snow or any theme id falls
	 * through to PRICE, "10"; a null id throws NullPointerException at the first equals.
	 */
	String getPrice(String id){
	    
	    if (id.equals("stitch_later_v1")){
            return PRICE_STITCH_LATER;
        }else if (id.equals("dropbox_sync_v1")){
            return PRICE_DROPBOX_SYNC;
        }else if (id.equals("effects_all")){
            return PRICE_EFFECT_ALL;
        }else if (id.equals("upgrades_all")){
            return PRICE_UPGRADES_ALL;
        }else{
            return PRICE;
        }
        
	}
	
	
	
}
