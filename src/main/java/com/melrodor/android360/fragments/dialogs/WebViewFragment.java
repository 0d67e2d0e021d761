/*
 * Displays a URL in a frameless dialog holding a WebView. newInstance stores the URL in the
 * fragment arguments, and onViewCreated loads it with JavaScript enabled. MyWebViewClient keeps
 * link navigation inside the view and shows the progress view while each page loads.
 */
package com.melrodor.android360.fragments.dialogs;

import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.melrodor.android360.R;

public  class WebViewFragment extends DialogFragment {

    /**
     * The URL goes into the arguments Bundle, which Android restores when it recreates the
     * fragment.
     */
    public static WebViewFragment newInstance(String url) {
        
        WebViewFragment f = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        f.setArguments(args);
        
        return f;
    }
    
    public String getUrl() {
        
        Bundle args = getArguments();
        
        return args.getString("url");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_FRAME
        setStyle(2, R.style.LoaderDialogTheme);
    }

    View webviewProgress;
  
    /**
     * Built with the fragment, but its callbacks touch webviewProgress, which is assigned only in
     * onViewCreated before loading starts.
     */
    private WebViewClient mClient = new MyWebViewClient();
  
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        return inflater.inflate(R.layout.dialog_webview, null);
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Must be assigned before loadUrl, since the client's page callbacks use it.
        webviewProgress = view.findViewById(R.id.webviewProgress);
        
        WebView mWebView = (WebView) view.findViewById(R.id.wvContents);
        mWebView.setWebViewClient(mClient);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(getUrl());
    }
    
    public class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            
            // Returning false lets this WebView load every link itself instead of handing it to
            // another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
           
            // INVISIBLE hides the indicator but keeps its space in the layout.
            webviewProgress.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            
           // Shown again for each new page, including links followed inside the view.
           webviewProgress.setVisibility(View.VISIBLE);
        }

    }
    
}
