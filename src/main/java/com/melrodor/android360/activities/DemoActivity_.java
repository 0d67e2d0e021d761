package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;

/**
 * Subclass that routes the overridden calls of DemoActivity through a main-looper handler or
 * through task objects passed to BackgroundExecutor.execute, and runs the base bodies from there.
 */
public final class DemoActivity_   extends DemoActivity
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Bound to the main looper, so the toast and translate runnables run on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    public DemoActivity_() {
    }

    private void init_(Bundle savedInstanceState) {
        // Both clients are set before super.onCreate so the base onCreate can use them.
        tmApiDebug = TmApiDebugClient_.getInstance_(this);
        tmApi = TmApiClient_.getInstance_(this);
    }

    public void onCreate(Bundle savedInstanceState) {
        // The prior notifier is saved and put back after super.onCreate, so the swap covers only
        // this call.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload calls onViewChangedNotifier_.notifyViewChanged(this) only after the base has set the
        // content.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showAlriZaToast(final String message) {
        handler_.post(new DemoActivity_$3(this, message));
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        org.androidannotations.api.BackgroundExecutor.execute(new DemoActivity_$4(this, "", 0, "", category, action, label, value));
    }

    @Override
    public void showAlriZaToastTop(final String message) {
        handler_.post(new DemoActivity_$1(this, message));
    }

    @Override
    public void deleteFromSDCard(final String mFileName) {
        // The delete is queued as a task; this call returns before the base deleteFromSDCard runs.
        org.androidannotations.api.BackgroundExecutor.execute(new DemoActivity_$7(this, "", 0, "", mFileName));
    }

    @Override
    public void openTranslate(final String query) {
        handler_.post(new DemoActivity_$2(this, query));
    }

    @Override
    public void postPurchaseInBackground(final String order_id, final long purchase_time, final String token, final String signature) {
        // The purchase values are captured in the task; the base method runs later, from
        // execute().
        org.androidannotations.api.BackgroundExecutor.execute(new DemoActivity_$6(this, "", 0, "", order_id, purchase_time, token, signature));
    }

    @Override
    public void postAnalytics(final AppAnalytics appAnalytics) {
        // The same AppAnalytics reference goes to the task, so changes made to it before execute()
        // runs are what gets sent.
        org.androidannotations.api.BackgroundExecutor.execute(new DemoActivity_$5(this, "", 0, "", appAnalytics));
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here only when SdkVersionHelper.getSdkInt() is below 5 and it is the
        // first press, not a repeat; super.onKeyDown still runs after that.
        if ((SdkVersionHelper.getSdkInt() <5)&&(keyCode == KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount() == 0)) {
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);
    }

    public static DemoActivity_$IntentBuilder_ intent(Context context) {
        return new DemoActivity_$IntentBuilder_(context);
    }

    public static DemoActivity_$IntentBuilder_ intent(androidx.fragment.app.Fragment supportFragment) {
        return new DemoActivity_$IntentBuilder_(supportFragment);
    }

    // Base implementations, run by the posted runnables and background tasks
    void superShowAlriZaToastTop(String message) {
        super.showAlriZaToastTop(message);
    }

    void superOpenTranslate(String query) {
        super.openTranslate(query);
    }

    void superShowAlriZaToast(String message) {
        super.showAlriZaToast(message);
    }

    void superSendEvent(String category, String action, String label, long value) {
        super.sendEvent(category, action, label, value);
    }

    void superPostAnalytics(AppAnalytics appAnalytics) {
        super.postAnalytics(appAnalytics);
    }

    void superPostPurchaseInBackground(String order_id, long purchase_time, String token, String signature) {
        super.postPurchaseInBackground(order_id, purchase_time, token, signature);
    }

    void superDeleteFromSDCard(String mFileName) {
        super.deleteFromSDCard(mFileName);
    }

}
