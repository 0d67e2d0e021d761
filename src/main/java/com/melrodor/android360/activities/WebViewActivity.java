/*
 * Shows a web page inside the app in a WebView. The page address and action-bar title come either
 * from the query parameters of a view-style intent's data or from string extras. onCreate reads
 * them, sends outside-linked pages on another host to the browser, then loads the page. The nested
 * client watches navigation, turning some links into in-app screens and keeping currentUrl and the
 * progress bar in step. The back key walks WebView history first, and the menu shares the first
 * url or opens the current page in a browser.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.core.app.ShareCompat;
import androidx.appcompat.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.AlriZaConstants;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WebViewActivity extends BaseNonSlidingActivity {
	private String url;
	String title;
	private WebView webView;
	private ProgressBar progressBar;
	/**
	 * True when started by ACTION_VIEW or the notification action. It decides whether the host
	 * check in onCreate runs and whether leaving calls showExplore.
	 */
	private boolean viewIntent;
    /**
     * Starts as url and is replaced in onPageStarted on each navigation, so the browser menu item
     * opens the page being shown rather than the first one.
     */
    private String currentUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blogpost);
        
        ActionBar actionbar = getSupportActionBar();
        actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(true);
		actionbar.setHomeButtonEnabled(true);
        
        webView = (WebView) findViewById(R.id.webconnection_webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        webView.setWebViewClient(new TeliportWebViewClient());
        
        String action = getIntent().getAction();
		// Both actions carry the page in the intent data as query parameters "url" and "title". If
		// the data is null, both stay null.
		if(Intent.ACTION_VIEW.equals(action) || "com.melrodor.android360.notification.WebViewActivity".equals(action)){
			viewIntent = true;
    		Uri data = getIntent().getData();
    		
    		if(data!=null){
    			url = data.getQueryParameter("url");
    			title = data.getQueryParameter("title");
    		}
		}
		else {
			url = getIntent().getStringExtra("url");
			title = getIntent().getStringExtra("title");
		}
		
		currentUrl = url;

		// A link from outside names its page in a parameter: only the app's own site opens here,
		// with scripts; any other page goes to the browser.
		if (viewIntent && url != null && !isOwnPage(Uri.parse(url))) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			finish();
			return;
		}
        
        if (title == null) title = "";
        
        actionbar.setTitle(title);
        
        // If loading throws, the same url is handed to the system viewer and this screen closes.
        try {
			webView.getSettings().setJavaScriptEnabled(true);
        	webView.loadUrl(url);
        } catch(Exception e){
        	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
			finish();
        }
    }

    /**
     * The scheme must be http or https, and the host must equal the configured web URL's host,
     * ignoring case. Ports and paths are not compared.
     */
    private static boolean isOwnPage(Uri page) {
        Uri site = Uri.parse(AlriZaConstants.getWebUrl());
        return ("https".equals(page.getScheme()) || "http".equals(page.getScheme()))
                && site.getHost().equalsIgnoreCase(page.getHost());
    }

    @Override
	protected void onResume() {
		super.onResume();

		AlriZa360App.trackScreen(this, "WebViewActivity");
	}

	private class TeliportWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.d("WebViewActivity","url:"+url);
			try {
				// Only links containing this substring are checked for in-app targets. Every other
				// link is logged to analytics and then loads in the WebView, since the method
				// returns false.
				if (url.contains("alriza")) {
					Uri uri = Uri.parse(url);
					String path = uri.getPath();
					// For example, path "/a/view/42" splits into "", "a", "view", "42". "view" is
					// present, so the last segment parses to 42 and the panorama screen opens. A
					// non-numeric last segment leaves envId at 0, and the link loads in the
					// WebView.
					String[] split = path.split("/");
					List<String> split2 = new ArrayList<String>(Arrays.asList(split));
					if (split2.contains("view")) {
						long envId = 0;
						if (split.length > 0) {
							try {
								envId = Long.parseLong(split[split.length - 1]);
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
						}
						Logger.d("WebViewActivity","path:"+path + " envId:" + envId);
						if (envId > 0) {
							Intent intent = new Intent("com.melrodor.android360.activities.PanoramaViewActivity")
									.putExtra("environment_id", envId)
									.putExtra("access_type", "blog")
									.putExtra("type", 2);
							startActivity(intent,true);
							// Returning true stops the WebView from loading the link itself.
							return true;
						}
					} else if (split2.contains("profile")) {
						// Profile links are passed whole as the data of a view intent.
						Intent intent = new Intent(WebViewActivity.this,ProfileActivity.class)
								.setAction(Intent.ACTION_VIEW)
								.setData(uri);
						startActivity(intent);
						return true;
					}
				}
				else{
                    postAnalytics(new AppAnalytics("explore","webview",url,deviceId));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

            return false;
        }
        
        @Override
        public void onPageFinished(WebView view, String url) {
        	progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentUrl = url;
        	progressBar.setVisibility(View.VISIBLE);
        	// Hides the bar after two seconds even if onPageFinished has not fired yet. One
        	// delayed runnable is posted per page start.
        	Handler handler = new Handler(Looper.getMainLooper());
        	handler.postDelayed(new Runnable(){

				@Override
				public void run() {
					progressBar.setVisibility(View.INVISIBLE);
				}
        	}, 2000);
        }
    }
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is always consumed. It steps back through WebView history and, on the first
		// page, behaves like a back press.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (webView.canGoBack()) webView.goBack();
			else onBackPressed();
			
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_web_view, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		int id = item.getItemId();

		if (id == R.id.panorama_view_share) {
			shareBlog();
			return true;
		}

		if (id == R.id.open_webview) {
			startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(currentUrl)));
            // The browser opens currentUrl, but analytics records the first url.
            postAnalytics(new AppAnalytics("explore","browser_url",url,deviceId));
		}

		// The browser item does not return true, so it also reaches the superclass handler.
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed(){
		super.onBackPressed();

		// After the base back handling, a screen started from outside calls showExplore.
		if (viewIntent) showExplore();
	}

	private void shareBlog() {
		String blogTitle = title;
		StringBuilder sb = new StringBuilder("");
		sb.append(url);
		// The separator depends on whether the url already has a query, so "a?b=1" becomes
		// "a?b=1&utm_medium=…" and "a" becomes "a?utm_medium=…". The first url is shared, not
		// currentUrl.
		sb.append((url.contains("?") ? "&" : "?")).append("utm_medium=android&utm_source=share-blog");
		ShareCompat.IntentBuilder.from( this)
				.setType("text/plain").setSubject(blogTitle)
				.setText( sb.toString())
				.setChooserTitle(R.string.share_with)
				.startChooser();
		postAnalytics(new AppAnalytics("share","blog","WebViewActivity",deviceId));
	}
}
