/*
 * Slides the behind canvas up from the bottom as the panel opens, easing out along a cubic curve.
 */
package com.melrodor.android360.activities;

import android.graphics.Canvas;
import android.view.animation.Interpolator;

import com.slidingmenu.lib.SlidingMenu;
import com.melrodor.android360.R;

public class CustomSlideAnimation extends CustomAnimationActivity {

	private static Interpolator interp = new Interpolator() {
		@Override
		public float getInterpolation(float t) {
			// Computes (t-1)^3+1. Inputs of 0, 0.5 and 1 give 0, 0.875 and 1.
			t -= 1.0f;
			return t * t * t + 1.0f;
		}
	};

	public CustomSlideAnimation() {
		super(R.string.anim_slide, new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The offset is height×(1−eased). With a height of 1000, percentOpen 0 gives 1000,
				// 0.5 gives 125, and 1 gives 0.
				canvas.translate(0, canvas.getHeight() * (1 - interp.getInterpolation(percentOpen)));
			}
		});
	}
}
