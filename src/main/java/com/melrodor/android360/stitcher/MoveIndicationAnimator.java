/*
 * Holds two sets of per-view `i` objects, each built over the "alpha" property from 1 to 0, and
 * switches between them by direction. setLeftViews and setRightViews must both run before
 * showLeftMovement, showRightMovement or end, which read those lists. The direction starts as
 * right, so an initial showRightMovement touches nothing. A set gets a() only when the direction
 * switches to it, while the other set gets c().
 */
package com.melrodor.android360.stitcher;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.d.a.i;

import java.util.ArrayList;

public class MoveIndicationAnimator {
	
	
	private static final int MOVE_DIRECTION_LEFT = 0;
	private static final int MOVE_DIRECTION_RIGHT = 1;
	
	
	private ArrayList<View> mLeftViewArray;
	private ArrayList<View> mRightViewArray;
	
	private ArrayList<i> mAnimatorsLeft;
	private ArrayList<i> mAnimatorsRight;
	
	private int moveDirection = MOVE_DIRECTION_RIGHT;

	
	private i addAnimations(final View view, int startDelay){
		i a1 = i.a(view, "alpha", 1f, 0f);
		a1.a(new DecelerateInterpolator(1f));
		a1.b(750L);
		a1.e(startDelay);
		a1.a(-1);
		a1.b(1);

		return a1;
	}
	
	/**
	 * Only the current direction's set receives c().
	 */
	public void end(){
		if(moveDirection == MOVE_DIRECTION_LEFT){
			for (int i=0; i < mAnimatorsLeft.size(); i++){
				mAnimatorsLeft.get(i).c();
			}	
		}
		else{
			for (int i=0; i < mAnimatorsRight.size(); i++){
				mAnimatorsRight.get(i).c();
			}
		}
	}
	
	public void setLeftViews(ArrayList<View> leftViewArray){
		mLeftViewArray = leftViewArray;
		
		mAnimatorsLeft = new ArrayList<i>();

		
		for (int i=0; i < mLeftViewArray.size(); i++){
			// Delays grow from the first view: 0, 187, 374 for three views.
			mAnimatorsLeft.add(addAnimations(mLeftViewArray.get(i), i*187));
		}
		
	}	
	
	public void setRightViews(ArrayList<View> rightViewArray){
		mRightViewArray = rightViewArray;
		
		mAnimatorsRight = new ArrayList<i>();

		
		for (int i=0; i < mRightViewArray.size(); i++){
			// Reversed order, last view first: 561, 374, 187 for three views.
			mAnimatorsRight.add(addAnimations(mRightViewArray.get(i), (mRightViewArray.size()-i)*187));
		}
		
	}
	
	public void showLeftMovement(){
		if(moveDirection == MOVE_DIRECTION_RIGHT){
			for (int i=0; i < mAnimatorsRight.size(); i++){
				mAnimatorsRight.get(i).c();
			}
			for (int i=0; i < mAnimatorsLeft.size(); i++){
				mAnimatorsLeft.get(i).a();
			}	
		}
		moveDirection = MOVE_DIRECTION_LEFT;
		
	}
	
	public void showRightMovement(){
		if(moveDirection == MOVE_DIRECTION_LEFT){
			for (int i=0; i < mAnimatorsLeft.size(); i++){
				mAnimatorsLeft.get(i).c();
			}
			for (int i=0; i < mAnimatorsRight.size(); i++){
				mAnimatorsRight.get(i).a();
			}	
		}
		moveDirection = MOVE_DIRECTION_RIGHT;
	}

	
}
