/*
 * Watches the offline-photo sync broadcast for progress 100, then hands the fragment's
 * mSyncReceiver to mLbm.a and, 2000 ms later on the fragment's mHandler, reloads the list through
 * refreshPanoramas. A missing progress extra reads as 0, and every value other than 100 is
 * ignored.
 */
package com.melrodor.android360.fragments.panoramas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OfflineSyncProgressReceiver extends BroadcastReceiver {

    final OfflineFragment fragment;

    OfflineSyncProgressReceiver(OfflineFragment fragment) {
        this.fragment=fragment;
    }

    @Override public void onReceive(Context context, Intent intent) {
        int progress =  intent.getIntExtra("progress", 0);
        if(progress==100) {
            fragment.mLbm.a(fragment.mSyncReceiver);
            fragment.mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    fragment.refreshPanoramas();
                }
            },2000);
        }
    }
}
