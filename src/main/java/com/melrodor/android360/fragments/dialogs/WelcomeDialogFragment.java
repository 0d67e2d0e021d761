/*
 * Shows a frameless welcome dialog with a greeting and the username, and tells a listener which
 * way it was closed. Callers build it through newInstance, which stores the username in the
 * arguments, and register a listener with setListener. Done dismisses with isExplore still true;
 * My Places clears isExplore first, so onDismiss forwards false.
 */
package com.melrodor.android360.fragments.dialogs;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrodor.android360.R;

public class WelcomeDialogFragment extends DialogFragment {
	private static final String TAG = "WelcomeDialogFragment";
	/**
	 * Defaults to true, so any dismissal that does not go through My Places, including Done or a
	 * cancel, reports true.
	 */
	boolean isExplore = true;
	AlertDialogFragmentListener listener;
	
	public static WelcomeDialogFragment newInstance(String username) {

		WelcomeDialogFragment f = new WelcomeDialogFragment();
		Bundle args = new Bundle();
		args.putString("username", username);
		f.setArguments(args);

		return f;
	}

	/**
	 * Reads the bundle that newInstance sets, so the fragment must be created through that
	 * factory.
	 */
	public String getUsername() {
		return getArguments().getString("username");
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style has to be set here, before the dialog is built, for the frameless style and
		// theme to apply.
		setStyle(STYLE_NO_FRAME, R.style.AppThemeDialog);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.intro_layout, container);
		
		// A transparent window background leaves only the inflated layout's own drawing visible.
		getDialog().getWindow().setBackgroundDrawable(
				new ColorDrawable(android.graphics.Color.TRANSPARENT));  
		
		getDialog().getWindow().getAttributes().windowAnimations = R.style.AppThemeDialogAnimation;
		
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
        TextView tvText = (TextView)v.findViewById(R.id.txtText);
        String text = getString(R.string.welcome_explore_success)+"\n"+getUsername();
        tvText.setText(text);
        
        v.findViewById(R.id.txtDone).setOnClickListener(new View.OnClickListener() {
                       
            @Override
            public void onClick(View v) {
            	dismiss();
            }
        });
        
        v.findViewById(R.id.btnMyPlaces).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// Set before dismiss so that onDismiss, which runs during dismissal, already sees
            	// false.
            	isExplore = false;
            	dismiss();
            }
        });
		
		return v;
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		
		// With no listener registered, the dismissal is not reported.
		if(listener!=null)
			listener.onDismiss(isExplore);
	}
	
	public void setListener (AlertDialogFragmentListener listener) {
		this.listener = listener;
	}
	

	public static interface AlertDialogFragmentListener {
		public void onDismiss(boolean isExplore);
	}
	
	
}
