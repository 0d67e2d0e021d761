/*
 * Reroutes sixteen of PanoramaEditActivity's methods and wires its buttons. Nine methods (toasts,
 * badges dialog, zoomable view, viewer fragment, offline and external image loading, translate,
 * effect-loaded callback) only post a runnable to a main-looper Handler; the other seven (effect
 * embedding and loading, events, analytics, purchases, debug messages, upload) wrap their
 * arguments in c_2 tasks passed to org.a.a.a_2.a. Either path ends in a static callSuperX bridge
 * and a private superX that invoke the parent's implementation. onCreate sets up the API clients
 * before the parent's onCreate runs, each setContentView overload notifies onViewChangedNotifier_,
 * and onViewChanged attaches click listeners to eight buttons.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.DebugMessage;
import com.melrodor.android360.R;
import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.api.TmApiDebugClient_;
import com.melrodor.android360.models.OfflinePhoto;

import org.a.a.b.a_2;
import org.a.a.b.b_2;
import org.a.a.b.c_2;

public final class PanoramaEditActivity_
    extends PanoramaEditActivity
    implements a_2, b_2
{

    /**
     * One instance per activity; onCreate installs it through c_2.a around init_ and
     * super.onCreate, and each setContentView overload passes this activity to it.
     */
    private final c_2 onViewChangedNotifier_ = new c_2();
    /**
     * Bound to the main looper, so every runnable posted here runs on the UI thread and always
     * later, even when the posting call is already on the UI thread.
     */
    private Handler handler_ = new Handler(Looper.getMainLooper());

    /**
     * Assigns both API clients from their getInstance_ factories with this activity as context,
     * after c_2.a(this) runs.
     */
    private void init_(Bundle savedInstanceState) {
        c_2.a(this);
        tmApiDebug = TmApiDebugClient_.getInstance_(this);
        tmApi = TmApiClient_.getInstance_(this);
    }

    /**
     * Each call creates a fresh builder wrapping the given context; the Fragment overload below
     * does the same for a support fragment.
     */
    public static PanoramaEditActivity_$IntentBuilder_ intent(Context context) {
        return new PanoramaEditActivity_$IntentBuilder_(context);
    }

    public static PanoramaEditActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new PanoramaEditActivity_$IntentBuilder_(supportFragment);
    }

    /**
     * Returns at once: the work becomes a c_2 task built with id "", delay 0 and serial "", handed
     * to org.a.a.a_2.a; the parent's version runs when that task's execute() does.
     */
    @Override
    public void embedEffectInImage() {
        org.a.a.a_2.a(new PanoramaEditActivity_$19(this, "", 0, ""));
    }

    /**
     * The runnable goes through callSuperLoadExternalImage; if it called loadExternalImage
     * instead, it would land back in this override and post itself again forever.
     */
    @Override
    public void loadExternalImage() {
        handler_.post(new PanoramaEditActivity_$15(this));
    }

    /**
     * The photo reference is captured now; the parent's loadOfflinePhotoInViewer receives that
     * same object when the runnable runs.
     */
    @Override
    public void loadOfflinePhotoInViewer(final OfflinePhoto photo) {
        handler_.post(new PanoramaEditActivity_$14(this, photo));
    }

    /**
     * init_ runs before super.onCreate, so tmApiDebug and tmApi are already assigned while the
     * parent's onCreate executes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps whatever c_2.a returns so that object can be passed back once super.onCreate has
        // finished.
        c_2 previousNotifier = c_2.a(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        c_2.a(previousNotifier);
    }

    @Override
    public void onEffectLoadedFromImage() {
        handler_.post(new PanoramaEditActivity_$17(this));
    }

    /**
     * Acts only when org.a.a.e.a() returns less than 5; otherwise every key goes straight to
     * super.onKeyDown.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (org.a.a.e.a()< 5) {
                switch (keyCode) {
                    case android.view.KeyEvent.KEYCODE_BACK:
                        // Only the first BACK event acts; held-key repeats (count 1, 2, ...) skip
                        // onBackPressed but still reach super.onKeyDown below.
                        if (event.getRepeatCount() == 0) {
                            onBackPressed();
                        }
                        break;
                    default:
                        break;
                }
        }
        // Reached on every path, so the superclass also sees BACK after onBackPressed has run.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each button is looked up in hasViews and given its own listener, e.g. R.id.sound_btn gets
     * $8, whose click calls toggleSound; a layout lacking one of these ids simply leaves that
     * button without a listener.
     */
    @Override
    public void onViewChanged(a_2 hasViews) {
        {
            View view = hasViews.findViewById(R.id.fog_effect_btn);
            if (view!= null) {
                view.setOnClickListener(new PanoramaEditActivity_$1(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.rain_effect_btn);
            if (view!= null) {
                view.setOnClickListener(new PanoramaEditActivity_$2(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.snow_effect_btn);
            if (view!= null) {
                view.setOnClickListener(new PanoramaEditActivity_$3(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.reset_effects_btn);
            if (view!= null) {
                view.setOnClickListener(new PanoramaEditActivity_$4(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.image_btn);
            if (view!= null) {
                view.setOnClickListener(new PanoramaEditActivity_$5(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.audio_btn);
            if (view!= null) {
                view.setOnClickListener(new PanoramaEditActivity_$6(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.flare_effect_btn);
            if (view!= null) {
                view.setOnClickListener(new PanoramaEditActivity_$7(this));
            }
        }
        {
            View view = hasViews.findViewById(R.id.sound_btn);
            if (view!= null) {
                view.setOnClickListener(new PanoramaEditActivity_$8(this));
            }
        }
    }

    @Override
    public void openTranslate(final String text) {
        // Posts the text rather than translating inline; two calls in a row reach the parent in
        // posting order.
        handler_.post(new PanoramaEditActivity_$9(this, text));
    }

    @Override
    public void postAnalytics(final AppAnalytics analytics) {
        // Same task pattern as embedEffectInImage: returns before the parent's postAnalytics has
        // run.
        org.a.a.a_2.a(new PanoramaEditActivity_$21(this, "", 0, "", analytics));
    }

    @Override
    public void postPurchaseToApi(final String order_id, final long purchase_time, final String token, final String signature, final String upgrade_id, final String upgrade_type) {
        // Arguments are passed in $20's constructor order, not its field order; several are
        // Strings, so a reordering here would still compile.
        org.a.a.a_2.a(new PanoramaEditActivity_$20(this, "", 0, "", order_id, purchase_time, token, signature, upgrade_id, upgrade_type));
    }

    @Override
    public void readAndLoadEffects() {
        // Returns immediately; the parent's readAndLoadEffects runs later through $24's execute().
        org.a.a.a_2.a(new PanoramaEditActivity_$24(this, "", 0, ""));
    }

    @Override
    public void sendDebugMessageInBackground(final DebugMessage dbm) {
        org.a.a.a_2.a(new PanoramaEditActivity_$23(this, "", 0, "", dbm));
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        // The four values are captured in $18 in the order category, action, label, value.
        org.a.a.a_2.a(new PanoramaEditActivity_$18(this, "", 0, "", category, action, label, value));
    }

    /**
     * Calls the superclass first, so the layout is already set when the notifier receives this
     * activity.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.a(((a_2) this));
    }

    /**
     * Same order as the layout-ID overload: superclass first, then the notifier.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.a(((a_2) this));
    }

    /**
     * Same order as the other overloads, so all three ways of setting content notify the notifier.
     */
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.a(((a_2) this));
    }

    @Override
    public void setZoomableImageView() {
        handler_.post(new PanoramaEditActivity_$12(this));
    }

    @Override
    public void setupViewerFragment() {
        handler_.post(new PanoramaEditActivity_$16(this));
    }

    @Override
    public void showBadgesDialog(final int type) {
        // type is captured as a final int when posted; the dialog call later receives that value.
        handler_.post(new PanoramaEditActivity_$13(this, type));
    }

    @Override
    public void showAlriZaToast(final String text) {
        // Each call posts its own runnable, so several toasts queue up in the order requested.
        handler_.post(new PanoramaEditActivity_$10(this, text));
    }

    @Override
    public void showAlriZaToastTop(final String text) {
        handler_.post(new PanoramaEditActivity_$11(this, text));
    }

    @Override
    public void uploadToDropbox() {
        // Like the other task-based methods, returns before the parent's uploadToDropbox has run.
        org.a.a.a_2.a(new PanoramaEditActivity_$22(this, "", 0, ""));
    }

    // Entry points for the helper runnables and tasks to reach the superclass implementations.
    static void callSuperOpenTranslate(PanoramaEditActivity_ activity, String text) {
        activity.superOpenTranslate(text);
    }

    /**
     * The helper classes are separate types that cannot use super on the activity, and the superX
     * methods are private, so these package-level statics are their only route in.
     */
    static void callSuperEmbedEffectInImage(PanoramaEditActivity_ activity) {
        activity.superEmbedEffectInImage();
    }

    static void callSuperShowAlriZaToast(PanoramaEditActivity_ activity, String text) {
        activity.superShowAlriZaToast(text);
    }

    static void callSuperPostPurchaseToApi(PanoramaEditActivity_ activity, String order_id, long purchase_time, String token, String signature, String upgrade_id, String upgrade_type) {
        activity.superPostPurchaseToApi(order_id, purchase_time, token, signature, upgrade_id, upgrade_type);
    }

    static void callSuperPostAnalytics(PanoramaEditActivity_ activity, AppAnalytics analytics) {
        activity.superPostAnalytics(analytics);
    }

    static void callSuperUploadToDropbox(PanoramaEditActivity_ activity) {
        activity.superUploadToDropbox();
    }

    static void callSuperSendDebugMessageInBackground(PanoramaEditActivity_ activity, DebugMessage dbm) {
        activity.superSendDebugMessageInBackground(dbm);
    }

    static void callSuperReadAndLoadEffects(PanoramaEditActivity_ activity) {
        activity.superReadAndLoadEffects();
    }

    static void callSuperShowAlriZaToastTop(PanoramaEditActivity_ activity, String text) {
        activity.superShowAlriZaToastTop(text);
    }

    static void callSuperSetZoomableImageView(PanoramaEditActivity_ activity) {
        activity.superSetZoomableImageView();
    }

    static void callSuperShowBadgesDialog(PanoramaEditActivity_ activity, int type) {
        activity.superShowBadgesDialog(type);
    }

    static void callSuperLoadOfflinePhotoInViewer(PanoramaEditActivity_ activity, OfflinePhoto photo) {
        activity.superLoadOfflinePhotoInViewer(photo);
    }

    static void callSuperLoadExternalImage(PanoramaEditActivity_ activity) {
        activity.superLoadExternalImage();
    }

    static void callSuperSetupViewerFragment(PanoramaEditActivity_ activity) {
        activity.superSetupViewerFragment();
    }

    static void callSuperOnEffectLoadedFromImage(PanoramaEditActivity_ activity) {
        activity.superOnEffectLoadedFromImage();
    }

    static void callSuperSendEvent(PanoramaEditActivity_ activity, String category, String action, String label, long value) {
        activity.superSendEvent(category, action, label, value);
    }

    /**
     * Each superX names the parent's method explicitly, which keeps the posted runnables and tasks
     * from re-entering the overriding methods above.
     */
    private void superOpenTranslate(String text) {
        super.openTranslate(text);
    }

    private void superEmbedEffectInImage() {
        super.embedEffectInImage();
    }

    private void superShowAlriZaToast(String text) {
        super.showAlriZaToast(text);
    }

    private void superPostPurchaseToApi(String order_id, long purchase_time, String token, String signature, String upgrade_id, String upgrade_type) {
        super.postPurchaseToApi(order_id, purchase_time, token, signature, upgrade_id, upgrade_type);
    }

    private void superPostAnalytics(AppAnalytics analytics) {
        super.postAnalytics(analytics);
    }

    private void superUploadToDropbox() {
        super.uploadToDropbox();
    }

    private void superSendDebugMessageInBackground(DebugMessage dbm) {
        super.sendDebugMessageInBackground(dbm);
    }

    private void superReadAndLoadEffects() {
        super.readAndLoadEffects();
    }

    private void superShowAlriZaToastTop(String text) {
        super.showAlriZaToastTop(text);
    }

    private void superSetZoomableImageView() {
        super.setZoomableImageView();
    }

    private void superShowBadgesDialog(int type) {
        super.showBadgesDialog(type);
    }

    private void superLoadOfflinePhotoInViewer(OfflinePhoto photo) {
        super.loadOfflinePhotoInViewer(photo);
    }

    private void superLoadExternalImage() {
        super.loadExternalImage();
    }

    private void superSetupViewerFragment() {
        super.setupViewerFragment();
    }

    private void superOnEffectLoadedFromImage() {
        super.onEffectLoadedFromImage();
    }

    /**
     * Last bridge target: receives the values captured in $18 and passes them on unchanged.
     */
    private void superSendEvent(String category, String action, String label, long value) {
        super.sendEvent(category, action, label, value);
    }

}
