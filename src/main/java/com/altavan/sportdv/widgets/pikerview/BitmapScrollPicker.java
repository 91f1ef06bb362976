/*
 * Supplies ScrollPickerView with one padded ImageView per Item, using the item's drawable as the
 * image and its name as the content description.
 */
package com.altavan.sportdv.widgets.pikerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.altavan.sportdv.R;

/**
 * A picker of icons (the camera's work modes); the picked one is ringed.
 */
public class BitmapScrollPicker extends ScrollPickerView<BitmapScrollPicker.Item> {

    public static class Item {
        public final CharSequence name;
        public final int drawableRes;

        public Item(CharSequence name, int drawableRes) {
            this.name = name;
            this.drawableRes = drawableRes;
        }
    }

    public BitmapScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createItemView(Item item) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(item.drawableRes);
        // The icon shows no text, so the name here is what accessibility services read out.
        imageView.setContentDescription(item.name);
        // 8 dp on every side; at density 2.0 this is 16 px.
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        imageView.setPadding(padding, padding, padding, padding);
        // ScrollPickerView marks the picked child as selected, and this background is where that
        // state shows.
        imageView.setBackgroundResource(R.drawable.bg_device_preview_picked);
        return imageView;
    }
}
