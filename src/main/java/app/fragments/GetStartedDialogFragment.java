/*
 * Shows a full-screen onboarding dialog with a panorama preview and a capture button. onCreateView
 * hides the system bars, saves the host activity's status bar color before painting it black, asks
 * for push-notification permission and embeds a viewer that starts on a bundled thumbnail.
 * onDismiss restores the saved color and then calls the optional DismissListener.
 */
package app.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.features.AppConfig;
import app.features.DeviceUtils;
import app.features.PrefsStore;

import com.onesignal.OneSignal;
import com.alriza.api.models.AppAnalytics;
import com.alriza.viewport.ViewerFragment;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.MainActivity;
import com.melrodor.android360.stitcher.activities.CaptureActivity;
import com.melrodor.android360.utils.Logger;

import imaging.ExifOrientationReader;

import java.util.ArrayList;

public class GetStartedDialogFragment extends DialogFragment {

    /**
     * Optional; while null, nothing is called on dismiss. It must be set by the caller before the
     * dialog closes.
     */
    private DismissListener dismissListener;

    /**
     * Holds the host window's status bar color from onCreateView so onDismiss can put it back.
     */
    private int savedStatusBarColor;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public static GetStartedDialogFragment newInstance() {

        GetStartedDialogFragment fragment = new GetStartedDialogFragment();

        return fragment;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.TranslucentActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DeviceUtils.enableImmersiveMode(getDialog().getWindow());

        // Read before the next line overwrites it with black; in the reverse order black would be
        // saved and later restored.
        savedStatusBarColor = DeviceUtils.getStatusBarColor(getActivity().getWindow());

        DeviceUtils.setStatusBarColorCompat(getActivity().getWindow(), Color.BLACK);
        View v = inflater.inflate(R.layout.layout_get_started, container);


        try {


            // Failures from the push prompt are printed so they cannot stop the dialog being
            // built; the answer is only logged.
            OneSignal.promptForPushNotifications(true, new OneSignal.PromptForPushNotificationPermissionResponseHandler() {
                @Override
                public void response(boolean accepted) {
                    Logger.d("GetStartedFragment", "APP promptForPushNotifications accepted: " + accepted);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        v.findViewById(R.id.capture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    FragmentActivity activity = getActivity();
                    // A MainActivity host starts capture itself, and this branch neither dismisses
                    // nor posts analytics. Any other host gets a plain CaptureActivity intent,
                    // then the dialog is dismissed and the analytics event and haptic feedback are
                    // sent.
                    if (activity instanceof MainActivity) {
                        ((MainActivity) activity).startCapture("ExploreActivityGetStartedFragment");
                    } else {
                        Context context = v.getContext();
                        Intent i = new Intent(context, CaptureActivity.class);
                        context.startActivity(i);

                        try {
                            // dismiss can throw IllegalStateException once the host's state is
                            // saved; it is caught so the analytics below still run.
                            dismiss();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }



                        try {
                            ((BaseNonSlidingActivity) getActivity()).postAnalytics(new AppAnalytics("capture", "view", "GetStartedFragment", AppConfig.cachedEmail));
                            ((BaseNonSlidingActivity) getActivity()).hapticFeedback();
                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                    }

                    // Runs after either branch, so the dialog is marked as shown whichever host
                    // started capture.
                    PrefsStore.getInstance(activity).putBoolean("is_explore_dialog_shown", true);
                    AlriZa360App.getInstance().trackEvent("get_started");
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        });


        // Start with the bundled thumbnail, then swap in the remote panorama once the viewer is attached
        ArrayList<Uri> uris = new ArrayList<>();


        // The android.resource URI names the raw app_stream_thumb resource of this package, so the
        // viewer can open it without network access.
        Uri uri = Uri.parse("android.resource://" + getContext().getPackageName() + "/raw/app_stream_thumb");

        Logger.d("GetStartedFragment", "uri:" + uri);
        uris.add(uri);

        ExifOrientationReader.setBitmapConfig(Bitmap.Config.RGB_565);
        ViewerFragment fragment = new ViewerFragment.Builder().setUris(uris).setMode(2).setGyroEnabled(true).setAutoPanEnabled(false).setPanorama(true).setLayoutId(R.layout.vp_activity_pano_vr_no_controls).build();
        // Tagged with this dialog's toString so each instance's viewer gets its own tag; commit is
        // asynchronous, so the child is not attached yet when this returns.
        getChildFragmentManager().beginTransaction().replace(R.id.viewer, fragment, this.toString()).commit();


        // Posted after the commit above, so it runs behind the transaction already queued on the
        // main thread; failures while loading are printed.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<Uri> uris = new ArrayList<>();


                    uris.add(Uri.parse("https://cdn.storage.panoramas.example/uploads/get_started_pano.jpg"));


                    fragment.loadUris(uris);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return v;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // getActivity can be null once detached; the try keeps that from skipping the listener
        // call below.
        try {
            DeviceUtils.setStatusBarColorCompat(getActivity().getWindow(), savedStatusBarColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Called after the color restore, whether or not the restore succeeded.
        if (dismissListener != null) dismissListener.onDismiss();
    }

    public interface DismissListener {
        void onDismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
