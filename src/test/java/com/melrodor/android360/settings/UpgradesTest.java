/*
 * Exercises the upgrades screen under Robolectric. Rows are found by their shown name in an
 * UpgradesFragment's RecyclerView, and the lock state is read from the drawable resource the row's
 * icon was made from. Purchase outcomes are fed straight to the PurchaseHelperGooglePlayV3 taken
 * from a private field by reflection, instead of going through the store. Unlocking is checked
 * both in the PrefsStore flag and in a freshly opened screen. After each click or callback, the
 * main looper is idled so posted UI work runs before asserting.
 */
package com.melrodor.android360.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.features.PrefsStore;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.UpgradesActivity;
import com.melrodor.android360.activities.VideoViewActivity;
import com.melrodor.android360.upgrades.PurchaseHelperGooglePlayV3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Collections;

import upgrades.UpgradesFragment;

/**
 * The upgrades screen: it lists the upgrades locked, a buy attempt leaves them locked (the store
 * answers unpaid here), a purchase the store reports unlocks the upgrade it names, and a bought
 * upgrade's how-to tap plays its video in the video player.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradesTest {

    /**
     * The Robolectric application, read once for each test instance; it gives PrefsStore, strings
     * and the package manager.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void upgradesStayLockedUntilTheStoreReportsAPurchase() throws Exception {
        // Opened by its intent action, to check that the manifest resolves that action within this
        // package.
        Intent open = new Intent("com.melrodor.android360.activities.UpgradesActivity").setPackage(context.getPackageName());
        ResolveInfo screen = context.getPackageManager().resolveActivity(open, 0);
        assertNotNull("the manifest names the upgrades screen", screen);
        // The resolved class is set on the intent, because open loads the activity from the
        // intent's component class name.
        open.setClassName(context, screen.activityInfo.name);
        // Page 0 is the page that lists both upgrades checked here.
        UpgradesFragment available = page(open(open), 0);
        String dropbox = context.getString(R.string.dropbox_sync);
        String hdCapture = context.getString(R.string.hd_capture);
        // A locked upgrade's icon is created from icons_locked_small; a bought one, from
        // icon_check.
        assertEquals(R.drawable.icons_locked_small, lockIcon(available, dropbox));
        assertEquals(R.drawable.icons_locked_small, lockIcon(available, hdCapture));

        // Buying: the store answers unpaid here, so nothing unlocks.
        row(available, dropbox).findViewById(R.id.buy_button).performClick();
        // Lets any posted result of the buy attempt run before the flag and icon are checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The upgrade's unlock state is stored under "upgrade_dropbox_sync", with false as the
        // default.
        assertFalse(PrefsStore.getInstance(context).getBoolean("upgrade_dropbox_sync", false));
        assertEquals(R.drawable.icons_locked_small, lockIcon(available, dropbox));

        // The store reports the purchase of Dropbox sync to the billing listener.
        Purchase purchase = new Purchase("{\"orderId\":\"GPA.0001\",\"packageName\":\"com.melrodor.android360\","
                + "\"productId\":\"dropbox_sync_v1\",\"purchaseTime\":1700000000000,\"purchaseState\":0,"
                + "\"purchaseToken\":\"token-1\",\"acknowledged\":true}", "signature");
        // The purchase's productId, dropbox_sync_v1, names the upgrade. An OK response code with
        // this one purchase should set that upgrade's flag.
        billingListener(available).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(purchase));
        shadowOf(Looper.getMainLooper()).idle();
        // The stored flag now shows the upgrade as bought.
        assertTrue(PrefsStore.getInstance(context).getBoolean("upgrade_dropbox_sync", false));

        // Back on the upgrades screen, Dropbox sync is unlocked and the others stay locked.
        available = page(open(open), 0);
        // A newly opened screen reads the stored flag, so only this upgrade shows the check icon.
        assertEquals(R.drawable.icon_check, lockIcon(available, dropbox));
        assertEquals(R.drawable.icons_locked_small, lockIcon(available, hdCapture));
    }

    @Test
    public void theHowToOfABoughtUpgradePlaysItsVideo() throws Exception {
        // Marks this upgrade as bought in PrefsStore, so its row's button plays the how-to video
        // instead of starting a purchase.
        PrefsStore.getInstance(context).putBoolean("is_instagram_share_enabled", true);
        Intent open = new Intent(context, UpgradesActivity.class);
        FragmentActivity screen = open(open);
        row(page(screen, 0), context.getString(R.string.instagram_share)).findViewById(R.id.buy_button).performClick();
        // The started intent is only recorded by Robolectric, so the video screen is built from it
        // by hand below.
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), play.getComponent().getClassName());

        // setup runs the player screen through creation and resume, so its player exists.
        Activity player = Robolectric.buildActivity(VideoViewActivity.class, play).setup().get();
        Player exo = ((PlayerView) player.findViewById(R.id.surface_view)).getPlayer();
        assertNotNull("the video plays in ExoPlayer", exo);
        // The player's current item must be the URI the upgrades screen put in the intent's data.
        assertEquals(play.getData(), exo.getCurrentMediaItem().localConfiguration.uri);
        // Play-when-ready shows that the video starts by itself.
        assertTrue(exo.getPlayWhenReady());
    }

    @Test
    public void aCancelledPurchasesErrorStaysUpWhenTheScreenTurns() throws Exception {
        // The controller is kept, not just the activity, so the test can recreate the screen
        // later.
        ActivityController<UpgradesActivity> screen = Robolectric.buildActivity(UpgradesActivity.class,
                new Intent(context, UpgradesActivity.class)).setup();
        Field helper = UpgradesActivity.class.getDeclaredField("purchaseHelper");
        // The screen's private purchaseHelper field is read by reflection. It then gets
        // USER_CANCELED with a null purchase list, as the billing library reports a cancelled
        // purchase.
        helper.setAccessible(true);
        ((PurchaseHelperGooglePlayV3) helper.get(screen.get())).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.USER_CANCELED).build(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // The error must be up in a DialogFragment before the screen turns.
        assertTrue(errorDialog(screen.get()).isShowing());

        // recreate destroys the activity and builds a new one, as a rotation does; screen.get()
        // then answers the new instance.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the error is shown again after the rotation", errorDialog(screen.get()).isShowing());
    }

    /**
     * Answers the dialog of the first DialogFragment that has one, or fails the test if none is
     * showing.
     */
    private static android.app.Dialog errorDialog(FragmentActivity screen) {
        for (Fragment f : screen.getSupportFragmentManager().getFragments())
            if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null)
                return ((DialogFragment) f).getDialog();
        throw new AssertionError("no dialog");
    }

    /**
     * Builds the activity named by the intent's component through setup, then idles the main
     * looper so its fragments and lists are filled.
     */
    private static FragmentActivity open(Intent intent) throws Exception {
        FragmentActivity screen = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Pages are told apart by their "page" argument. A fragment with no arguments is skipped.
     */
    private static UpgradesFragment page(FragmentActivity activity, int page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof UpgradesFragment && f.getArguments() != null && f.getArguments().getInt("page") == page)
                return (UpgradesFragment) f;
        throw new AssertionError("no upgrades page " + page);
    }

    /**
     * The list is measured 4000 pixels tall so that it lays out its rows as children; RecyclerView
     * only creates views for rows that fit. The row is then matched by its shown name.
     */
    private static View row(UpgradesFragment page, String name) {
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.upgrade_name)).getText().toString()))
                return row;
        }
        throw new AssertionError("no upgrade row " + name);
    }

    /**
     * getCreatedFromResId answers the drawable resource the icon was made from, which the tests
     * compare with the lock and check icons.
     */
    private static int lockIcon(UpgradesFragment page, String name) {
        ImageView locked = (ImageView) row(page, name).findViewById(R.id.locked);
        return shadowOf(locked.getDrawable()).getCreatedFromResId();
    }

    /** The listener the page's purchase helper gave the billing library. */
    private static PurchaseHelperGooglePlayV3 billingListener(UpgradesFragment page) throws Exception {
        // The fragment keeps its helper in the private field mPurchaseHelper, read here by
        // reflection.
        Field helper = UpgradesFragment.class.getDeclaredField("mPurchaseHelper");
        helper.setAccessible(true);
        return (PurchaseHelperGooglePlayV3) helper.get(page);
    }
}
