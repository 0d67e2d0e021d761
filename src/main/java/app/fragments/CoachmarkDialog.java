/*
 * Shows a frameless coachmark overlay whose image Picasso loads from the string passed to
 * newInstance, over a transparent window with its own animation style. Both close areas dismiss
 * it, and it takes no listener and reports nothing back.
 */
package app.fragments;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import app.features.DeviceUtils;

import com.squareup.picasso.Picasso;
import com.melrodor.android360.R;

public class CoachmarkDialog extends DialogFragment {

    /**
     * The string is stored under "data" and read back as the image source in onCreateView; a null
     * value leaves the layout's image in place.
     */
    public static CoachmarkDialog newInstance(String cta) {
        CoachmarkDialog frag = new CoachmarkDialog();
        Bundle args = new Bundle();
        args.putString("data", cta);
        frag.setArguments(args);
        return frag;
    }

    public String getData() {
        return getArguments().getString("data");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_FRAME, theme = R.style.TranslucentActionBar;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_coachmark_dialog_places, container);
        ImageView imageView = (ImageView) view.findViewById(R.id.user);
        String data = getData();
        if (data != null) {
            // If Picasso rejects the source with an IllegalArgumentException, the exception is
            // printed and the dialog still opens without the loaded image.
            try {
                Picasso.get().load(data)
                        .into(imageView);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        DeviceUtils.getStatusBarHeight(getActivity());
        DeviceUtils.getDisplayHeight(getActivity());
        DeviceUtils.getDisplayWidth(getActivity());

        view.findViewById(R.id.content_parent);
        // The transparent window background lets the overlay layout define the whole visible
        // shape.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.CoachmarkDialogAnimation;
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


        return view;
    }
}
