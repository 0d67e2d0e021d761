/*
 * Layout that inflates five ring views and runs the same scale animation on them in a staggered,
 * repeating wave. The start of each of the first four rings schedules the next ring 500 ms later,
 * and the end of the first ring schedules its own restart 500 ms later, which begins the wave
 * again. All timing goes through one Handler. isRingAnimationEnabled holds whether the caller
 * wants the wave, while isAnimationEnabled tracks whether it is running, so detaching stops the
 * wave and reattaching restarts it.
 */
package com.melrodor.android360.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.melrodor.android360.R;

public class HaloView extends RelativeLayout
{
        private static final String TAG = "HaloView";
        /**
         * Gap in milliseconds between one ring starting and the next, and between ring1 ending and
         * restarting; ring5 starts 2000 ms after ring1.
         */
        private static final int RING_ANIMATION_DELAY = 500;
        private View ring1,ring2,ring3,ring4,ring5;
        /**
         * Created on the constructing thread, so posted runnables run on that thread's looper.
         */
        private Handler mHandler;
        /**
         * isAnimationEnabled gates only the ring1 restart; isRingAnimationEnabled is the caller's
         * choice and is kept across detach and reattach.
         */
        private boolean isAnimationEnabled, isRingAnimationEnabled;
        /**
         * Five separate instances of one animation resource, so each ring can run its own copy at
         * its own time.
         */
        private Animation anim1, anim2, anim3, anim4, anim5;

        public HaloView(Context context) {
            super(context);
            mHandler = new Handler();

            init();

        }

        public HaloView(Context context, AttributeSet attrs) {
            super(context, attrs);
            
            mHandler = new Handler();
            
            init();
        }

        public HaloView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            
            mHandler = new Handler();
            
            init();
            
        }

        /**
         * Must run after the Handler is created and before any start call, since it looks up the
         * ring views and builds the animations that every other method uses.
         */
        private void init (){
            inflate(getContext(), R.layout.halo_rings, this);
            
            ring1 = findViewById(R.id.ring1);
            ring2 = findViewById(R.id.ring2);
            ring3 = findViewById(R.id.ring3);
            ring4 = findViewById(R.id.ring4);
            ring5 = findViewById(R.id.ring5);
            
            anim1 = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
            anim1.setAnimationListener(new Animation.AnimationListener(){

                @Override
                public void onAnimationEnd(Animation animation) {
                    
                    // Only this ring1 restart checks isAnimationEnabled, so once the flag is
                    // cleared the wave does not loop again.
                    mHandler.postDelayed(new Runnable(){

                        @Override
                        public void run() {
                            try
                            {
                                if(isAnimationEnabled)
                                    ring1.startAnimation(anim1);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        
                    }, RING_ANIMATION_DELAY);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                   
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    
                    // Each ring's start, not its end, triggers the next ring, so rings overlap
                    // whenever the animation lasts longer than 500 ms.
                    mHandler.postDelayed(new Runnable(){

                        @Override
                        public void run() {
                            try
                            {
                                ring2.startAnimation(anim2);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        
                    }, RING_ANIMATION_DELAY);
                }
                
            });
            // Binds the animation to its ring; the ring1.startAnimation call in startRingAnimation
            // is what begins the wave.
            ring1.setAnimation(anim1);
            
            anim2 = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
            anim2.setAnimationListener(new Animation.AnimationListener(){

                @Override
                public void onAnimationEnd(Animation animation) {
                   
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                   
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    // anim2 through anim4 repeat this pattern, each starting the next ring 500 ms
                    // after its own start.
                    mHandler.postDelayed(new Runnable(){

                        @Override
                        public void run() {
                            try
                            {
                                ring3.startAnimation(anim3);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        
                    }, RING_ANIMATION_DELAY);
                }
                
            });
            ring2.setAnimation(anim2);
            
            anim3 = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
            anim3.setAnimationListener(new Animation.AnimationListener(){

                @Override
                public void onAnimationEnd(Animation animation) {
                   
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                   
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    mHandler.postDelayed(new Runnable(){

                        @Override
                        public void run() {
                            try
                            {
                                ring4.startAnimation(anim4);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        
                    }, RING_ANIMATION_DELAY);
                }
                
            });
            ring3.setAnimation(anim3);

            anim4 = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
            anim4.setAnimationListener(new Animation.AnimationListener(){

                @Override
                public void onAnimationEnd(Animation animation) {
                   
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                   
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    
                    mHandler.postDelayed(new Runnable(){

                        @Override
                        public void run() {
                            try
                            {
                                ring5.startAnimation(anim5);
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        
                    }, RING_ANIMATION_DELAY);
                }
                
            });
            ring4.setAnimation(anim4);
            
            anim5 = AnimationUtils.loadAnimation(getContext(), R.anim.scale);
            // The last ring schedules nothing; the next wave comes only from ring1's end callback.
            anim5.setAnimationListener(new Animation.AnimationListener(){

                @Override
                public void onAnimationEnd(Animation animation) {
                   
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                   
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    
                }
                
            });
            ring5.setAnimation(anim5);
            
                   
        }
        
        /**
         * Shows all rings and sets the running flag before starting ring1, because the ring1
         * restart checks that flag.
         */
        private void startRingAnimation(){
            try
            {
                ring1.setVisibility(View.VISIBLE);
                ring2.setVisibility(View.VISIBLE);
                ring3.setVisibility(View.VISIBLE);
                ring4.setVisibility(View.VISIBLE);
                ring5.setVisibility(View.VISIBLE);
                isAnimationEnabled = true;
                ring1.startAnimation(anim1);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
        /**
         * Clears the flag first so the ring1 restart stops, then hides the rings. Runnables
         * already posted to the Handler are not removed and still run.
         */
        private void stopRingAnimation(){
            try
            {
                isAnimationEnabled = false;
                ring1.setVisibility(View.GONE);
                ring2.setVisibility(View.GONE);
                ring3.setVisibility(View.GONE);
                ring4.setVisibility(View.GONE);
                ring5.setVisibility(View.GONE);
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        
        /**
         * Resumes the wave only if the caller enabled it.
         */
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            if(isRingAnimationEnabled)
                startRingAnimation();
        }
        
        /**
         * Always stops the wave but keeps isRingAnimationEnabled, so a later attach resumes it.
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            stopRingAnimation();
        }

        /**
         * Starts or stops right away, whether or not the view is attached, and records the choice
         * for the next attach.
         */
        public void setRingAnimationEnabled(boolean enabled) {
            isRingAnimationEnabled = enabled;
            if(enabled)
                startRingAnimation();
            else
                stopRingAnimation();
        }

        
        
    }
