/*
 * Links a set of option TextViews to one click listener. A click first reports the view id through
 * CaptureSettingsOptionInterface. selectItem then restyles every view: the clicked view gets light
 * blue text and its selected drawable, and the others get white text and their normal drawable.
 */
package com.melrodor.android360.stitcher.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;

public class CaptureSettingsOptionList {
	CaptureSettingsOptionInterface mOptionInterface;
	private ArrayList<TextView> mViewArray;
	private ArrayList<Drawable> mDrawableArray;
	/**
	 * drawableArray must hold two entries per view: the normal drawable at 2*i and the selected
	 * one at 2*i+1. mSettingOptionsListener is set by a field initializer, which runs before this
	 * body, so it is ready when the views are wired.
	 */
	public CaptureSettingsOptionList(CaptureSettingsOptionInterface mInterface, ArrayList<TextView> viewArray,ArrayList<Drawable> drawableArray) {
		mViewArray = viewArray;
		mDrawableArray = drawableArray;
		mOptionInterface = mInterface;
		for(int i=0;i<mViewArray.size();i++) {
			mViewArray.get(i).setOnClickListener(mSettingOptionsListener);
		}
	}

	public interface CaptureSettingsOptionInterface {

		/**
		 * Called when user clicks settings options
		 *
		 * @param optionNumber- the option that was clicked
		 */
		void onOptionClick(int optionNumber);

	}
	View.OnClickListener mSettingOptionsListener = new View.OnClickListener() {
		public void onClick(View v) {
			Logger.d("CaptureSettingsFragment","option clicked is "+v.getId());
			mOptionInterface.onOptionClick(v.getId());
			selectItem(v.getId());
		}
	};
	/**
	 * Matches views by id. With three views, selecting the second view's id gives it drawable 3
	 * and gives the others drawables 0 and 4. An id that matches no view leaves every view white.
	 */
	public void selectItem(int viewid) {
		for(int i=0;i<mViewArray.size();i++) {
			if (mViewArray.get(i).getId()==viewid) {
				mViewArray.get(i).setTextColor(Color.rgb(118, 229, 255));
				mViewArray.get(i).setCompoundDrawablesWithIntrinsicBounds(mDrawableArray.get(2*i+1),null,null,null);
			}
			else {
				mViewArray.get(i).setTextColor(Color.WHITE);
				mViewArray.get(i).setCompoundDrawablesWithIntrinsicBounds(mDrawableArray.get(2*i),null,null,null);
			}
			
		}
	}
}
