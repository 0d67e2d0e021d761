/*
 * Extends UpgradesActivity to set its API client and to give each overridden operation the thread
 * it needs. Network and file work (downloadImage, downloadUri, postPurchaseToApi, sendEvent) runs
 * on the AndroidAnnotations background executor. Progress, toast, import, help and sidebar updates
 * are posted to a handler on the main looper. Each wrapper then calls the parent's implementation
 * with the same arguments. onCreate sets tmApi first and routes view-change notices through this
 * instance's notifier while the parent builds its views.
 */
package com.melrodor.android360.activities;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.fragment.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melrodor.android360.api.TmApiClient_;
import com.melrodor.android360.upgrades.Upgrade;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.SdkVersionHelper;
import org.androidannotations.api.BackgroundExecutor;

public final class UpgradesActivity_
    extends UpgradesActivity
    implements HasViews
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Main-looper handler. Background tasks can call the UI wrappers below, and the work still
     * lands on the UI thread.
     */
    Handler	handler_ = new Handler(Looper.getMainLooper());

    /**
     * Called ahead of super.onCreate, so the parent sees a ready tmApi.
     */
    private void init_(Bundle savedInstanceState) {
        tmApi = TmApiClient_.getInstance_(this);
    }

    public static UpgradesActivity_$IntentBuilder_ intent(Context context) {
        return new UpgradesActivity_$IntentBuilder_(context);
    }

    public static UpgradesActivity_$IntentBuilder_ intent(Fragment supportFragment) {
        return new UpgradesActivity_$IntentBuilder_(supportFragment);
    }

    @Override
    public void downloadImage(final String downloadUrl) {
        // Returns at once, and the download runs on a background thread. Any Throwable is passed
        // to the default uncaught exception handler so it is not lost there.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UpgradesActivity_.super.downloadImage(downloadUrl);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void downloadUri(final Uri contentUri) {
        // Same background pattern as downloadImage, applied to a content Uri instead of a URL
        // string.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UpgradesActivity_.super.downloadUri(contentUri);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void hideProgress() {
        // Posted so the progress UI is changed only on the UI thread, even when this is called
        // from a download or purchase task.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UpgradesActivity_ .super.hideProgress();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier swap is in place only while the parent's onCreate runs. The previous
        // notifier comes back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here only on SDK levels below 5, and only on its first press,
        // where repeat count is 0. Every key event still reaches super.
        if (SdkVersionHelper.getSdkInt() < 5) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getRepeatCount() == 0) {
                    onBackPressed();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void openTranslate(final String text) {
        // Queued on the main looper. The caller returns before the parent's openTranslate runs.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UpgradesActivity_ .super.openTranslate(text);
            }
        });
    }

    @Override
    public void postPurchaseToApi(final String orderId, final long purchaseTime, final String pToken, final String signature, final String upgradeCode, final String upgradeType) {
        // All six purchase values are captured as finals and sent on a background thread. An error
        // from the parent's call is passed to the default uncaught exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UpgradesActivity_.super.postPurchaseToApi(orderId, purchaseTime, pToken, signature, upgradeCode, upgradeType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void sendEvent(final String category, final String action, final String label, final long value) {
        // The event is sent off the calling thread, so the caller does not wait for it.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UpgradesActivity_.super.sendEvent(category, action, label, value);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each of the three setContentView forms notifies after the content is in place, so
        // listeners can bind to the new views.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void showHowToUseUpgrade(final Upgrade upgrade) {
        // The upgrade object is captured and used later on the UI thread, so any change made to it
        // before the Runnable runs will show up.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UpgradesActivity_.super.showHowToUseUpgrade(upgrade);
            }
        });
    }

    @Override
    public void showProgress() {
        // Runs on the UI thread, paired with hideProgress above.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UpgradesActivity_ .super.showProgress();
            }
        });
    }

    @Override
    public void showAlriZaToast(final String msg) {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                handler_.post(new Runnable() {


                    @Override
                    public void run() {
                        UpgradesActivity_ .super.showAlriZaToast(msg);
                    }
                });
            }
        });
    }

    @Override
    public void showAlriZaToastTop(final String msg) {
        // Queued once on the main looper and then shown by the parent.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UpgradesActivity_.super.showAlriZaToastTop(msg);
            }
        });
    }

    @Override
    public void startImport(final String path) {
        // Passes the path to the parent's startImport on the UI thread. This method returns before
        // the import begins.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UpgradesActivity_.super.startImport(path);
            }
        });
    }

    @Override
    public void updateSidebarUpgradeCount() {
        // Posted to the UI thread, so the sidebar count can be refreshed from background work such
        // as a completed purchase post.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                UpgradesActivity_ .super.updateSidebarUpgradeCount();
            }
        });
    }

}
