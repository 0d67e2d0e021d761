/*
 * Measures as a square whose side is the larger measured dimension, and shifts the text by half
 * the added space so it stays centred.
 */
package ui.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

/**
 * Displays a text, forcing the view into a square.
 */
public class SquareTextView extends TextView {
    private int offsetY = 0;
    private int offsetX = 0;

    public SquareTextView(Context context) {
        super(context);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.translate(offsetX / 2, offsetY / 2);
        super.draw(canvas);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // For a measured size of 100 by 60, the view becomes 100 by 100 with offsetY 40, and draw
        // moves the text down 20.
        int length = Math.max(width, height);
        if (width > height) {
            offsetY = width - height;
            offsetX = 0;
        } else {
            offsetY = 0;
            offsetX = height - width;
        }
        setMeasuredDimension(length, length);
    }
}
