/*
 * Turns each #word in a TextView's text into a coloured, clickable span. handle copies the text
 * into a SpannableString, sets one span per regex match, writes the text back and installs
 * LinkMovementMethod, without which the spans would not receive taps. Instances are made only
 * through Creator and keep a fixed colour and listener.
 */
package com.melrodor.android360.utils;

import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Colours the #hashtags of a TextView's text and makes each one clickable; a click hands the tag,
 * without its '#', to the listener.
 */
public class HashTagHelper {

    public interface OnHashTagClickListener {
        void onHashTagClicked(View v, String tag);
    }

    public static class Creator {

        public static HashTagHelper create(int color, OnHashTagClickListener listener) {
            return new HashTagHelper(color, listener);
        }
    }

    /**
     * \w stops at the first character that is not a letter, digit or underscore, so "#pano-360"
     * yields the tag "pano".
     */
    private static final Pattern HASHTAG = Pattern.compile("#(\\w+)");

    private final int color;
    private final OnHashTagClickListener listener;

    private HashTagHelper(int color, OnHashTagClickListener listener) {
        this.color = color;
        this.listener = listener;
    }

    public void handle(TextView textView) {
        SpannableString text = new SpannableString(textView.getText());
        Matcher m = HASHTAG.matcher(text);
        while (m.find()) {
            final String tag = m.group(1);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // With a null listener the tags are still coloured, but a tap does nothing.
                    if (listener != null)
                        listener.onHashTagClicked(widget, tag);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Without a call to super, the default link colour and underline are not
                    // applied, so tags are only recoloured.
                    ds.setColor(color);
                }
            }, m.start(), m.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text, TextView.BufferType.SPANNABLE);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
