package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dalrivio.lite.R;

/**
 * The picture editor's adjust menu: one slider sets the chosen value of the picture's edit
 * (toning: hue, shadow: contrast, colour gamut: saturation, tilt: a turn of up to 45 degrees
 * either way, filter: the filter's strength); each move refreshes the preview. Cancelling puts
 * back the values the menu opened with.
 */
public class AdjustController {
    public interface AdjustListener {
        /** A value changed: the preview is drawn again. */
        void onRefresh();

        /** The menu closed. */
        void onBack();
    }

    private static final int TONING = 0, SHADOW = 1, COLOR_GAMUT = 2, TILT = 3, FILTER = 4;
    private static final int MAX = 100;

    private final View barLayout;
    private final SeekBar seekBar;
    private final TextView valueText;
    private EditDataModel model;
    private AdjustListener listener;
    private int mode = TONING;
    /** The values the menu opened with. */
    private float hue, contrast, saturation, rotateAngle, filterValue;

    public AdjustController(Context context, View rootView, EditDataModel model) {
        this.model = model;
        barLayout = rootView.findViewById(R.id.ll_adjust_bar);
        seekBar = rootView.findViewById(R.id.sb_adjust);
        valueText = rootView.findViewById(R.id.tv_adjust_value);
        seekBar.setMax(MAX);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                valueText.setText(String.valueOf(progress));
                if (fromUser) {
                    apply(progress / (float) MAX);
                    if (listener != null) {
                        listener.onRefresh();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    public void setListener(AdjustListener listener) {
        this.listener = listener;
    }

    /** Takes the picture's edit and keeps its values for a cancel. */
    public void bindModel(EditDataModel model) {
        this.model = model;
        hue = model.getHue();
        contrast = model.getContrast();
        saturation = model.getSaturation();
        rotateAngle = model.getRotateAngle();
        filterValue = model.getFilterValue();
        barLayout.setVisibility(View.VISIBLE);
    }

    public void toning() {
        select(TONING);
    }

    public void shadow() {
        select(SHADOW);
    }

    public void colorGamut() {
        select(COLOR_GAMUT);
    }

    public void tilt() {
        select(TILT);
    }

    public void filter() {
        select(FILTER);
    }

    /** A tap on the picture shows or hides the slider. */
    public void onAdjustTap() {
        barLayout.setVisibility(barLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    /** Leaves the menu, keeping the values (sure) or putting back the ones it opened with. */
    public void finishAdjust(boolean sure) {
        if (!sure) {
            model.setHue(hue);
            model.setContrast(contrast);
            model.setSaturation(saturation);
            model.setRotateAngle(rotateAngle);
            model.setFilterValue(filterValue);
        }
        if (listener != null) {
            listener.onBack();
        }
    }

    private void select(int mode) {
        this.mode = mode;
        seekBar.setProgress(Math.round(current() * MAX));
    }

    /** The chosen value as a fraction of the slider. */
    private float current() {
        switch (mode) {
            case SHADOW:
                return model.getContrast() / 2f;
            case COLOR_GAMUT:
                return model.getSaturation() / 2f;
            case TILT:
                return (model.getRotateAngle() - rotateAngle + 45f) / 90f;
            case FILTER:
                return model.getFilterValue();
            default:
                return model.getHue();
        }
    }

    private void apply(float fraction) {
        switch (mode) {
            case SHADOW:
                model.setContrast(fraction * 2f);
                break;
            case COLOR_GAMUT:
                model.setSaturation(fraction * 2f);
                break;
            case TILT:
                model.setRotateAngle(rotateAngle + fraction * 90f - 45f);
                break;
            case FILTER:
                model.setFilterValue(fraction);
                break;
            default:
                model.setHue(fraction);
                break;
        }
    }
}
