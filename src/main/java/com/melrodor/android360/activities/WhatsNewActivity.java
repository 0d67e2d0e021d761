/*
 * Shows a screen with a close button and a buy-all button, which purchases effects_all through
 * PurchaseHelper. Creating the screen clears all cookies. The purchase result returns to
 * onActivityResult under code 999 and is handed to PurchaseHelper, which reports through
 * WhatsNewPurchaseListener. Either outcome opens the onCreateDialog dialog, whose close button
 * ends the activity.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.upgrades.IPurchaseHelperListener;
import com.melrodor.android360.upgrades.PurchaseHelper;

public class WhatsNewActivity extends Activity
{
	private static String TAG = "WebViewDialogActivity";
	private static final int EFFECT_PURCHASE_CODE = 999;
	private TextView okButton;
	private String url;
	private TextView miniHeaderText;
	private WebView webview;
	private ProgressBar webviewProgress;
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private PurchaseHelper mPurchaseHelper;
	private IPurchaseHelperListener mPurchaseHelperListener = new WhatsNewPurchaseListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Feature 1 is Window.FEATURE_NO_TITLE, and it must be requested before the content view
		// is set.
		requestWindowFeature(1);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_update_webview);
		// Removes all cookies, then asks the sync manager to store that change.
		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager =  CookieManager.getInstance();
		cookieManager.removeAllCookie();
		CookieSyncManager.getInstance().sync();
		
		this.okButton = ((TextView)findViewById(R.id.homeWhatsNewCloseButton));
		this.okButton.setOnClickListener(new CloseClickListener(this));
		
		mPurchaseHelper =
		          PurchaseHelper.getInstance(this, mPurchaseHelperListener);
		
		findViewById(R.id.whats_new_buy_all).setOnClickListener(new PurchaseAllClickListener(this));

		// Any failure to get the app's default tracker is ignored, so the screen still opens.
		try
		{
			((AlriZa360App)getApplication()).getDefaultTracker();
		}
		catch (Exception e)
		{

		}
	}



	/**
	 * Only the effects purchase code is passed to PurchaseHelper. Other results are dropped and
	 * never reach the superclass.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if(requestCode == EFFECT_PURCHASE_CODE)
		{
			mPurchaseHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Builds the same dialog for every id. Both purchase outcomes show it through id 0.
	 */
	@Override
	protected Dialog onCreateDialog(int id)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.dialog_whats_new)).setCancelable(true)
		.setPositiveButton(getString(R.string.close), new ExitDialogClickListener(this));
		return builder.create();
	}

	@Override
	public boolean onKeyDown(int codkeyCode, KeyEvent event)
	{
		boolean isKeyDownHandled = false;
		// Back finishes the activity straight away. All other keys get the default handling.
		if (codkeyCode == KeyEvent.KEYCODE_BACK)
		{
			finish();
			isKeyDownHandled = true;
		} 
		else
		{
			isKeyDownHandled = super.onKeyDown(codkeyCode, event);
		}
		return isKeyDownHandled;
	}
	
	public void purchaseAllEffects()
	{
		// Code 999 is the value onActivityResult filters on, which ties this purchase's result to
		// the helper.
		mPurchaseHelper.buy("effects_all", EFFECT_PURCHASE_CODE);
	}
}
