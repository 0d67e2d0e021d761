/*
 * Indicator view that draws a half-transparent vertical guide line, a large marker and a small
 * marker. move sets the small marker's vertical position from a rotation offset and its horizontal
 * position from a pitch offset. onMeasure centers the large marker vertically and places the small
 * marker inside it. While locked, onDraw moves and grows the small marker over PAUSE_TIME
 * milliseconds until it covers the large one. Each step appears only when onDraw runs again.
 */
package com.melrodor.android360.stitcher.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class RotationIndicatorRotView extends RotationIndicatorBaseView {
  		private static final String TAG = "RotationIndicatorRotView";

	  	// System
	  	private  Context mCtx;
	  	
	  	// Points
	  	private Paint mLinePaint;
	  	private Drawable mBig;
	  	private Drawable mSmall;

	  	// Dimensions
	  	float dpscale;
	  	/**
	  	 * Values start in dp; initialize converts the small marker's position and both markers'
	  	 * sizes to pixels once. bigx and bigy are recomputed in pixels by onMeasure.
	  	 */
	  	int smallx =37;
		int smally =0;
		int bigx =0;
		int bigy=225;
		
		int smallwidth=25;
		int smallheight=25;
		int bigwidth=75;
		int bigheight=75;
		
		/**
		 * Pitch offset size beyond which the small marker snaps to an edge position; initialize
		 * parses it from a string resource.
		 */
		private double pitchThreshold;
		
		//Freeze control
		boolean lock =false;
		/**
		 * startTime records when locking began. timeRatio is the share of PAUSE_TIME that has
		 * passed, capped at 1.
		 */
		long startTime;
		float timeRatio;
		public static int PAUSE_TIME = 500;
		
		//Initialize the view
		private void initialize () {
		  	
		  	dpscale = mCtx.getResources().getDisplayMetrics().density;
		  	bigwidth = (int) (bigwidth*dpscale);
		  	bigheight = (int) (bigheight*dpscale);
		  	smallx = (int) (smallx*dpscale);
		  	smally = (int) (smally*dpscale);
		  	smallwidth = (int) (smallwidth*dpscale);
		  	smallheight = (int) (smallheight*dpscale);
		  	
		  	mBig = mCtx.getResources().getDrawable(2130838389);
		 	mSmall = mCtx.getResources().getDrawable(2130838388);
		 	
		 	// Double.parseDouble throws NumberFormatException if the resource text is not a
		 	// number.
		 	pitchThreshold = Double.parseDouble(mCtx.getResources().getString(2131231541));
		 	
		  	mLinePaint = new Paint();
		  	mLinePaint.setColor(Color.WHITE);
		  	mLinePaint.setAlpha(128);
		}
		
		public RotationIndicatorRotView(Context context, AttributeSet attrs) {
		    super(context, attrs);
		    mCtx = context;
		    initialize();
		}
		public RotationIndicatorRotView(Context context) {
		    super(context);
		    mCtx = context;
		    initialize();
		}
			
			
		public void move (double offset, double pitchoffset) {
			// With bigy 200, bigheight 150 and smallheight 50, totaloffset is 225, and an offset
			// of 0.5 gives inc 112 after truncation.
			int totaloffset = bigy+(bigheight-smallheight)/4;
			int inc = (int) (totaloffset*offset);
							
			// Clamp the vertical position to the range [0, 2*totaloffset]
			if(Math.abs(inc-totaloffset)>totaloffset) {
				// With totaloffset 225, an offset of 2.5 gives 562, which is cut to 450, and any
				// negative result becomes 0.
				if (inc>2*totaloffset) {
					inc = 2*totaloffset;
				}
				else if (inc<0) {
					inc = 0;
				}
			}
			smally = inc;
			// Past the threshold, the marker snaps to 37.5 dp for negative pitch or 62.5 dp for
			// positive pitch. Inside the threshold it sits at 50 dp, shifted in proportion by up
			// to 12.5 dp. With dpscale 2, a threshold of 10 and a pitch of 4, pitchinc is 10 and
			// smallx is 110.
			if(Math.abs(pitchoffset)>pitchThreshold) {
				if (pitchoffset<pitchThreshold) {
					smallx = (int) (37.5*dpscale);
				}
				else {
					smallx = (int) (62.5*dpscale);
				}
			}
			else {
				int pitchinc = (int) (12.5*dpscale*pitchoffset/pitchThreshold);
				smallx = (int) (50*dpscale) + pitchinc;
			}
		}
		@Override
		public void setLocked(boolean flag) {
			this.lock = flag;
			
			// Locking starts the grow timer, and unlocking moves the small marker back to 50 dp
			// horizontally.
			if(lock) {
				startTime = System.currentTimeMillis();
			}
			else {
				smallx = (int) (50*dpscale);
			}
		}
		
		@Override
		public void reset() {
				smallx = (int) (50*dpscale);
				// smally goes back to 0, the top, rather than to the centered position that
				// onMeasure sets.
				smally = 0;
		}
		
		
		//View draw on canvas
		@Override
		protected void onDraw(Canvas canvas) {
				
			// While unlocked, the markers are drawn where move and onMeasure left them.
			if(!lock) {
				mSmall.setBounds(smallx, smally, smallx+smallwidth, smally+smallheight);
				mBig.setBounds(bigx,bigy, bigx + bigwidth, bigy + bigheight);
			}
			else {
				if(startTime!=-1) {
					// For example, 250 ms after locking with a PAUSE_TIME of 500, timeRatio is
					// 0.5.
					timeRatio = (float)(System.currentTimeMillis()-startTime)/PAUSE_TIME;
					if(timeRatio>1)
						timeRatio=1;
				}
				else {
					timeRatio=0;
				}
			
				bigx = (int) (25*dpscale);
				// The small marker's inset inside the big one shrinks as timeRatio grows; at 1,
				// its left and top edges match the big marker's.
				smallx = bigx + (int) ((1-timeRatio)*(bigwidth-smallwidth)/2);
				smally = bigy+ (int) ((1-timeRatio)*(bigheight-smallheight)/2);
				
				// The size grows from small to big at the same rate, so at timeRatio 1 the two
				// sets of bounds are equal.
				int small_dim_y = smallheight + (int)((timeRatio)*(bigheight-smallheight));
				int small_dim_x = smallwidth + (int)((timeRatio)*(bigwidth-smallwidth));
				mSmall.setBounds(smallx, smally, smallx + small_dim_x, smally + small_dim_y);
				mBig.setBounds(bigx,bigy, bigx + bigwidth, bigy + bigheight);
			}
			
		  	// draw the layout items
		  	canvas.drawRect(62*dpscale, 0, 63*dpscale, this.getHeight(), mLinePaint);
		  	// The big marker is drawn first, so the small marker appears on top of it.
		  	mBig.draw(canvas);
		   	mSmall.draw(canvas);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		    // Takes the spec sizes whatever the measure mode, so the view fills the space its
		    // parent offers.
		    int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		    int heightSize = MeasureSpec.getSize(heightMeasureSpec);            
		    setMeasuredDimension(widthSize, heightSize);
		    bigx = (int) (25*dpscale);
		    // Centers the big marker vertically; a height of 600 and a bigheight of 150 give bigy
		    // 225.
		    bigy=(getMeasuredHeight()-bigheight)/2;
		    smallx = (int) (50*dpscale);
		    // The small marker starts centered inside the big one until move replaces smally.
		    smally=bigy+(bigheight-smallheight)/2;
		    mBig.setBounds(bigx,bigy, bigx + bigwidth, bigy + bigheight);
		}
}
