/*
 * Shows one badge as a frameless dialog with its icon, title, description and a progress bar
 * capped at the target. A share action appears only when sharing is allowed and the badge is
 * complete. The badge and the share flag travel in the arguments bundle from newInstance. Pressing
 * share renders the badge view to a bitmap and writes it to the external cache directory. It then
 * builds share text from a string resource plus a profile URL for the session user, starts the
 * share through ShareCompat.IntentBuilder, posts an analytics event and finally dismisses.
 */
package app.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ShareCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import app.features.AppConfig;

import com.alriza.api.models.AppAnalytics;
import com.alriza.api.models.User;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.activities.PointsActivity;
import com.melrodor.android360.utils.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BadgeDialogFragment extends DialogFragment {

    /**
     * This view is set in onCreateView and read by shareBadge, which renders it into the shared
     * image, so it must be laid out before sharing.
     */
    private View badgeView;

    private PointsActivity.Badge getBadge(){
        return getArguments().getParcelable("badge");
    }

    private boolean isShareEnabled(){
        return getArguments().getBoolean("enabled");
    }

    public static BadgeDialogFragment newInstance(PointsActivity.Badge badge,
                                                  boolean enabled){
        BadgeDialogFragment fragment = new BadgeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("badge", badge);
        bundle.putBoolean("enabled", enabled);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A failure in the outer block is printed and shown as a toast, so sharing never throws into
     * the click handler. A failure while building the profile URL is caught on its own and leaves
     * profileUrl empty, so the share still goes out with text ending in a space.
     */
    private void shareBadge(){
        try {
            String profileUrl = "";
            Bitmap b = BitmapUtils.getBitmapFromView(badgeView);

            String badgeName = getBadge().getTitle();
            // The file name is the badge title, so two badges with the same title write to the
            // same cache file.
            File imageFile = new File(getContext().getExternalCacheDir(), badgeName + ".png");

            FileOutputStream ostream = new FileOutputStream(imageFile);
            b.compress(Bitmap.CompressFormat.JPEG, 100, ostream);
            ostream.flush();
            ostream.close();

            String subject = badgeName + " " + getString(R.string.badge);

            try {
                StringBuilder urlBuilder = new StringBuilder("");
                urlBuilder.append("https://profiles.example");
                urlBuilder.append("/profile/");

                User user = ((AlriZa360App) getActivity().getApplication()).getSession().getUser();
                try {
                    // URLEncoder turns spaces into plus signs, which are swapped for %20 to suit a
                    // URL path; a username "ann lee" becomes "ann%20lee".
                    urlBuilder.append(URLEncoder.encode(user.getUsername(), "UTF-8").replace("+", "%20"));
                }catch(UnsupportedEncodingException e){
                    urlBuilder.append(user.getUsername());
                }
                profileUrl = urlBuilder.toString();
            }catch(Exception e){e.printStackTrace();}

            String text = getString(R.string.my_badge_in_panorama_360_app) + " " + profileUrl;

            // The image reaches the share through a FileProvider content URI whose authority is
            // the package name plus ".fileprovider", which must match a provider declared for the
            // app.
            ShareCompat.IntentBuilder.d(getActivity())
                    .k( "image/*")
                    .i( subject)
                    .j(text)
                    .h( FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", imageFile))
                    .f( R.string.share_with)
                    .l();

            ((BaseNonSlidingActivity) getActivity()).postAnalytics(new AppAnalytics("share", "badge",
                    getBadge().getName(), AppConfig.cachedEmail));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                ((BaseNonSlidingActivity) getActivity()).showAlriZaToast(getString(R.string.something_went_wrong));
            }catch (Exception ex){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int style = DialogFragment.STYLE_NO_FRAME, theme = R.style.TranslucentActionBar;
        setStyle(style, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_badge_dialog, container);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        PointsActivity.Badge badge = getBadge();

        TextView badgeName = (TextView) view.findViewById(R.id.badge_name);
        badgeName.setText(badge.getTitle());

        ImageView badgeImage = (ImageView) view.findViewById(R.id.badge_image);
        badgeImage.setImageResource(badge.getIconRes());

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

        badgeView = view.findViewById(R.id.badge_parent);
        View share = view.findViewById(R.id.share);
        share.setVisibility(isShareEnabled() ? View.VISIBLE : View.GONE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shareBadge runs synchronously before dismiss, so badgeView is still attached
                // when it is captured.
                shareBadge();
                dismiss();
            }
        });

        // Share stays visible only when it is enabled and progress has reached the target; the
        // else branch hides it for incomplete badges, and the overlay is removed only for complete
        // ones.
        int progress = badge.getProgress();
        int target = badge.getTarget();
        if(progress >= target){
            // Overshoot is clamped so the bar and the text never pass the target; for example,
            // progress 7 of target 5 shows 5/5, while 3 of 5 shows 3/5 and keeps the overlay.
            progress = target;

            view.findViewById(R.id.badge_overlay).setVisibility(View.GONE);
            if (!isShareEnabled()) {
                view.findViewById(R.id.share).setVisibility(View.GONE);
            }
        }else{
            view.findViewById(R.id.share).setVisibility(View.GONE);
        }

        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progress);
        progressBar.setMax(target);
        progressBar.setProgress(progress);

        TextView progressText = (TextView) view.findViewById(R.id.seekArcCount);
        progressText.setText(progress + "/" + target);

        TextView badgeDesc = (TextView) view.findViewById(R.id.badge_desc);
        badgeDesc.setText(badge.getDescription());

        return view;
    }
}
