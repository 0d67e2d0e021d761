/*
 * Shows a frameless feature dialog with a title, a description, an optional image and a single
 * call-to-action button. It is configured through FeatureDialogBuilder, which fills the arguments
 * bundle that onCreateView later reads. The button calls FeatureDialogListener.onOk and then
 * dismisses. Every dismissal, by the button or a close area, ends in onDismiss, which tells the
 * listener, so an ok press delivers onOk followed by onDismiss.
 */
package app.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.Picasso;
import com.melrodor.android360.R;

public class FeatureDialogFragment extends DialogFragment {

    /**
     * The listener is kept only in this field, so it is lost when the system recreates the
     * fragment; callbacks are skipped while it is null.
     */
    private FeatureDialogListener listener;

    TextView okButton;

    public String getTitle() {
        return getArguments().getString("title");
    }

    /**
     * getInt returns 0 when no image id was set, and onCreateView treats 0 as no image resource.
     */
    public int getImageId() {
        return getArguments().getInt("image_id");
    }

    public String getImageUrl(){
        return getArguments().getString("image_url");
    }

    public String getCta() {
        return getArguments().getString("cta");
    }
    public void setListener(FeatureDialogListener listener){
        this.listener = listener;
    }

    public interface FeatureDialogListener{
        void onOk();
        void onDismiss();
    }

    /**
     * This only forwards to the superclass; the listener has no cancel method and learns of a
     * cancel only through onDismiss.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_FRAME, theme = R.style.TranslucentActionBar;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cta_dialog, container);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


        okButton = (TextView) view.findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onOk();
                }
                dismiss();
            }
        });
        // The button text comes straight from the cta argument, with no fallback string.
        okButton.setText(getCta());

        view.findViewById(R.id.close_outer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView title = (TextView) view.findViewById(R.id.title);
        String titleText = getTitle();
        if (titleText != null) {
            title.setText(titleText);
        }

        TextView description = (TextView) view.findViewById(R.id.description);
        // The description is read directly from the bundle, since it has no getter of its own.
        description.setText(getArguments().getString("description"));

        ImageView image = (ImageView) view.findViewById(R.id.image);
        try{
            int imageId = getImageId();
            String imageUrl = getImageUrl();

            // A non-zero resource id wins over the URL, and with neither the image view keeps its
            // layout content. Both loads use a transparent placeholder, and any exception from
            // Picasso is printed so that view creation still completes.
            if(imageId != 0) {
                Picasso.get().load(imageId)
                        .placeholder(R.drawable.transparent).into(image);
            }else if(!TextUtils.isEmpty(imageUrl)){
                Picasso.get().load(imageUrl)
                        .placeholder(R.drawable.transparent)
                        .into(image);
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(listener != null){
            listener.onDismiss();
        }
    }

    /**
     * Each setter writes one key into a single bundle and returns the builder for chaining, and
     * build attaches that bundle to a new fragment as its arguments.
     */
    public static class FeatureDialogBuilder{
        private Bundle args;
        public FeatureDialogBuilder(){
            args = new Bundle();
        }

        public FeatureDialogBuilder setTitle(String title) {
            args.putString("title", title);
            return this;
        }

        public FeatureDialogBuilder setImageId(int imageId){
            args.putInt("image_id", imageId);
            return this;
        }

        public FeatureDialogBuilder setImageUrl(String imageUrl){
            args.putString("image_url", imageUrl);
            return this;
        }

        public FeatureDialogBuilder setDescription(String description){
            args.putString("description", description);
            return this;
        }

        /**
         * This writes the same key as setImageId, so whichever of the two is called last decides
         * the image.
         */
        public FeatureDialogBuilder setIcon(int icon){
            return setImageId(icon);
        }

        public FeatureDialogBuilder setCta(String cta){
            args.putString("cta", cta);
            return this;
        }

        public FeatureDialogFragment build(){
            FeatureDialogFragment fragment = new FeatureDialogFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
