/*
 * Shows a dialog with a colored HTML rendering of an iframe embed snippet for one environment,
 * using arguments stored by newInstance. onCreateView puts the environment id into both the
 * displayed snippet and a plain-text copy. The share button copies the plain text to the clipboard
 * through the host activity, posts a share analytics event and closes the dialog.
 */
package app.fragments;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.features.AppConfig;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;

public class EmbedDialogFragment extends DialogFragment {

    /**
     * Values go into the arguments bundle rather than fields, so they survive the fragment being
     * recreated. The getters below read them back and depend on this factory having been used,
     * since a fragment built without it has no arguments bundle.
     */
    public static EmbedDialogFragment newInstance(String logTag, long envId) {
        EmbedDialogFragment fragment = new EmbedDialogFragment();

        Bundle args = new Bundle();
        args.putString("log_tag", logTag);
        args.putLong("env_id", envId);

        fragment.setArguments(args);
        return fragment;
    }

    public long getEnvId() {
        return getArguments().getLong("env_id");
    }

    public String getLogTag() {
        return getArguments().getString("log_tag");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.TranslucentActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_embed_dialog, container);
        // The transparent window background lets the layout's own shape show instead of the
        // default dialog frame.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        v.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        View share = v.findViewById(R.id.share);
        TextView codeView = (TextView) v.findViewById(R.id.code_view);

        final String tag = getLogTag();
        final long envId = getEnvId();

        // ENV_ID is a placeholder replaced below; for envId 42 the src path ends in /embed/42.
        // This markup is only for display, with the angle brackets escaped so the tags show as
        // text rather than being parsed.
        String fixHTML = "<pre><span style=\"color: #333399;\">&lt;iframe</span> <br />" + "<span style=\"color: #0000ff;\">src</span>=<span style=\"color: #339966;\">\"http://panoramas.example/embed/ENV_ID\"</span> <br />" + "<span style=\"color: #0000ff;\">frameBorder</span>=<span style=\"color: #008000;\">\"0\"</span> "
                + "<span style=\"color: #0000ff;\">height</span>=<span style=\"color: #008000;\">\"500\"</span><br />" + "<span style=\"color: #0000ff;\">width</span>=<span style=\"color: #008000;\">\"700\"</span> <span style=\"color: #0000ff;\">allowfullscreen</span>" + "&gt;<br />&lt;/<span style=\"color: #333399;\">iframe</span>&gt;</pre>";


        codeView.setText(Html.fromHtml(fixHTML.replace("ENV_ID", envId + "")));

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // The copied string is written separately from the displayed markup, so the
                    // two must be changed together. The cast assumes the host is a
                    // BaseNonSlidingActivity. Any failure here or in the analytics post is
                    // printed, and the dialog still closes.
                    Context context = v.getContext();
                    ((BaseNonSlidingActivity) getActivity()).copyToClipboard(context.getString(R.string.embed_code), "<iframe src=\"http://panoramas.example/embed/ENV_ID\" frameBorder=\"0\" height=\"500\" width=\"700\" allowfullscreen></iframe>".replace("ENV_ID", envId + ""));
                    AlriZa360App app = (AlriZa360App) getActivity().getApplication();
                    app.postAnalytics(new AppAnalytics("share", "embed", tag, AppConfig.cachedEmail));

                } catch (Exception e) {
                    e.printStackTrace();
                }

                dismiss();
            }
        });

        return v;
    }
}
