/*
 * Shows the app's title and the installed version name from the package manager. An empty string
 * stands in for the version when the lookup fails, and each resume logs the screen to analytics.
 */
package com.melrodor.android360.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;

/**
 * About the app: its name and version.
 */
public class AboutActivity extends BaseNonSlidingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.about);

        // The text stays empty when the package lookup throws, so the screen still opens.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.version_x, version));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlriZa360App.trackScreen(this, "AboutActivity");
    }
}
