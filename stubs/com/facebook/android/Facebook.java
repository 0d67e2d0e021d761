// Stand-in for the legacy Facebook SDK's Facebook object (Facebook login is not rebuilt here): it
// would take the answer of the Facebook sign-in screen, which is never started.
package com.facebook.android;

import android.content.Intent;

public class Facebook {

    public Facebook(String appId) {
    }

    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }
}
