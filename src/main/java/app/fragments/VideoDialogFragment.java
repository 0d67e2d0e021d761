/*
 * Shows a dialog that plays one video from a URL, with an optional HTML summary and a close
 * button, and reports playback events to the app's analytics. newInstance packs the URL, summary,
 * start offset in seconds and a controls flag into the arguments, and the getters read them back.
 * onViewCreated picks the playback path from the view type the layout supplies under surface_view,
 * either a platform VideoView or an ExoPlayer PlayerView, and sets only the matching field,
 * videoView or player. Completion and errors from either path end in onPlaybackComplete or
 * onPlaybackError, which log and dismiss. onDismiss logs the stop position in seconds and notifies
 * listeners; onPause pauses, and onResume restarts only when controls are hidden.
 */
package app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.ui.PlayerView;
import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;

import app.features.AppConfig;

import java.util.List;

import l7.w_2;

import m7.v0_2;

import n7.b0_2;

import o5.g3_2;
import o5.h4_2;
import o5.i2_2;
import o5.j3_2;
import o5.k3_2;
import o5.m3_2;
import o5.m4_2;
import o5.y1_2;
import o5.z3_2;

import r6.i0_2;

public class VideoDialogFragment extends DialogFragment {

    /**
     * Set only when the layout's surface_view is a VideoView; otherwise it stays null, and
     * onDismiss, onPause and onResume use that to pick the active backend.
     */
    private VideoView videoView;
    /**
     * Set only in the PlayerView branch of onViewCreated, so at most one of this and videoView is
     * non-null.
     */
    private z3_2 player;
    /**
     * True when the description is non-empty; onConfigurationChanged changes the summary's
     * visibility only when this is set.
     */
    private boolean hasSummary;
    private TextView summaryView;
    /**
     * Captured from the view in onViewCreated and used for the MediaController, the player and the
     * error Toast, so those paths need onViewCreated to have run.
     */
    private Context context;
    /**
     * Kept so every analytics event can carry the URL.
     */
    private String videoUrl;

    /**
     * seek is a start offset in whole seconds, and showNavButton is stored under the key
     * show_controls.
     */
    public static VideoDialogFragment newInstance(String url, String description, int seek, boolean showNavButton){
        VideoDialogFragment fragment = new VideoDialogFragment();
        Bundle args = new Bundle();
        args.putString("url",url);
        args.putString("description",description);
        args.putInt("seek",seek);
        args.putBoolean("show_controls", showNavButton);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * All four getters read the bundle set by newInstance; a fragment created without arguments
     * gets null from getArguments() and throws here.
     */
    public String getDescription(){
        Bundle bundle = getArguments();
        return  bundle.getString("description");
    }

    /**
     * Whole seconds, not milliseconds; a missing key yields 0.
     */
    public int getSeekPosition(){
        Bundle bundle = getArguments();
        return  bundle.getInt("seek");
    }

    public String getUrl(){
        Bundle bundle = getArguments();
        return  bundle.getString("url");
    }

    /**
     * Defaults to true when the key is absent, so controls are shown unless they are turned off.
     */
    public boolean getShowControls(){
        Bundle bundle = getArguments();
        return  bundle.getBoolean("show_controls",true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is built, which happens after onCreate, so it is
        // called here rather than in onCreateView.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.TranslucentActionBar);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        Dialog dialog = getDialog();
        // Makes the dialog window transparent, so areas the inflated layout leaves unpainted show
        // what lies beneath.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return inflater.inflate(R.layout.fragment_video_view,null);
    }

    /**
     * Failures such as getActivity() returning null after detach, or an application that is not
     * AlriZa360App, are caught and printed, so playback callbacks never throw from here.
     */
    private void sendAnalytics(String action){
        try{
            AlriZa360App app = (AlriZa360App) getActivity().getApplication();
            app.logAnalytics(new AppAnalytics("video",action,videoUrl, AppConfig.cachedEmail));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as sendAnalytics but adds a position, which onDismiss passes in seconds.
     */
    private void sendAnalyticsWithPosition(String action, long position){
        try{
            AlriZa360App app = (AlriZa360App) getActivity().getApplication();
            app.logAnalytics(new AppAnalytics("video",action,videoUrl,position, AppConfig.cachedEmail));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = view.getContext();
        String description = getDescription();
        videoUrl = getUrl();
        summaryView = (TextView) view.findViewById(R.id.textview_summary);
        // A null or empty description leaves the summary view as the layout defines it and turns
        // off the rotation toggle.
        hasSummary = !TextUtils.isEmpty(description);
        if(hasSummary) {
            // The description is parsed as HTML, so its tags are rendered rather than shown as
            // text.
            summaryView.setText(Html.fromHtml(description));
            summaryView.setVisibility(View.VISIBLE);
        }
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The layout decides the backend by the view type under this id; if it is neither type, no
        // playback is set up and onDismiss reports position 0.
        View surfaceView = view.findViewById(R.id.surface_view);
        if(surfaceView instanceof VideoView) {
            videoView = (VideoView)surfaceView;
            videoView.setVideoURI(Uri.parse(videoUrl));
            // Without a MediaController the VideoView has no on-screen controls, which is why
            // onResume restarts it itself.
            if (getShowControls()) {
                final android.widget.MediaController mediaController = new android.widget.MediaController(context);
                videoView.setMediaController(mediaController);
            }
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    onPlaybackComplete();
                }
            });
            videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    onPlaybackError();
                    return false;
                }
            });
            videoView.requestFocus();
            // seek is in seconds and VideoView uses milliseconds: a seek of 12 becomes 12000,
            // applied before start so playback begins there.
            videoView.seekTo(getSeekPosition() * 1000);
            videoView.start();
        }else if(surfaceView instanceof PlayerView) {
            PlayerView playerView = (PlayerView)surfaceView;

            // Built only in this branch; it is the object that onPause, onResume and onDismiss
            // later act on.
            player = new z3_2.a_2(context).a();
            playerView.setPlayer(player);
            final w_2 dataSourceFactory = new w_2(getActivity(), v0_2.m0(context,"P360"));
            // videoSource is built from the URL through dataSourceFactory and handed to the player
            // further down with m0.
            i0_2 videoSource = new i0_2.b_2(dataSourceFactory).b(y1_2.c(Uri.parse(videoUrl)));

            // Of these callbacks, only Q and X reach the fragment, Q on state 4 and X on an error;
            // every other one either forwards its arguments to m3_2 or does nothing.
            player.P(new k3_2.d_2() {
                @Override
                public void A(boolean flag) {

                }

                @Override
                public void B(int value) {
                    m3_2.t(this, value);
                }

                @Override
                public void D(k3_2.b_2 value) {
                    m3_2.a(this, value);
                }

                @Override
                public void E(boolean flag) {
                    m3_2.g(this, flag);
                }

                @Override
                public void F(i2_2 value) {
                    m3_2.k(this, value);
                }

                @Override
                public void H(int value) {
                    m3_2.o(this, value);
                }

                @Override
                public void J(m4_2 value) {
                    m3_2.B(this, value);
                }

                @Override
                public void L(h4_2 value, int reason) {

                }

                @Override
                public void M(boolean flag) {
                    m3_2.x(this, flag);
                }

                @Override
                public void P(int value, boolean flag) {
                    m3_2.e(this, value, flag);
                }

                @Override
                public void Q(boolean flag, int state) {
                    // state 4: playback has ended
                    if(state == 4) onPlaybackComplete();
                }

                @Override
                public void R(k3_2.e_2 previous, k3_2.e_2 current, int reason) {
                    m3_2.u(this, previous, current, reason);
                }

                @Override
                public void T(int value) {
                    m3_2.w(this, value);
                }

                @Override
                public void X(g3_2 error) {
                    // Error route for this player, matching the OnErrorListener in the VideoView
                    // branch.
                    onPlaybackError();
                }

                @Override
                public void Y() {
                    m3_2.v(this);
                }

                @Override
                public void b(boolean flag) {
                    m3_2.y(this, flag);
                }

                @Override
                public void e0(boolean flag, int reason) {
                    m3_2.m(this, flag, reason);
                }

                @Override
                public void f(h6.a_2 value) {
                    m3_2.l(this, value);
                }

                @Override
                public void f0(y1_2 mediaItem, int reason) {
                    m3_2.j(this, mediaItem, reason);
                }

                @Override
                public void h0(g3_2 error) {
                    m3_2.r(this, error);
                }

                @Override
                public void i(z6.e_2 value) {
                    m3_2.c(this, value);
                }

                @Override
                public void i0(k3_2 source, k3_2.c_2 events) {
                    m3_2.f(this, source, events);
                }

                @Override
                public void k0(int first, int second) {
                    m3_2.z(this, first, second);
                }

                @Override
                public void l0(o5.r_2 value) {
                    m3_2.d(this, value);
                }

                @Override
                public void n0(boolean flag) {

                }

                @Override
                public void o(List list) {
                    m3_2.b(this, list);
                }

                @Override
                public void u(j3_2 value) {
                    m3_2.n(this, value);
                }

                @Override
                public void x(b0_2 value) {
                    m3_2.C(this, value);
                }

                @Override
                public void z(int value) {
                    m3_2.p(this, value);
                }
            });
            // The built-in controller follows show_controls, like the MediaController in the other
            // branch.
            playerView.setUseController(getShowControls());
            player.w(true);
            // The source is set first, since setting it resets the position. Same
            // seconds-to-milliseconds scaling as in the VideoView branch.
            player.m0(videoSource);
            player.e0(getSeekPosition() * 1000);
        }
    }

    /**
     * Reached from both players' completion paths; it logs "complete", then dismisses, which leads
     * to onDismiss and its "stop" event.
     */
    public void onPlaybackComplete(){
        sendAnalytics("complete");
        dismiss();
    }

    /**
     * Reached from both players' error callbacks; it relies on context, which is set in
     * onViewCreated before any listener is registered.
     */
    public boolean onPlaybackError(){
        Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
        sendAnalytics("error");
        // dismiss commits a fragment transaction, which throws IllegalStateException once the host
        // has saved its state; an error arriving then is printed instead of crashing.
        try{
            dismiss();
        }catch(IllegalStateException ignored){
            ignored.printStackTrace();
        }
        return false;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(hasSummary){
            // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE: the summary is hidden in
            // landscape and shown in any other orientation.
            if(newConfig.orientation == 2){
                summaryView.setVisibility(View.GONE);
            }else{
                summaryView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stays 0 when neither backend was set up.
        int position = 0;
        if(videoView != null){
            position = videoView.getCurrentPosition();
        }else if(player != null){
            position = (int)player.getCurrentPosition();
        }
        // Positions are in milliseconds, and integer division gives whole seconds, so 95500
        // becomes 95.
        sendAnalyticsWithPosition("stop",position/1000);
        // The closed dialog's player lets go of its decoders and connections.
        if(player != null){
            player.n0();
        }

        // The same dialog is passed on to the host activity and the parent fragment, each only if
        // it implements OnDismissListener.
        FragmentActivity activity = getActivity();
        if(activity instanceof DialogInterface.OnDismissListener){
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
        Fragment fragment = getParentFragment();
        if(fragment instanceof DialogInterface.OnDismissListener){
            ((DialogInterface.OnDismissListener) fragment).onDismiss(dialog);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Both checks run because either backend may be active; exceptions are swallowed so
        // pausing never makes onPause fail.
        try{
            if(videoView != null){
                videoView.pause();
            }
            if(player != null){
                player.w(false);
            }
        }catch(Exception e){
            e.getStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // With controls shown, playback stays paused after a resume until the user starts it;
            // without controls nothing else can restart it, so it restarts here.
            if (!getShowControls()) {
                if (videoView != null) {
                    videoView.start();
                }
                if (player != null) {
                    player.w(true);
                }
            }
        }catch(Exception e){
            e.getStackTrace();
        }
    }
}
