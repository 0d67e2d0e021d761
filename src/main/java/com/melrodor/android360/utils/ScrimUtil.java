package com.melrodor.android360.utils;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.view.Gravity;

public class ScrimUtil {

    private ScrimUtil() {
    }

    /**
     * Constrains a value to some range.
     *
     * @param min the minimum acceptable value
     * @param value the current value
     * @param max the maximum acceptable value
     *
     * @return {@code min} if {@code value} is less than {@code min}; {@code max}
     *         if {@code value} is greater than {@code max}; otherwise, {@code value}
     */
    public static float constrain(float min, float value, float max) {
        return Math.max(min,Math.min(value,max));
    }

    /**
     * Creates a drawable that draws a cubic gradient, oriented by {@code gravity},
     * from a transparent pixel to an opaque {@code color}.
     */
    public static Drawable makeCubicGradientScrimDrawable(int color, int numStops, int gravity){
        // At least two stops are kept, so numStops - 1 below is never zero.
        numStops = Math.max(numStops, 2);
        final PaintDrawable paintDrawable = new PaintDrawable();
        paintDrawable.setShape(new RectShape());

        final int[] stopColors = new int[numStops];

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        int alpha = Color.alpha(color);

        for (int i = 0; i < numStops; i++)
        {
            float x = i * 1f / (numStops - 1);
            // With these argument order the result is simply x cubed, which already lies in 0..1.
            // For example, x = 0.5 gives an opacity of 0.125.
            float opacity = constrain(0f,1f,(float)Math.pow(x, 3));
            stopColors[i] = Color.argb((int) (alpha * opacity), red, green, blue);
        }

        // The gradient starts transparent at (x0,y0) and ends opaque at (x1,y1), so the opaque
        // side is the gravity edge. An axis with no matching gravity keeps both ends at 0 and does
        // not vary.
        float x0=0f, x1=0f, y0=0f, y1=0f;
        switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
            case Gravity.LEFT:
                x0 = 1f;
                break;
            case Gravity.RIGHT:
                x1 = 1f;
                break;
        }
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                y0 = 1f;
                break;
            case Gravity.BOTTOM:
                y1 = 1f;
                break;
        }


        // These are final copies so the anonymous shader factory can capture them.
        final float x0_ = x0;
        final float y0_ = y0;
        final float x1_ = x1;
        final float y1_ = y1;
        paintDrawable.setShaderFactory(new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                return new LinearGradient(x0_ * width,
                        y0_ * height,
                        x1_ * width,
                        y1_ * height,
                        stopColors, null, Shader.TileMode.CLAMP);
            }
        });
        return paintDrawable;
    }
}
