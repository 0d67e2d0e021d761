package com.melrodor.android360.activities;

import android.os.Bundle;

import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient;
import com.melrodor.android360.api.TmApiDebugClient;
import com.melrodor.android360.fragments.explore.StreamFragment;
import com.melrodor.android360.utils.Logger;

import java.io.File;

/**
 * Browsing without an account (the start screen's demo button, and "browse" on the share screen
 * while signed out): the popular stream, under a bar that leads to sign-up. DemoActivity_ runs
 * the network calls in the background and the view updates on the main thread.
 */
public class DemoActivity extends BaseNonSlidingActivity {

    private static final String TAG = "DemoActivity";

    public TmApiClient tmApi;
    public TmApiDebugClient tmApiDebug;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        findViewById(R.id.sign_up).setOnClickListener(v -> showSignup(TAG));
        findViewById(R.id.close).setOnClickListener(v -> finish());
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, StreamFragment.newStreamInstance("popular", 0)).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, TAG);
    }

    /** Removes a file from the storage (a panorama the demo saved). */
    public void deleteFromSDCard(String mFileName) {
        File file = new File(mFileName);
        if (file.exists() && !file.delete())
            Logger.w(TAG, "could not delete " + mFileName);
    }

    /** A purchase made here, reported to the server like the base's (no purchase data or type). */
    public void postPurchaseInBackground(String orderId, long purchaseTime, String token, String signature) {
        postPurchaseInBackground(null, orderId, purchaseTime, token, signature, null);
    }
}
