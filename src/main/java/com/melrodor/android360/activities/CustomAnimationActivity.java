/*
 * Base explore activity that sets the behind scroll scale to zero and applies the canvas
 * transformer passed to its constructor when created.
 */
package com.melrodor.android360.activities;

import android.os.Bundle;

import com.slidingmenu.lib.SlidingMenu;
import com.melrodor.android360.R;

public abstract class CustomAnimationActivity extends ExploreActivity {

	private SlidingMenu.CanvasTransformer mTransformer;

	public CustomAnimationActivity(int titleRes, SlidingMenu.CanvasTransformer transformer) {
		mTransformer = transformer;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_explore);

		// With the scroll scale at zero, movement of the behind view comes only from mTransformer.
		sm.setBehindScrollScale(0.0f);
		sm.setBehindCanvasTransformer(mTransformer);
    }

	
}
