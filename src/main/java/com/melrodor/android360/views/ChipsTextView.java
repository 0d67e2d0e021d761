/*
 * Turns space-separated text, tag lists or place lists into rows of chips. Each entry is drawn by
 * a throwaway TextView that is measured, laid out and copied into a bitmap, and an ImageSpan shows
 * that bitmap over the entry's characters. The list overloads also add a TagClickableSpan per
 * entry that passes its model to the view's listener. chipsDrawableRes and noTheme are read while
 * setChips runs, so set them first; the listener is read only on click.
 */
package com.melrodor.android360.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alriza.api.models.BaseModel;
import com.alriza.api.models.Place;
import com.alriza.api.models.Tag;
import com.melrodor.android360.R;
import com.melrodor.android360.utils.Logger;

import java.util.ArrayList;

public class ChipsTextView extends AppCompatTextView {
    private static final String TAG = "ChipsTextView";
    /**
     * Null means chip clicks do nothing.
     */
    private TagClickListener tagClickListener;
    /**
     * 0 means setChips(tags) draws no bitmap chips and leaves plain clickable '#name' text.
     */
    private int chipsDrawableRes = 0;
    /**
     * Only the no-argument setChips reads this, and nothing clears it.
     */
    private boolean noTheme;


    public ChipsTextView(Context context) {
        super(context);
    }

    public ChipsTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChipsTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Picks a text color and background by exact, case-sensitive tag name, with a default pair for
     * any other name. Padding is saved first and restored last because setting a background
     * resource can replace it with the drawable's own padding.
     */
    private void setTagTextColor(TextView tagText, String tagName) {
        int left = tagText.getPaddingLeft();
        int top = tagText.getPaddingTop();
        int right = tagText.getPaddingRight();
        int bottom = tagText.getPaddingBottom();

        if ("lensflare".equals(tagName)) {
            tagText.setTextColor(getResources().getColor(R.color.tag_lensflare));
            tagText.setBackgroundResource(R.drawable.chips_edittext_lensflare);
        } else if ("snow".equals(tagName)) {
            tagText.setTextColor(getResources().getColor(R.color.tag_snow));
            tagText.setBackgroundResource(R.drawable.chips_edittext_snow);
        } else if ("rain".equals(tagName)) {
            tagText.setTextColor(getResources().getColor(R.color.tag_rain));
            tagText.setBackgroundResource(R.drawable.chips_edittext_rain);
        } else if ("fog".equals(tagName)) {
            tagText.setTextColor(getResources().getColor(R.color.tag_fog));
            tagText.setBackgroundResource(R.drawable.chips_edittext_fog);
        } else if ("christmas".equals(tagName)) {
            tagText.setTextColor(getResources().getColor(R.color.tag_christmas));
            tagText.setBackgroundResource(R.drawable.chips_edittext_christmas);
        } else if ("valentine".equals(tagName)) {
            tagText.setTextColor(getResources().getColor(R.color.tag_valentine));
            tagText.setBackgroundResource(R.drawable.chips_edittext_valentine);
        } else {
            tagText.setTextColor(getResources().getColor(R.color.tag_default));
            tagText.setBackgroundResource(R.drawable.chips_edittext_gb);
        }
        tagText.setPadding(left, top, right, bottom);
    }

    /**
     * Turns the current text into '#word' chips with no click spans, and does nothing unless the
     * text contains a space. Spans cover only each word, so 'sun sea' becomes 'sun sea ' with
     * images over 0..3 and 4..7.
     */
    public void setChips() {
        if (getText().toString().contains(" ")) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(getText().toString().trim() + " ");
            // Positions below assume exactly one space between words, matching this split.
            String[] tagNames = getText().toString().trim().split(" ");
            int pos = 0;
            for (String tagName : tagNames) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                TextView tv = new TextView(getContext());
                tv.setTextSize(14);
                if (noTheme) {
                    tv.setTextColor(getResources().getColor(R.color.card_tag_cosmos));
                }
                tv.setText("#" + tagName);
                // An UNSPECIFIED spec lets the view take its natural text size; layout then gives
                // it that width and height for the bitmap.
                int record = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                tv.measure(record, record);
                tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
                Bitmap b = Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                c.translate(-tv.getScrollX(), -tv.getScrollY());
                tv.draw(c);
                tv.setDrawingCacheEnabled(true);
                // The cache is copied into a mutable bitmap before destroyDrawingCache so the chip
                // keeps its pixels once the cache is released.
                Bitmap cacheBmp = tv.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
                tv.destroyDrawingCache();
                BitmapDrawable d = new BitmapDrawable(cacheBmp);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                ssb.setSpan(new ImageSpan(d), pos, pos + tagName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Advances by the name plus the single space that follows it in the text.
                pos += (tagName.length() + 1);
            }
            setText(ssb);
        }
    }

    /**
     * Writes '#name' plus two spaces per tag. Both spans run from '#' through the first space, so
     * 'sun' and 'sea' give '#sun  #sea  ' with spans 0..5 and 6..11, and pos steps by name length
     * plus 3. A null list clears the text.
     */
    public void setChips(ArrayList<Tag> tags) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String tagName;
        if (tags != null) {
            int pos = 0;
            for (Tag tag : tags) {
                tagName = tag.getName();

                ssb.append("#" + tagName + "  ");
                // Bitmap chips are built only when an icon is set; the icon sits on the right as a
                // compound drawable.
                if (chipsDrawableRes != 0) {
                    TextView tv = (TextView) ((LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chips_edittext, null);
                    tv.setText("#" + tagName);
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, chipsDrawableRes, 0);

                    tv.setCompoundDrawablePadding(5);
                    int record = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    tv.measure(record, record);
                    tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());
                    Bitmap b = Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas c = new Canvas(b);
                    c.translate(-tv.getScrollX(), -tv.getScrollY());
                    tv.draw(c);
                    tv.setDrawingCacheEnabled(true);
                    Bitmap cacheBmp = tv.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
                    tv.destroyDrawingCache();
                    Drawable d = new BitmapDrawable(cacheBmp);

                    d.setBounds(0, 0, cacheBmp.getWidth(), cacheBmp.getHeight());
                    ssb.setSpan(new ImageSpan(d), pos, pos + tagName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                }
                ssb.setSpan(new TagClickableSpan(tag), pos, pos + tagName.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                pos += (tagName.length() + 3);
            }
        }

        setText(ssb);
    }

    /**
     * Writes each place name plus two spaces, with image and click spans over the name and the
     * first space, so 'Oslo' and 'Rome' give spans 0..5 and 6..11. A layout of 0 uses a bare
     * TextView, and a null list clears the text.
     */
    public void setChips(ArrayList<Place> places, int layout) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        String tagName;
        if (places != null) {
            int pos = 0;
            for (Place place : places) {
                tagName = place.getName();
                ssb.append(tagName + "  ");

                TextView tv;
                if(layout!=0){
                    tv = (TextView) ((LayoutInflater) getContext().getSystemService(
                            Context.LAYOUT_INFLATER_SERVICE)).inflate(layout, null);

                    // The entry whose name equals the add_new_location string gets a dark rounded
                    // background instead of the layout's own.
                    if(tagName.equals(getContext().getString(R.string.add_new_location))){
                        tv.setBackgroundResource(R.drawable.background_black_dark_rounded);
                    }

                }else{
                    tv = new TextView(getContext());
                }

                tv.setText(tagName);

                int record = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                tv.measure(record, record);
                tv.layout(0, 0, tv.getMeasuredWidth(), tv.getMeasuredHeight());

                Logger.d(TAG, "measured:" + tv.getMeasuredWidth() + "x" + tv.getMeasuredHeight() + " dimn:" + tv.getWidth() + "x" + tv.getHeight());

                Bitmap b = Bitmap.createBitmap(tv.getWidth(), tv.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                c.translate(-tv.getScrollX(), -tv.getScrollY());
                tv.draw(c);
                tv.setDrawingCacheEnabled(true);
                Bitmap cacheBmp = tv.getDrawingCache().copy(Bitmap.Config.ARGB_8888, true);
                tv.destroyDrawingCache();
                Drawable d = new BitmapDrawable(cacheBmp);
                Logger.d(TAG, "intrin:" + d.getIntrinsicWidth() + "x" + d.getIntrinsicHeight() + " viewBmp:" + cacheBmp.getWidth() + "x" + cacheBmp.getHeight());

                // Bounds use the bitmap's pixel size rather than the drawable's intrinsic size,
                // which can differ with screen density; the log above prints both.
                d.setBounds(0, 0, cacheBmp.getWidth(), cacheBmp.getHeight());
                ssb.setSpan(new ImageSpan(d), pos, pos + tagName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.setSpan(new TagClickableSpan(place), pos, pos + tagName.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                pos += (tagName.length() + 2);
            }
        }
        setText(ssb);
    }


    /**
     * Takes effect on the next setChips(tags) call; chips already shown are not redrawn.
     */
    public void setChipsDrawable(int res) {
        chipsDrawableRes = res;
    }

    public void setNoTheme(){
        noTheme = true;
    }

    public void setTagClickListener(TagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    /**
     * Gets the clicked view and the Tag or Place behind the chip.
     */
    public static interface TagClickListener {
        public void onTagClick(View v, BaseModel model);
    }

    /**
     * Inner rather than static, so each span reads the enclosing view's listener at click time,
     * and the listener can be set after setChips.
     */
    public class TagClickableSpan extends ClickableSpan {
        private final BaseModel baseModel;

        public TagClickableSpan(BaseModel model) {
            baseModel = model;

        }

        @Override
        public void onClick(View widget) {
            if (tagClickListener != null) {
                tagClickListener.onTagClick(widget, baseModel);
            }
        }

        /**
         * super is not called, so the link color is not applied, and underlining is turned off.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

}
