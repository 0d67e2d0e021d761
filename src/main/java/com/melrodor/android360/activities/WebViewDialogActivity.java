/*
 * Shows one web page in a WebView, taking the address from the launching intent's data URI or, if
 * that is absent, its "url" extra. Before loading, it wipes the app's cookies and the WebView's
 * history, cache and form data, so the page starts with no saved session. Links followed in the
 * page open in the same WebView, and the back key or OK button closes the activity instead of
 * stepping back. If loadUrl throws, the address is sent to another app through ACTION_VIEW.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.AlriZa360App.TrackerName;

public class WebViewDialogActivity extends Activity {
    private Button okButton;
    ProgressBar webviewProgress;
    WebView webview;
    private String url;
    private TextView miniHeaderText;
	private Handler mHandler = new Handler();
	private static String TAG = "WebViewDialogActivity";
	
    public void onCreate(Bundle savedInstanceState) {
           // Must come before setContentView, because Android rejects window features requested
           // after the content is set.
           requestWindowFeature(Window.FEATURE_NO_TITLE);
           super.onCreate(savedInstanceState);
           setContentView(R.layout.activity_webview_dialog);

           // createInstance must run before the getInstance call below. removeAllCookie clears
           // every cookie in the app-wide CookieManager, not only this site's, so other WebViews
           // in the app lose their sessions too.
           CookieSyncManager.createInstance(getApplicationContext());
           CookieManager cookieManager = CookieManager.getInstance();
           cookieManager.removeAllCookie();
           CookieSyncManager.getInstance().sync();
           
   		okButton = (Button)findViewById(R.id.okButton);
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

        
        
           webview = (WebView) findViewById(R.id.webview);
           
           webview.clearHistory();
           webview.clearCache(true);
           webview.clearFormData();
           
           webviewProgress=(ProgressBar)findViewById(R.id.webview_progressBar);
           //Enable Javascript
           webview.getSettings().setJavaScriptEnabled(true);
           webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
           webview.getSettings().setSavePassword(false);
           //Set better zoom options
           webview.getSettings().setLoadWithOverviewMode(true);
           webview.getSettings().setUseWideViewPort(true);
           
           webview.setWebViewClient(new WebViewClient() {
        	   
        	   @Override
        	   public void onPageFinished(WebView view, String url) {
        		   // Paired with onPageStarted, so the progress bar shows only while a page is
        		   // loading.
        		   webviewProgress.setVisibility(View.INVISIBLE);
        	   }
        	   
        	   public void onPageStarted(WebView view, String url, Bitmap favIcon) {
        		   webviewProgress.setVisibility(View.VISIBLE);
        	   }

             @Override
             public boolean shouldOverrideUrlLoading(WebView view, String url) {
               // Keeps every followed link in this WebView, and returning true tells WebView the
               // app has handled the URL. History is cleared here because the back key closes the
               // activity anyway.
               view.loadUrl(url);
               webview.clearHistory();
               return true;
             }
           });
           
   		Uri uri = getIntent().getData();
   		String url;
   		// When an intent carries both a data URI and a "url" extra, the data URI is used.
   		if (uri!=null){
   			url = uri.toString();
   		} else {
   			url = getIntent().getStringExtra("url");
   		}
   		
   		try{
   		    WebSettings webSettings = webview.getSettings();
   		    webSettings.setJavaScriptEnabled(true);

	           webview.loadUrl(url);           
   		    
   		} catch(Exception e){
   			// Fallback that hands the same address to whichever app handles ACTION_VIEW.
   			Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
   			   startActivity(in);
   		}
   		 
    			// Get tracker.
    			try{
    			((AlriZa360App) getApplication()).getTracker(
    			    TrackerName.APP_TRACKER);
    			} catch(Exception e){}
     }


    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean handled=false;
        // Back always finishes rather than calling webview.goBack, so in-page history is never
        // walked. Other keys get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
                finish();
                handled=true;
        }else{
                handled= super.onKeyDown(keyCode, event);
        }

        return handled;
}
    
    @Override
	public void onStart() {
		super.onStart();

		// Get an Analytics tracker to report app starts and uncaught exceptions
		// etc.
		try{  
			// Exceptions are swallowed so analytics problems cannot break the lifecycle. The
			// activityStop call in onStop pairs with this one.
			EasyTracker.getInstance().activityStart(this);
		} catch(Exception e){}
	}

    @Override
	public void onStop() {
		super.onStop();

		// Stop the analytics tracking
		try{  
			EasyTracker.getInstance().activityStop(this);
		} catch(Exception e){}
	}


}
