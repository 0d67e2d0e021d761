/*
 * Base fragment for the viewers. Every hook is an empty no-op, so a subclass overrides only the
 * operations it supports, and callers can hold any viewer as this type.
 */
package com.melrodor.android360.viewer;

import android.graphics.PointF;
import androidx.fragment.app.Fragment;
import android.view.MotionEvent;

import com.fenrevia.deepzoom.AndroidDZViewDirectionInfo;
import com.alriza.api.models.Environment;
import com.alriza.common.effect.BaseEffect;
import com.melrodor.android360.models.OfflinePhoto;

public class ViewerFragment extends Fragment {
	
	public void loadEnvironment(Environment env) {
		
	}

	public void loadOfflineEnvironment(OfflinePhoto environment) {
		
	}

	public void toggleDisplayMode() {

	}
	
	public void setDisplayMode(int mode) {

	}
	
	public void addBaseEffect(BaseEffect effect) {

	}
	
	public void clearEffect() {
		
	}

	public void toggleEffect(boolean showEnvironmentImage) {
		
	}
	
	public AndroidDZViewDirectionInfo getInitialPosition() {
		// The default start direction has zeros in its first four arguments and -1 in the last.
		return new AndroidDZViewDirectionInfo(0, 0, 0, 0, -1);
	}
	
	

	public void addLensFlareEffect(MotionEvent event) {

	}

	public void setEffectPosition(String string, PointF pointF) {
		
	}
}
