/*
 * Shows a capture help dialog with tips for the current capture mode and a muted help video.
 * onCreateView reads two capture preferences into isAutoSensor and isAutoVideo, which pick the
 * visible tip layout and later which of three videos plays. Tapping watch or the overlay calls
 * playHelpVideo, which plays a downloaded file if one exists or else streams the matching remote
 * one, and posts an analytics event on a background thread. Completion shows the overlay again so
 * a tap replays, and dismissal is passed to the parent fragment or, failing that, the activity.
 */
package app.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.features.AppConfig;
import app.features.PrefsStore;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.utils.Logger;

import java.io.File;

public class HelpVideoDialogFragment extends DialogFragment implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener {

    /**
     * Set in onCreateView and read by resolveVideoSource and the analytics label, so playback must
     * not start before the view is built.
     */
    private boolean isAutoSensor;
    private boolean isAutoVideo;

    private View tipLayout;
    private String analyticsSource;
    private AlriZa360App app;
    private VideoView videoView;
    private View overlay;


    /**
     * Picks one of three videos from the two mode flags: auto sensor with auto video, auto sensor
     * with realtime video, or manual. A file in the app's files directory wins; otherwise the
     * matching remote URL is returned. Example: sensor type 1 with interface type 0 means auto
     * sensor and realtime, so help_video_realtime_4_1_1 is used if it exists.
     */
    private String resolveVideoSource() {

        PrefsStore prefs = PrefsStore.getInstance(getActivity());

        // This nested choice must stay in step with the fallback branches below and with the
        // analytics label in playHelpVideo.
        File file = new File(getActivity().getFilesDir(), isAutoSensor ? (isAutoVideo ? "/help_video_4_1_1" : "/help_video_realtime_4_1_1") : "/help_video_manual_3_9");
        if (file.exists()){

            Logger.d("HelpVideoDialogFragment", file.getAbsolutePath());
            return file.toString();

        }
        else{
            Logger.d("HelpVideoDialogFragment", "File does not exist yet");
            if(isAutoSensor){
                if(isAutoVideo){
                    return "https://cdn.panoramas.example/videos/panorama-standard-mode.3gp";
                }
                else{
                    return "https://cdn.panoramas.example/videos/panorama-capture-realtime.3gp";
                }

            }
            else{
                return "https://cdn.panoramas.example/videos/manual_video_3_9.3gp";
            }

        }




    }


    /**
     * Hides the overlay and tips before showing the video view. The listeners are attached before
     * the URI is set, so preparation, completion and errors reach this fragment. Can run again
     * from the overlay after a video completes.
     */
    private void playHelpVideo() {
        overlay.setVisibility(View.GONE);
        tipLayout.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);

        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);

        String videoSource = resolveVideoSource();


        videoView.setVideoURI(Uri.parse(videoSource));
        videoView.start();

        // Post the analytics event off the main thread.
        new Thread() {
            @Override
            public void run() {
                // Reads isAutoSensor, isAutoVideo and analyticsSource as they are when the thread
                // runs, and maps the mode to the same three cases as resolveVideoSource.
                app.postAnalytics(new AppAnalytics("capture", "help_video_play", isAutoSensor ? (isAutoVideo ? "auto_video" : "realtime_video") : "manual_video", analyticsSource));
            }
        }.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Logger.d("HelpVideoDialogFragment", "onCompletion");

        // Showing the overlay again lets the user tap to replay through playHelpVideo.
        overlay.setVisibility(View.VISIBLE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = AlriZa360App.getInstance();

        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.TranslucentActionBar);
        // Taken from the cached address once at creation and reused for every play event.
        analyticsSource = AppConfig.cachedEmail;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int animId) {


        Animation anim = null;
        if (enter) {
            anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);

        } else {
            anim = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_out_right);

        }


        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {


            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });


        return anim;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_help_video_dialog, container);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Window animations come from the DialogAnimation style, separate from the fragment
        // animations chosen in onCreateAnimation.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Both close targets catch IllegalStateException, which dismiss can throw
                    // after the host has saved its state.
                    dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
        v.findViewById(R.id.close_outer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    dismiss();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });

        PrefsStore prefs = PrefsStore.getInstance(getActivity());
        // The defaults mean a user with no saved choice counts as auto sensor (2 is not 0) with
        // auto video (1), the first case of resolveVideoSource.
        int sensorType = prefs.getInt("capture_sensor_type", 2);
        isAutoSensor = (sensorType != 0);
        isAutoVideo = (prefs.getInt("capture_interface_type", 1) == 1);

        // Exactly one of the two tip layouts is visible, chosen by the same flag that picks the
        // video.
        v.findViewById(R.id.auto_tip_layout).setVisibility(isAutoSensor ? View.VISIBLE : View.GONE);
        v.findViewById(R.id.manual_tip_layout).setVisibility(isAutoSensor ? View.GONE : View.VISIBLE);

        tipLayout = v.findViewById(R.id.tip_layout);
        videoView = (VideoView) v.findViewById(R.id.video);
        overlay = v.findViewById(R.id.video_overlay);

        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playHelpVideo();
            }
        });

        v.findViewById(R.id.watch_video).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the watch button so it cannot be pressed again; later replays go through
                // the overlay.
                v.setVisibility(View.GONE);
                playHelpVideo();
            }
        });


        return v;
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        DialogInterface.OnDismissListener listener = null;

        Fragment parent = getParentFragment();
        FragmentActivity activity = getActivity();

        // Only one listener is called: the parent fragment if it implements the interface,
        // otherwise the activity; the null checks cover a detached fragment.
        if (parent != null && parent instanceof DialogInterface.OnDismissListener) {
            listener = (DialogInterface.OnDismissListener) parent;
        } else if (activity != null && activity instanceof DialogInterface.OnDismissListener) {
            listener = (DialogInterface.OnDismissListener) activity;
        }

        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }


    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.d("HelpVideoDialogFragment", "onError what:" + what + " extra:" + extra);
        // Returning false leaves the error unhandled here, so the platform's default handling for
        // the video still applies.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.d("HelpVideoDialogFragment", "onPrepared");
        // Mutes both channels once the stream is ready, so the video always plays silently.
        mp.setVolume(0.0f, 0.0f);
    }
}
