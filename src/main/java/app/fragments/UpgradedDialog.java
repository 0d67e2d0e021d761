/*
 * Confirms an upgrade in a full-screen transparent dialog, picking the feature title and
 * description from the upgrade id given to newInstance. Any id starting with "subscription_", and
 * any id not listed in the switch, shows the professional subscription text. When the app has no
 * session, a sign-up prompt is added that asks the host activity to open sign-up, tagged with this
 * dialog's origin. On dismissal, the host activity and the parent fragment are each told when they
 * listen for it.
 */
package app.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;

public class UpgradedDialog extends DialogFragment {

    private AlriZa360App app;

    /**
     * Both values go into the fragment arguments, so they survive re-creation; getUpgradeId and
     * getTAG read them back.
     */
    public static UpgradedDialog newInstance(String upgradeId, String tag) {
        UpgradedDialog frag = new UpgradedDialog();
        Bundle args = new Bundle();
        args.putString("upgrade_id", upgradeId);
        args.putString("tag", tag);
        frag.setArguments(args);
        return frag;
    }

    public String getUpgradeId() {
        return getArguments().getString("upgrade_id");
    }

    public String getTAG(){
        return getArguments().getString("tag");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // app is used in onCreateView to check whether a session exists.
        app = AlriZa360App.getInstance();

        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.TranslucentActionBar);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.dialog_upgraded, container);

        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Both the inner and the outer close controls simply dismiss; the catch logs a dismiss the
        // fragment manager refuses instead of crashing.
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        root.findViewById(R.id.close_outer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    dismiss();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        // Callers must pass a non-null id, since it is used at once in startsWith.
        String upgradeId = getUpgradeId();
        // every subscription product shows the professional subscription text
        if(upgradeId.startsWith("subscription_")) upgradeId = "free_subscription";
        String upgradeName;
        String description;
        // default shares the free_subscription branch, so upgradeName and description are assigned
        // on every path before use.
        switch (upgradeId){
            case "free_subscription":
            default:{
                upgradeName = getString(R.string.p360_professional);
                description = getString(R.string.subscription_for_p360_professional);
            }break;
            case "watch_offline":{
                upgradeName = getString(R.string.watch_video_offline);
                description = getString(R.string.download_360_video_to_watch_offline);
            }break;
            case "hd_capture":{
                upgradeName = getString(R.string.hd_capture);
                description = getString(R.string.capture_panorama_in_hd_resolution);
            }break;
            case "add_logo":{
                upgradeName = getString(R.string.add_logo);
                description = getString(R.string.add_your_logo_to_the_panorama);
            }break;
            case "ad_free":{
                upgradeName = getString(R.string.ad_free);
                description = getString(R.string.ad_free_experience_across_platform);
            }break;
            case "fb_page_share":{
                upgradeName = getString(R.string.facebook_page_share);
                description = getString(R.string.share_panorama_in_3d_to_facebook_page);
            }break;
            case "video_share":{
                upgradeName = getString(R.string.unlimited_video_download);
                description = getString(R.string.unlimited_video_download_in_mp4_format);
            }break;
            case "pluto_share":{
                upgradeName = getString(R.string.tiny_planet_share);
                description = getString(R.string.remove_watermark_for_tiny_planet_share);
            }break;
            case "instagram_share":{
                upgradeName = getString(R.string.instagram_share);
                description = getString(R.string.remove_watermark_for_instagram_share);
            }break;
            case "dropbox_sync_v1":{
                upgradeName = getString(R.string.dropbox_sync);
                description = getString(R.string.dropbox_sync_description_new);
            }break;
            case "stitch_later_v1":{
                upgradeName = getString(R.string.stitch_later);
                description = getString(R.string.buy_stitch_later_desc_new);
            }break;
            // All four bundle ids, discounted or not, share one title and description.
            case "upgrades_all":
            case "upgrades_all_discounted":
            case "upgrades_all_ad_free":
            case "upgrades_all_ad_free_discounted":{
                upgradeName = getString(R.string.upgrades_bundle);
                description = getString(R.string.upgrades_bundle_desc_new);
            }break;

        }
        TextView nameText = (TextView) root.findViewById(R.id.upgrade_name);
        nameText.setText(upgradeName);
        TextView descText = (TextView) root.findViewById(R.id.description);
        descText.setText(description);

        // Shown only to users without a session; the sign-up request carries the caller's tag with
        // "UpgradedDialog" appended, so a tag of "Menu" becomes "MenuUpgradedDialog", and then
        // this dialog closes.
        if(!app.getSession().isExists()) {
            root.findViewById(R.id.signup_layout).setVisibility(View.VISIBLE);
            root.findViewById(R.id.signup).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((BaseNonSlidingActivity)getActivity()).showSignup(getTAG()+"UpgradedDialog");
                    try {
                        dismiss();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        }
        return root;
    }

    /**
     * The activity and the parent fragment are checked separately, so both are told of the
     * dismissal when both implement OnDismissListener.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        FragmentActivity activity = getActivity();
        if(activity instanceof DialogInterface.OnDismissListener){
            ((DialogInterface.OnDismissListener)activity).onDismiss(dialog);
        }
        Fragment fragment = getParentFragment();
        if(fragment instanceof DialogInterface.OnDismissListener){
            ((DialogInterface.OnDismissListener)fragment).onDismiss(dialog);
        }

    }
}
