/*
 * Shows the upgrades screen: a yearly subscription card, an ad-free card and a list of feature
 * upgrades, each starting a purchase through the hosting BaseNonSlidingActivity. onActivityCreated
 * wires the cards, builds an UpgradeAdapter over mUpgrades and only then creates mPurchaseHelper.
 * refreshUpgrades rebuilds that list and posts updateUI, which hides cards whose features prefs
 * mark as enabled. Every purchase path sets isBuy before calling buyUpgrade, and purchase results
 * are acted on only while it is set. Request code 12 is handled apart as the Dropbox link result.
 */
package upgrades;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.features.PrefsStore;

import app.fragments.SubscriptionDialog;

import com.alriza.api.models.AppAnalytics;
import com.melrodor.android360.R;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.fragments.explore.ExploreFragment;
import com.melrodor.android360.upgrades.AdFreeUpgrade;
import com.melrodor.android360.upgrades.AddLogoUpgrade;
import com.melrodor.android360.upgrades.AllUpgradesUpgrade;
import com.melrodor.android360.upgrades.DropboxSyncUpgrade;
import com.melrodor.android360.upgrades.FbPageShareUpgrade;
import com.melrodor.android360.upgrades.HDCaptureUpgrade;
import com.melrodor.android360.upgrades.InstagramShareUpgrade;
import com.melrodor.android360.upgrades.PlutoShareUpgrade;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.upgrades.StitchLaterUpgrade;
import com.melrodor.android360.upgrades.Upgrade;
import com.melrodor.android360.upgrades.VideoShareUpgrade;
import com.melrodor.android360.utils.Logger;

import dropbox.DropboxUtils;

import java.time.Period;

import java.util.ArrayList;

public class UpgradesFragment extends ExploreFragment implements UpgradeActionListener {
    /**
     * Set in onActivityCreated; addUpgrades calls notifyDataSetChanged on it, so the list can only
     * be rebuilt after that.
     */
    private UpgradeAdapter mAdapter;
    /**
     * Created at the end of onActivityCreated and released in onDestroy; every buyUpgrade call
     * passes it.
     */
    private PurchaseHelper mPurchaseHelper;

    /**
     * The same list object is handed to the adapter, so addUpgrades changing it in place changes
     * the rows without another setItems.
     */
    private ArrayList<Upgrade> mUpgrades = new ArrayList<>();

    public static UpgradesFragment newInstance()
    {
        return new UpgradesFragment();
    }

    /**
     * A page of the upgrades screen: 0 lists the upgrades to buy, 1 the activated ones, whose
     * unbought rows offer to activate instead of showing a price.
     */
    public static UpgradesFragment newInstance(Activity activity, int page)
    {
        UpgradesFragment fragment = new UpgradesFragment();
        Bundle args = new Bundle();
        // Read in onActivityCreated: 1 turns on the adapter's activate mode, any other value
        // leaves the buy list.
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    public void refresh()
    {
        // Pages are refreshed by their screen before and after they are shown; only a shown one
        // has a list to refresh.
        if (mAdapter != null)
            refreshUpgrades();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // What super returns is dropped; onActivityCreated finds every view in the layout inflated
        // here.
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_my_upgrades, container, false);

        return v;
    }

    @Override
    public void loadStream() {
        super.loadStream();
        refreshUpgrades();
    }

    @Override
    public void onResume() {
        super.onResume();

        // p360Layout is already set by onActivityCreated; this only hides the card, and showing
        // the manage link is left to updateUI.
        if (prefs.getBoolean("is_subscriber", false)){
            p360Layout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        p360Layout = getView().findViewById(R.id.p360_layout);
        manageSubscriptionView = getView().findViewById(R.id.manage_subscription);
        manageSubscriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSubscriptionManagement();
            }
        });


        // The id picks which price and trial keys are read: with the default id the price comes
        // from "price_subscription_50_00_yr", else "$50".
        String defaultSubscriptionId = prefs.getString2("default_yearly_subscription_id", "subscription_50_00_yr");
        String price = prefs.getString2("price_"+defaultSubscriptionId, "$50");



        getView().findViewById(R.id.cta).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BaseNonSlidingActivity)getActivity()).showSubscriptionDialog("MyUpgradesFragment");
                postAnalytics(new AppAnalytics("upgrade","learn_more","UpgradePriceDialog", deviceId));

            }
        });


        TextView trialDesc = (TextView) getView().findViewById(R.id.trial_desc);
        TextView trialDays = (TextView) getView().findViewById(R.id.trial_days);
        TextView subscriptionPrice = (TextView) getView().findViewById(R.id.subscription_price);

        // An empty trial keeps trialPeriod at 0 and the subscribe_now label, and that 0 still goes
        // into trialDesc below.
        String trial = prefs.getString2("trial_" + defaultSubscriptionId, "");
        int trialPeriod = 0;
        String trialString = getString(R.string.subscribe_now);

        if (!TextUtils.isEmpty(trial)) {
            // Needs ISO-8601 period text, or Period.parse throws and nothing here catches it.
            // getDays reads only the day field: "P7D" and "P1W" give 7, "P1M" gives 0.
            Period period = Period.parse(trial);
            trialPeriod = period.getDays();
            trialString = getString(R.string.x_day_free_trial, trialPeriod);
        }
        trialDays.setText(trialString);
        subscriptionPrice.setText(getString(R.string.x_subscription_for_x_after_trial_ends, getString(R.string.yearly), getString(R.string.x_per_year, price)));
        trialDesc.setText(getString(R.string.an_auto_renewable_subscription_will_be_activated_at_the_end_of_a_x_day_trial_period_at_a_price_of_x_per_x, trialPeriod, price, getString(R.string.year)));

        final String finalDefaultSubscriptionId = defaultSubscriptionId;
        getView().findViewById(R.id.buy_pro_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before buyUpgrade so onPurchaseComplete and onActivityResult treat the
                // result as this screen's.
                isBuy = true;
                ((BaseNonSlidingActivity)getActivity()).buyUpgrade("MyUpgradesFragment", mPurchaseHelper, finalDefaultSubscriptionId);

            }
        });


        // Either flag hides the ad-free card; updateUI applies the same test after each refresh.
        if (prefs.getBoolean("is_ad_free_enabled", false) || prefs.getBoolean("is_all_upgrades_enabled",false)) {
            getView().findViewById(R.id.ad_free_layout).setVisibility(View.GONE);
        }

        TextView adFreePrice = (TextView) getView().findViewById(R.id.ad_free_price);

        // Buys the fixed id upgrades_all_ad_free, whose price is read below under "price_" plus
        // that id, as rows do in bindItem.
        getView().findViewById(R.id.ad_free).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isBuy = true;
                ((BaseNonSlidingActivity)getActivity()).buyUpgrade("MyUpgradesFragment", mPurchaseHelper, "upgrades_all_ad_free");

            }
        });

        adFreePrice.setText(prefs.getString2("price_upgrades_all_ad_free", "$6.99"));


        RecyclerView rv = (RecyclerView) getView().findViewById(R.id.recycler_view);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setFocusable(false);
        mAdapter = new UpgradeAdapter(this);
        // Null arguments, as from the no-argument newInstance, mean buy mode.
        mAdapter.setActivateMode(getArguments() != null && getArguments().getInt("page") == 1);

        mAdapter.setItems(mUpgrades);
        rv.setAdapter(mAdapter);

        // Index 1 is the HD capture row in addUpgrades' order; the scroll is taken up at the next
        // layout, after refreshUpgrades below has filled the list.
        rv.scrollToPosition(1);


        refreshUpgrades();

        // Built after the first refresh; the dialog path in onUpgradeSelected skips buying while
        // it is null.
        mPurchaseHelper = PurchaseHelper.getInstance(getActivity(), this);




    }

    private void openSubscriptionManagement() {
        try {

            String subId = prefs.getString2("subscription_id", "");
            String packageName = "com.melrodor.android360";
            String url = "https://play.google.com/store/account/subscriptions?sku=" + subId + "&package=" + packageName;
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            String packageName = "com.melrodor.android360";
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                e2.printStackTrace();
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
                startActivity(intent);
            }

        }

        postAnalytics(new AppAnalytics("upgrade", "manage_subscription", "MyUpgradesFragment", deviceId));

    }

    /**
     * Rebuilds from scratch each call, so repeated refreshes never duplicate rows; the add order
     * is the row order, nine rows from ad-free to stitch-later.
     */
    private void addUpgrades() {

        mUpgrades.clear();

        AdFreeUpgrade adFree = new AdFreeUpgrade(mContext);
        mUpgrades.add(adFree);

        AllUpgradesUpgrade allUpgrades = new AllUpgradesUpgrade(mContext);

        HDCaptureUpgrade hdCameraUpgrade = new HDCaptureUpgrade(mContext);
        mUpgrades.add(hdCameraUpgrade);

        DropboxSyncUpgrade dropboxUpgrade = new DropboxSyncUpgrade(mContext);
        mUpgrades.add(dropboxUpgrade);

        AddLogoUpgrade addLogoUpgrade = new AddLogoUpgrade(mContext);
        mUpgrades.add(addLogoUpgrade);

        VideoShareUpgrade videoShareUpgrade = new VideoShareUpgrade(mContext);
        mUpgrades.add(videoShareUpgrade);

        FbPageShareUpgrade fbPageShareUpgrade = new FbPageShareUpgrade(mContext);
        mUpgrades.add(fbPageShareUpgrade);

        InstagramShareUpgrade instagramShareUpgrade = new InstagramShareUpgrade(mContext);
        mUpgrades.add(instagramShareUpgrade);

        PlutoShareUpgrade plutoShareUpgrade = new PlutoShareUpgrade(mContext);
        mUpgrades.add(plutoShareUpgrade);

        StitchLaterUpgrade stitchLaterUpgrade = new StitchLaterUpgrade(mContext);
        mUpgrades.add(stitchLaterUpgrade);



        // The adapter holds this same list, so it must be told of the in-place change.
        mAdapter.notifyDataSetChanged();


    }

    /**
     * The list is rebuilt at once, while updateUI runs only when mHandler processes the post.
     */
    public void refreshUpgrades(){
        addUpgrades();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                updateUI();

            }
        });

    }

    /**
     * Static, so it holds no fragment reference and reaches the screen only through the listener.
     */
    public static class UpgradeAdapter extends RecyclerView.Adapter<UpgradeAdapter.UpgradeViewHolder> {

        private final UpgradeActionListener listener;
        /**
         * Cast to Upgrade on bind; setItems keeps the caller's list rather than copying it.
         */
        private ArrayList items = new ArrayList();
        /**
         * Changing it does not notify, so it must be set before rows are bound.
         */
        private boolean activateMode;

        public UpgradeAdapter(UpgradeActionListener listener) {
            this.listener = listener;
        }

        public void setActivateMode(boolean enabled) {
            this.activateMode = enabled;
        }

        public void setItems(ArrayList items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(UpgradeViewHolder holder, int position) {
            bindItem(holder, position);
        }

        /**
         * Picks one of three row states. Bought: buy_for hidden, info text, check icon. Unbought
         * in activate mode: buy_for hidden, activate text. Otherwise buy_for shown with the price
         * stored under "price_" plus the id, so id X shows "price_X", empty if none is stored.
         */
        public void bindItem(UpgradeViewHolder holder, int position) {
            Upgrade upgrade = (Upgrade) items.get(position);

            // The row layout may lack upgrade_icon, leaving this view null and no icon set.
            if (holder.iconView != null) {
                holder.iconView.setImageDrawable(upgrade.getIcon());
            }
            holder.titleView.setText(upgrade.getName());
            holder.descriptionView.setText(upgrade.getDescription());

            // The tag lets one shared click listener tell which upgrade its row shows.
            holder.buyButton.setTag(upgrade);
            holder.buyButton.setOnClickListener(itemClickListener);

            Context context = holder.buyButton.getContext();

            boolean bought = upgrade.isBought(context);

            String price = "";

            if (bought) {
                holder.buyForView.setVisibility(View.GONE);
                price = context.getString(R.string.info);

            } else if (this.activateMode) {
                holder.buyForView.setVisibility(View.GONE);
                price = context.getString(R.string.activate);
            } else {
                price = PrefsStore.getInstance(context).getString2("price_"+upgrade.getId(),"");
                holder.buyForView.setVisibility(View.VISIBLE);
            }

            holder.priceView.setText(price);

            // Unbought rows always show the button; bought ones only with a how-to, and INVISIBLE
            // keeps the row's spacing.
            holder.buyButton.setVisibility(!bought || upgrade.isHowToAvailable() ? View.VISIBLE : View.INVISIBLE);
            if (bought) {
                holder.lockedIcon.setImageResource(R.drawable.icon_check);
            } else {
                holder.lockedIcon.setImageResource(R.drawable.icons_locked_small);
            }
        }

        @Override
        public UpgradeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.item_upgrade_grid_new, parent, false);
            return new UpgradeViewHolder(view);
        }

        /**
         * isBought is checked at tap time, so a row bound before a purchase already routes to
         * showHowToUse; activate mode still sends unbought rows to onUpgradeSelected.
         */
        final View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Upgrade upgrade = (Upgrade) v.getTag();
                if (!upgrade.isBought(v.getContext())) {
                    UpgradeAdapter.this.listener.onUpgradeSelected(upgrade);
                } else {
                    UpgradeAdapter.this.listener.showHowToUse(upgrade);
                }
            }
        };

        static class UpgradeViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView;
            TextView titleView;
            TextView descriptionView;
            TextView priceView;
            View buyButton;
            View buyForView;
            View overlayView;
            ImageView lockedIcon;

            UpgradeViewHolder(View view) {
                super(view);
                iconView = (ImageView) view.findViewById(R.id.upgrade_icon);
                titleView = (TextView) view.findViewById(R.id.upgrade_name);
                descriptionView = (TextView) view.findViewById(R.id.upgrade_description);
                priceView = (TextView) view.findViewById(R.id.buy_button_price);
                buyButton = view.findViewById(R.id.buy_button);
                buyForView = view.findViewById(R.id.buy_for);
                lockedIcon = (ImageView) view.findViewById(R.id.locked);
                overlayView = view.findViewById(R.id.overlay);
            }
        }
    }

    /**
     * Both set in onActivityCreated; updateUI checks only p360Layout before touching them.
     */
    private View p360Layout;
    private View manageSubscriptionView;

    /**
     * Acts only on purchases this screen started, clearing isBuy first so one purchase is
     * forwarded once; mContext must be a BaseNonSlidingActivity.
     */
    @Override
    public void onPurchaseComplete(String tag, String orderId, long purchaseTime, String transactionId, String signature) {
        if (isBuy) {
            isBuy = false;
            ((BaseNonSlidingActivity) mContext).onPurchaseComplete(tag, orderId, purchaseTime, transactionId, signature);
            refreshUpgrades();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.d("MyUpgradesFragment", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        // When DropboxUtils.getClient is non-null this enables Dropbox sync, shows its how-to and
        // calls addUpgrades only, so updateUI is not reposted; otherwise nothing changes.
        if (requestCode == 12) {
            if (DropboxUtils.getClient(this.mContext) != null) {
                Logger.d("MyUpgradesFragment", "Can use Dropbox files");
                prefs.putBoolean("is_dropbox_sync_enabled", true);
                new DropboxSyncUpgrade(this.mContext).howToUse(this.mContext);
                addUpgrades();
                return;
            }
            return;
        }
        // Other results reach the helper and super only while a purchase started here is pending.
        if (this.mPurchaseHelper == null || !this.isBuy) {
            Logger.d("MyUpgradesFragment", "onActivityResult handled by IABUtil.");
            return;
        }
        this.mPurchaseHelper.handleActivityResult(requestCode, resultCode, data);
        // Code 17 also rebuilds the list; other codes only pass through the helper and super.
        if (requestCode == 17) {
            refreshUpgrades();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPurchaseHelper != null) {
            mPurchaseHelper.destroy();
        }
    }

    @Override
    public void onUpgradeSelected(Upgrade upgrade) {
        // The upgrade id is the product id bought, except "free_subscription", which buys whatever
        // subscription id the dialog requests.
        String tag = upgrade.getId();

        if ("free_subscription".equals(tag)) {
            ((BaseNonSlidingActivity)getActivity()).showSubscriptionDialog("MyUpgradesFragment", new SubscriptionDialog.PurchaseRequestListener() {
                @Override
                public void requestPurchase(String subscriptionId) {
                    // isBuy is set only when the dialog requests a purchase and a helper exists;
                    // otherwise it is left as it was.
                    if (UpgradesFragment.this.mPurchaseHelper != null) {
                        isBuy = true;
                        ((BaseNonSlidingActivity) getActivity()).buyUpgrade("MyUpgradesFragment", mPurchaseHelper, subscriptionId);
                    }
                }
            });
        } else {
            // mContext is cast to the activity here, so it must be a BaseNonSlidingActivity.
            isBuy = true;
            ((BaseNonSlidingActivity) mContext).buyUpgrade("MyUpgradesFragment", mPurchaseHelper, tag);
        }



    }

    @Override
    public void showHowToUse(Upgrade upgrade) {
        upgrade.howToUse(mContext);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Hides the ad-free card when either flag is set and swaps the subscription card for the
     * manage link for subscribers. Any exception, such as getView() being null if the view is gone
     * when the post runs, is printed and dropped.
     */
    private void updateUI()
    {

        Logger.d("MyUpgradesFragment", "updateUI");

        try {
            if (prefs != null) {



                if (prefs.getBoolean("is_ad_free_enabled", false) || prefs.getBoolean("is_all_upgrades_enabled",false)) {
                    getView().findViewById(R.id.ad_free_layout).setVisibility(View.GONE);
                }

                if (prefs.getBoolean("is_subscriber", false)){

                    if (p360Layout != null) {
                        p360Layout.setVisibility(View.GONE);
                        manageSubscriptionView.setVisibility(View.VISIBLE);

                    }

                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
