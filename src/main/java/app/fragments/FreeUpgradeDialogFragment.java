/*
 * Lets the user claim one free upgrade from a horizontally scrolling carousel of eight upgrade
 * cards. onCreate fetches the application object, and onCreateView builds the carousel and its
 * adapter over the upgrades list. onActivityCreated, which runs after the view exists, loads
 * preferences and fills that list. Selecting a card sets the matching feature preference, marks
 * the single free claim as used, reports it as a free purchase and dismisses; once the claim is
 * used, selections only show a toast.
 */
package app.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.features.PrefsStore;

import com.alriza.api.models.Session;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.upgrades.AddLogoUpgrade;
import com.melrodor.android360.upgrades.DropboxSyncUpgrade;
import com.melrodor.android360.upgrades.FbPageShareUpgrade;
import com.melrodor.android360.upgrades.HDCaptureUpgrade;
import com.melrodor.android360.upgrades.InstagramShareUpgrade;
import com.melrodor.android360.upgrades.PlutoShareUpgrade;
import com.melrodor.android360.upgrades.StitchLaterUpgrade;
import com.melrodor.android360.upgrades.Upgrade;
import com.melrodor.android360.upgrades.VideoShareUpgrade;
import com.melrodor.android360.views.discretescrollview.transform.ScaleTransformer;
import com.yarolegovich.discretescrollview.DiscreteScrollView;

import transform.Pivots;
import upgrades.UpgradeActionListener;
import upgrades.UpgradesFragment;

import java.util.ArrayList;
import java.util.Date;

public class FreeUpgradeDialogFragment extends DialogFragment implements UpgradeActionListener {

    /**
     * Handed to the adapter in onCreateView while still empty; populateUpgrades clears and refills
     * this list rather than assigning a new one.
     */
    private ArrayList upgrades = new ArrayList<>();
    private FragmentActivity hostActivity;
    private TextView infoText;
    private UpgradesFragment.UpgradeAdapter adapter;
    private PrefsStore prefs;
    /**
     * Used by showAlriZaToast so the toast is shown on the main looper whichever thread calls it.
     */
    public final android.os.Handler mainHandler = new Handler(Looper.getMainLooper());
    private AlriZa360App app;
    private Session session;


    /**
     * Builds the eight cards in a fixed order and counts how many the user does not already own.
     * Ownership is per feature preference, except that a subscriber or a user with all upgrades
     * enabled owns every one. Needs prefs, hostActivity, infoText and adapter to be set, so it can
     * only run after onCreateView and the assignments in onActivityCreated.
     */
    private void populateUpgrades() {
        boolean isSubscriber = prefs.getBoolean("is_subscriber", false);
        // Example: a subscriber makes newuser true, so every flag below is true, availableUpgrades
        // stays 0 and the "already own all" text is shown; a non-subscriber with only HD capture
        // enabled gets a count of 7.
        boolean newuser = prefs.getBoolean("is_all_upgrades_enabled", false) || isSubscriber;
        boolean stitchLater = prefs.getBoolean("stitchLater", false) || newuser;
        boolean dropboxSync = prefs.getBoolean("upgrade_dropbox_sync", false) || newuser;
        boolean shareFbPage = prefs.getBoolean("is_fb_page_share_enabled", false) || newuser;
        boolean shareInstagram = prefs.getBoolean("is_instagram_share_enabled", false) || newuser;
        boolean sharePluto = prefs.getBoolean("is_pluto_share_enabled", false) || newuser;
        boolean hdCapture = prefs.getBoolean("is_hd_capture_enabled", false) || newuser;
        boolean videoShare = prefs.getBoolean("is_video_share_enabled", false) || newuser;
        boolean addLogo = prefs.getBoolean("is_add_logo_enabled", false) || newuser;
        int availableUpgrades = 0;

        // Clearing first keeps the cards from being listed twice if this runs more than once.
        upgrades.clear();


        Upgrade v360FY18 = new HDCaptureUpgrade(hostActivity);
        // Each id set here must match a branch in onUpgradeSelected, which maps it back to its
        // preference key.
        v360FY18.setId("free_hd_capture");
        upgrades.add(v360FY18);
        if (!hdCapture) availableUpgrades++;

        Upgrade videoShareUpgrade = new VideoShareUpgrade(hostActivity);
        videoShareUpgrade.setId("free_video_share");
        upgrades.add(videoShareUpgrade);
        if (!videoShare) availableUpgrades++;

        Upgrade addLogoUpgrade = new AddLogoUpgrade(hostActivity);
        addLogoUpgrade.setId("free_add_logo");
        upgrades.add(addLogoUpgrade);
        if (!addLogo) availableUpgrades++;

        Upgrade sharePageFb = new FbPageShareUpgrade(hostActivity);
        sharePageFb.setId("free_fb_page_share");
        upgrades.add(sharePageFb);
        if (!shareFbPage) availableUpgrades++;

        Upgrade shareInstagramUpgrade = new InstagramShareUpgrade(hostActivity);
        shareInstagramUpgrade.setId("free_instagram_share");
        upgrades.add(shareInstagramUpgrade);
        if (!shareInstagram) availableUpgrades++;

        Upgrade shareToPluto = new PlutoShareUpgrade(hostActivity);
        shareToPluto.setId("free_pluto_share");
        upgrades.add(shareToPluto);
        if (!sharePluto) availableUpgrades++;


        Upgrade watermarkUpgrade = new StitchLaterUpgrade(hostActivity);
        watermarkUpgrade.setId("free_stitch_later_v1");
        upgrades.add(watermarkUpgrade);
        if(!stitchLater)availableUpgrades++;


        Upgrade dropboxSyncUpgrade = new DropboxSyncUpgrade(hostActivity);
        dropboxSyncUpgrade.setId("free_dropbox_sync_v1");
        upgrades.add(dropboxSyncUpgrade);
        if (!dropboxSync) availableUpgrades++;

        // Owned cards are still listed; only the info text changes, and otherwise it is left as
        // the layout defines it.
        if (availableUpgrades == 0) {
            infoText.setText(R.string.looks_like_you_already_own_all_available_upgrades);
        }


        adapter.j();

    }

    public static FreeUpgradeDialogFragment newInstance() {

        FreeUpgradeDialogFragment fragment = new FreeUpgradeDialogFragment();
        return fragment;
    }

    @Override
    public void showHowToUse(Upgrade upgrade) {
        upgrade.howToUse(hostActivity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Assigned here because the fragment is attached to its activity by now; populateUpgrades
        // must come after both assignments.
        hostActivity = getActivity();
        prefs = PrefsStore.getInstance(getActivity());


        populateUpgrades();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The application object and session are taken before super.onCreate; app is used later to
        // flag that the upgrades changed.
        app = AlriZa360App.getInstance();
        session = app.getSession();


        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.TranslucentActionBar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_free_upgrade_dialog, container);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        v.findViewById(R.ViewIds.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        infoText = (TextView) v.findViewById(R.ViewIds.info);

        DiscreteScrollView upgradesView = (DiscreteScrollView) v.findViewById(R.ViewIds.recycler_view);
        upgradesView.setSlideOnFling(true);
        upgradesView.setFocusable(false);

        ScaleTransformer transformer = new ScaleTransformer.Builder().setPivotY(Pivots.PivotPosition.BOTTOM).build();
        upgradesView.setItemTransformer(transformer);
        // The fragment passes itself as the UpgradeActionListener, so card actions arrive in
        // onUpgradeSelected and showHowToUse.
        adapter = new UpgradesFragment.UpgradeAdapter(this);
        adapter.setItems(upgrades);
        adapter.setActivateMode(true);
        upgradesView.setAdapter(adapter);
        upgradesView.o1(1);

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        FragmentActivity activity = getActivity();
        // Both the activity and the parent fragment are notified, each only if it implements the
        // listener interface.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }

        Fragment parent = getParentFragment();
        if (parent instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) parent).onDismiss(dialog);
        }
    }


    /**
     * Inflates the custom toast layout with the message and posts show() to the main looper. Any
     * failure, such as the fragment having no activity, is printed rather than thrown.
     */
    public void showAlriZaToast(String message) {
        try {
            LayoutInflater inflater = getActivity().getLayoutInflater();

            // Inflate the Layout
            View layout = inflater.inflate(R.layout.alriza_toast, null);

            TextView tx = (TextView) layout.findViewById(R.ViewIds.toast_message);
            tx.setText(message);


            final Toast toast = new Toast(hostActivity);

            toast.setView(layout);
            // FILL_HORIZONTAL with BOTTOM stretches the toast across the screen width at the
            // bottom edge, with no offset.
            toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
            toast.setDuration(Toast.LENGTH_LONG);
            mainHandler.post(new Runnable() {

                @Override
                public void run() {

                    toast.show();


                }
            });


        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    @Override
    public void onUpgradeSelected(Upgrade upgrade) {
        // The free upgrade is single use across all cards: the has_free_upgrade flag gates every
        // branch, so after one claim any selection only shows the toast.
        String fyId = upgrade.getId();
        boolean isFreeUpgradeUsed = prefs.getBoolean("has_free_upgrade", false);

        if (!isFreeUpgradeUsed) {
                // An id that matches no branch still sets has_free_upgrade below, which uses up
                // the claim without enabling any feature.
                if (fyId.equals("free_stitch_later_v1")) {
                    prefs.putBoolean("stitchLater", true);
                } else if (fyId.equals("free_dropbox_sync_v1")) {
                    prefs.putBoolean("upgrade_dropbox_sync", true);
                } else if (fyId.equals("free_fb_page_share")) {
                    prefs.putBoolean("is_fb_page_share_enabled", true);
                } else if (fyId.equals("free_instagram_share")) {
                    prefs.putBoolean("is_instagram_share_enabled", true);
                } else if (fyId.equals("free_pluto_share")) {
                    prefs.putBoolean("is_pluto_share_enabled", true);
                } else if (fyId.equals("free_hd_capture")) {
                    prefs.putBoolean("is_hd_capture_enabled", true);
                } else if (fyId.equals("free_video_share")) {
                    prefs.putBoolean("is_video_share_enabled", true);
                } else if (fyId.equals("free_add_logo")) {
                    prefs.putBoolean("is_add_logo_enabled", true);
                }


                prefs.putBoolean("has_free_upgrade", true);
                app.setUpgradesChanged(true);


                // The purchase is recorded with the current time in milliseconds and "free" as its
                // last argument, and empty strings fill the other fields. The cast assumes a
                // BaseNonSlidingActivity host.
                Date now = new Date();

                ((BaseNonSlidingActivity) getActivity()).postPurchaseInBackground(upgrade.getId(), "", now.getTime(), "", "", "free");

                // Dismissing runs onDismiss, which passes the event on to the host activity and
                // parent fragment.
                dismiss();

            }
        else{
            // Reached when the free upgrade was already claimed; the dialog stays open.
            showAlriZaToast(getString(R.string.free_upgrade_activated));

        }

    }
}
