// Stand-in for the Facebook SDK's CallbackManager (Facebook login is a sign-in service, not rebuilt
// here): it routes activity results to nothing, as no Facebook login screen is ever started.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // Never handled here, unlike the SDK's manager.
                    return false;
                }
            };
        }
    }
}
