/*
 * A text view whose custom XML attributes set its text and can underline it, lowercase it, wrap it
 * in quotes or parse it as clickable HTML.
 */
package com.melrodor.android360.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrodor.android360.R;

public class CustomTextView extends AppCompatTextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Indices 0 to 4 must match the order of the attributes in R.styleable.CustomTextView.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView, 0, 0);
        try {
            String text = a.getString(0);
            boolean underline = a.getBoolean(4, false);
            boolean lowercase = a.getBoolean(2, false);
            boolean isQuoted = a.getBoolean(3, false);
            boolean isHtml = a.getBoolean(1, false);

            // Underlining applies even when no text attribute is given.
            if(underline)
                setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Steps run in the order lowercase, quote, HTML, so 'Hi <b>You</b>' with all three set
            // shows "hi you" in quotes with 'you' in bold.
            if (text != null) {
                if (lowercase) {
                    text = text.toLowerCase();
                }

                if (isQuoted) {
                    text = "\"" + text + "\"";
                }

                if (isHtml) {
                    setText(Html.fromHtml(text));
                    // Makes links in the parsed HTML respond to taps.
                    setMovementMethod(LinkMovementMethod.getInstance());
                } else {
                    setText(text);
                }
            }
        }catch(Exception e){
            // Any failure is only printed, keeping whatever was applied before it; recycle in
            // finally runs either way.
            e.printStackTrace();
        }
        finally {
            a.recycle();
        }
    }
}
