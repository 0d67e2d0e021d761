/*
 * Full-screen WebView that shows a blog page and lets the user share it. onCreate takes the URL
 * and title either from a VIEW-style intent's data and its "title" query parameter or from "url"
 * and "title" extras. It clears cookies, history, cache and form data, then loads the page. The
 * web client toggles a progress bar and intercepts links whose URL contains "alriza": paths with
 * "view" and a numeric last segment open the panorama viewer, and paths with "profile" open
 * ProfileActivity. Other links are reported to analytics and load in place. Back steps through web
 * history, and when the screen was opened from a link it also shows the explore screen.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import androidx.core.app.ShareCompat;
import androidx.appcompat.app.ActionBar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BlogPostActivity extends BaseNonSlidingActivity {

	private WebView webView;
	private ProgressBar progressBar;
	private String pageUrl;
	String pageTitle;
	/**
	 * True when the screen was opened by a VIEW or notification action; onBackPressed uses it to
	 * open the explore screen.
	 */
	private boolean launchedByView;

	/** Set by the generated BlogPostActivity_ (older form); the screen posts through app. */
	com.melrodor.android360.api.TmApiDebugClient tmApiDebug;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_blogpost);

		ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setHomeButtonEnabled(true);

		// make sure that cookies don't interfere
		CookieSyncManager.createInstance(getApplicationContext());
		// All cookies are cleared before loading, so the page sees no earlier session.
		CookieManager.getInstance().removeAllCookie();
		CookieSyncManager.getInstance().sync();

		webView = (WebView) findViewById(R.id.webconnection_webview);
		webView.clearHistory();
		webView.clearCache(true);
		webView.clearFormData();

		progressBar = (ProgressBar) findViewById(R.id.webview_progress);

		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		webView.setWebViewClient(new BlogWebViewClient());

		String action = getIntent().getAction();

		// The page URL and title come from the intent data for these actions and from extras for
		// all other launches.
		if (Intent.ACTION_VIEW.equals(action)
				|| "com.melrodor.android360.notification.BlogPostActivity".equals(action)) {

			launchedByView = true;
			Uri data = getIntent().getData();
			// When there is no data, pageUrl stays null.
			if (data != null) {

				pageUrl = data.toString();
				pageTitle = data.getQueryParameter("title");
				
			}

		} else {

			pageUrl = getIntent().getStringExtra("url");
			pageTitle = getIntent().getStringExtra("title");

		}
		
		// The empty string keeps the share subject from being null.
		if (pageTitle == null)
			pageTitle = "";

		try {

			webView.getSettings().setJavaScriptEnabled(true);
			webView.loadUrl(pageUrl);

		} catch (Exception e) {

			// If loading throws, the URL is handed to another app through ACTION_VIEW instead.
			Intent intentB = new Intent(Intent.ACTION_VIEW, Uri
					.parse(pageUrl));
			startActivity(intentB);

		}
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_share, menu);

		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {

			// Back first walks the WebView history and leaves the screen only when there is
			// nothing to go back to.
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				onBackPressed();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getItemId() == R.id.item_share) {

			shareBlogPost();
			return true;

		} else {

			return super.onOptionsItemSelected(item);

		}
	}

	private void shareBlogPost() {

		StringBuilder sbText = new StringBuilder("");
		sbText.append(pageUrl);

		if (pageUrl.contains("?")) {
			sbText.append("&");
		} else {
			sbText.append("?");
		}

		sbText.append("utm_medium=android&utm_source=share-blog");

		ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(this).setType(
				"text/plain");

		builder.setSubject(pageTitle);

		builder.setText((CharSequence) sbText.toString()).setChooserTitle(R.string.share_with).startChooser();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		if (launchedByView) {

			// Runs after super.onBackPressed, which normally finishes this screen.
			showExplore();

		}

	}

	private class BlogWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {

			progressBar.setVisibility(View.INVISIBLE);

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			progressBar.setVisibility(View.VISIBLE);

			// The bar is hidden after 2000 ms even if the page is still loading, and again in
			// onPageFinished.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {

					progressBar.setVisibility(View.INVISIBLE);

				}
			}, 2000);

		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlString) {

			Logger.d("BlogPostActivity", "url:" + urlString);

			try {

				// This is a plain substring test on the whole URL, so a match anywhere in the
				// string counts.
				if (urlString.contains("alriza")) {

					Uri uri = Uri.parse(urlString);

					String path = uri.getPath();
					// For example, a path of "/environment/view/123" splits into "",
					// "environment", "view" and "123", so partList contains "view" and the id
					// becomes 123.
					String[] parts = path.split("/");

					List<String> partList = new ArrayList<String>(
							Arrays.asList(parts));

					if (partList.contains("view")) {

						long id = 0;
						if (parts.length > 0) {

							try {

								// The last segment must parse as a long. Otherwise id stays 0 and
								// the link is left to the WebView.
								id = Long.parseLong(parts[parts.length - 1]);

							} catch (NumberFormatException e) {

								e.printStackTrace();

							}
						}

						Logger.d("BlogPostActivity", "path:" + path + " envId:"
								+ id);

						// Only a positive id opens the viewer. Returning true stops the WebView
						// from loading the link itself.
						if (id > 0) {

							startActivity(new Intent("com.melrodor.android360.activities.PanoramaViewActivity")
									.putExtra("environment_id", id)
									.putExtra("access_type", "blog")
									.putExtra("type", 2));

							return true;

						}

					} else if (partList.contains("profile")) {

						{
							startActivity(new Intent(BlogPostActivity.this,
									ProfileActivity.class).setAction(
									Intent.ACTION_VIEW).setData(uri));

							return true;
						}

					}

				} else {

					// Links to other sites are recorded for analytics but still load here, since
					// the method falls through to return false.
					postAnalytics(new AppAnalytics("ui_action", "url",
							urlString, deviceId));

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// False lets the WebView load the URL itself; this includes any link whose handling
			// threw.
			return false;
		}
	}

}
