/*
 * Supplies the scroll picker's item views: each text becomes a centred, padded TextView whose
 * colour follows the view's state.
 */
package com.altavan.sportdv.widgets.pikerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.altavan.sportdv.R;

/**
 * A picker of texts (photo / video).
 */
public class StringScrollPicker extends ScrollPickerView<CharSequence> {

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createItemView(CharSequence item) {
        TextView textView = new TextView(getContext());
        textView.setText(item);
        textView.setGravity(Gravity.CENTER);
        // 8 dp in pixels, rounded: a density of 1.5 gives 12 px, and 2.0 gives 16 px.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // A colour state list rather than a single colour, so the text colour changes with the
        // view's state, such as selected.
        textView.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_preview_setting_attr_name));
        return textView;
    }
}
