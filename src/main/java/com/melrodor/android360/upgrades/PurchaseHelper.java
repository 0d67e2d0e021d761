/*
 * Base class for in-app purchase back ends. getInstance picks an implementation using
 * AppConfig.getBaseVersion(). The base versions of buy, queryInventory and destroy do nothing, and
 * handleActivityResult returns false. The constructor calls initializeInAppPurchase last, so a
 * subclass override of that method runs before the subclass's own constructor body.
 */
package com.melrodor.android360.upgrades;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import app.features.AppConfig;
import app.features.PrefsStore;

import com.melrodor.android360.utils.Logger;

import java.lang.reflect.Constructor;

public class PurchaseHelper{

	protected Context mCtx;
	public static final String TAG = "PurchaseHelper";
	protected PrefsStore prefs;
	
	protected IPurchaseHelperListener mListener;
	
	protected PurchaseHelper (Context context, IPurchaseHelperListener listener){
		mCtx = context;
		mListener = listener;	
		prefs = PrefsStore.getInstance(context);
		initializeInAppPurchase();
	}
	
	public static PurchaseHelper getInstance(Activity activity, IPurchaseHelperListener listener){
		
		int type = AppConfig.getBaseVersion();
		
		Logger.d(TAG, "type:"+type);
		
		// For base version 2, the helper class is loaded by name and built through its first
		// declared constructor. If any step throws, the method returns null.
		if (type == 2)
		{
			PurchaseHelper ph = null;
			
			try{
				// the Alipay helper is looked up by name
				Class<?> clazz = Class.forName("com.melrodor.android360cn.upgrades.PurchaseHelperAlipay"); 
				Constructor<?>[] constructors = clazz.getDeclaredConstructors();
				Constructor<?> constructor = (constructors.length>0)?constructors[0]:null;
				ph = (PurchaseHelper) constructor.newInstance(activity,listener);
				
			}catch(Exception ex){
				
			}
			return ph;
		}
		  
		// Every other base version gets this helper, and create() is called on it before it is
		// returned.
		PurchaseHelperGooglePlayV3 p = new PurchaseHelperGooglePlayV3(activity,listener);
		p.create();
		return p;
	}
	
	public void initializeInAppPurchase(){
		
		Logger.d(TAG, "initializeInAppPurchase");
		
	};

	public void buy(String id, int requestCode){
		
	};
	
	public void queryInventory(){
		
	};
	
	public void destroy(){}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}
	
	
	
}
