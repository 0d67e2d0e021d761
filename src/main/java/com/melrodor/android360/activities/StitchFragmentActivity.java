/*
 * Hosts one fragment, built by FragmentFactory with the arguments 3, 1 and null, in a full-screen
 * window that keeps the screen on. The fragment is created only on a fresh start. After
 * recreation, the fragment restored in the container is looked up instead, so activity results go
 * to the live instance. The two item callbacks do nothing.
 */
package com.melrodor.android360.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.offline.FragmentFactory;

import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;

public class StitchFragmentActivity extends BaseNonSlidingActivity implements FragmentFactory.ImportListener {
    private static final String TAG = StitchFragmentActivity.class.getSimpleName();
    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {


        // Window flags are set before super.onCreate and setContentView, so the window is
        // full-screen from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,

                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,

                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_fragment);

        if (savedInstanceState == null) {
            fragment = FragmentFactory.newInstance(3, 1, null);
            getSupportFragmentManager().p().b(R.id.container, fragment).h();
        } else {
            fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        }

    }


    @Override public void onItemClick(View view, String mPath) {

    }


    @Override public void onItemLongClick(View view, String mPath) {

    }



    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded only when a fragment is held, since the container lookup may return null.
        if(fragment!=null)
            fragment.onActivityResult(requestCode,resultCode,data);

    }

    @Override protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this,TAG);
    }

}
