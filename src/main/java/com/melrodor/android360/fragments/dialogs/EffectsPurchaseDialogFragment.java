/*
 * Shows a no-title dialog offering to buy all effects, with the button label built from the
 * upgrade text and a stored price. The host activity gets the result through
 * EffectsPurchaseInterface. onAttach keeps the host when it implements that interface. The upgrade
 * button dismisses the dialog and calls purchaseAllEffects, and cancelling calls
 * purchaseEffectCancel.
 */
package com.melrodor.android360.fragments.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.melrodor.android360.R;
import app.features.PrefsStore;

public class EffectsPurchaseDialogFragment extends DialogFragment{

    /**
     * Assigned only in onAttach, and only when the attaching context implements
     * EffectsPurchaseInterface.
     */
    EffectsPurchaseInterface mInterface;
    
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        
        if(context instanceof  EffectsPurchaseInterface)
            mInterface = (EffectsPurchaseInterface)context;
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        mInterface.purchaseEffectCancel();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // STYLE_NO_TITLE
        setStyle(1, R.style.BaseDialogTheme);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.purchase_effects, container);

        Button btn = (Button)view.findViewById(R.id.btnUpgrade);
        // The price comes from PrefsStore key "price_effects_all" and falls back to "$2" when
        // unset, so the label is the upgrade_to text, a space, then the price.
        btn.setText(getActivity().getString(R.string.upgrade_to)+" "+PrefsStore.getInstance(getActivity()).getString("price_effects_all", "$2"));
        btn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // The dialog is closed before the host is asked to start the purchase.
                dismiss();
                mInterface.purchaseAllEffects();
                
            }
        });
        
        return view;
        
    }
    
    public interface EffectsPurchaseInterface {

        void purchaseAllEffects();
        void purchaseEffectCancel();
    }
    
}
