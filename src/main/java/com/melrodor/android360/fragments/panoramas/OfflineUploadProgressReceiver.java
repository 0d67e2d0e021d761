/*
 * Relays upload progress broadcasts to OfflineFragment's list adapter, matched by upload id. The
 * extras are read on the receiving thread. The adapter update is then posted to the fragment's
 * mHandler, along with the miles dialog for an upload that has finished and is not part of a bulk
 * upload. A missing progress extra reads as 0 and missing flags read as false, so a bare broadcast
 * shows no dialog.
 */
package com.melrodor.android360.fragments.panoramas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melrodor.android360.utils.Logger;

class OfflineUploadProgressReceiver extends BroadcastReceiver {

    final OfflineFragment fragment;

    OfflineUploadProgressReceiver(OfflineFragment fragment) {
        this.fragment=fragment;
    }

    @Override public void onReceive(Context context, Intent intent) {

        final int progress =  intent.getIntExtra("progress", 0);
        final String uploadId = intent.getStringExtra("uploadId");
        String thumb = intent.getStringExtra("thumb");
        String title = intent.getStringExtra("title");
        final boolean uploadComplete = intent.getBooleanExtra("uploadComplete",false);
        final boolean isBulkUpload = intent.getBooleanExtra("is_bulk_upload",false);

        fragment.mHandler.post(new Runnable() {
            @Override
            public void run() {
                fragment.mListAdapter.updateProgress(uploadId,progress);
                if(uploadComplete && !isBulkUpload)
                    fragment.showMilesDialog();
            }
        });

        Logger.d(OfflineFragment.TAG, "uploadId:" + uploadId + " progress:"+ progress);

    }
}
