/*
 * Shows a fullscreen, frameless calibration dialog whose image runs a frame animation, started one
 * second after the host activity is created. onCreateView must run first, because it stores the
 * animation view that the delayed task reads. On every dismissal the event is passed to the parent
 * fragment if it implements DialogInterface.OnDismissListener. Failing that, it goes to the
 * activity if the activity implements it, and otherwise to nothing.
 */
package app.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melrodor.android360.R;

public class CalibrateDialogFragment extends DialogFragment {

    private ImageView animationView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The runnable runs on the main looper one second later and casts the view background to
        // AnimationDrawable, so calibrate_anim needs an animation-list background or the cast
        // throws.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((AnimationDrawable) animationView.getBackground()).start();
            }
        }, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_FRAME, theme = R.style.TranslucentActionBar;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calibrate_dialog, container);
        // FLAG_FULLSCREEN is passed as both the value and the mask, so only that one window flag
        // changes.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.close_outer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        animationView = (ImageView) view.findViewById(R.id.calibrate_anim);

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        DialogInterface.OnDismissListener dismissListener = null;
        Fragment parentFragment = getParentFragment();
        FragmentActivity parentActivity = getActivity();

        // The parent fragment is checked first, so when both the fragment and the activity
        // implement the listener, only the fragment is told.
        if (parentFragment instanceof DialogInterface.OnDismissListener){
            dismissListener = (DialogInterface.OnDismissListener) parentFragment;
        } else if(parentActivity instanceof DialogInterface.OnDismissListener){
            dismissListener = (DialogInterface.OnDismissListener) parentActivity;
        }

        if(dismissListener != null){
            dismissListener.onDismiss(dialog);
        }
    }
}
