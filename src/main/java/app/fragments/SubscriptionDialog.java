/*
 * Shows a full-screen paywall where the user picks a monthly or yearly subscription, or a lifetime
 * deal when that is enabled. Every product id, price and trial comes from PrefsStore, with
 * built-in fallbacks when nothing is stored. onCreateView reads the stored values, fills the fixed
 * price tiles and wires the clicks, and updatePrices redraws the texts that depend on the chosen
 * plan each time the choice changes. A purchase goes to the PurchaseRequestListener if one was
 * set, otherwise through the hosting BaseNonSlidingActivity with purchaseHelper. The
 * purchasePending flag decides which helper callbacks and activity results are acted on, and the
 * activity's status bar colour is replaced while the dialog is shown.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.melrodor.android360.R;
import com.melrodor.android360.AlriZa360App;
import com.melrodor.android360.activities.BaseNonSlidingActivity;
import com.melrodor.android360.upgrades.IPurchaseHelperListener;
import com.melrodor.android360.upgrades.PurchaseHelper;
import com.melrodor.android360.utils.Logger;

import androidx.fragment.app.DialogFragment;

import app.features.DeviceUtils;
import app.features.PrefsStore;

import java.time.Period;

public class SubscriptionDialog extends DialogFragment implements IPurchaseHelperListener {

	private PurchaseHelper purchaseHelper;
	private AlriZa360App app;
	private TextView trialDescText;
	private TextView trialDaysText;
	private TextView subscriptionPriceText;
	private RadioButton monthlyRadio;
	private RadioButton yearlyRadio;
	private String monthlyId;
	private String yearlyId;
	/**
	 * Starts false, so the yearly plan is preselected until the user taps a monthly control;
	 * updatePrices and the subscribe button read it to choose the product id and texts.
	 */
	private boolean monthlySelected;
	/**
	 * Set only when a purchase is started through the activity path; onActivityResult and
	 * onPurchaseComplete act only while it is true, and cancel, completion and showMessage clear
	 * it.
	 */
	private boolean purchasePending;
	/**
	 * Optional; when set, purchase taps are handed to it and neither purchaseHelper nor the
	 * activity is used for buying.
	 */
	private PurchaseRequestListener listener;
	/**
	 * Host activity's status bar colour, captured in onCreateView before recolouring and written
	 * back in onDismiss.
	 */
	private int originalStatusColor;
	private PrefsStore prefs;

	public SubscriptionDialog() {
	}

	/**
	 * The tag is kept in the fragment arguments, so it survives re-creation of the fragment, and
	 * getTAG reads it back for buyUpgrade.
	 */
	public static SubscriptionDialog newInstance(String tag) {
		SubscriptionDialog frag = new SubscriptionDialog();
		Bundle args = new Bundle();
		args.putString("tag", tag);
		frag.setArguments(args);
		return frag;
	}

	/**
	 * Syncs both radio buttons to monthlySelected and rewrites the three plan-dependent texts from
	 * the stored price and trial of the chosen id; it needs prefs, the ids and the text views set
	 * in onCreateView, and is only called after that setup.
	 */
	private void updatePrices() {
		monthlyRadio.setChecked(monthlySelected);
		yearlyRadio.setChecked(!monthlySelected);
		// Falls back to the fixed "$50" text when no price string is stored for that id; an empty
		// trial string means the plan has no trial.
		String oneTimePrice = prefs.getString2("price_" + (monthlySelected ? monthlyId : yearlyId), "$50");
		String trialPeriod = prefs.getString2("trial_" + (monthlySelected ? monthlyId : yearlyId), "");
		String subscribeButtonLabel = getString(R.string.subscribe_now);
		int trialDays = 0;
		// The trial is an ISO-8601 period such as "P7D", giving trialDays 7 and the free-trial
		// button label; Period.parse folds weeks into days, so "P1W" also gives 7, and a malformed
		// string makes it throw.
		if (!TextUtils.isEmpty(trialPeriod)) {
			Period period = Period.parse(trialPeriod);
			trialDays = period.getDays();
			subscribeButtonLabel = getString(R.string.x_day_free_trial, trialDays);
		}
		trialDaysText.setText(subscribeButtonLabel);
		// The wording switches only on whether trialDays is positive; the plan name and the
		// per-month or per-year unit follow monthlySelected.
		subscriptionPriceText.setText(getString(trialDays > 0 ? R.string.x_subscription_for_x_after_trial_ends : R.string.x_subscription_for_x, getString(monthlySelected ? R.string.monthly : R.string.yearly), getString(monthlySelected ? R.string.x_per_month : R.string.x_per_year, oneTimePrice)));
		trialDescText.setText(trialDays > 0 ? getString(R.string.an_auto_renewable_subscription_will_be_activated_at_the_end_of_a_x_day_trial_period_at_a_price_of_x_per_x, trialDays, oneTimePrice, getString(monthlySelected ? R.string.month : R.string.year)) : getString(R.string.an_auto_renewable_subscription_will_be_activated_at_a_price_of_x_per_x, oneTimePrice, getString(monthlySelected ? R.string.month : R.string.year)));
	}

	public void setListener(PurchaseRequestListener listener) {
		this.listener = listener;
	}

	public interface PurchaseRequestListener {
		void requestPurchase(String purchaseId);
	}

	/**
	 * Reads the tag given to newInstance; getArguments is null for an instance built without
	 * newInstance.
	 */
	public String getTAG(){
		return getArguments().getString("tag");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.d("SubscriptionFragment", "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);

		// Billing results are passed to the helper only while a purchase started here is pending;
		// any other result is just logged.
		if(purchaseHelper!=null && purchasePending){
			purchaseHelper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		app = AlriZa360App.getInstance();

		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_FRAME, R.style.TranslucentActionBar);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Uses app, which onCreate assigns before the view is built.
		prefs = PrefsStore.getInstance(app);

		// Registers this dialog as the helper's IPurchaseHelperListener, so the purchase callbacks
		// below arrive here; the helper is released in onDestroy.
		purchaseHelper = PurchaseHelper.getInstance(getActivity(), SubscriptionDialog.this);

		getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		DeviceUtils.enableImmersiveMode(getDialog().getWindow());
		// Saved before recolouring so that onDismiss can put the activity's own colour back.
		originalStatusColor = DeviceUtils.getStatusBarColor(getActivity().getWindow());
		DeviceUtils.setStatusBarColorCompat(getActivity().getWindow(), Color.parseColor("#111111"));

		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogSlideUpAnimation;

		View root = inflater.inflate(R.layout.dialog_p360_fragment, container);
		trialDescText = (TextView) root.findViewById(R.id.trial_desc);
		monthlyRadio = (RadioButton) root.findViewById(R.id.radio_mo);
		yearlyRadio = (RadioButton) root.findViewById(R.id.radio_yr);
		View optionsLayout = root.findViewById(R.id.options_layout);
		TextView priceYrText = root.findViewById(R.id.price_yr);
		TextView priceYrCurText = root.findViewById(R.id.cur_yr);
		TextView priceMoText = root.findViewById(R.id.price_mo);
		TextView priceMoCurText = root.findViewById(R.id.cur_mo);
		TextView priceSaveText = root.findViewById(R.id.price_save);
		View moLayout = root.findViewById(R.id.mo_layout);
		View yrLayout = root.findViewById(R.id.yr_layout);

		View subscribeButton = root.findViewById(R.id.button_subscribe);
		trialDaysText = root.findViewById(R.id.trial_days);
		subscriptionPriceText = root.findViewById(R.id.subscription_price);
		View lifetimeDeal = root.findViewById(R.id.button_ltd);
		TextView ltdPrice = root.findViewById(R.id.ltd_price);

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

		// Product ids come from prefs with fixed fallbacks; the yearly id keys the yearly price
		// string and the currency code shown on both tiles.
		yearlyId = prefs.getString2("default_yearly_subscription_id", "subscription_50_00_yr");
		String yrPrice = prefs.getString2("price_" + yearlyId, "$50");
		boolean disabled = prefs.getBoolean("subscription_options_disabled", false);
		// When the stored flag is true the whole monthly/yearly chooser is hidden, and the
		// subscribe button still buys whichever plan monthlySelected picks.
		optionsLayout.setVisibility(disabled? View.GONE : View.VISIBLE);

		monthlyId = prefs.getString2("default_subscription_id", "subscription_9_99_mo");
		String currencyCode = prefs.getString2("currency_" + yearlyId, "USD");
		// Amounts are stored in millionths of the currency unit, so the default 9_990_000 becomes
		// 9.99 and is shown as "9.99" (String.format uses the default locale, so the decimal mark
		// can differ).
		long mPriceAmount = prefs.getLong("price_amount_" + monthlyId, 9_990_000);
		double mPrice = mPriceAmount/1_000_000.0;
		String mPriceStr = String.format("%.2f", mPrice);
		priceMoText.setText(mPriceStr);
		priceMoCurText.setText(getString(R.string.x_per_month, currencyCode));
		long ySubPriceAmount = prefs.getLong("price_amount_" + yearlyId,49_990_000);
		double ySubPrice = ySubPriceAmount/1_000_000.0;
		double yPrice = ySubPrice / 12.0;
		// Percentage the yearly plan saves against twelve monthly payments, truncated toward zero:
		// with the defaults, 49.99 / 12 = 4.1658 and 4.1658 / 9.99 = 0.4170, so (1 - 0.4170) * 100
		// = 58.3, which shows as 58.
		int savings = (int) ((1.0 - (yPrice/mPrice)) * 100.0);
		priceYrText.setText(yrPrice);
		priceYrCurText.setText(getString(R.string.x_per_year, currencyCode));
		priceSaveText.setText(getString(R.string.x_percent_off, savings));

		// The radio buttons and their surrounding layouts all just set monthlySelected and redraw,
		// so a tap on either area has the same effect.
		monthlyRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				monthlySelected = true;
				updatePrices();
			}
		});

		yearlyRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				monthlySelected = false;
				updatePrices();
			}
		});

		moLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				monthlySelected = true;
				updatePrices();
			}
		});

		yrLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				monthlySelected = false;
				updatePrices();
			}
		});

		subscribeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Buys the plan currently selected, which is yearlyId until the user picks
				// monthly.
				String purchaseId = monthlySelected ? monthlyId : yearlyId;
				if(listener!=null)listener.requestPurchase(purchaseId);
				else {
					// Set before buyUpgrade so that any callback the call triggers is already
					// accepted by onActivityResult and onPurchaseComplete.
					purchasePending = true;
					((BaseNonSlidingActivity) getActivity()).buyUpgrade(getTAG(), purchaseHelper, purchaseId);
				}
			}
		});

		// The lifetime deal button is hidden unless the stored flag is true, but its price label
		// and click handler are set up either way.
		boolean isLtdEnabled = prefs.getBoolean("is_ltd_subscription_enabled", false);
		lifetimeDeal.setVisibility(isLtdEnabled? View.VISIBLE : View.GONE);

		String ltdId = prefs.getString2("default_ltd_subscription_id", "subscription_99_ltd");
		String ltdCurrencyCode = prefs.getString2("currency_" + ltdId, "USD");
		long ltdAmount = prefs.getLong("price_amount_" + ltdId,99_000_000);
		double ltdPriceAmount = ltdAmount/1_000_000.0;
		// Uses the same millionths conversion: the default 99_000_000 with currency "USD" gives
		// "99.00 USD" inside the label.
		String ltdLabel = getString(R.string.x_lifetime_deal, String.format("%.2f %s", ltdPriceAmount, ltdCurrencyCode));
		ltdPrice.setText(ltdLabel);

		lifetimeDeal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Routed like the subscribe button, with the lifetime product id.
				if(listener!=null)listener.requestPurchase(ltdId);
				else {
					purchasePending = true;
					((BaseNonSlidingActivity) getActivity()).buyUpgrade(getTAG(), purchaseHelper, ltdId);
				}
			}
		});

		// Initial draw, which also checks the yearly radio because monthlySelected starts false.
		updatePrices();

		return root;
	}

	/**
	 * Releases the helper obtained in onCreateView; the null check covers a fragment whose view
	 * was never created.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(purchaseHelper !=null)
			purchaseHelper.destroy();
	}

	/**
	 * Restores the colour saved in onCreateView; if the activity is already gone, the resulting
	 * exception is caught and logged instead of crashing.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);

		try{
			DeviceUtils.setStatusBarColorCompat(getActivity().getWindow(), originalStatusColor);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Clears the pending flag and forwards the cancellation to the hosting activity; an exception
	 * from that call is caught and logged.
	 */
	@Override
	public void onPurchaseCanceled() {
		purchasePending = false;
		try {
			((BaseNonSlidingActivity) getActivity()).onPurchaseCanceled();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPurchaseComplete(String productId, String signedData, long purchaseTime, String orderId, String purchaseToken) {
		// Only a purchase started through the activity path is reported and closes the dialog;
		// without the pending flag the completion is ignored here.
		if(purchasePending) {
			purchasePending = false;

			((BaseNonSlidingActivity) getActivity()).onPurchaseComplete(productId, signedData, purchaseTime, orderId, purchaseToken);

			try {
				dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onQueryComplete() {
	}

	/**
	 * Any helper message ends the pending state before the activity displays it.
	 */
	@Override
	public void showMessage(String msg) {
		purchasePending = false;
		((BaseNonSlidingActivity)getActivity()).showMessage(msg);
	}
}
