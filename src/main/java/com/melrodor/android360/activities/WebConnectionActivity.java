package com.melrodor.android360.activities;

import android.os.Bundle;

/**
 * The web page that connects or disconnects a network (Twitter, Tumblr, Facebook) on the
 * server; extra "url". Callers start it for a result and fetch the connections again when it
 * returns.
 */
public class WebConnectionActivity extends WebViewActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set as soon as the page opens, so the result is OK however the user leaves, and callers
        // always fetch the connections again.
        setResult(RESULT_OK);
    }
}
