/*
 * Shows a full-screen comparison of a pro card and a business card. The current choice is kept in
 * businessSelected, and updateUI repaints every dependent view whenever a card is tapped. The
 * call-to-action button sends a business choice towards a contact screen and a pro choice to the
 * host's subscription dialog, so the host activity must be a BaseNonSlidingActivity. The dialog
 * also registers itself as the purchase helper's listener, forwards purchase callbacks to the host
 * and clears purchasePending on each. It saves the host's status bar color when its view is built
 * and restores that color on dismiss.
 */
package app.fragments;

import android.content.DialogInterface;
import android.content.Intent;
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

import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.alriza.api.models.Feature;
import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.upgrades.IPurchaseHelperListener;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.Logger;

import app.features.DeviceUtils;
import app.features.PrefsStore;

public class ComparisonDialog extends DialogFragment implements IPurchaseHelperListener {

    private PrefsStore config;
    private PurchaseHelper purchaseHelper;
    /**
     * Gates both onActivityResult forwarding and onPurchaseComplete, and every purchase callback
     * resets it to false.
     */
    private boolean purchasePending;
    private AlriZa360App app;

    public static ComparisonDialog newInstance(String tag) {
        ComparisonDialog comparisonDialog = new ComparisonDialog();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        comparisonDialog.setArguments(bundle);
        return comparisonDialog;
    }

    public interface ComparisonListener {

    }

    public void setComparisonListener(ComparisonListener comparisonListener){}

    /**
     * True when the business card is the current choice. False, meaning the pro plan, is the
     * default until a tap or the subscriber flag changes it.
     */
    private boolean businessSelected;
    private CardView proCard,businessCard;
    private View proCheck,businessCheck;
    private TextView trialDescription,purchasePrice,ctaButton;
    private ImageView purchaseIcon;
    private String yearlyProductId,yearlyPrice;
    private String businessPrice;

    /**
     * Derives every selection-dependent view from businessSelected alone, so it can run any number
     * of times. The selected card gets #4A4A4A, the other gets #212121, and only the selected
     * card's check mark is visible. It dereferences every view field, so it must not run before
     * onCreateView has looked them up.
     */
    private void updateUI() {
        proCard.setBackgroundColor(Color.parseColor(businessSelected?"#212121":"#4A4A4A"));
        businessCard.setBackgroundColor(Color.parseColor(businessSelected?"#4A4A4A":"#212121"));
        proCheck.setVisibility(businessSelected ?View.INVISIBLE:View.VISIBLE);
        businessCheck.setVisibility(businessSelected ?View.VISIBLE:View.INVISIBLE);
        purchaseIcon.setImageResource(businessSelected?R.drawable.business_icon:R.drawable.pro_icon);
        if(businessSelected){
            purchasePrice.setText("");
            trialDescription.setText(getString(R.string.this_is_our_essential_plan_thats_perfect_for_realestate_agents_and_photographers));
        }else{
            purchasePrice.setText("");
            trialDescription.setText("");
        }
        if(businessSelected){
            ctaButton.setText(R.string.contact_us);
        }else {
            ctaButton.setText(R.string.get_pro);
        }
    }



    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        Logger.d("SubscriptionComparisionFragment", "onActivityResult requestCode:" + i + " resultCode:" + i2);
        // Results reach the purchase helper only while a purchase is pending and a helper exists.
        if (purchaseHelper != null && purchasePending) {
            purchaseHelper.handleActivityResult(i, i2, intent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The application instance is captured here because onCreateView needs it to open the
        // preference store.
        app = AlriZa360App.getInstance();
        super.onCreate(bundle);
        // The frameless style over the translucent theme lets the inflated layout fill the window
        // itself.
        setStyle(STYLE_NO_FRAME, R.style.TranslucentActionBar);
    }


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        config = PrefsStore.getInstance(app);
        purchaseHelper = PurchaseHelper.getInstance(getActivity(), this);
        // The window is made full-screen with a transparent background and immersive mode.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        DeviceUtils.enableImmersiveMode(getDialog().getWindow());
        // The host's current status bar color is saved before being overwritten, so that onDismiss
        // can put it back.
        statusBarColor = DeviceUtils.getStatusBarColor(getActivity().getWindow());
        DeviceUtils.setStatusBarColorCompat(getActivity().getWindow(), Color.parseColor("#111111"));
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogSlideUpAnimation;
        View view = layoutInflater.inflate(R.layout.dialog_p360_comparison, viewGroup);
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed dismiss is printed instead of propagating out of the click handler.
                try {
                    dismiss();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // The price key is built from the product id. With the default id the lookup key becomes
        // "price_subscription_50_00_yr", and if that preference is missing the price falls back to
        // "$50".
        yearlyProductId = config.getString2("default_yearly_subscription_id", "subscription_50_00_yr");
        yearlyPrice = config.getString2("price_" + yearlyProductId, "$50");
        businessPrice = config.getString2("business_subscription_price", "");
        // TextUtils.isEmpty treats both null and "" as missing, so either one yields the "$300"
        // default.
        if(TextUtils.isEmpty(businessPrice)){
            businessPrice = "$300";
        }
        purchasePrice = (TextView) view.findViewById(R.id.purchase_price);
        purchaseIcon = (ImageView) view.findViewById(R.id.purchase_icon);
        proCard = (CardView) view.findViewById(R.id.pro_card);
        proCheck = view.findViewById(R.id.pro_check);
        businessCard = (CardView) view.findViewById(R.id.business_card);
        businessCheck = view.findViewById(R.id.business_check);
        proCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                businessSelected = false;
                updateUI();
            }
        });
        businessCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                businessSelected = true;
                updateUI();
            }
        });
        trialDescription = (TextView) view.findViewById(R.id.trial_desc);
        ctaButton = (TextView) view.findViewById(R.id.cta);
        ctaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The business path builds a Feature whose action is "activity" and whose term is
                // a fully qualified activity class name. It hands that Feature, together with this
                // dialog's source tag, to the host's showAd. The pro path passes the same tag to
                // showSubscriptionDialog.
                if (businessSelected) {
                    Feature feature = new Feature();
                    feature.setAction("activity");
                    feature.setTerm("com.melrodor.android360.activities.VrContactUsActivity");
                    ((BaseNonSlidingActivity) getActivity()).showAd("SubscriptionComparisionFragment", null, feature);
                } else {
                    ((BaseNonSlidingActivity) getActivity()).showSubscriptionDialog("SubscriptionComparisionFragment");
                }
            }
        });

        // Subscribers never see the card row and are pinned to the business choice, so the button
        // reads contact us.
        if(config.getBoolean("is_subscriber",false)){
            view.findViewById(R.id.card_layout).setVisibility(View.GONE);
            businessSelected = true;
        }
        // Runs last because it needs every view found above.
        updateUI();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is released with the fragment, since onCreateView obtains one with this
        // dialog as its listener.
        if (purchaseHelper != null) {
            purchaseHelper.destroy();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        try {
            // If the fragment is already detached, getActivity() returns null; the resulting
            // exception is caught and printed.
            DeviceUtils.setStatusBarColorCompat(getActivity().getWindow(), statusBarColor);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Holds the host's status bar color from onCreateView until onDismiss restores it.
     */
    private int statusBarColor;

    @Override
    public void onPurchaseCanceled() {
        this.purchasePending = false;
        ((BaseNonSlidingActivity) getActivity()).onPurchaseCanceled();
    }

    @Override
    public void onQueryComplete() {
    }

    @Override
    public void onPurchaseComplete(String subscriptionId, String str2, long j, String purchaseToken, String developerPayload) {
        // Only a completion that arrives while a purchase is pending is forwarded. Clearing the
        // flag first turns any repeat callback into a no-op, and the dialog then closes.
        if (this.purchasePending) {
            this.purchasePending = false;
            ((BaseNonSlidingActivity) getActivity()).onPurchaseComplete(subscriptionId, str2, j, purchaseToken, developerPayload);
            try {
                dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Immersive mode is applied again on every resume, not only when the view is built.
        DeviceUtils.enableImmersiveMode(getDialog().getWindow());
    }

    @Override
    public void showMessage(String str) {
        // A message from the purchase flow ends the pending purchase before the host shows it.
        this.purchasePending = false;
        ((BaseNonSlidingActivity) getActivity()).showMessage(str);
    }
}
