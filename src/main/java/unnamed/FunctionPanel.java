/*
 * Keeps a copy of one subtitle's look in its fields and mirrors it on the tab row, colour row,
 * bars and boxes. The caller loads a look through the setters, which fill fields and widgets
 * without calling the listener. It then sets a listener to hear each change the user makes. A
 * colour tap or width-bar move first updates the field picked by the tab checked at that moment,
 * then reports it together with the kept value of its partner field.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.dalrivio.publik.R;

/**
 * The subtitle's text look: a tab row picks what the colour row paints (text, stroke, shadow or
 * background; 0 clears a shadow or background), a width bar sets the stroke's or shadow's width,
 * an alpha bar the text's opacity, two boxes bold and italic, and a row of presets sets all at
 * once.
 */
public class FunctionPanel {
    /**
     * The constructor adds one swatch per entry in this order, and markColor matches child i
     * against COLORS[i].
     */
    public static final int[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, 0};
    /** Widths the width bar runs to (its 100). */
    public static final float MAX_WIDTH = 10F;
    /**
     * Arguments follow the Preset constructor's order; for example, the second entry is yellow
     * text with a black stroke of width 3, a black shadow of width 2, full opacity, no background
     * and bold.
     */
    public static final Preset[] PRESETS = {
            new Preset(Color.WHITE, Color.BLACK, 2.4F, 0, 0, 1F, 0, false, false),
            new Preset(Color.YELLOW, Color.BLACK, 3F, Color.BLACK, 2F, 1F, 0, true, false),
            new Preset(Color.BLACK, Color.WHITE, 2F, 0, 0, 1F, Color.WHITE, false, true)};

    /**
     * Each call reports one change made by the user; none of the setters below triggers a call.
     */
    public interface Listener {
        void onBold(boolean bold);

        void onBackground(int color);

        void onStroke(int color, float width);

        void onTextColor(int color);

        void onAlpha(float alpha);

        void onItalic(boolean italic);

        void onShadow(int color, float width);

        /**
         * A preset tap reports only this call; the panel's own fields and widgets stay as they
         * were until the setters are called.
         */
        void onPreset(Preset preset);
    }

    /** A whole text look. */
    public static class Preset {
        private final int textColor;
        private final int strokeColor;
        private final float strokeWidth;
        private final int shadowColor;
        private final float shadowWidth;
        private final float alpha;
        private final int background;
        private final boolean bold;
        private final boolean italic;

        public Preset(int textColor, int strokeColor, float strokeWidth, int shadowColor, float shadowWidth, float alpha,
                      int background, boolean bold, boolean italic) {
            this.textColor = textColor;
            this.strokeColor = strokeColor;
            this.strokeWidth = strokeWidth;
            this.shadowColor = shadowColor;
            this.shadowWidth = shadowWidth;
            this.alpha = alpha;
            this.background = background;
            this.bold = bold;
            this.italic = italic;
        }

        public int getTextColor() {
            return textColor;
        }

        public int getStrokeColor() {
            return strokeColor;
        }

        public float getStrokeWidth() {
            return strokeWidth;
        }

        public int getShadowColor() {
            return shadowColor;
        }

        public float getShadowWidth() {
            return shadowWidth;
        }

        public float getAlpha() {
            return alpha;
        }

        public int getBackground() {
            return background;
        }

        public boolean isBold() {
            return bold;
        }

        public boolean isItalic() {
            return italic;
        }
    }

    private final RadioGroup group;
    private final CheckBox boldBox;
    private final CheckBox italicBox;
    private final SeekBar alphaBar;
    private final SeekBar widthBar;
    private final LinearLayout colors;
    private Listener listener;
    /**
     * The look being edited: the setters fill these fields, colour taps and width-bar moves change
     * them, and checkedColor reads them to mark the colour row.
     */
    private int textColor;
    private int background;
    private int strokeColor;
    private float strokeWidth;
    private int shadowColor;
    private float shadowWidth;
    /** Set while the panel shows a subtitle's look, so no change is reported. */
    private boolean showing;

    public FunctionPanel(Context context, View layout) {
        group = layout.findViewById(R.id.function_group);
        boldBox = layout.findViewById(R.id.function_bold);
        italicBox = layout.findViewById(R.id.function_italic);
        alphaBar = layout.findViewById(R.id.function_alpha);
        widthBar = layout.findViewById(R.id.function_width);
        colors = layout.findViewById(R.id.function_colors);
        // Switching tabs only re-marks the colour row to show the colour the new tab targets;
        // nothing is reported.
        group.setOnCheckedChangeListener((radioGroup, checkedId) -> markColor());
        for (int color : COLORS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> onColor(color));
            // Width 0 with weight 1 splits the row evenly, so the seven swatches each take a
            // seventh.
            colors.addView(swatch, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        LinearLayout presets = layout.findViewById(R.id.function_presets);
        for (Preset preset : PRESETS) {
            View swatch = new View(context);
            swatch.setBackgroundColor(preset.getTextColor());
            swatch.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onPreset(preset);
                }
            });
            presets.addView(swatch, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // Check boxes give no user-or-code flag, so the showing flag is what keeps setBold and
        // setItalic from echoing back to the listener.
        boldBox.setOnCheckedChangeListener((view, checked) -> {
            if (!showing && listener != null) {
                listener.onBold(checked);
            }
        });
        italicBox.setOnCheckedChangeListener((view, checked) -> {
            if (!showing && listener != null) {
                listener.onItalic(checked);
            }
        });
        alphaBar.setOnSeekBarChangeListener(new BarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is false for setProgress calls, so setAlpha loads a value without
                // reporting it; a user drag to progress 50 reports 0.5.
                if (fromUser && listener != null) {
                    listener.onAlpha(progress / 100F);
                }
            }
        });
        widthBar.setOnSeekBarChangeListener(new BarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && listener != null) {
                    // Progress 0 to 100 maps to 0 to MAX_WIDTH; progress 24 gives 24 × 10 / 100 =
                    // 2.4.
                    float width = progress * MAX_WIDTH / 100F;
                    // The shadow tab routes the width to the shadow; every other tab, text and
                    // background included, routes it to the stroke.
                    if (getCheckedId() == R.id.rb_shadow) {
                        shadowWidth = width;
                        listener.onShadow(shadowColor, width);
                    } else {
                        strokeWidth = width;
                        listener.onStroke(strokeColor, width);
                    }
                }
            }
        });
    }

    private abstract static class BarListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /** The colour of what the checked tab names. */
    private int checkedColor() {
        int checked = getCheckedId();
        // With no tab checked getCheckedId gives 0, which matches no tab id and falls through to
        // the text colour.
        return checked == R.id.rb_stroke ? strokeColor : checked == R.id.rb_shadow ? shadowColor
                : checked == R.id.rb_background ? background : textColor;
    }

    /** The colour row marks the checked tab's colour. */
    private void markColor() {
        int color = checkedColor();
        for (int i = 0; i < colors.getChildCount(); i++) {
            // Selection compares exact ints, so a kept colour not in COLORS leaves every swatch
            // unselected.
            colors.getChildAt(i).setSelected(COLORS[i] == color);
        }
    }

    /** A colour tapped: it paints what the checked tab names. */
    private void onColor(int color) {
        int checked = getCheckedId();
        // The field is stored before markColor so the row marks the new colour, and it is kept
        // even when no listener is set.
        if (checked == R.id.rb_stroke) {
            strokeColor = color;
        } else if (checked == R.id.rb_shadow) {
            shadowColor = color;
        } else if (checked == R.id.rb_background) {
            background = color;
        } else {
            textColor = color;
        }
        markColor();
        if (listener == null) {
            return;
        }
        // A stroke or shadow colour goes out with the width last kept for it, e.g. black with 2.4
        // after setStrokeWidth(2.4).
        if (checked == R.id.rb_stroke) {
            listener.onStroke(color, strokeWidth);
        } else if (checked == R.id.rb_shadow) {
            listener.onShadow(color, shadowWidth);
        } else if (checked == R.id.rb_background) {
            listener.onBackground(color);
        } else {
            listener.onTextColor(color);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The checked tab's id, 0 when none is checked. */
    public int getCheckedId() {
        // RadioGroup returns -1 when nothing is checked, and max turns that into 0.
        return Math.max(0, group.getCheckedRadioButtonId());
    }

    public void check(int id) {
        // Checking a different tab fires the group listener and so re-marks the colour row.
        group.check(id);
    }

    public void setBold(boolean bold) {
        showing = true;
        boldBox.setChecked(bold);
        showing = false;
    }

    public void setItalic(boolean italic) {
        showing = true;
        italicBox.setChecked(italic);
        showing = false;
    }

    public void setAlpha(float alpha) {
        // Truncates: 0.5 gives progress 50, 0.999 gives 99.
        alphaBar.setProgress((int) (alpha * 100));
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        // Reverses the bar mapping, truncated toward zero: width 2.4 gives progress 24.
        widthBar.setProgress((int) (width * 100 / MAX_WIDTH));
    }

    public void setTextColor(int color) {
        textColor = color;
        markColor();
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        markColor();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        markColor();
    }

    public void setShadowWidth(float width) {
        // The colour row ignores widths, and the bar only shows the width set through
        // setStrokeWidth.
        shadowWidth = width;
    }

    public void setBackground(int color) {
        background = color;
        markColor();
    }
}
