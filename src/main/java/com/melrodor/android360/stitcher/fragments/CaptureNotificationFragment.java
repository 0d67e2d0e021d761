/*
 * Shows capture hints on views taken from the activity, with one hint state at a time kept in
 * showStatus. show(int) is the entry point for changing state. It ignores repeats of the current
 * state and turns every request into NOTIFICATION_EMPTY while mHideNotifications is set. It clears
 * the rotated landscape warning when leaving that state, then runs the matching helper. The start
 * and stop hints fade the main layout out, and the fade's end listener only hides it if the state
 * is still start or stop. blink() drives a main-looper Handler that swaps the tilt image twice and
 * then resets.
 */
package com.melrodor.android360.stitcher.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melrodor.android360.R;
import com.melrodor.android360.utils.Logger;

public class CaptureNotificationFragment extends Fragment{

	public static final String TAG = "CaptureNotificationFragment";

	private static final int RES_NOTIFICATION_LANDSCAPE = R.drawable.graphic_capture_landscape_error;
	private static final int RES_NOTIFICATION_PITCH = R.drawable.capture_screen_hold_straight_2;
	private static final int RES_NOTIFICATION_PITCH_TAPPED = R.drawable.capture_screen_hold_straight_1;
	private static final int MAX_ANIMATION_COUNT = 2;
	/**
	 * Delay in milliseconds between tilt-image swaps, as passed to sendEmptyMessageDelayed.
	 */
	private static final int ANIMATION_TIME_INTERVAL = 200;

	public static final int NOTIFICATION_EMPTY = 0;
	public static final int NOTIFICATION_INCORRECT_PITCH = 2;
	public static final int NOTIFICATION_LANDSCAPE = 3;
	public static final int NOTIFICATION_START = 1;
	public static final int NOTIFICATION_LAST_FRAME = 4;
	public static final int NOTIFICATION_MANUAL_FIRST_FRAME = 5;
	public static final int NOTIFICATION_FOCUSING = 6;
	public static final int NOTIFICATION_STOP = 7;

	private Drawable startArrowDrawable;
	private Drawable firstFrameArrowDrawable;
	/**
	 * While true, show() treats every request as NOTIFICATION_EMPTY; only showNotifications clears
	 * it.
	 */
	private boolean mHideNotifications = false;

	/**
	 * Last state applied by show(), also written by hideAll and onActivityCreated, and read by the
	 * fade listener and hideCurrentLayout.
	 */
	private int showStatus = NOTIFICATION_EMPTY;
	protected LinearLayout mNotificationLayout;
	protected ImageView mNotificationImage;
	protected TextView mNotificationText;

	// landscape warning views
	protected LinearLayout mNotificationLandscapeLayout;
	protected ImageView mNotificationLandscapeImage;
	protected TextView mNotificationLandscapeText;

	protected TextView mPressStartView;
	protected TextView mAutofocusView;
	private Animation fadeOutAnimation;

	/**
	 * Zero means no blink is running; values 1 to 3 step the handler through its swaps.
	 */
	private int mAnimationCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This returned view is not searched; onActivityCreated finds every view through the
		// activity's hierarchy instead.
		View parentContainer = inflater.inflate(R.layout.capture_notification_view, container, false);

		return parentContainer;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Assign views
		mNotificationLayout = (LinearLayout) getActivity().findViewById(R.id.capture_notification_id);
		mNotificationLandscapeLayout = (LinearLayout) getActivity().findViewById(R.id.capture_notification_landscape_id);
		mPressStartView = (TextView) getActivity().findViewById(R.id.capture_notification_start_id);
		mAutofocusView = (TextView) getActivity().findViewById(R.id.capture_notification_autofocus_id);

		// Animation
		fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_shrink);

		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the layout only if the start or stop hint is still current when the fade ends; if
				// another hint took over, its visibility is left as is.
				if(CaptureNotificationFragment.this.showStatus==NOTIFICATION_START
						|| CaptureNotificationFragment.this.showStatus==NOTIFICATION_STOP){
					mNotificationLayout.setVisibility(View.INVISIBLE);
				}
			}
		});

		// Initial visibility
		showStatus = NOTIFICATION_START;
		mPressStartView.setVisibility(View.VISIBLE);

		mNotificationImage = (ImageView) getActivity().findViewById(R.id.capture_notification_image);
		mNotificationText = (TextView) getActivity().findViewById(R.id.capture_notification_text);
		mNotificationLandscapeImage = (ImageView) getActivity().findViewById(R.id.capture_notification_landscape_image);
		mNotificationLandscapeText = (TextView) getActivity().findViewById(R.id.capture_notification_landscape_text);

		// Both drawables are loaded once and reused by showStart, showStop and showFirstFrame.
		startArrowDrawable = getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp);
		firstFrameArrowDrawable = getResources().getDrawable(R.drawable.icon_capture_first_frame_arrow);

	}

	/**
	 * The landscape state is skipped because showLandscape already made the main layout invisible.
	 * The fade only starts when the layout is visible, so an already hidden layout is not animated
	 * again.
	 */
	private void hideCurrentLayout(){

		Logger.d(TAG,"Hide current layout "+showStatus);
		if(showStatus != NOTIFICATION_LANDSCAPE){
			if(mNotificationLayout != null && mNotificationLayout.getVisibility()==View.VISIBLE){
				animateHide();
			}
		}
	}


	private void hideLandscape() {
		if(mNotificationLandscapeLayout != null){
			// This stops the rotation started by rotateLandscapeLayout before the layout is
			// removed from view.
			mNotificationLandscapeLayout.clearAnimation();
			mNotificationLandscapeLayout.setVisibility(View.GONE);
		}
		Logger.d(TAG, "Hiding landscape");
	}


	private void rotateLandscapeLayout() {

		// Loading the animation needs a context, so no rotation is started while the fragment has
		// no activity.
		if(getActivity()!=null){
			Animation rotate = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anticlockwise_90);
			mNotificationLandscapeLayout.startAnimation(rotate);
			Logger.d(TAG, "Showing landscape");
		}
	}

	/**
	 * This only starts the fade; the listener set in onActivityCreated decides at the end whether
	 * the layout becomes invisible.
	 */
	protected void animateHide(){
		mNotificationLayout.startAnimation(fadeOutAnimation);
	}

	/**
	 * Blink icon showing incorrect pitching
	 */
	public void blink() {
		// should blink only if no animation is running
		if(mAnimationCount==0){
			// Starting the count at 1 makes the first handler pass show the hold_straight_1 image.
			mAnimationCount = 1;
			handleTiltAnimation.sendEmptyMessage(0);
		}
	}

	/**
	 * This hides the main layout and both text views at once without the fade. It resets
	 * showStatus, so the next show() of any non-empty value is applied.
	 */
	public void hideAll() {
		if(mNotificationLayout != null){
			mNotificationLayout.setVisibility(View.INVISIBLE);
		}
		hideTextViews();
		showStatus = NOTIFICATION_EMPTY;
	}

	public void hideNotifications(){
		hideAll();
		// Once this is set, later show() calls become NOTIFICATION_EMPTY, which equals the status
		// hideAll just set, so they return at once.
		mHideNotifications = true;
	}

	protected void hideTextViews() {
		if(mPressStartView != null){
			mPressStartView.setVisibility(View.INVISIBLE);
			// This clears any arrow left by start, stop or first-frame, so the next hint sets its
			// own drawable.
			mPressStartView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		if(mAutofocusView!=null){
			mAutofocusView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Wrapper function with checks to control show and hide actions
	 * @param toShow
	 */
	public void show(int toShow){

		int showValue = 0;

		// Example: after hideNotifications, show(NOTIFICATION_START) gives showValue 0, which
		// matches showStatus 0, so nothing changes.
		if(mHideNotifications){
			showValue = NOTIFICATION_EMPTY;
		} else {
			showValue = toShow;
		}

		// Repeated requests return here, so fades and rotations are not restarted for a state that
		// is already shown.
		if(showValue==showStatus) return;

		// Leaving landscape hides its separate layout before the new state's views are set up.
		if(showStatus == NOTIFICATION_LANDSCAPE){
			hideLandscape();
		}

		// A value that matches no case changes no view but is still stored in showStatus below.
		switch(showValue){
		case NOTIFICATION_EMPTY:
			hideAll();
			break;
		case NOTIFICATION_START:
			showStart();
			break;
		case NOTIFICATION_INCORRECT_PITCH:
			showIncorrectPitch();
			break;
		case NOTIFICATION_LANDSCAPE:
			showLandscape();
			break;
		case NOTIFICATION_LAST_FRAME:
			showLastFrame();
			break;
		case NOTIFICATION_MANUAL_FIRST_FRAME:
			showFirstFrame();
			break;
		case NOTIFICATION_FOCUSING:
			showFocusing();
			break;
		case NOTIFICATION_STOP:
			showStop();
			break;
		}
		showStatus = showValue;
	}

	/**
	 * The first-frame arrow goes in the top slot, while start and stop put their arrow in the
	 * bottom slot (the argument order is left, top, right, bottom).
	 */
	protected void showFirstFrame() {
		if(mNotificationLayout!= null){
			mNotificationLayout.setVisibility(View.INVISIBLE);
		}
		if(mPressStartView != null){
			mPressStartView.setVisibility(View.VISIBLE);
			mPressStartView.setText(R.string.capture_first_frame_manual);
			mPressStartView.setCompoundDrawablesWithIntrinsicBounds(null, firstFrameArrowDrawable, null, null);
		}
	}

	protected void showFocusing() {
		if(mNotificationLayout!= null){
			mNotificationLayout.setVisibility(View.INVISIBLE);
		}
		if(mAutofocusView != null){
			mAutofocusView.setVisibility(View.VISIBLE);
			mAutofocusView.setText(R.string.focusing_camera);
			mAutofocusView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			mPressStartView.setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * Show tilt layout and hide text views
	 */
	protected void showIncorrectPitch() {
		// hold_straight_2 is also the frame the blink handler ends on, so the image stays
		// consistent after a blink.
		if(mNotificationLayout != null){
			mNotificationLayout.setVisibility(View.VISIBLE);
		}
		if(mNotificationImage != null){
			mNotificationImage.setImageResource(R.drawable.capture_screen_hold_straight_2);
		}
		if(mNotificationText!=null){
			mNotificationText.setText(R.string.capture_hold_upright_message);
		}
		hideTextViews();
	}

	/**
	 * Show landscape warning and hide the rest
	 */
	protected void showLandscape() {
		if(mNotificationLandscapeLayout != null){
			mNotificationLandscapeLayout.setVisibility(View.VISIBLE);
			// The rotation is started after the layout is made visible, so the warning is turned
			// as it appears.
			mNotificationLandscapeImage.setImageResource(R.drawable.graphic_capture_landscape_error);
			mNotificationLandscapeText.setText(R.string.capture_hold_upright_message);
			rotateLandscapeLayout();
		}

		if(mNotificationLayout != null){
			mNotificationLayout.setVisibility(View.INVISIBLE);
		}
		hideTextViews();
	}

	protected void showLastFrame() {
		if(mNotificationLayout != null){
			mNotificationLayout.setVisibility(View.INVISIBLE);
		}
		if(mPressStartView != null){
			mPressStartView.setVisibility(View.VISIBLE);
			mPressStartView.setText(R.string.capture_360_complete);
			mPressStartView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
	}

	public void showNotifications(){
		// This only clears the flag and shows nothing; the caller must call show() with a value
		// other than the current status, which is NOTIFICATION_EMPTY after hideNotifications.
		mHideNotifications = false;
	}

	/**
	 * Show start and hide everything
	 */
	protected void showStart() {
		// Any visible main layout, such as the pitch warning, fades out first; the start text then
		// appears with its arrow below it.
		hideCurrentLayout();
		if(mPressStartView != null){
			mPressStartView.setVisibility(View.VISIBLE);
			mPressStartView.setText(R.string.press_to_start);
			mPressStartView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, startArrowDrawable);
		}
	}

	protected void showStop() {
		// Same sequence as showStart, with only the text changed.
		hideCurrentLayout();
		if(mPressStartView!=null){
			mPressStartView.setVisibility(View.VISIBLE);
			mPressStartView.setText(R.string.press_stop_when_done);
			mPressStartView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, startArrowDrawable);
		}
	}

	/**
	 * The handler is bound to the main looper, so its messages may touch views; every message it
	 * receives is treated the same way.
	 */
	private Handler handleTiltAnimation  = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(final Message msg) {
			// Trace from blink(): count 1 shows image _1 and becomes 2; 200 ms later count 2 shows
			// _2 and becomes 3; 200 ms after that, count 3 exceeds 2 and resets to 0. blink()
			// calls made during this run are ignored.
			if (mAnimationCount <= MAX_ANIMATION_COUNT) {
				if (mAnimationCount % MAX_ANIMATION_COUNT == 1) {
					mNotificationImage.setImageResource(R.drawable.capture_screen_hold_straight_1);
				} else {
					mNotificationImage.setImageResource(R.drawable.capture_screen_hold_straight_2);
				}

				mAnimationCount++;
				// The handler reschedules itself until the count passes MAX_ANIMATION_COUNT.
				handleTiltAnimation.sendEmptyMessageDelayed(0, ANIMATION_TIME_INTERVAL);
			}else{
				mAnimationCount = 0;
			}
		}
	}; 
}
