/*
 * Shows an image with a centred rectangular mask. The whole bitmap is drawn at half alpha, then
 * drawn again at full strength only inside the rectangle, which gets a white outline. setFractions
 * turns a thumbnail size in pixels into width and height fractions of the view width. It then
 * requests layout, and onMeasure builds the rectangle, its clip path and the edge offsets the zoom
 * base class uses. getImageClip maps the rectangle back into bitmap pixels from the base class's
 * scale and offsets. setBitmap scales a wide image down to the thumbnail width.
 */
package com.melrodor.android360.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.melrodor.android360.utils.Logger;

public class ThumbnailMaskView extends ZoomableImageView{

    private Context mCtx;
    private Path path;    
    private RectF mRect;
    private Paint pathPaint;
    private Paint whitePaint;
    /**
     * Mask width as a fraction of the view width, and mask height also as a fraction of the view
     * width, not its height.
     */
    private float _wFraction=1;
    private float _hFraction=.5f;

    /**
     * Thumbnail size in pixels from setFractions; setBitmap compares thumbWidth with the bitmap
     * width.
     */
    private float thumbWidth = 1;
    private float thumbHeight = 0.5f;
    
    public ThumbnailMaskView(Context context) {
        super(context);
        path = new Path();
        //Have to change based on height and width of view, this is for programatic creation
        path.addRect(new RectF(0,0,getWidth(),getHeight()), Path.Direction.CW);
        mCtx = context;
        
        whitePaint = new Paint();
        whitePaint.setStrokeWidth(1);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.STROKE);
        
    }
    
    public ThumbnailMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pathPaint = new Paint();            
        // Half alpha makes the full-bitmap draw in onDraw appear dimmed outside the mask.
        pathPaint.setAlpha(128);
        
        whitePaint = new Paint();
        whitePaint.setStrokeWidth(1);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.STROKE);
        
        mCtx = context;

    }         
    
    
    
    
    /**
     * Returns the bitmap region under the mask, in bitmap pixels.
     */
    public RectF getImageClip() {
        float left = 0, right = 0, top = 0, bottom = 0;
        // The displayed bitmap width, negated.
        float scale = imgBitmap.getWidth() * (-1) * currentScale;
        // Simplifies to (edgeX - curX) / currentScale. For curX -100, edgeX 20 and scale 0.5, that
        // gives 240.
        float shiftedLeft = (curX - edgeX) * (imgBitmap.getWidth() / scale);
        if (curX > edgeX)
            left = 0;
        else if (curX < scale - edgeX)
            left = scale;
        else
            left = shiftedLeft;
        // The mask width in view pixels, divided by the scale, gives its width in bitmap pixels.
        right = shiftedLeft + ((_wFraction* getWidth()) / currentScale);
        float rectHeight = _wFraction * getWidth();
        float fractH = _hFraction/_wFraction;
        // hFraction/wFraction times wFraction times width leaves hFraction times view width.
        rectHeight *= fractH; 
        Logger.v("ZoomableImageView","getHeight "+getHeight()+" rectHeight "+rectHeight);
        int imgXShift = containerWidth - (int) (imgBitmap.getWidth() * currentScale);
        
        // For view height 800, mask height 200, curY -100 and scale 0.5, top is (300 + 100) / 0.5
        // = 800 and bottom is 800 + 400 = 1200.
        top = (((getHeight()-rectHeight)/2 - curY) / currentScale);
        bottom = top + (rectHeight/ currentScale);
        // keep the clip inside the bitmap
        if (!(top > 0))
            top = 0;
        // The negated comparisons also replace a NaN top or bottom with the bound.
        if (!(bottom < imgBitmap.getHeight()))
            bottom = imgBitmap.getHeight();

        Logger.v("ZoomableImageView","realX "+left+" realEndX "+right);
        Logger.v("ZoomableImageView","realY "+top+" realEndY "+bottom);
        return new RectF(left, top, right, bottom);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        if (imgBitmap == null || canvas == null)
            return;
    
        // The unclipped, dimmed layer that shows around the mask.
        canvas.drawBitmap(imgBitmap, matrix, pathPaint);
        canvas.save();
        
        // Clip set after save, so restore below removes it before the next draw.
        canvas.clipPath(path);
        
        canvas.drawBitmap(imgBitmap, matrix, background);
        // Inset by one pixel so the one-pixel stroke lies inside the clip. mRect exists only after
        // onMeasure has run.
        canvas.drawRect(mRect.left+1, mRect.top+1, mRect.right-1, mRect.bottom-1, whitePaint);
        
        canvas.restore();
    }       
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        // For a 1080x1920 view with fractions 1 and 0.5, the rect is 1080x540 with its top at 690.
        float rectWidth = _wFraction * getMeasuredWidth();
        float rectHeight = _hFraction/_wFraction*rectWidth;
        mRect = new RectF((getMeasuredWidth()-rectWidth)/2, 
        (getMeasuredHeight()-rectHeight)/2, rectWidth + (getMeasuredWidth()-
        rectWidth)/2, rectHeight + (getMeasuredHeight()-rectHeight)/2);

        // Offsets of the mask from the view edges: 0 and 690 in the example above.
        edgeX = (getMeasuredWidth() - (int)(_wFraction* getMeasuredWidth())) / 2;
        edgeY = (getMeasuredHeight() - (int)(_hFraction* getMeasuredWidth())) / 2;
        Logger.v("ZoomableImageView"," rectW "+ _wFraction* getWidth()+" rectH "+_hFraction*getWidth());
        
        Logger.v("ZoomableImageView"," edgeX "+ edgeX+" edgeY "+edgeY);
        Logger.v("ZoomableImageView","rect "+mRect.width()+" "+mRect.height()+" - "+mRect.top+" "+mRect.left);
        Logger.v("ZoomableImageView","width "+getWidth()+" height "+getHeight());
        Logger.v("ZoomableImageView","frwidth "+_wFraction +" frheight "+_hFraction);
        // Rebuilt on every measure, replacing the path from the constructor.
        path = new Path();
        path.addRect(mRect, Path.Direction.CW);
    }
    
    /**
     * Call setFractions first; with the default thumbWidth of 1, any bitmap wider than 1 pixel is
     * scaled to 1 pixel wide.
     */
    @Override
    public void setBitmap(Bitmap btm) {
        
	    super.setBitmap(btm);        
        
        int iWidth = imgBitmap.getWidth();
        
        if (thumbWidth < iWidth) {
            
            // A 2160-pixel-wide bitmap with a 540-pixel thumbnail gives scale 0.25, applied
            // through the shared matrix.
            float scale = thumbWidth/iWidth ;
            currentScale = scale;
            
            float height = thumbHeight * currentScale;
            
            int deltaY = (containerHeight-(int)height)/2;
            
            Logger.d("ZoomableImageView","thumbWidth "+thumbWidth+" imgwidth "+iWidth);
            Logger.d("ZoomableImageView","scale "+scale+" newHeight "+height);
            Logger.d("ZoomableImageView","initY "+deltaY);
            
            matrix.setScale(scale, scale);
        }
        checkImageConstraints();
        invalidate();
    }
    
    /**
     * The EXIF rotation (degrees) the shown bitmap was turned by before setBitmap.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    private int orientation;

    /**
     * On a 1080-pixel-wide screen, a 540x270 thumbnail gives fractions 0.5 and 0.25.
     */
    public void setFractions(float wFr, float hFr){
        thumbWidth = wFr;
        thumbHeight = hFr;
        
        DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
        
        _wFraction = thumbWidth / dm.widthPixels;
        _hFraction = (_wFraction*thumbHeight)/(thumbWidth);
        
        // A 2160x1080 thumbnail gives a width fraction of 2, clamped to 1 with height fraction
        // 0.5. For 500x1200, the height fraction is about 1.11, clamped to 1 with width fraction
        // about 0.42.
        if (_wFraction>1){
            _wFraction=1;
            _hFraction = thumbHeight/thumbWidth;
        }
        else if (_hFraction>1){
            _hFraction = 1;
            _wFraction = thumbWidth/thumbHeight;            
        }
        
        // The mask is sized in onMeasure, so a new size needs a new measure.
        requestLayout();
        invalidate();
    }

}
