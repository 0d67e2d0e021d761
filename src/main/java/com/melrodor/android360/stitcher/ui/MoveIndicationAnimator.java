/*
 * Animates rows of direction arrows with looping alpha fades. Each view gets a 750 ms fade from
 * alpha 1 to 0 that restarts forever, and the views' start delays are staggered so the row appears
 * to sweep. setLeftViews and setRightViews build the two sets and must be called before any other
 * method, since the lists start null. Only one direction runs: switching ends the other set's
 * animators before starting the new ones.
 */
package com.melrodor.android360.stitcher.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Class responsible to show move direction animation
 */
public class MoveIndicationAnimator {

	private static final int MOVE_DIRECTION_LEFT = 0;
	private static final int MOVE_DIRECTION_RIGHT = 1;

	/**
	 * Right direction
	 */
	private ArrayList<ObjectAnimator> mAnimatorsRight;
	/**
	 * Left direction
	 */
	private ArrayList<ObjectAnimator> mAnimatorsLeft;
	
	/**
	 * Starts at right, so a first showRightMovement starts nothing; right animators start only
	 * when switching from left.
	 */
	private int moveDirection = 1;

	/**
	 * Animates alpha from 1 to 0 despite the local name; the start delay only offsets when the
	 * loop begins.
	 */
	private ObjectAnimator addAnimations(View v,int delay) {
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);

		fadeIn.setInterpolator(new DecelerateInterpolator(1.0f));
		fadeIn.setDuration(750);
		fadeIn.setStartDelay(delay);
		fadeIn.setRepeatCount(ValueAnimator.INFINITE);
		fadeIn.setRepeatMode(ValueAnimator.RESTART); 
		
		return fadeIn;
	}

	/***
	 * End animations of the current direction
	 */
	public void end() {
		
		// Ends only the set for the current direction.
		if (moveDirection == MOVE_DIRECTION_LEFT)
		{
			for (int i=0; i<mAnimatorsLeft.size();i++)
				mAnimatorsLeft.get(i).end();
		}
		else
		{
			for (int i=0; i<mAnimatorsRight.size();i++)
				mAnimatorsRight.get(i).end();
		}
	}

	public void setLeftViews(ArrayList<View> views) {
		mAnimatorsLeft = new ArrayList<ObjectAnimator>();
		
		// View i waits 187*i ms; three views start at 0, 187 and 374 ms.
		int delay = 187;
		
		for (int i = 0; i < views.size(); i++) {
			mAnimatorsLeft.add(addAnimations(views.get(i),delay*i));
		}

	}

	/**
	 * DO NOT CHANGE ORDER OF THE INPUT ELEMENTS
	 */
	public void setRightViews(ArrayList<View> views) {
		
		mAnimatorsRight = new ArrayList<ObjectAnimator>();
	
		int delay = 187;

		for (int i = 0; i < views.size(); i++) {
			
			// Delays run in reverse: with three views, 561, 374 and 187 ms, so the last view
			// leads, which is why input order matters.
			mAnimatorsRight.add(addAnimations(views.get(i),delay*(views.size()-i)));
			
		}

	}

	
	/**
	 * Tints only the left set, and only targets that are ImageViews.
	 */
	public void setTintLeft(int color)
	{
		for (int i=0; i<mAnimatorsLeft.size();i++)
		{
			Object v = mAnimatorsLeft.get(i).getTarget();
			
			if (v instanceof ImageView)
			{
				((ImageView)v).setColorFilter(color);
			}
		}
		
	}
	
	
	public void showLeftMovement() {

		if (moveDirection == MOVE_DIRECTION_RIGHT)
		{
			//end right first
			for (int i=0; i<mAnimatorsRight.size();i++)
				mAnimatorsRight.get(i).end();
			
			for (int i=0; i<mAnimatorsLeft.size();i++)
				mAnimatorsLeft.get(i).start();
		}
		
		moveDirection = MOVE_DIRECTION_LEFT;
	
	}

	public void showRightMovement() {
	
		if (moveDirection == MOVE_DIRECTION_LEFT)
		{
			//end left first
			for (int i=0; i<mAnimatorsLeft.size();i++)
				mAnimatorsLeft.get(i).end();
			
			for (int i=0; i<mAnimatorsRight.size();i++)
				mAnimatorsRight.get(i).start();
		}
		
		moveDirection = MOVE_DIRECTION_RIGHT;
	
	}

}
