/*
 * An autocomplete field whose adapter items are HashMaps; picking one puts its 'description' value
 * into the field.
 */
package com.melrodor.android360.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.HashMap;

public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {
   public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

    /**
     * Any non-HashMap item throws ClassCastException; a missing key gives null.
     */
    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        @SuppressWarnings("unchecked") HashMap<String, CharSequence> hm4 = (HashMap<String, CharSequence>) selectedItem;
        return hm4.get("description");
    }

}
