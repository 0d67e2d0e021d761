package com.melrodor.android360.activities;

import android.app.Activity;
import android.os.Bundle;

import com.melrodor.android360.NativeLibrary;
import com.melrodor.android360.utils.Logger;

import org.androidannotations.annotations.EActivity;

/**
 * Only logs the string returned by the native library at creation; it shows no content of its own.
 */
@EActivity
public class NativeMPSActivity extends Activity {

	private final static String TAG = "NativeMPSActivity";
	
	@Override
    public void onCreate(Bundle savedInstanceState){
		
		super.onCreate(savedInstanceState);
		 
		Logger.d(TAG, NativeLibrary.GetMPS());

	}
}
