/*
 * Records a short microphone clip to the file path passed in the arguments, then lets the user
 * play it back, loop it, re-record it or delete it. One state field moves through four values, and
 * the start and stop transitions are driven by progressClick. The completion callback, the
 * 15-second timer, onPause and several buttons call progressWheel.performClick() instead of
 * driving the recorder or player themselves. startTimer and stopTimer share mStartTime, where zero
 * means no timer is running, and updateUI redraws the wheel and button groups from the state. The
 * host must be a PanoramaEditActivity: it is told about deletions and the loop choice, and it is
 * held in portrait from onCreate until onDismiss restores its orientation.
 */
package com.melrodor.android360.fragments.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrodor.android360.R;
import com.melrodor.android360.activities.PanoramaEditActivity;
import com.melrodor.android360.utils.Logger;
import com.melrodor.android360.views.ProgressWheel;

import java.io.File;
import java.io.IOException;

public class AudioRecordDialogFragment extends ap {
    private static final String TAG = "AudioRecordDialogFragment";

    /**
     * Non-null only while a recording is in progress; stopRecording, the prepare failure path and
     * onPause release it and set it back to null.
     */
    private MediaRecorder mRecorder = null;

    /**
     * Non-null from startPlaying until stopPlaying or onPause releases it.
     */
    private MediaPlayer mPlayer = null;

    TextView time;

    /**
     * Start time of the running timer in milliseconds; zero means no timer, which lets startTimer
     * ignore a second start.
     */
    long mStartTime = 0;

    ProgressWheel progressWheel;

    int progress=0;

    View recInfo;

    View reRec;

    boolean loopEnabled = false;

    ImageView loopButton;

    View closeLayout;

    View deleteLayout;

    View loopLayout;

    TextView loopText;

    /**
     * progressClick moves RECORD_READY to RECORDING, RECORDING or PLAYING to PLAY_READY when the
     * file exists (else RECORD_READY), and PLAY_READY to PLAYING.
     */
    private static final int RECORD_READY = 0;

    private static final int RECORDING    = 1;

    private static final int PLAY_READY   = 2;

    private static final int PLAYING      = 3;

    /**
     * Starts at RECORD_READY; onCreateView moves it to PLAY_READY when the file already exists.
     */
    int state = 0;

    /**
     * Requested orientation saved in onCreate and restored in onDismiss.
     */
    int orientation;

    /**
     * mutate() gives this drawable its own state so the filter does not spread to other drawables
     * from the same resource; SRC_IN then paints every visible pixel gray while keeping its alpha.
     * Null in gives null out.
     */
    public static Drawable convertDrawableToGrayScale(Drawable drawable)
    {

        if (drawable == null)
        {
            return null;
        }

        Drawable res = drawable.mutate();
        int originColor = Color.parseColor("#888888");
        res.setColorFilter(originColor, PorterDuff.Mode.SRC_IN);

        return res;
    }

    public static AudioRecordDialogFragment newInstance(String path)
    {
        AudioRecordDialogFragment f = new AudioRecordDialogFragment();
        // Supply input as an argument.
        Bundle args = new Bundle();
        args.putString("path", path);
        f.setArguments(args);

        return f;
    }

    private void onPlay(boolean start)
    {
        if (start)
        {
            startPlaying();
        }
        else
        {
            stopPlaying();
        }
    }

    private void onRecord(boolean start)
    {
        if (start)
        {
            startRecording();
        }
        else
        {
            stopRecording();
        }
    }

    public static void setImageViewEnabled(Context context,boolean enable, ImageView imageView, int resourceId)
    {

        Drawable oldIcon=context.getResources().getDrawable(resourceId);
        // The drawable is loaded from resources on each call; true shows it as is, false shows the
        // gray version.
        Drawable newIcon = enable ? oldIcon : convertDrawableToGrayScale(oldIcon);
        imageView.setImageDrawable(newIcon);
    }

    final View.OnClickListener progressClick = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // State and UI change before onRecord so that a failed prepare in startRecording can
            // set RECORD_READY and redraw last, overriding this.
            if (state == RECORD_READY)
            {
                state = RECORDING;
                updateUI();
                onRecord(true);
            }
            else if (state == RECORDING || state == PLAYING)
            {
                if (state == RECORDING)
                    onRecord(false);
                else
                    onPlay(false);

                // The file check decides where a stop lands: if stopRecording deleted a failed
                // take, the dialog returns to recording instead of offering playback of a missing
                // file.
                state = new File(getPath()).exists() ? PLAY_READY : RECORD_READY;

                updateUI();
            }
            else if (state == PLAY_READY)
            {
                state = PLAYING;
                onPlay(true);
                updateUI();
            }

        }
    };


    final void startPlaying()
    {
        mPlayer = new MediaPlayer();

        try
        {
            // Plays the same path the recorder writes to; prepare() is synchronous, so start() can
            // follow directly.
            mPlayer.setDataSource(getPath());

            mPlayer.prepare();
            mPlayer.start();

            // When the clip ends, the wheel tap runs the PLAYING branch of progressClick, which
            // stops playback and the timer and returns to PLAY_READY.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
            {
                @Override
                public void onCompletion(MediaPlayer mp)
                {
                    progressWheel.performClick();
                }
            });

            startTimer();
        }
        catch (IOException e)
        {
            // Only logged: state stays PLAYING and the timer does not start, so the next wheel tap
            // goes through stopPlaying.
            Logger.e(TAG, "prepare() failed");
        }
    }

    final void startRecording()
    {
        mRecorder = new MediaRecorder();
        // MediaRecorder needs this order: audio source, then output format, then output file and
        // encoder, all before prepare().
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        mRecorder.setOutputFile(getPath());
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try
        {
            mRecorder.prepare();
        }
        catch (IOException e)
        {
            // Undoes the RECORDING state set in progressClick so the UI offers recording again;
            // the timer was never started.
            Logger.e(TAG, "prepare() failed");
            mRecorder.release();
            mRecorder = null;
            state = RECORD_READY;
            updateUI();
            return;
        }

        // start() is called only after prepare() succeeded.
        mRecorder.start();

        startTimer();
    }

    final void stopPlaying()
    {
        if(mPlayer!=null)
        {
            mPlayer.release();
            mPlayer = null;
        }

        // Runs even when no player exists, so every stop clears the timer.
        stopTimer();
    }

    final void stopRecording()
    {
        if(mRecorder!=null)
        {
            try
            {
                // MediaRecorder.stop() throws a RuntimeException when no valid data was recorded,
                // for example after a very short tap; the unusable file is then deleted so
                // progressClick falls back to RECORD_READY.
                mRecorder.stop();
            }
            catch (RuntimeException e)
            {
                Logger.e(TAG, "stop() failed");
                new File(getPath()).delete();
            }
            // Release runs whether or not stop() succeeded.
            mRecorder.release();
            mRecorder = null;
        }

        stopTimer();
    }


    /**
     * One path serves recording, playback, the existence checks and deletion.
     */
    public String getPath()
    {

        return getArguments().getString("path");
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        super.onCancel(dialog);

        Logger.d(TAG, "onCancel");

        // Stops an active take directly rather than through the wheel, then deletes the file
        // either way, so cancelling discards the clip even if it existed before the dialog opened.
        if(state==RECORDING)
            stopRecording();
        else if(state==PLAYING)
            stopPlaying();

        new File(getPath()).delete();

        ((PanoramaEditActivity) getActivity()).onAudioDelete();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 2 = no-frame dialog style
        setStyle(2, 2131361849);

        // Saved before forcing portrait so onDismiss can restore what the activity had requested.
        orientation = getActivity().getRequestedOrientation();


        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(2130968719, container);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        v.findViewById(R.id.closeButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // A running recording is stopped first, so the recorder is released before its
                // file is deleted.
                if(state==RECORDING)
                    progressWheel.performClick();

                new File(getPath()).delete();

                ((PanoramaEditActivity) getActivity()).onAudioDelete();

                dismiss();
            }
        });

        // Keeps the file: stops any playback, hands the current loop choice to the activity and
        // closes.
        v.findViewById(2131690007).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                if(state==PLAYING)
                    progressWheel.performClick();

                ((PanoramaEditActivity) getActivity()).setAudioLoop(loopEnabled);

                dismiss();
            }
        });

        v.findViewById(R.id.deleteBt).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Only playback is stopped here; the file deletion and activity call match the
                // close button.
                if(state==PLAYING)
                    progressWheel.performClick();

                new File(getPath()).delete();

                ((PanoramaEditActivity) getActivity()).onAudioDelete();

                dismiss();
            }
        });

        progressWheel=(ProgressWheel)v.findViewById(R.id.progressWheel);
        progressWheel.setOnClickListener(progressClick);

        recInfo=v.findViewById(R.id.recInfo);
        reRec=v.findViewById(R.id.reRec);
        reRec.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(state==PLAYING)
                    progressWheel.performClick();

                // The old file is not deleted here; the next recording writes to the same path.
                state=RECORD_READY;
                updateUI();
            }
        });

        closeLayout=v.findViewById(R.id.closeLayout);
        deleteLayout=v.findViewById(R.id.deleteLayout);
        loopLayout=v.findViewById(R.id.loopLayout);
        loopText=(TextView)v.findViewById(R.id.loopText);
        loopButton=(ImageView)v.findViewById(R.id.loopButton);
        loopButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The toggle only lives in loopEnabled until the handler that calls setAudioLoop
                // passes it on.
                loopEnabled=!loopEnabled;

                loopButton.setImageResource(loopEnabled?2130838032:2130838031);
                loopText.setText(loopEnabled?2131230999:2131231000);
            }
        });

        time = (TextView) v.findViewById(R.id.time);

        //setting the state
        if(new File(getPath()).exists())
            state=PLAY_READY;

        // Runs after every view is looked up, since updateUI touches each of them.
        updateUI();

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        super.onDismiss(dialog);

        Logger.d(TAG, "onDismiss");

        // Puts back the orientation saved in onCreate.
        getActivity().setRequestedOrientation(orientation);
    }

    /**
     * An active recording or playback is ended through the progress wheel, which stops it and
     * resets state and the timer.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        if (state == RECORDING || state == PLAYING)
            progressWheel.performClick();

        // After the wheel tap these are normally null already; the checks release anything still
        // held.
        if (mRecorder != null)
        {
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null)
        {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * Bound to the main looper because the timer task updates views.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    private Runnable mUpdateTimeTask = new Runnable()
    {
        public void run()
        {

            // For 7400 ms elapsed, seconds is 7, the wheel gets 7*24 = 168 and the label shows 07;
            // at 15 seconds the wheel gets 360 and the take is stopped.
            long millis = System.currentTimeMillis() - mStartTime;
            int seconds = (int) (millis / 1000);
            int minutes = seconds / 60;
            seconds = seconds % 60;

            if (seconds < 10)
            {
                progressWheel.setProgress(seconds*24);
                time.setText("0" + seconds);
            }
            else
            {
                progressWheel.setProgress(seconds*24);
                time.setText("" + seconds);
            }

            // Reposting comes before the stop check because performClick calls stopTimer, which
            // removes this pending post; reposting afterwards would leave a task running against
            // an mStartTime of zero.
            mHandler.postDelayed(this, 1000);

            // The same task times both recording and playback, so the 15-second limit applies to
            // both.
            if(seconds>=15)
            {
                progressWheel.performClick();
            }
        }
    };

    void startTimer()
    {
        // A running timer is left alone, so repeated starts do not reset the clock.
        if (mStartTime == 0)
        {

            mStartTime = System.currentTimeMillis();
            // Removing first keeps at most one copy of the task queued; the first tick comes after
            // 100 ms.
            mHandler.removeCallbacks(mUpdateTimeTask);
            mHandler.postDelayed(mUpdateTimeTask, 100);
        }
    }

    void stopTimer()
    {
        mHandler.removeCallbacks(mUpdateTimeTask);
        mStartTime = 0;
    }

    /**
     * RECORDING and PLAYING change only the wheel text; colour and visibilities stay as the
     * previous ready state set them, and progress comes from the timer.
     */
    void updateUI()
    {
        if (state == RECORD_READY)
        {
            progressWheel.setBarColor(getResources().getColor(2131558625));
            progressWheel.setText(getString(2131231080));
            progressWheel.setProgress(0);

            time.setText("00");

            recInfo.setVisibility(View.VISIBLE);
            closeLayout.setVisibility(View.VISIBLE);

            reRec.setVisibility(View.GONE);
            loopLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
        }
        else if (state == RECORDING || state == PLAYING)
        {
            progressWheel.setText(getString(2131231153));
        }
        else if (state == PLAY_READY)
        {
            progressWheel.setBarColor(getResources().getColor(2131558573));
            progressWheel.setText(getString(2131231063));
            progressWheel.setProgress(0);

            time.setText("00");

            recInfo.setVisibility(View.GONE);
            closeLayout.setVisibility(View.GONE);

            reRec.setVisibility(View.VISIBLE);
            loopLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
        }
    }
}
