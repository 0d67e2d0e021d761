package com.melrodor.android360.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The strip a local panorama is shown in: the picture fills the given size, cropped to it.
 */
public class PanoImageView extends AppCompatImageView {

    public PanoImageView(Context context) {
        super(context);
    }

    public PanoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size applies only when the view already has layout params, that is, once it has been
     * added to a parent. Before that, only the bitmap and the crop are set.
     */
    public void setImage(Bitmap bitmap, int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        setScaleType(ScaleType.CENTER_CROP);
        setImageBitmap(bitmap);
    }
}
