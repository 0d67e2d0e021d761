/*
 * Draws a marker bubble in two layers taken from the maps utility library resources: a mask shape
 * recolored with the fill color, then a shadow drawn on top. BubbleIconGenerator uses it as a
 * container background and takes its padding from the mask.
 */
package ui.marker;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;


/**
 * A drawable representing an icon's background (an outline filled with a color).
 */
class BubbleDrawable extends Drawable {

    private final Drawable background;
    private final Drawable foreground;
    private int fillColor = Color.WHITE;

    public BubbleDrawable(Resources res) {
        background = res.getDrawable(com.google.maps.android.R.drawable.amu_bubble_mask);
        foreground = res.getDrawable(com.google.maps.android.R.drawable.amu_bubble_shadow);
    }

    /**
     * Sets the color used to fill the shape.
     */
    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    @Override
    public void draw(Canvas canvas) {
        background.draw(canvas);
        // SRC_IN keeps the alpha the mask left on the canvas and replaces its color, so the fill
        // shows only where the mask has pixels, and the shadow layer is drawn over it afterwards.
        canvas.drawColor(fillColor, PorterDuff.Mode.SRC_IN);
        foreground.draw(canvas);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean getPadding(Rect padding) {
        // Padding comes from the mask alone, and BubbleIconGenerator.setBackground copies it onto
        // the container so the content sits inside the bubble.
        return background.getPadding(padding);
    }

    @Override
    public void setAlpha(int alpha) {
        throw new UnsupportedOperationException();
    }

    /**
     * Bounds go to both layers so the mask and the shadow stay aligned; the Rect overload below
     * does the same.
     */
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        background.setBounds(left, top, right, bottom);
        foreground.setBounds(left, top, right, bottom);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setBounds(Rect bounds) {
        background.setBounds(bounds);
        foreground.setBounds(bounds);
    }
}
