package com.dalrivio.publik.ui;

/**
 * The editor's colour pickers: how they report a picked colour.
 */
public class ColorPicker {

    public interface ColorChangedListener {
        /**
         * @param argb     the picked colour
         * @param position its index in the picker's colours
         */
        void onColorChanged(int argb, int position);
    }
}
