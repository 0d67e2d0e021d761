/*
 * Shows a frameless, non-cancelable prompt that greets the user by the name given to newInstance
 * and offers to open the app's store page or to close.
 */
package app.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.melrodor.android360.R;

import androidx.fragment.app.DialogFragment;

public class UpdateAppDialog extends DialogFragment
{
	public UpdateAppDialog()
	{
	}

	/**
	 * The name is kept in the fragment arguments and read back by getUsername when the view is
	 * built.
	 */
	public static UpdateAppDialog newInstance(String username) {
		UpdateAppDialog frag = new UpdateAppDialog();
		Bundle args = new Bundle();
		args.putString("username", username);
		frag.setArguments(args);
		return frag;
	}
	
	public String getUsername() {
		return getArguments().getString("username");
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.TranslucentActionBar);
        // Back presses and outside touches do not close the prompt; only the update and close
        // buttons dismiss it.
        setCancelable(false);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  	
    	View root = inflater.inflate(R.layout.fragment_update_app_dialog, container);
    	
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    	
        TextView nameText = (TextView) root.findViewById(R.id.username);
        nameText.setText(getUsername());
        
        root.findViewById(R.id.update)
        .setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the app's own store page through a market: URI with ACTION_VIEW, then
				// closes the prompt.
				intent.setData(Uri.parse("market://details?id=com.melrodor.android360"));
				startActivity(intent);

				// dismiss throws IllegalStateException once the fragment's state has been saved,
				// which can happen after the store activity covers this one; that case is only
				// logged.
				try{
					dismiss();
				}catch (IllegalStateException e){
					e.printStackTrace();
				}
			}
		});
        
        root.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

        return root;
    }
    
}
