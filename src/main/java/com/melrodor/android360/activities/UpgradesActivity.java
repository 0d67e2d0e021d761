/*
 * Runs the upgrades screen: a pager with two pages, available and activated upgrades, tied to a
 * tab bar, and the buy, enable, disable and how-to actions that those pages call through
 * UpgradeInterface. A free upgrade takes effect at once. A paid one goes through PurchaseHelper,
 * whose UpgradesPurchaseListener callbacks post the purchase and show its how-to. buyUpgrade must
 * set currentUpgrade before a paid purchase completes, because the listener reads it at that
 * point. Enabling, disabling, free buys and completed purchases all end in initUpgrades, which
 * refreshes whichever pages exist.
 */
package com.melrodor.android360.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import android.view.View;

import com.alriza.api.models.Session;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import app.features.PrefsStore;
import app.offline.PanoramasFragment;
import com.melrodor.android360.fragments.upgrades.UpgradeInterface;
import com.melrodor.android360.upgrades.DropboxSyncUpgrade;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.upgrades.Upgrade;
import com.melrodor.android360.utils.Logger;

import java.util.Date;

import upgrades.UpgradesFragment;

public class UpgradesActivity extends BaseSlidingActivity implements UpgradeInterface
{
    
    
    private static final String TAG = "UpgradeFragment";
    
    private static final int DIALOG_FAILED_INITIALIZATION = 4;
    
    /**
     * UpgradesPurchaseListener.onPurchaseCanceled passes 5 as a literal, so that value and this
     * constant must stay equal.
     */
    private static final int DIALOG_BUY_ERROR = 5;
    
    private PurchaseHelper purchaseHelper;

    /** Set by the generated UpgradesActivity_ (older form); the screen posts through app. */
    com.melrodor.android360.api.TmApiClient tmApi;

    /**
     * These are the pager's page indexes, and they match UpgradesPagerAdapter.getItem: 0 is the
     * available page and 1 the activated page.
     */
    public final static int FRAGMENT_AVAILABLE = 0;
    public final static int FRAGMENT_ACTIVATED = 1;
    
    private PrefsStore prefs;
   

    private boolean isStitchLaterAvailable = false;

    private boolean isDropboxUpgradeAvailable = false;
    
    private boolean isSnowAvailable = false;
    
    private boolean isRainAvailable = false;
    
    private boolean isFogAvailable = false;
    
    private boolean isAllEffectsAvailable = false;
    
    private boolean isAllUpgradesAvailable = false;

    /**
     * The field is static so that UpgradesPagerAdapter can read the page titles. It is filled in
     * onCreate before the adapter is set.
     */
    static String[] titles;
    
    private static final int NUM_PAGES = 2;
    private ViewPager mPager;
    
    Context context;
    
    /**
     * UpgradesPagerAdapter's constructor assigns both fields. They stay null until onCreate builds
     * the adapter, which is why initUpgrades checks them.
     */
    UpgradesFragment availableFragment;
    UpgradesFragment activatedFragment;
    
    PanoramasFragment offlineFragment;
    PanoramasFragment unstitchedFragment;
    
    /**
     * TabSelectionListener writes the selected tab's index here. When it is 1, onBackPressed
     * returns to page 0 instead of leaving the screen.
     */
    int currentPos;
    
    private int activeFragment;

    private boolean isFromNotification;
    
    private Session session;

    /**
     * This is the paid upgrade being bought. UpgradesPurchaseListener.onPurchaseComplete hands it
     * to showHowToUseUpgrade, so it must be set before PurchaseHelper.buy is called.
     */
    Upgrade currentUpgrade;
    
    @Override
    public void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );

        addContentView(R.layout.upgrades_main);
        
        context = this;
        mTitle = getString(R.string.profile_download_effect);
        showSidebarSelection(3);
        setTitle(mTitle);
        
        // The screen counts as opened from a notification if it has either the notification action
        // or a true from_notification extra. Back from page 0 then goes to explore.
        if("com.melrodor.android360.notification.UpgradesActivity".equals(getIntent().getAction()) || getIntent().getBooleanExtra("from_notification", false))
        {
            isFromNotification = true;
        }
        
        // The titles must be loaded before the adapter and tabs are set up, because the tabs take
        // their text from getPageTitle.
        titles = getResources().getStringArray(R.array.pager_titles_upgrades);
        
        mPager = (ViewPager) findViewById(R.id.pager);
        UpgradesPagerAdapter mPagerAdapter = new UpgradesPagerAdapter(this,getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mPager);
        
        // The parent class of TabSelectionListener moves the pager. Its own override also records
        // currentPos and sends the screen view.
        TabSelectionListener listener = new TabSelectionListener(this, mPager);
        tabLayout.setOnTabSelectedListener(listener);

        // The starting page comes from the activeFragment extra and defaults to 0. The value must
        // be 0 or 1, the only tab indexes, because getTabAt returns null for any other value.
        int activeFragment = getIntent().getIntExtra("activeFragment",0);
        TabLayout.Tab tab = tabLayout.getTabAt(activeFragment);
        tab.select();
        
        // Purchase results come back through UpgradesPurchaseListener, so the helper is ready only
        // after onCreate has run.
        purchaseHelper = PurchaseHelper.getInstance(this, new UpgradesPurchaseListener(this));

    }
   
    /**
     * Maps a page index to an analytics screen name: 1 reports ActivatedFragment, and any other
     * value reports AvailableFragment.
     */
    final void sendScreenView(int pos)
    {
        switch(pos)
        {
            case 1:
                AlriZa360App.sendScreenView(this,"ActivatedFragment");
                break;
            default:
                AlriZa360App.sendScreenView(this,"AvailableFragment");
                break;
        }
    }

    public int getActiveFragment()
    {
        return activeFragment;
    }
    
    /**
     * Stores the page index and moves the pager to it. Before onCreate sets mPager, only the field
     * changes. Any exception from the pager is printed and ignored.
     */
    public void setActiveFragment(int activeFragment)
    {
        this.activeFragment = activeFragment;
        try
        {
            if(mPager!=null)
            {
                mPager.setCurrentItem(activeFragment);
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * Shows the dialog for dialogId through DialogHostFragment, which calls back into
     * createDialog. It returns false if show throws IllegalStateException, as it does once the
     * activity's state has been saved; in that case nothing is shown.
     */
    protected boolean showDialogFragment(int dialogId) {
        DialogFragment dialogFragment = new DialogHostFragment(dialogId);
        try
        {
            dialogFragment.show(getSupportFragmentManager(), "I'm Anonymous");
        }
        catch(IllegalStateException e){ return false; }
        return true;
    }
   
    public ViewPager getIndicator(){
        return mPager;
    }

    /**
     * A free upgrade shows its how-to at once, posts a purchase stamped with the current time,
     * empty order fields and type free, and refreshes the pages. A paid upgrade records
     * currentUpgrade and starts the store flow with the upgrade's request code.
     */
    @Override
    public void buyUpgrade(Upgrade upgrade)
    {
        
        // Any analytics failure is swallowed, so it cannot stop the purchase below.
        try
        {
            AlriZa360App.sendEvent(this, "ui_action", "button_press", upgrade.getAnalyticsTracker(), 0L);
        }
        catch(Exception e)
        {
            
        }
        
        if(upgrade.isFree())
        {
            showHowToUseUpgrade(upgrade);
            
            Date d = new Date();
            postPurchaseInBackground(upgrade.getId(), "" , d.getTime(), "", "", "free");
            initUpgrades();
            
        }
        else 
        {
            currentUpgrade = upgrade;
            purchaseHelper.buy(upgrade.getId(), upgrade.getRequestCode());
        }
    }
    

    @Override
    public void showUpgrades(View v) {
        closeDrawer();
    }
    
    /**
     * Called by DialogHostFragment. Ids 4 and 5 both build the same failure alert, which can be
     * cancelled by a touch outside it, but they use different close listeners. Any other id
     * returns null.
     */
    protected Dialog createDialog ( int id )
    {
        Dialog dialog = null;
        switch(id) {
        case DIALOG_FAILED_INITIALIZATION:
            AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
            builder1.setTitle(getResources().getString(R.string.dialog_failed_title)).setMessage(getResources().getString(R.string.dialog_restart_error)).
            setPositiveButton(R.string.close, new FailedInitializationDismissListener(this));
            dialog = builder1.create();
            dialog.setCanceledOnTouchOutside(true);
            break;
        case DIALOG_BUY_ERROR:
            builder1 = new AlertDialog.Builder(context);
            builder1.setTitle(getResources().getString(R.string.dialog_failed_title)).setMessage(getResources().getString(R.string.dialog_restart_error)).
            setPositiveButton(R.string.close, new BuyErrorDismissListener(this));
            dialog = builder1.create();
            dialog.setCanceledOnTouchOutside(true);
            break;
        }
        return dialog;  
    
    }

    /**
     * Refreshes each page fragment that exists. The null checks cover calls made before the pager
     * adapter has created the fragments.
     */
    public void initUpgrades()
    {
        if(activatedFragment!=null)
        {
            activatedFragment.refresh();
        }
        
        if(availableFragment!=null)
        {
            availableFragment.refresh();
        }
    }
    
    /**
     * Request code 0 is the Dropbox link result. Only RESULT_OK turns on the
     * is_dropbox_sync_enabled preference, shows the Dropbox how-to and refreshes; any other
     * response does nothing. Other codes go to PurchaseHelper first, and only codes it declines
     * reach the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        if (requestCode == 0) {
            if (responseCode == Activity.RESULT_OK) {
                Logger.d(TAG,"Can use Dropbox files");
                PrefsStore prefs = PrefsStore.getInstance(context);
                prefs.putBoolean("is_dropbox_sync_enabled",true);
                new DropboxSyncUpgrade(context).howToUse(context);
                initUpgrades();
            }
        }
        else if (!purchaseHelper.handleActivityResult(requestCode, responseCode, intent)) {
            super.onActivityResult(requestCode, responseCode, intent);
        }
        else {
            Logger.d(TAG,"onActivityResult handled by IABUtil.");
        }
    }
    
    @Override
    public void enableUpgrade(Upgrade upgrade) {
        // Only upgrades that report canBeDisabled are toggled. For any other upgrade nothing
        // changes and the pages are not refreshed.
        if(upgrade.canBeDisabled()) {
            upgrade.enable(context);
            initUpgrades();
        }
    }

    @Override
    public void disableUpgrade(Upgrade upgrade) {
        if(upgrade.canBeDisabled()) {
            upgrade.disable(context);
            initUpgrades();
        }       
    }

    @Override
    public void howToUseUpgrade(Upgrade upgrade) {
        upgrade.howToUse(context);
        
    }

    /**
     * Moves to the activated page and shows the how-to. It then enables any upgrade that can be
     * toggled and refreshes both pages, so a new purchase appears as active.
     */
    public void showHowToUseUpgrade(Upgrade upgrade)
    {
        //move to the activated page
        mPager.setCurrentItem(1);
        
        // Only dropbox_sync_v1 can skip the how-to, and it does so only when it reports no how-to
        // available. Every other upgrade shows it.
        if(upgrade.getId().equals("dropbox_sync_v1") && !upgrade.isHowToAvailable())
        {
            
        }
        else
        {
            upgrade.howToUse(context);
        }
        //auto enable upgrades that can be toggled
        if(upgrade.canBeDisabled())
        {
            upgrade.enable(context);
        }
        
        initUpgrades();
        
    }
    
    public int getCurrentPos() {
        return currentPos;
    }
    
    @Override
    public void onBackPressed() {
        
        // From the activated page, back returns to the available page. From page 0 it goes to
        // explore if the screen was opened from a notification, and otherwise behaves normally.
        if(currentPos==1)
        {
            mPager.setCurrentItem(0);
        }
        else {
            if(isFromNotification)
            {
                //go to home if need to
                showExplore(null);
            }
            else
            {
                super.onBackPressed();
            }
        }
    }
    
    /**
     * The older name of postPurchaseInBackground, which the generated UpgradesActivity_ runs in
     * the background: the upgrade code is the purchase's data.
     */
    public void postPurchaseToApi(String orderId, long purchaseTime, String pToken, String signature, String upgradeCode, String upgradeType) {
        // The upgrade code moves to first place, the order that postPurchaseInBackground takes.
        postPurchaseInBackground(upgradeCode, orderId, purchaseTime, pToken, signature, upgradeType);
    }

}
