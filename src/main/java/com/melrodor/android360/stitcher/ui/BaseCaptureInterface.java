/*
 * Provides the capture UI that subclasses extend: four thumbnail slots showing recent previews,
 * and a left/right movement hint run by a MoveIndicationAnimator. showElements must run before
 * capture callbacks, because getThumbnails and the animations use the slot views it looks up.
 * onCaptureComplete shifts the newest preview into the row and animates it; hideElements hides the
 * row and forgets the stored bitmaps. The hint is built lazily by startMovementIndicator, switched
 * by updateMovementIndicator and torn down by stopMovementIndicator. The remaining hooks are empty
 * for subclasses to override.
 */
package com.melrodor.android360.stitcher.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melrodor.android360.R;
import com.melrodor.android360.stitcher.CaptureHelper;
import com.melrodor.android360.stitcher.interfaces.ICaptureUIListener;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;

public class BaseCaptureInterface {
    private static final String TAG = "BaseCaptureInterface";
    protected ICaptureUIListener mCaptureUIListener;
    private LinearLayout thumbnailsContainer = null;
    /**
     * Slots 0 to 2 show the older previews and the newest; slot 3 is only faded in during the
     * animation.
     */
    private ImageView[] thumbImg = new ImageView[4];
    protected MoveIndicationAnimator moveIndicationAnimator = null;
    /**
     * previewBmp2 is the newest thumbnail and previewBmp1 the one before it; null means not yet
     * filled this session.
     */
    private Bitmap previewBmp1, previewBmp2;
    private LinearLayout moveIndicatorLayout;
    private RelativeLayout moveIndicatorLayoutLeft;
    private RelativeLayout moveIndicatorLayoutRight;
    protected Context mContext;

    public  BaseCaptureInterface (Context context,
                                  ICaptureUIListener fragmentInterface){
        mCaptureUIListener = fragmentInterface;
        mContext = context;
    }

    /**
     * Scales first, then rotates, so width and height are the size before rotation. Example: a
     * 640×480 preview with 64, 64 is scaled by 0.1 and 0.133 to 64×64, and a 90° turn keeps it
     * 64×64.
     */
    public static Bitmap getThumbnail(Bitmap original, float rot,
            int width, int height) {
        int w,h;
        w=original.getWidth();
        h=original.getHeight();
        final Matrix mat = new Matrix();
        mat.postScale((float) width / w, (float) height / h);
        mat.postRotate(rot);
        Bitmap resizedBitmap = Bitmap.createBitmap(original, 0, 0,
                original.getWidth(), original.getHeight(), mat, true);
        return resizedBitmap;
    }
    /**
     * Keeps a rolling window of three. Capture A puts A in slot 2; B moves A to slot 1 and B to
     * slot 2; C gives A in slot 0, B in slot 1, C in slot 2. Slot 0 is set before previewBmp1 is
     * overwritten, so it gets the older bitmap.
     */
    private void getThumbnails() {
        Bitmap preview = mCaptureUIListener.getPreviewBitmap();
        Bitmap newBmp = getThumbnail(preview, 90, 64, 64);
        if (previewBmp2 != null && previewBmp1 != null) {
            thumbImg[0].setImageBitmap(previewBmp1);
            thumbImg[0].setVisibility(View.VISIBLE);
        }

        if (previewBmp2 != null) {
            Bitmap tempBMP = previewBmp2;
            previewBmp1 = tempBMP;
            thumbImg[1].setImageBitmap(previewBmp1);
            thumbImg[1].setVisibility(View.VISIBLE);
        }
        thumbImg[2].setImageBitmap(newBmp);
        previewBmp2 = newBmp;
    }
    /**
     * Value handed to each new rotation indicator through setPauseTime; subclasses may override
     * it.
     */
    public int getPauseTime() {
        return 250;
    }
    public void hideCaptureButton() {
    }

    /**
     * Can run before showElements, as each view is null-checked. Clearing both bitmaps makes the
     * next capture start the window from empty.
     */
    public void hideElements() {
        if (thumbnailsContainer != null) {
            thumbnailsContainer.setVisibility(View.GONE);
        }
        previewBmp1 = null;
        previewBmp2 = null;
        if (thumbImg[0] != null) {
            thumbImg[0].setImageBitmap(null);
        }
        if (thumbImg[1] != null) {
            thumbImg[1].setImageBitmap(null);
        }
        if (thumbImg[2] != null) {
            thumbImg[2].setImageBitmap(null);
        }
        if (thumbImg[3] != null) {
            thumbImg[3].setImageBitmap(null);
        }
    }
    protected void hideMovementIndicator() {
        if (moveIndicatorLayout!=null) {
            moveIndicatorLayout.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Thumbnails are updated before animating, because the animation's end handler redraws from
     * the updated previewBmp fields.
     */
    public void onCaptureComplete(CaptureHelper captureHelper) {
        Logger.d(TAG, "on capturecomplete called");
        getThumbnails();
        runThumbnailAnimation();
    }

    public void onCaptureInterrupted() {

    }

    public void onCaptureStart() {
        
    }

    /**
     * The container lookup is kept across sessions, but the four slots are looked up each time.
     * Only slot 2 starts visible, as it receives the first thumbnail.
     */
    public void showElements(CaptureHelper helper) {
        Logger.d(TAG, "Basecapture interface showElements");
        if (thumbnailsContainer == null) {
            thumbnailsContainer = (LinearLayout) mCaptureUIListener.getActivity()
                    .findViewById(R.id.capture_thumb_linear_layout);
        }
        thumbnailsContainer.setVisibility(View.VISIBLE);
        thumbImg[0] = (ImageView) mCaptureUIListener.getActivity()
                .findViewById(R.id.capturethumb1);
        thumbImg[1] = (ImageView) mCaptureUIListener.getActivity()
                .findViewById(R.id.capturethumb2);
        thumbImg[2] = (ImageView) mCaptureUIListener.getActivity()
                .findViewById(R.id.capturethumb3);
        thumbImg[3] = (ImageView) mCaptureUIListener.getActivity()
                .findViewById(R.id.capturethumb4);

        thumbImg[0].setVisibility(View.INVISIBLE);
        thumbImg[1].setVisibility(View.INVISIBLE);
        thumbImg[3].setVisibility(View.INVISIBLE);
        thumbImg[2].setVisibility(View.VISIBLE);
    }

    /**
     * A no-op until startMovementIndicator has created both the layout and the animator.
     */
    protected void showLeftMovement(boolean tint) {
        if (moveIndicatorLayout!=null) {
            if (moveIndicationAnimator!=null) {
                moveIndicatorLayoutRight.setVisibility(View.INVISIBLE);
                moveIndicatorLayoutLeft.setVisibility(View.VISIBLE);
                moveIndicationAnimator.showLeftMovement();
            }
        }
    }

    protected void showMovementIndicator() {
        //show the movement indicator
        if (moveIndicatorLayout!=null) {
            moveIndicatorLayout.setVisibility(View.VISIBLE);
        }
    }
    protected void showRightMovement() {
        if (moveIndicatorLayout!=null) {
            if (moveIndicationAnimator!=null) {
                moveIndicatorLayoutLeft.setVisibility(View.INVISIBLE);
                moveIndicatorLayoutRight.setVisibility(View.VISIBLE);
                moveIndicationAnimator.showRightMovement();
            }
        }
    }

    /**
     * Views are looked up and the animator built only when none exists; after
     * stopMovementIndicator nulls it, the next call rebuilds it. The layout is then shown and the
     * untinted left hint started, which also reaches subclass overrides.
     */
    protected void startMovementIndicator() {
        if (moveIndicationAnimator==null) {
            moveIndicatorLayout = (LinearLayout)mCaptureUIListener.getActivity()
                    .findViewById(R.id.move_indicator_layout);

            moveIndicatorLayoutLeft = (RelativeLayout)mCaptureUIListener.getActivity()
                    .findViewById(R.id.move_indicator_layout_left);
            moveIndicatorLayoutRight = (RelativeLayout)mCaptureUIListener.getActivity()
                    .findViewById(R.id.move_indicator_layout_right);
            // Three views per side, in order 1 to 3, are handed to the animator.
            ArrayList<View> leftViews = new ArrayList<View>();
            leftViews.add(mCaptureUIListener.getActivity()
                    .findViewById(R.id.move_indicator_1_left));
            leftViews.add(mCaptureUIListener.getActivity()
                    .findViewById(R.id.move_indicator_2_left));
            leftViews.add(mCaptureUIListener.getActivity()
                    .findViewById(R.id.move_indicator_3_left));

            ArrayList<View> rightViews = new ArrayList<View>();
            rightViews.add(mCaptureUIListener.getActivity()
                    .findViewById(R.id.move_indicator_1_right));
            rightViews.add(mCaptureUIListener.getActivity()
                    .findViewById(R.id.move_indicator_2_right));
            rightViews.add(mCaptureUIListener.getActivity()
                    .findViewById(R.id.move_indicator_3_right));

            moveIndicationAnimator = new MoveIndicationAnimator();
            moveIndicationAnimator.setLeftViews(leftViews);
            moveIndicationAnimator.setRightViews(rightViews);
        }
        moveIndicatorLayout.setVisibility(View.VISIBLE);
        showLeftMovement(false);
    }

    /**
     * Dropping the animator makes a later start look the views up again.
     */
    protected void stopMovementIndicator() {
        if (moveIndicationAnimator!=null) {
            moveIndicationAnimator.end();
            moveIndicationAnimator = null;
        }
        if (moveIndicatorLayout!=null) {
            moveIndicatorLayout.setVisibility(View.INVISIBLE);
        }
    }

    public void update(CaptureHelper helper) {

    }

    /**
     * A missed overlap takes priority and shows the right hint; otherwise the left hint shows,
     * tinted when the opposite overlap was missed.
     */
    protected void updateMovementIndicator(CaptureHelper helper) {
        //update move indicator.
        if (helper.missedOverlap()) {
            showRightMovement();
        } else {
            showLeftMovement(helper.missedOverlapOpposite());
        }
    }

    /**
     * Runs when slot 3's fade-in ends: clears slots 2 and 3, then draws the newest in slot 1 and
     * the previous in slot 0, so after capture C slot 0 shows B and slot 1 shows C.
     */
    private void resetAnimation() {
        thumbImg[3].setImageBitmap(null);
        thumbImg[3].setVisibility(View.INVISIBLE);
        thumbImg[2].setImageBitmap(null);
        if (previewBmp2!=null){
            thumbImg[1].setImageBitmap(previewBmp2);
            thumbImg[1].setVisibility(View.VISIBLE);
        }
        if (previewBmp1!=null){
            thumbImg[0].setImageBitmap(previewBmp1);
            thumbImg[0].setVisibility(View.VISIBLE);
        }
        thumbImg[0].clearAnimation();
        thumbImg[1].clearAnimation();
        thumbImg[2].clearAnimation();
        thumbImg[3].clearAnimation();
    }
    /**
     * Slot 0 fades out only if visible, slots 1 and 2 share one slide instance, and slot 3 fades
     * in; only the fade-in has a listener, so its end alone triggers resetAnimation.
     */
    private void runThumbnailAnimation() {
        Animation anim1 = AnimationUtils
                .loadAnimation(mContext, R.anim.fade_in_left);
        Animation anim2 = AnimationUtils
                .loadAnimation(mContext, R.anim.fade_out_left);
        Animation anim3 = AnimationUtils
                .loadAnimation(mContext, R.anim.slide_left);
        anim1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                resetAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        
        thumbImg[3].setVisibility(View.VISIBLE);
        if (thumbImg[0].getVisibility() == View.VISIBLE) {
            thumbImg[0].setAnimation(anim2);
        }

        if (thumbImg[1].getVisibility() == View.VISIBLE) {
            thumbImg[1].setAnimation(anim3);
        }
        thumbImg[2].setAnimation(anim3);
        thumbImg[3].setAnimation(anim1);
    }

    /**
     * Same sequence as runThumbnailAnimation, using the rotated animation resources.
     */
    private void runThumbnailAnimationRot() {
        Animation anim1 = AnimationUtils
                .loadAnimation(mContext, R.anim.fade_in_left_rot);
        Animation anim2 = AnimationUtils
                .loadAnimation(mContext, R.anim.fade_out_left_rot);
        Animation anim3 = AnimationUtils
                .loadAnimation(mContext, R.anim.slide_left_rot);
        anim1.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                resetAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationStart(Animation animation) {

            }
        });
        
        thumbImg[3].setVisibility(View.VISIBLE);
        if (thumbImg[0].getVisibility() == View.VISIBLE) {
            thumbImg[0].setAnimation(anim2);
        }

        if (thumbImg[1].getVisibility() == View.VISIBLE) {
            thumbImg[1].setAnimation(anim3);
        }
        thumbImg[2].setAnimation(anim3);
        thumbImg[3].setAnimation(anim1);
    }
   }
