/*
 * Shows the progress of a panorama stitch that runs in StitchService and decides where the user
 * goes when it ends. onCreate registers a local-broadcast receiver for progress and then enqueues
 * the stitch with the launching intent's extras. Each broadcast for the same frame file time
 * becomes a Message on mainHandler, which updates the bar, opens PanoramaEditActivity or shows a
 * completion screen. isSwitchToPanoramaEdit, set true in onResume and false in onPause or when
 * buying, picks between those two endings. The skip button either offers stitch-later, which tells
 * the service to stop, or starts the in-app purchase of that upgrade.
 */
package com.melrodor.android360.stitcher;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.PanoramaEditActivity;
import com.melrodor.android360.models.RawFrame;
import com.melrodor.android360.upgrades.IPurchaseHelperListener;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.upgrades.StitchLaterUpgrade;
import com.melrodor.android360.utils.Logger;

public class StitchActivity extends BaseNonSlidingActivity {
    public static final String TAG = "StitchActivity";
    private TextView stitchText,stitchHintText;
    private ProgressBar stitchProgressBar,stitchProgressBarCircle;
    /**
     * Last percentage received, 0 to 100; the receiver writes it and the SHOW_STITCH_PROGRESS
     * branch reads it.
     */
    private float stitchProgress = 0;
    private RawFrame mRawFrame;
    /**
     * Edit-screen intent kept from the finish broadcast so the completion button can open it
     * later; it stays null until then.
     */
    private Intent mUploadIntent=null;
    /**
     * Set once stitching is skipped, so that onPause sends no pause command for a stitch already
     * told to stop.
     */
    private boolean stopStitcher = false;
    private boolean isStitchLaterAvailable = false;
    /**
     * Values carried in Message.arg1 to tell mainHandler which update to apply.
     */
    private static final int SHOW_STITCH_PROGRESS = 1;
    private static final int SHOW_PANORAMA_EDIT = 2;
    private static final int SHOW_STITCH_COMPLETE = 3;
    /**
     * True while the activity is in the foreground and no purchase flow is open. When the finish
     * broadcast arrives, true selects SHOW_PANORAMA_EDIT and false selects SHOW_STITCH_COMPLETE.
     */
    private boolean isSwitchToPanoramaEdit = true;
    private StitchProgressReceiver stitchProgressReceiver;
    private LocalBroadcastManager mLbm;
    private TextView skipButton;
    private View stitchLaterLayout;
    private View stitchLaterParent;
    private View noLoginLayout;
    /**
     * Set when the finish broadcast is handled; after that, onPause sends no pause command.
     */
    private boolean isStitcherFinished = false;
    private PurchaseHelper purchaseHelper;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * views can be updated in handleMessage.
     */
    private final Handler mainHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            final int command = msg.arg1;
            
            Logger.d(TAG, "handleMessage:"+command);
            
            if(command == SHOW_PANORAMA_EDIT) {
                Logger.d(TAG, "In handleMessage message "+command +" "+isSwitchToPanoramaEdit);
            
                Logger.d(TAG, "Send to panoramaedit "+isSwitchToPanoramaEdit);
                Intent intent = new Intent(StitchActivity.this, PanoramaEditActivity.class);
                // Copies every extra of the finish broadcast, passed as msg.obj, into the edit
                // screen's intent.
                intent.putExtras((Intent) msg.obj);
                // Checked again because onPause may run between sending and handling; in that case
                // the edit screen is not opened and this message shows nothing else.
                if(isSwitchToPanoramaEdit) {
                    startActivity(intent);
                    finish();
                }
                
            }else if(command == SHOW_STITCH_PROGRESS) {
                    stitchProgressBar.setProgress((int) stitchProgress);
                    final int total = msg.arg2;
                    // Estimates finished frames from the percentage. With total 10 and progress
                    // 96, round(9.6) gives 10, which is above 9, so the saving text appears; at 90
                    // it gives 9 and the text stays. With total 0, 0 is above -1, so the text
                    // appears at once.
                    int current = Math.round(total * (stitchProgress / 100.0f));  

                    // all frames are stitched, the result is being written
                    if(current > total-1)
                    {
                        stitchText.setTextColor(getResources().getColor(R.color.blue_dark));
                        stitchText.setText(R.string.saving_to_sd_card);
                    }
            }
            else if (command == SHOW_STITCH_COMPLETE)
            {
                // Kept in a field rather than started, so the user leaves through the button set
                // up in showStitchComplete.
                mUploadIntent = new Intent(StitchActivity.this, PanoramaEditActivity.class);
                mUploadIntent.putExtras((Intent) msg.obj);
                showStitchComplete();
            }
        }
    };

    @Override
    protected boolean showDialogFragment(int id) {
        
        // The base class gets the first chance at the id, and only ids it declines become a
        // StitchDialogFragment; the method returns true either way.
        if (!super.showDialogFragment(id))
        {
            DialogFragment dialog = StitchDialogFragment.newInstance(id);
    
            try {
                dialog.show(getSupportFragmentManager(), "fragment_stitch");
            } catch (IllegalStateException e){
                e.printStackTrace();
            }
        }

        return true;
    }
    
    
    /**
     * Stores its id in the fragment arguments, so the framework can rebuild it without a
     * constructor argument.
     */
    public static class StitchDialogFragment extends DialogFragment {
        public static StitchDialogFragment newInstance(int id) {
            StitchDialogFragment f = new StitchDialogFragment();

            Bundle args = new Bundle();
            args.putInt("dialog_id", id);
            f.setArguments(args);

            return f;
        }

        public int getDialogId() {
            // Depends on the arguments set by newInstance; a fragment created any other way has
            // none.
            return getArguments().getInt("dialog_id");
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(getActivity());

            // Only dialog_stitch_later is built; any other id yields a dialog with no title,
            // message or buttons.
            switch (getDialogId()) {
                case R.integer.dialog_stitch_later:
                    builder.setMessage(getResources().getString(R.string.stitch_later_dialog)).
                    setTitle(getResources().getString(R.string.stitch_later)).
                    setCancelable(true).
                    setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Logger.i("StitchActivity", "Skipping stitch");
                            // Tells the service to stop, opens the panoramas list with fragment
                            // extra 1, and closes this screen.
                            StitchActivity activity = 
                                ((StitchActivity) getActivity());
                            activity.skipStitching();
                            dialog.cancel();

                            Intent intent = new Intent("com.melrodor.android360.activities.PanoramasActivity");
                            intent.putExtra("fragment", 1);
                            startActivity(intent);
                            activity.finish();
                        }
                    }).
                    setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.cancel();
                        }
                    });
                    break;

            }

            return builder.create();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d(TAG, "onActivityResult("+requestCode + "," + resultCode + "," + data);

        // The purchase helper sees every result first; only results it does not handle reach the
        // base class.
        if (!purchaseHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Logger.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and flags come before super.onCreate and setContentView, because
        // features must be requested before content is set. Keeping the screen on holds the
        // display awake through the stitch.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stitching);
        skipButton = (TextView) findViewById(R.id.skipButton);
        stitchLaterLayout = findViewById(R.id.stitch_later_layout);
        stitchText = (TextView) findViewById(R.id.mainStitchText);
        stitchHintText = (TextView) findViewById(R.id.stitcher_hint_text);
        stitchProgressBarCircle = (ProgressBar)findViewById(R.id.stitch_progress_bar);

        stitchProgressBar = (ProgressBar) findViewById(R.id.progressbar_horizontal);
        
        // Ownership of stitch-later comes from the cached stitchLater preference, false when
        // absent, and onQueryComplete refreshes it later.
        isStitchLaterAvailable = prefs.getBoolean("stitchLater", false);
        stitchLaterParent = findViewById(R.id.stitch_later_layout_parent);
        noLoginLayout = findViewById(R.id.no_login_layout);
        updateStitchLaterStatus();

        purchaseHelper = PurchaseHelper.getInstance(this, new PurchaseHelperListener());

        Intent intent = getIntent();
        // The launch intent must carry extras holding the RawFrame; its file time identifies this
        // stitch in every command and progress broadcast.
        mRawFrame = intent.getExtras().getParcelable("com.melrodor.android360.models.RawFrame");

        stitchProgressReceiver = new StitchProgressReceiver();
        mLbm = LocalBroadcastManager.getInstance(getApplicationContext());

        IntentFilter itf = new IntentFilter("com.melrodor.android360.activities.action.STITCH_PROGRESS");
        // Registered before the work is enqueued so that no early progress broadcast is missed.
        mLbm.registerReceiver(stitchProgressReceiver, itf);
        Intent serviceIntent = new Intent(this, StitchService.class);
        serviceIntent.setAction("com.melrodor.android360.stitcher.action.STITCH");
        // The service receives every extra of the launching intent, including the RawFrame.
        serviceIntent.putExtras(intent);
        StitchService.enqueueWork(this, serviceIntent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // onReceive already unregisters once the stitch finishes; this call covers leaving before
        // that happens.
        mLbm.unregisterReceiver(stitchProgressReceiver);
    }
    
    private class StitchProgressReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i(TAG, "onReceive");
            // Every broadcast is ignored when no RawFrame was supplied.
            if (mRawFrame != null) {
                String stitchft = intent.getStringExtra("stitch_time");

                // Broadcasts whose stitch_time differs from this frame's file time belong to
                // another stitch and are dropped; the extra is expected to be present.
                if (!stitchft.equals(mRawFrame.getFileTime())) {
                    Logger.i(TAG, "mRawFrame filetime "+mRawFrame.getFileTime()+" stitchft "+stitchft);
        
                    return;
                }

                // Missing progress defaults to 0, and a missing finish flag defaults to false,
                // which is treated as a progress update.
                stitchProgress = intent.getFloatExtra("progress", 0);
                boolean stitchComplete = intent.getBooleanExtra("stitch_finished", false);

                Logger.i(TAG, "Received progress "+stitchProgress+" stitchcomplete "+stitchComplete);

                Message msg = new Message();

                if (!stitchComplete)
                {
                    msg.arg1 = SHOW_STITCH_PROGRESS;
                    // The total frame count goes in arg2 for the handler's frame estimate; it is 0
                    // if the service sent none.
                    msg.arg2 = intent.getIntExtra("stitch_total_frames", 0);
                    mainHandler.sendMessage(msg);
                }
                else {

                    // The ending is chosen from the flag's value when the broadcast arrives, not
                    // when the handler runs.
                    if(!isSwitchToPanoramaEdit)
                    {
                    msg.arg1 = SHOW_STITCH_COMPLETE;
                    msg.obj = intent;
                    mainHandler.sendMessage(msg);
                    }
                    else
                    {
                        msg.arg1 = SHOW_PANORAMA_EDIT;
                        msg.obj = intent;
                        mainHandler.sendMessage(msg);
                    }
                    
                    // After the finish the receiver unregisters itself, so no later progress
                    // broadcast reaches this activity.
                    isStitcherFinished = true;
                    mLbm.unregisterReceiver(stitchProgressReceiver);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");
        // ask the service to pause the running stitch
        if (!isStitcherFinished && ! stopStitcher) {
            Intent intent = new Intent("com.melrodor.android360.activities.action.STITCH_COMMAND");
            intent.putExtra("stitch_command", 2);
            intent.putExtra("stitch_time", mRawFrame.getFileTime());
            mLbm.sendBroadcast(intent);
        }
        // Until onResume, a finish broadcast leads to the completion screen instead of the edit
        // screen.
        isSwitchToPanoramaEdit = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isSwitchToPanoramaEdit= true;

    }


    public void onSkipButtonClicked(View view)
    {
        // Owners get the confirm dialog through the inherited mDialogHandler, with the dialog id
        // as the message; others go to the purchase flow. Each analytics call is wrapped so that a
        // failure there does not break the click.
        if (isStitchLaterAvailable) {
            mDialogHandler.sendEmptyMessage(R.integer.dialog_stitch_later);

            try{
                AlriZa360App.sendEvent(this, "ui_action", "button_press", "stitch_later_available_button", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } 
        else {
            buyStitchLater();

            try{
                AlriZa360App.sendEvent(this, "ui_action", "button_press", "stitch_later_unavailable_button", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void buyStitchLater() {
        // Cleared so that a stitch finishing during the purchase shows the completion screen
        // instead of leaving for the edit screen.
        isSwitchToPanoramaEdit = false;

        try {
            // With the bundle option on, which is the default when the preference is absent, the
            // user picks the full bundle or the single upgrade; otherwise the single upgrade is
            // bought at once. Both paths use request code 11.
            if (prefs.getBoolean("is_bundle_upgrade_enabled", true)) {
                showBuyDialog(new StitchLaterUpgrade(this),
                    new DialogListener() {
                        @Override
                        public void onClick(View v) {
                            purchaseHelper.buy("upgrades_all", 11);
                            dialog.dismiss();
                        }
                    }, 
                    new DialogListener() {
                        @Override
                        public void onClick(View v) {
                            purchaseHelper.buy("stitch_later_v1", 11);
                            dialog.dismiss();
                        }
                    }
                );

            }
            else {
                purchaseHelper.buy("stitch_later_v1", 11);
            }
        }
        catch (Exception e) {
            // Any failure while starting the purchase is printed and reported with a toast.
            e.printStackTrace();

            showAlriZaToast(getString(R.string.in_app_purchase_failed_initialize));
        }
    }
    public void setSwitchToPanoramaEdit(boolean switchToPanoramaEdit) {
        this.isSwitchToPanoramaEdit = switchToPanoramaEdit;
    }
    
    private void showStitchComplete() {

        // The skip button becomes a view-panorama button, and its new listener replaces the
        // earlier click handling.
        skipButton.setText(R.string.view_panorama);
        skipButton.setVisibility(View.VISIBLE);
        stitchLaterLayout.setVisibility(View.GONE);
        skipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Falls back to the panoramas list when no finish intent was kept; this screen
                // closes in both cases.
                if(mUploadIntent!=null) {
                    startActivity(mUploadIntent);
                    Logger.d(TAG, "skipButton finish");
                } else {
                	startActivity(new Intent("com.melrodor.android360.activities.PanoramasActivity"));
                }

                finish();   
            }
        });

        // Hides both progress bars and the hint, so only the completion text and the button
        // remain.
        stitchProgressBar.setVisibility(View.GONE);
        stitchProgressBarCircle.setVisibility(View.GONE);
        stitchText.setText(getString(R.string.stitching_complete));
        stitchHintText.setVisibility(View.GONE);

    }


    public void skipStitching() {
        // Command 1 asks the service to stop the stitch with this file time; stopStitcher then
        // keeps onPause from also sending a pause.
        Intent intent = new Intent("com.melrodor.android360.activities.action.STITCH_COMMAND");
        intent.putExtra("stitch_command", 1);
        intent.putExtra("stitch_time", mRawFrame.getFileTime());
        mLbm.sendBroadcast(intent);
        stopStitcher = true;
    }

    private class PurchaseHelperListener implements IPurchaseHelperListener {

        @Override
        public void onPurchaseCanceled() {
        }

        @Override
        public void onPurchaseComplete(String sku, String orderId, long purchaseTime, String purchaseToken, String developerPayload) {
            // Records the purchase, shows how to use the upgrade and marks it owned; as in
            // onQueryComplete, the view update goes through mHandler.post.
            postPurchaseInBackground(sku, orderId, purchaseTime, purchaseToken, developerPayload, "paid");
            showConfirmationDialog();
            isStitchLaterAvailable = true;
            mHandler.post(new Runnable() {
                public void run() {
                    updateStitchLaterStatus();
                }
            });
        }

        @Override
        public void onQueryComplete() {
            // Re-reads ownership from the preference once the purchase query finishes, then
            // refreshes the button.
            isStitchLaterAvailable = prefs.getBoolean("stitchLater", false);
            Logger.d(TAG, "onquery complete "+isStitchLaterAvailable);
            
            mHandler.post(new Runnable () {
                public void run(){
                    updateStitchLaterStatus();
                }
            });
        }

        @Override
        public void showMessage(String message) {
            showAlriZaToast(message);
        }
    }

    public void showConfirmationDialog() {
        try {
            StitchLaterUpgrade upgrade = new StitchLaterUpgrade(this);
            upgrade.howToUse(this);
        } 
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void updateStitchLaterStatus() {
        // An owner sees the stitch-later label and the offer block hidden; otherwise the button
        // shows the buy label, a space and the cached price, with "$1" used when no price is
        // stored.
        skipButton.setText(isStitchLaterAvailable? getString(R.string.stitch_later):getString(R.string.buy)+" "+prefs.getString("price_stitch_later", "$1"));
        stitchLaterLayout.setVisibility(isStitchLaterAvailable? View.GONE:View.VISIBLE);

        // Without a session, an owner sees the stitch-later parent and the no-login layout is
        // hidden; with a session, or without ownership, both views keep their current state.
        if (!session.isExists()) {
            if (isStitchLaterAvailable) {
                stitchLaterParent.setVisibility(View.VISIBLE);
                noLoginLayout.setVisibility(View.GONE);
            }
        }
    }
}
