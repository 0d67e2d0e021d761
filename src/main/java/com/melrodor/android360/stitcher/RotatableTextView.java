/*
 * Draws a single string centered with its own TextPaint, either horizontally or turned a quarter
 * turn counter-clockwise. onMeasure sizes the view from the text bounds plus padding, swaps width
 * and height when rotated, and under an exact height shrinks the font until the text fits. onDraw
 * then uses the actWidth and actHeight computed there. setTextString and setRotate request a new
 * layout so those measurements stay current.
 */
package com.melrodor.android360.stitcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melrodor.android360.R;
import com.melrodor.android360.utils.Logger;

public class RotatableTextView extends TextView {
    private static final String TAG = "RotatableTextView";
	/**
	 * Center-aligned, so the x passed to drawText is the horizontal midpoint of the text.
	 */
	private TextPaint mTextPaint;
	private String mText;
	private int mAscent;
	private boolean rotate;
	private Paint p;
	private Rect text_bounds;
	private int textSize;
	/**
	 * Measured text width and ascent height in pixels, set in onMeasure and read by onDraw and
	 * setTextString.
	 */
	private int actWidth, actHeight;
	private double scale;

	public String getTextString() {
		return mText;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int descent;
		// Holds the ascent magnitude; the baseline sits at (ascent + actHeight + vertical padding)
		// / 2, e.g. ascent 20, actHeight 20, no padding gives y = 20, so the text top meets the
		// view top.
		descent = -(int) mTextPaint.ascent();
		if (rotate) {
			// After rotating by -90 degrees, a point drawn at (x, y) lands on screen at (y, -x),
			// so x = -(width + padding) / 2 puts the text center halfway down the swapped height.
			canvas.rotate(-90);
			canvas.drawText(mText, -(actWidth + getPaddingLeft() + getPaddingRight()) / 2,
					(descent + actHeight + getPaddingBottom() + getPaddingTop()) / 2,
					mTextPaint);
		} else {
			canvas.drawText(mText, (actWidth + getPaddingLeft() + getPaddingRight()) / 2,
					(descent + actHeight + getPaddingBottom() + getPaddingTop()) / 2,
					mTextPaint);
		}

	}

	int d0w = 0, d0h = 0, d1w = 0, d1h = 0, d2w = 0, d2h = 0, d3w = 0, d3h = 0;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mTextPaint.setTextSize(textSize);
		// text_bounds.width() does not account for whitespace
		mTextPaint.getTextBounds(mText, 0, mText.length(), text_bounds);
		actWidth = text_bounds.width();
		// Height comes from the font ascent rather than the glyph bounds, so the baseline is
		// placed the same way for every string.
		actHeight = -(int) mTextPaint.ascent();
		int width = actWidth + getPaddingLeft() + getPaddingRight();
		int height = actHeight + getPaddingBottom() + getPaddingTop();

		if (!rotate) {
			setMeasuredDimension(width, height);
		} else {
			// When rotated, the text width becomes the view height, so the height spec limits it.
			switch (MeasureSpec.getMode(heightMeasureSpec)) {
			case MeasureSpec.EXACTLY:
				// shrink the text until it fits the exact height
				if (width > MeasureSpec.getSize(heightMeasureSpec)) {
					Logger.v(TAG, "new width " + width + " txt " + mText);
					Logger.v(TAG, "exact ht " + MeasureSpec.getSize(heightMeasureSpec));
					float w = mTextPaint.measureText(mText);
					Logger.v(TAG, "Initial w " + w);
					// Each pass lowers the size by 0.5 px, e.g. a 130 px string under an exact
					// height of 100 shrinks step by step until it measures at most 100; the size
					// check stops the loop at 0.
					while (w > MeasureSpec.getSize(heightMeasureSpec) && mTextPaint.getTextSize() > 0) {
						mTextPaint.setTextSize(mTextPaint.getTextSize() - 0.5f);
						w = mTextPaint.measureText(mText) + getPaddingLeft() + getPaddingRight();
						Logger.v(TAG, "w " + w);
					}
					// If shrinking reached 0, the configured size is restored and the earlier
					// dimensions are kept.
					if (mTextPaint.getTextSize() > 0) {
						mTextPaint.getTextBounds(mText, 0, mText.length(), text_bounds);
						actWidth = text_bounds.width();
						actHeight = -(int) mTextPaint.ascent();

						width = actWidth + getPaddingLeft() + getPaddingRight();
						height = actHeight + getPaddingBottom() + getPaddingTop();
					} else
						mTextPaint.setTextSize(textSize);
				}
			// EXACTLY falls through with no break, so the shrunk or original dimensions are set
			// swapped here.
			case MeasureSpec.AT_MOST:
			case MeasureSpec.UNSPECIFIED:
				setMeasuredDimension(height, width); // change width,height for
														// rotation
				break;
			}
		}
	}

	public void setText(String text) {
		setTextString(text);
	}

	public void setTextString(String text) {
		mTextPaint.getTextBounds(text, 0, text.length(), text_bounds);
		mText = text;

		// Relayout happens if the new text is larger than the last measure, or if onMeasure shrank
		// the paint below textSize, so that a new string is measured again from the full size.
		if (text_bounds.width() > actWidth || text_bounds.height() > actHeight)
			requestLayout();
		else if (mTextPaint.getTextSize() != textSize)
			requestLayout();
	}

	public void setRotate(boolean b) {
		rotate = b;
		requestLayout();
	}

	public void setTextSize(int dps) {
		// Converts dp to px with rounding, e.g. 14 dp at density 2.0 gives 28.5, then 28; no
		// relayout is requested, so the size applies at the next measure.
		textSize = (int) (dps * scale + 0.5);
		mTextPaint.setTextSize(textSize);

	}

	public void setAlpha(int alpha) {
		mTextPaint.setAlpha(alpha);
		p.setAlpha(alpha);
	}

	public RotatableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mText = "";
		scale = getContext().getResources().getDisplayMetrics().density;
		mTextPaint = new TextPaint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize((int) (20 * scale + 0.5));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		text_bounds = new Rect();
		TypedArray a;
		a = context.obtainStyledAttributes(attrs, R.styleable.RotatableTextView);
		// Attributes are read by position in the styleable array: 0 size, 1 style, 2 color, 3
		// rotate flag, 4 text; the color default of -1 is opaque white.
		String text = a.getString(4);
		int color = a.getColor(2, -1);
		textSize = a.getDimensionPixelSize(0, 0);
		int style = a.getInt(1, 0);
		int rotateValue = a.getInt(3, 0);
		rotate = (rotateValue == 1);
		mTextPaint.setTypeface(Typeface.create("normal", style));
		p = new Paint();
		if (textSize > 0) // child in list may not have explicitly set a value
			mTextPaint.setTextSize(textSize);
		else
			textSize = (int) mTextPaint.getTextSize();
		mTextPaint.setColor(color);

		mText = text;
		if (mText == null)
			mText = "";
		// Rotation ends up on after construction whatever the attribute held, so setRotate(false)
		// is needed for horizontal text.
		rotate = true;
	}

}
