/*
 * Shows a frameless, transparent full-screen confirmation whose title and message come from the
 * arguments, and then closes itself. One second after the view is created it starts the check
 * image's animation, and at three seconds it dismisses. An optional checkbox appears only when a
 * listener was supplied beforehand.
 */
package app.fragments;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.melrodor.android360.R;

public class SignedUpDialog extends DialogFragment {

    /**
     * Read only in onCreateView, so it must be set before the dialog is shown to have any effect.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private ImageView checkImage;

    private String getTitle() {
        return getArguments().getString("title");
    }

    public static SignedUpDialog newInstance(String title,String message) {
        SignedUpDialog signedUpDialog = new SignedUpDialog();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("message", message);
        signedUpDialog.setArguments(bundle);
        return signedUpDialog;
    }

    private String getMessage() {
        return getArguments().getString("message");
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(STYLE_NO_FRAME, R.style.TranslucentActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.dialog_signed_up, viewGroup);
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        checkImage = (ImageView) view.findViewById(R.id.image_check);
        String message = getMessage();
        // A null or empty message, and likewise a null or empty title below, keeps whatever text
        // the layout already shows.
        if (!TextUtils.isEmpty(message)) {
            ((TextView) view.findViewById(R.id.message)).setText(message);
        }
        String title = getTitle();
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.title)).setText(title);
        }
        view.findViewById(R.id.close_outer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
        // Without a listener the checkbox keeps the visibility set in the layout.
        if (this.checkedChangeListener != null) {
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(this.checkedChangeListener);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Both delayed tasks run on the main thread and are not cancelled if the dialog closes
        // earlier, which is why each body is wrapped in a try block.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The drawable is cast to Animatable; a drawable that is not one throws, and
                    // the exception is caught and printed.
                    if (checkImage != null) {
                        ((Animatable) checkImage.getDrawable()).start();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 1000);

        // Closing at 3000 ms gives the animation started at 1000 ms about two seconds on screen.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, 3000);
    }
}
