package com.melrodor.android360.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Logger.d("BootUpReceiver", "onReceive:" + intent.getAction());
            // The cast assumes the application object is AlriZa360App; any failure here is
            // caught below so the broadcast never crashes the process.
            AlriZa360App app = (AlriZa360App) context.getApplicationContext();
            app.logEvent(intent.getAction());
        }
        catch (Throwable t){
            t.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(t);
        }

    }
}
