// Stand-in for the Facebook SDK 3 UiLifecycleHelper (Facebook login is not rebuilt here): it would
// follow the screen's lifecycle for the active session; a session never opens here, so there is
// nothing to follow.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class UiLifecycleHelper {

    public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
