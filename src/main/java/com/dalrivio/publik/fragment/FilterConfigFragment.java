/*
 * Runs the toning panel of the media editor, where a row of radio buttons, a seek bar and a
 * horizontal scale pick one adjustment at a time and edit brightness, contrast, saturation,
 * sharpen, white balance and vignette. The seek bar and the scale turn their position into a 0..1
 * fraction, applyModeValue turns that fraction into the field of the current mode, and applyParam
 * (live preview) or commitParams (final) copies every field into the editor's media parameter
 * object. Float.NaN in a field means the adjustment is unset. The editor, listener and diff flag
 * must be supplied before the view is created and started, because initViews and onStart read
 * them.
 */
package com.dalrivio.publik.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.ExtFilterSeekBar;
import com.dalrivio.publik.ui.edit.ColorMatchingViewGroup;
import com.dalrivio.publik.ui.edit.HorizontalScaleView;
import com.dalrivio.publik.utils.IMediaParamImp;

import java.text.DecimalFormat;

import unnamed.DialogUtils;
import unnamed.MediaEditor;

/**
 * Keeps the six adjustment values in its own fields and treats the editor's parameter object as
 * the place they are published to. Whenever a mode is reselected, the seek bar is placed from
 * these fields, not from its own last position.
 */
public class FilterConfigFragment extends BaseFragment implements View.OnClickListener {
    // A second tap on the selected item within this interval resets its value.
    public static int clickIntervalMs = 400;

    public LinearLayout bottomMenu;
    public ExtFilterSeekBar seekBar;
    public RadioGroup radioGroup;
    public RadioButton brightnessButton;
    public RadioButton contrastButton;
    public RadioButton fadeButton;
    public RadioButton highlightButton;
    public RadioButton saturationButton;
    public RadioButton sharpenButton;
    public RadioButton temperatureButton;
    public RadioButton vignetteButton;
    public RadioButton toneButton;
    public ImageView brightnessIcon;
    public ImageView contrastIcon;
    public ImageView fadeIcon;
    public ImageView highlightIcon;
    public ImageView toneIcon;
    public ImageView saturationIcon;
    public ImageView sharpenIcon;
    public ImageView temperatureIcon;
    public ImageView vignetteIcon;
    public TextView progressText;
    public TextView resetButton;
    public CheckBox toningAllCheckBox;
    public IMediaParamImp initialParam;
    public MediaEditor mediaEditor;
    public FilterActionListener listener;
    public HorizontalScaleView scaleView;
    public ColorMatchingViewGroup colorMatchingGroup;
    /**
     * Unset adjustments hold NaN. The neutral values checked elsewhere are 0 for brightness,
     * sharpen, white balance and vignette, and 1 for contrast and saturation.
     */
    public float brightness = Float.NaN;
    public float contrast = Float.NaN;
    public float saturation = Float.NaN;
    public float sharpen = Float.NaN;
    public float whiteBalance = Float.NaN;
    public float vignette = Float.NaN;
    /**
     * -1 means no vignette. setVignetteValue picks the id from the vignette amount.
     */
    public int vignetteId = -1;

    /**
     * Mode codes stored in currentMode. Codes 0 to 5 also match the mode argument of onScaleClick.
     */
    public final int modeBrightness = 0;
    public final int modeContrast = 1;
    public final int modeSaturation = 2;
    public final int modeSharpen = 3;
    public final int modeTemperature = 4;
    public final int modeVignette = 5;
    public final int modeTone = 6;
    public final int modeHighlight = 7;
    public final int modeFade = 8;

    /**
     * Serves as the bound of the scale view's range and as the "no mode selected" value of
     * currentMode, since no mode code equals 100.
     */
    public final int maxValue = 100;

    /**
     * Starting at 100 makes applyModeValue change no field and return the brightness label until a
     * button is picked.
     */
    public int currentMode = maxValue;
    public long lastClickTime = 0L;
    /**
     * hasChanges gates the reset and diff buttons; it is set from the loaded values in onStart and
     * cleared by a confirmed reset. modified decides whether cancel asks for confirmation and is
     * cleared only by setInitialParam.
     */
    public boolean hasChanges = false;
    public boolean modified = false;


    public boolean diffEnabled = false;
    /**
     * The what code of the throttled seek bar messages, so removeMessages can drop stale ones
     * before a new one is queued.
     */
    public final int updateWhat = 301;
    /**
     * Receives the throttled seek bar updates; each message previews the fraction through
     * applyParam and never commits.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == updateWhat) {
                // arg1 is the progress and arg2 the bar's max, so 37 of 100 gives 0.37, which in
                // brightness mode becomes a brightness of -0.26.
                float value = msg.arg1 * 1.0f / msg.arg2;
                int textRes = applyModeValue(value);
                applyParam(value);
                // The label shows the slider fraction, not the derived value: a brightness of 0.5
                // at progress 75 of 100 reads 0.75.
                progressText.setText(getText(textRes) + " " + decimalFormat.format(value));
            }
        }
    };

    /**
     * Binds the views and listeners. It reads diffEnabled and listener, so setDiffEnabled and
     * setListener have to run before onCreateView.
     */
    private void initViews() {
        toningAllCheckBox = (CheckBox) findView(R.id.cbToningAll);
        if (diffEnabled) {
            findView(R.id.line).setVisibility(View.VISIBLE);
            toningAllCheckBox.setVisibility(View.VISIBLE);
        }
        progressText = (TextView) findView(R.id.tv_progress);
        resetButton = (TextView) findView(R.id.btnReset);
        seekBar = (ExtFilterSeekBar) findView(R.id.sbar_range);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // These fields persist across callbacks. value is the fraction recorded at the last
            // stop of tracking, and it is what onStartTrackingTouch reports to the editor.
            int textRes = R.string.filter_config_brightness, lastProgress;
            float value = 0f;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Large jumps update at once, small ones are throttled.
                    handler.removeMessages(updateWhat);
                    // obtainMessage packs the progress and the bar's max into arg1 and arg2, which
                    // handleMessage divides back into a fraction.
                    Message message = handler.obtainMessage(updateWhat, progress, seekBar.getMax());
                    if (Math.abs(lastProgress - progress) > 8) {
                        message.sendToTarget();
                    } else {
                        handler.sendMessageDelayed(message, 100);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                FilterConfigFragment.this.seekBar.setChangedByHand(true);
                // Cancels any queued update so it cannot land after the toning session starts, and
                // applyModeValue then syncs the current field with the bar's position.
                handler.removeMessages(updateWhat);
                textRes = applyModeValue(seekBar.getProgress() * 1.0f / seekBar.getMax());
                // onToningStart receives the label and the value from the previous stop of
                // tracking, not the new position.
                mediaEditor.onToningStart(textRes, value);
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(getText(textRes) + " " + decimalFormat.format(value));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The final progress is read and committed directly here, so a queued message is
                // dropped; otherwise it could run applyParam after the commit.
                handler.removeMessages(updateWhat);
                value = seekBar.getProgress() * 1.0f / seekBar.getMax();
                textRes = applyModeValue(value);
                // commitParams pushes all fields and calls commitToning, closing the session
                // opened by onToningStart. Progress changes between the two only go through
                // applyParam.
                commitParams();
                progressText.setVisibility(View.INVISIBLE);
            }
        });


        brightnessIcon = (ImageView) findView(R.id.iv_brightness);
        contrastIcon = (ImageView) findView(R.id.iv_contrast);
        fadeIcon = (ImageView) findView(R.id.iv_fade);
        highlightIcon = (ImageView) findView(R.id.iv_hightlight);
        saturationIcon = (ImageView) findView(R.id.iv_saturation);
        sharpenIcon = (ImageView) findView(R.id.iv_sharpen);
        temperatureIcon = (ImageView) findView(R.id.iv_temperature);
        toneIcon = (ImageView) findView(R.id.iv_tone);
        vignetteIcon = (ImageView) findView(R.id.iv_vignette);

        radioGroup = (RadioGroup) findView(R.id.btn_radio_group);
        brightnessButton = (RadioButton) findView(R.id.btn_brightness);
        contrastButton = (RadioButton) findView(R.id.btn_contrast);
        fadeButton = (RadioButton) findView(R.id.btn_fade);
        highlightButton = (RadioButton) findView(R.id.btn_hightlight);
        saturationButton = (RadioButton) findView(R.id.btn_saturation);
        sharpenButton = (RadioButton) findView(R.id.btn_sharpen);
        temperatureButton = (RadioButton) findView(R.id.btn_temperature);
        toneButton = (RadioButton) findView(R.id.btn_tone);
        vignetteButton = (RadioButton) findView(R.id.btn_vignette);
        // A touch listener rather than a click listener lets the diff button act on both press and
        // release.
        findView(R.id.btnDiff).setOnTouchListener(this::onDiffTouch);

        brightnessButton.setOnClickListener(this);
        contrastButton.setOnClickListener(this);
        fadeButton.setOnClickListener(this);
        highlightButton.setOnClickListener(this);
        saturationButton.setOnClickListener(this);
        sharpenButton.setOnClickListener(this);
        temperatureButton.setOnClickListener(this);
        toneButton.setOnClickListener(this);
        vignetteButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);

        bottomMenu = (LinearLayout) findView(R.id.bottom_menu);
        // Without a listener the cancel and confirm bar is hidden, and the handlers that call the
        // listener are never attached.
        if (listener == null) {
            bottomMenu.setVisibility(View.GONE);
        } else {
            bottomMenu.setVisibility(View.VISIBLE);
            findView(R.id.ivCancel).setOnClickListener(this::onCancelClicked);
            findView(R.id.ivSure).setOnClickListener(this::onSureClicked);
            ((TextView) findView(R.id.tvBottomTitle)).setText(getString(R.string.toning));
        }
    }

    /**
     * Asks before discarding only when modified is set; otherwise the listener cancels at once.
     */
    private void onCancelClicked(View view) {
        if (modified) {
            showCancelDialog();
        } else {
            listener.onCancel();
        }
    }

    private void onSureClicked(View view) {
        listener.onSure();
    }

    /**
     * Does nothing, so the dialog's cancel button leaves the current edits in place.
     */
    private static void noOpDialogClick(DialogInterface dialogInterface, int i) {

    }

    /**
     * Rolls the fields back to initialParam, or clears them all when none was given, publishes
     * them to the editor, and then tells the listener to cancel.
     */
    private void onRestoreConfirmed(DialogInterface dialogInterface, int i) {
        if (initialParam != null) {
            brightness = initialParam.getBrightness();
            contrast = initialParam.getContrast();
            saturation = initialParam.getSaturation();
            sharpen = initialParam.getSharpen();
            vignette = initialParam.getVignette();
            whiteBalance = initialParam.getWhite();
            vignetteId = initialParam.getVignetteId();
            restoreSelectedButton();
            // applyParam pushes the restored fields to the editor; the 0f only goes to
            // onToningChanged.
            applyParam(0f);
        } else {
            resetAllParams();
        }
        // The editor already holds the rolled-back values by the time the listener's onCancel
        // runs.
        listener.onCancel();
        dialogInterface.dismiss();
    }

    public static FilterConfigFragment newInstance() {
        FilterConfigFragment fragment = new FilterConfigFragment();
        return fragment;
    }

    /**
     * Shows the icon beside each of the six adjustments whose value is set and not neutral. The
     * fade, highlight and tone icons are not touched here.
     */
    public final void updateIconVisibility() {
        if (Float.isNaN(this.brightness) || this.brightness == 0) {
            brightnessIcon.setVisibility(View.INVISIBLE);
        } else {
            brightnessIcon.setVisibility(View.VISIBLE);
        }

        if (Float.isNaN(this.contrast) || this.contrast == 1) {
            contrastIcon.setVisibility(View.INVISIBLE);
        } else {
            contrastIcon.setVisibility(View.VISIBLE);
        }

        if (Float.isNaN(this.saturation) || this.saturation == 1) {
            saturationIcon.setVisibility(View.INVISIBLE);
        } else {
            saturationIcon.setVisibility(View.VISIBLE);
        }

        if (Float.isNaN(this.sharpen) || this.sharpen == 0) {
            sharpenIcon.setVisibility(View.INVISIBLE);
        } else {
            sharpenIcon.setVisibility(View.VISIBLE);
        }

        if (Float.isNaN(this.whiteBalance) || this.whiteBalance == 0) {
            temperatureIcon.setVisibility(View.INVISIBLE);
        } else {
            temperatureIcon.setVisibility(View.VISIBLE);
        }

        if (Float.isNaN(this.vignette) || this.vignette == 0) {
            vignetteIcon.setVisibility(View.INVISIBLE);
        } else {
            vignetteIcon.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Any amount in (0, 1] selects vignette id 65553, while 0, negatives, values above 1 and NaN
     * select -1; for example 0.4 gives 65553 and 0 gives -1.
     */
    public final void setVignetteValue(float value) {
        this.vignette = value;
        if (this.vignette > 0 && this.vignette <= 1) {
            vignetteId = 65553;
        } else {
            vignetteId = -1;
        }
    }

    /**
     * Wires the horizontal scale as a second input. Scroll positions go through the same
     * applyModeValue and applyParam path as the seek bar but are never committed here, and clicks
     * in the colour group select modes through onScaleClick.
     */
    public final void initScaleView() {
        scaleView = (HorizontalScaleView) findView(R.id.hsView);
        colorMatchingGroup = (ColorMatchingViewGroup) findView(R.id.colorViewGroup);
        scaleView.setOnScrollListener(new HorizontalScaleView.ScrollListener() {
            int textRes = R.string.filter_config_brightness;
            float value = 0f;

            @Override
            public void onScroll(int progress) {
                // The scale reports whole steps, so dividing by 100 gives the same kind of
                // fraction as the seek bar; for example 40 becomes 0.4.
                value = progress * 1.0f / 100;
                textRes = applyModeValue(value);
                applyParam(value);
                // Keeps the number shown in the colour group in step with the scale.
                colorMatchingGroup.setCurrentNumber(progress);
            }
        });
        colorMatchingGroup.setOnClickListenner(this::onScaleClick);
    }

    /**
     * Re-runs the click for the current mode so the seek bar is repositioned from the fields.
     * currentMode is set to 100 first, because otherwise onClick would see a repeat tap on the
     * same mode and either return early or reset the value. Fade, highlight, tone and the
     * no-selection state are left alone.
     */
    public final void restoreSelectedButton() {
        if (currentMode == modeBrightness) {
            currentMode = maxValue;
            onClick(brightnessButton);
            brightnessButton.setChecked(true);
        } else if (currentMode == modeContrast) {
            currentMode = maxValue;
            onClick(contrastButton);
            contrastButton.setChecked(true);
        } else if (currentMode == modeSaturation) {
            currentMode = maxValue;
            onClick(saturationButton);
            saturationButton.setChecked(true);
        } else if (currentMode == modeSharpen) {
            currentMode = maxValue;
            onClick(sharpenButton);
            sharpenButton.setChecked(true);
        } else if (currentMode == modeTemperature) {
            currentMode = maxValue;
            onClick(temperatureButton);
            temperatureButton.setChecked(true);
        } else if (currentMode == modeVignette) {
            currentMode = maxValue;
            onClick(vignetteButton);
            vignetteButton.setChecked(true);
        }
    }

    /**
     * Mirrors the mode branches of onClick for the scale's colour group. Modes 0 to 5 select
     * brightness, contrast, saturation, sharpen, white balance and vignette, set the scale range
     * (signed for the first three, 0 to 100 for the rest) and place the seek bar from the field.
     * Early returns skip setCurScale, and other mode values only move the scale.
     */
    public final void onScaleClick(int mode, int scale) {
        if (mode == 0) {
            scaleView.setScaleRange(maxValue, -maxValue);
            // A repeat tap on the active mode does nothing when the value is already neutral. A
            // second tap within clickIntervalMs clears the value to NaN, previews that, and falls
            // through to reselect the mode; a slower tap only records the time.
            if (currentMode == modeBrightness) {
                if (Float.isNaN(brightness) || brightness == 0)
                    return;
                if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) {
                    brightness = Float.NaN;
                    applyParam(brightness);
                    showToast(getString(R.string.toning_reset) + getString(R.string.filter_config_brightness));
                } else {
                    lastClickTime = System.currentTimeMillis();
                    return;
                }
            }
            lastClickTime = System.currentTimeMillis();
            currentMode = modeBrightness;
            seekBar.setDefaultValue(50);
            // Maps brightness -1..1 onto the bar, so 0.5 on a max of 100 gives 75. A NaN
            // brightness propagates into progress, and the midpoint is used instead.
            float progress = seekBar.getMax() * (brightness - -1f) / 2;
            if (Float.isNaN(progress)) {
                progress = seekBar.getMax() / 2f;
                seekBar.setChangedByHand(false);
            } else {
                seekBar.setChangedByHand(true);
            }
            seekBar.setProgress((int) progress);
        } else if (mode == 1) {
            scaleView.setScaleRange(maxValue, -maxValue);
            if (currentMode == modeContrast) {
                if (Float.isNaN(contrast) || contrast == 1f)
                    return;
                if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) {
                    contrast = Float.NaN;
                    applyParam(contrast);
                    showToast(getString(R.string.toning_reset) + getString(R.string.filter_config_contrast));
                } else {
                    lastClickTime = System.currentTimeMillis();
                    return;
                }
            }
            lastClickTime = System.currentTimeMillis();
            currentMode = modeContrast;
            seekBar.setDefaultValue(25);
            if (Float.isNaN(contrast)) {
                seekBar.setChangedByHand(false);
                // Contrast 0..4 maps to max*c/4, so unset shows the neutral 1 as 25 of 100, the
                // same as the default of 25.
                seekBar.setProgress((int) (seekBar.getMax() * 1f / 4f));
            } else {
                seekBar.setChangedByHand(true);
                seekBar.setProgress((int) (seekBar.getMax() * contrast / 4f));
            }
        } else if (mode == 2) {
            if (currentMode == modeSaturation) {
                if (Float.isNaN(saturation) || saturation == 1f)
                    return;
                if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) {
                    saturation = Float.NaN;
                    applyParam(saturation);
                    showToast(getString(R.string.toning_reset) + getString(R.string.filter_config_saturation));
                } else {
                    lastClickTime = System.currentTimeMillis();
                    return;
                }
            }
            lastClickTime = System.currentTimeMillis();
            currentMode = modeSaturation;
            seekBar.setDefaultValue(50);
            // Saturation 0..2 maps to max*s/2, so the neutral 1 sits at the midpoint, 50 of 100.
            if (Float.isNaN(saturation)) {
                seekBar.setChangedByHand(false);
                seekBar.setProgress((int) (seekBar.getMax() / 2f));
            } else {
                seekBar.setChangedByHand(true);
                seekBar.setProgress((int) (seekBar.getMax() * saturation / 2));
            }
            scaleView.setScaleRange(maxValue, -maxValue);
        } else if (mode == 3) {
            if (currentMode == modeSharpen) {
                if (Float.isNaN(sharpen) || sharpen == 0)
                    return;
                if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) {
                    sharpen = Float.NaN;
                    applyParam(sharpen);
                    showToast(getString(R.string.toning_reset) + getString(R.string.filter_config_sharpness));
                } else {
                    lastClickTime = System.currentTimeMillis();
                    return;
                }
            }
            lastClickTime = System.currentTimeMillis();
            currentMode = modeSharpen;
            seekBar.setDefaultValue(0);
            if (Float.isNaN(sharpen)) {
                seekBar.setChangedByHand(false);
            } else {
                seekBar.setChangedByHand(true);
            }
            // A NaN sharpen casts to progress 0, which is also the neutral position.
            seekBar.setProgress((int) (seekBar.getMax() * sharpen));
            // Sharpen, white balance and vignette use a 0 to 100 scale, unlike the signed range of
            // the first three modes.
            scaleView.setScaleRange(maxValue, 0);
        } else if (mode == 4) {
            if (currentMode == modeTemperature) {
                if (Float.isNaN(whiteBalance) || whiteBalance == 0)
                    return;
                if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) {
                    whiteBalance = Float.NaN;
                    applyParam(whiteBalance);
                    showToast(getString(R.string.toning_reset) + getString(R.string.filter_config_white_balance));
                } else {
                    lastClickTime = System.currentTimeMillis();
                    return;
                }
            }
            lastClickTime = System.currentTimeMillis();
            currentMode = modeTemperature;
            seekBar.setDefaultValue(0);
            if (Float.isNaN(whiteBalance)) {
                seekBar.setChangedByHand(false);
            } else {
                seekBar.setChangedByHand(true);
            }
            seekBar.setProgress((int) (seekBar.getMax() * whiteBalance));
            scaleView.setScaleRange(maxValue, 0);
        } else if (mode == 5) {
            if (currentMode == modeVignette) {
                if (Float.isNaN(vignette) || vignette == 0)
                    return;
                if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) {
                    vignetteId = -1;
                    vignette = Float.NaN;
                    applyParam(vignette);
                    showToast(getString(R.string.toning_reset) + getString(R.string.filter_config_vignette));
                } else {
                    lastClickTime = System.currentTimeMillis();
                    return;
                }
            }
            lastClickTime = System.currentTimeMillis();
            currentMode = modeVignette;
            seekBar.setDefaultValue(0);
            // Vignette takes its hand-moved flag from vignetteId rather than from NaN, since
            // setVignetteValue sets the id only for amounts in (0, 1].
            if (-1 != vignetteId) {
                seekBar.setChangedByHand(true);
            } else {
                seekBar.setChangedByHand(false);
            }
            seekBar.setProgress((int) (seekBar.getMax() * vignette));
            scaleView.setScaleRange(maxValue, 0);
        }
        scaleView.setCurScale(scale);
    }

    /**
     * While the diff button is held, the image is shown with all adjustments cleared; on release
     * or cancel the saved values come back and are committed. Returning true consumes every event
     * so the release still arrives here, and when nothing has changed the touch is swallowed
     * without effect.
     */
    public final boolean onDiffTouch(View view, MotionEvent event) {
        if (!hasChanges) return true;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // backupParam copies the editor's param before clearing the fields, so the copy holds
            // the user's values.
            backupParam();
            progressText.setVisibility(View.VISIBLE);
            progressText.setText(getText(R.string.toning_diff_msg));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            restoreParam();
            progressText.setVisibility(View.INVISIBLE);
        }
        return true;
    }

    /**
     * Two fixed decimals for the progress label; for example 0.5 prints as 0.50.
     */
    public DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Cancel keeps every value and only reselects the current button so the seek bar matches the
     * fields again.
     */
    public final void onResetCancel(DialogInterface dialog, int which) {
        restoreSelectedButton();
    }

    public final void onResetConfirm(DialogInterface dialog, int which) {
        resetAllParams();
        // Cleared after resetAllParams, because its applyParam call sets hasChanges back to true.
        hasChanges = false;
    }

    /**
     * The live preview path: it pushes every field into the editor's param, marks the session as
     * modified and changed, refreshes the icons, and notifies the editor with value. That value is
     * the slider fraction, or NaN when a repeat tap cleared an adjustment. Nothing is committed
     * here; commitParams does that.
     */
    public final void applyParam(float value) {
        pushParamsToEditor();
        modified = true;
        updateIconVisibility();
        hasChanges = true;
        mediaEditor.onToningChanged(value);
    }

    public IMediaParamImp savedParam = null;

    /**
     * The snapshot comes from the editor's param, not from the fields, so it reflects whatever was
     * last pushed.
     */
    public void backupParam() {
        savedParam = mediaEditor.getMediaParam().copy();
        resetAllParams();
    }

    /**
     * With no snapshot the fields keep their cleared values, and those are what get committed. The
     * button is reselected so the seek bar matches the restored values, and the commit makes the
     * editor's committed state match them too.
     */
    public void restoreParam() {
        if (savedParam != null) {
            brightness = savedParam.getBrightness();
            contrast = savedParam.getContrast();
            saturation = savedParam.getSaturation();
            sharpen = savedParam.getSharpen();
            vignette = savedParam.getVignette();
            whiteBalance = savedParam.getWhite();
            vignetteId = savedParam.getVignetteId();
        }
        restoreSelectedButton();
        updateIconVisibility();
        commitParams();
    }

    /**
     * Cancel runs onResetCancel and confirm runs onResetConfirm.
     */
    public final void showResetDialog() {
        String msg = getString(R.string.toning_reset_msg);
        DialogUtils.showAlertDialog(getContext(),
                "",
                msg,
                getString(R.string.cancel),
                this::onResetCancel,
                getString(R.string.sure),
                this::onResetConfirm
        );
    }

    /**
     * Sets all six adjustments and the vignette id to unset, repositions the seek bar for the
     * current mode, and then publishes. hasChanges and modified end up true because of applyParam.
     */
    public final void resetAllParams() {
        brightness = Float.NaN;
        contrast = Float.NaN;
        saturation = Float.NaN;
        sharpen = Float.NaN;
        vignette = Float.NaN;
        whiteBalance = Float.NaN;
        vignetteId = -1;
        restoreSelectedButton();
        applyParam(0f);
    }

    /**
     * Shown only when modified is set; cancel is a no-op, and confirm runs onRestoreConfirmed.
     */
    public void showCancelDialog() {
        DialogUtils.createAlertDialog(context,
                context.getString(R.string.dialog_tips),
                context.getString(R.string.cancel_all_changed),
                context.getString(R.string.cancel),
                FilterConfigFragment::noOpDialogClick,
                context.getString(R.string.sure),
                this::onRestoreConfirmed,
                false, null).show();
    }


    /**
     * The final step of an edit: the fields are pushed first so commitToning works on the latest
     * values.
     */
    public final void commitParams() {
        pushParamsToEditor();
        mediaEditor.commitToning();
    }

    /**
     * NaN fields are written as they are, so unset adjustments reach the editor as NaN. When the
     * editor has no param object, nothing is written.
     */
    public final void pushParamsToEditor() {
        IMediaParamImp param = mediaEditor.getMediaParam();
        if (param != null) {
            param.setBrightness(brightness);
            param.setContrast(contrast);
            param.setSaturation(saturation);
            param.setSharpen(sharpen);
            param.setWhite(whiteBalance);
            param.setVignette(vignette);
            param.setVignetteId(vignetteId);
        }
    }

    public void setDiffEnabled(boolean diff) {
        diffEnabled = diff;
    }

    /**
     * Converts a 0..1 fraction into the field of the current mode and returns its label.
     * Brightness is 2v-1 (0.75 gives 0.5), contrast 4v, saturation 2v, sharpen and white balance
     * v, and vignette goes through setVignetteValue. Fade, highlight, tone and no selection change
     * nothing and return the brightness label.
     */
    public final int applyModeValue(float value) {
        if (currentMode == modeBrightness) {
            brightness = value * 2 - 1f;
            return R.string.filter_config_brightness;
        } else if (currentMode == modeContrast) {
            contrast = value * 4;
            return R.string.filter_config_contrast;
        } else if (currentMode == modeSaturation) {
            saturation = value * 2;
            return R.string.filter_config_saturation;
        } else if (currentMode == modeSharpen) {
            sharpen = value;
            return R.string.filter_config_sharpness;
        } else if (currentMode == modeTemperature) {
            whiteBalance = value;
            return R.string.filter_config_white_balance;
        } else if (currentMode == modeVignette) {
            setVignetteValue(value);
            return R.string.filter_config_vignette;
        }
        return R.string.filter_config_brightness;
    }

    public void setMediaEditor(MediaEditor editor) {
        this.mediaEditor = editor;
    }

    /**
     * Handles the reset button and the mode buttons, and is also called directly by
     * restoreSelectedButton. Reset does nothing until something has changed, and it unchecks the
     * apply-to-all box before asking. Mode buttons show the seek bar and follow the same tap rules
     * as onScaleClick.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnReset) {
            if (!hasChanges) return;
            toningAllCheckBox.setChecked(false);
            showResetDialog();
        } else {
            seekBar.setVisibility(View.VISIBLE);
            if (id == R.id.btn_brightness) {
                if (currentMode == modeBrightness) {
                    if (Float.isNaN(brightness) || brightness == 0)
                        return;
                    if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) {
                        brightness = Float.NaN;
                        applyParam(brightness);
                        showToast(getString(R.string.toning_reset) + getString(R.string.filter_config_brightness));
                    } else {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                }
                lastClickTime = System.currentTimeMillis();
                currentMode = modeBrightness;
                seekBar.setDefaultValue(50);
                float progress = seekBar.getMax() * (brightness - -1f) / 2;
                if (Float.isNaN(progress)) {
                    progress = seekBar.getMax() / 2f;
                    seekBar.setChangedByHand(false);
                } else {
                    seekBar.setChangedByHand(true);
                }
                seekBar.setProgress((int) progress);
            } else if (id == R.id.btn_contrast) {
                if (currentMode == modeContrast) {
                    if (Float.isNaN(contrast) || contrast == 1f)
                        return;
                    if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) {
                        contrast = Float.NaN;
                        applyParam(contrast);
                        showToast(getString(R.string.toning_reset) + getString(R.string.filter_config_contrast));
                    } else {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                }
                lastClickTime = System.currentTimeMillis();
                currentMode = modeContrast;
                seekBar.setDefaultValue(25);
                if (Float.isNaN(contrast)) {
                    seekBar.setChangedByHand(false);
                    seekBar.setProgress((int) (seekBar.getMax() * 1f / 4f));
                } else {
                    seekBar.setChangedByHand(true);
                    seekBar.setProgress((int) (seekBar.getMax() * contrast / 4f));
                }
            } else if (id == R.id.btn_fade) {
                // The seek bar is shown, but no field follows it in the fade, highlight and tone
                // modes, since applyModeValue ignores them.
                currentMode = modeFade;
            } else if (id == R.id.btn_hightlight) {
                currentMode = modeHighlight;
            } else if (id == R.id.btn_saturation) {
                if (currentMode == modeSaturation) {
                    if (Float.isNaN(saturation) || saturation == 1f)
                        return;
                    if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) {
                        saturation = Float.NaN;
                        applyParam(saturation);
                        showToast(getString(R.string.toning_reset) + getString(R.string.filter_config_saturation));
                    } else {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                }
                lastClickTime = System.currentTimeMillis();
                currentMode = modeSaturation;
                seekBar.setDefaultValue(50);
                if (Float.isNaN(saturation)) {
                    seekBar.setChangedByHand(false);
                    seekBar.setProgress((int) (seekBar.getMax() / 2f));
                } else {
                    seekBar.setChangedByHand(true);
                    seekBar.setProgress((int) (seekBar.getMax() * saturation / 2));
                }
            } else if (id == R.id.btn_sharpen) {
                if (currentMode == modeSharpen) {
                    if (Float.isNaN(sharpen) || sharpen == 0)
                        return;
                    if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) {
                        sharpen = Float.NaN;
                        applyParam(sharpen);
                        showToast(getString(R.string.toning_reset) + getString(R.string.filter_config_sharpness));
                    } else {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                }
                lastClickTime = System.currentTimeMillis();
                currentMode = modeSharpen;
                seekBar.setDefaultValue(0);
                if (Float.isNaN(sharpen)) {
                    seekBar.setChangedByHand(false);
                } else {
                    seekBar.setChangedByHand(true);
                }
                seekBar.setProgress((int) (seekBar.getMax() * sharpen));
            } else if (id == R.id.btn_temperature) {
                if (currentMode == modeTemperature) {
                    if (Float.isNaN(whiteBalance) || whiteBalance == 0)
                        return;
                    if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) {
                        whiteBalance = Float.NaN;
                        applyParam(whiteBalance);
                        showToast(getString(R.string.toning_reset) + getString(R.string.filter_config_white_balance));
                    } else {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                }
                lastClickTime = System.currentTimeMillis();
                currentMode = modeTemperature;
                seekBar.setDefaultValue(0);
                if (Float.isNaN(whiteBalance)) {
                    seekBar.setChangedByHand(false);
                } else {
                    seekBar.setChangedByHand(true);
                }
                seekBar.setProgress((int) (seekBar.getMax() * whiteBalance));
            } else if (id == R.id.btn_tone) {
                currentMode = modeTone;
            } else if (id == R.id.btn_vignette) {
                if (currentMode == modeVignette) {
                    if (Float.isNaN(vignette) || vignette == 0)
                        return;
                    if (System.currentTimeMillis() - lastClickTime < clickIntervalMs) {
                        vignetteId = -1;
                        vignette = Float.NaN;
                        applyParam(vignette);
                        showToast(getString(R.string.toning_reset) + getString(R.string.filter_config_vignette));
                    } else {
                        lastClickTime = System.currentTimeMillis();
                        return;
                    }
                }
                lastClickTime = System.currentTimeMillis();
                currentMode = modeVignette;
                seekBar.setDefaultValue(0);
                if (-1 != vignetteId) {
                    seekBar.setChangedByHand(true);
                } else {
                    seekBar.setChangedByHand(false);
                }
                seekBar.setProgress((int) (seekBar.getMax() * vignette));
            }
        }
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Views are built before the scale view is wired; initScaleView needs the inflated
        // rootView for its lookups.
        rootView = inflater.inflate(R.layout.vepub_fragment_fiter_config_layout, container, false);
        initViews();
        initScaleView();
        return rootView;
    }

    /**
     * Reloads the fields from the editor each time the fragment starts, so mediaEditor must be set
     * before then. hasChanges becomes true when any adjustment is set. The seek bar stays hidden
     * and no button is checked until the user picks a mode.
     */
    @Override
    public void onStart() {
        super.onStart();
        IMediaParamImp param = mediaEditor.getMediaParam();
        if (param != null) {
            brightness = param.getBrightness();
            contrast = param.getContrast();
            saturation = param.getSaturation();
            sharpen = param.getSharpen();
            vignette = param.getVignette();
            whiteBalance = param.getWhite();
            vignetteId = param.getVignetteId();
            hasChanges = !Float.isNaN(brightness) || !Float.isNaN(contrast) || !Float.isNaN(saturation) || !Float.isNaN(sharpen) || !Float.isNaN(whiteBalance) || !Float.isNaN(vignette);
        }
        seekBar.setVisibility(View.INVISIBLE);
        radioGroup.clearCheck();
        toningAllCheckBox.setChecked(false);
        currentMode = maxValue;
        updateIconVisibility();
    }

    /**
     * Sets the baseline that cancel rolls back to, and starts a fresh session by clearing
     * modified.
     */
    public void setInitialParam(IMediaParamImp initialParam) {
        this.initialParam = initialParam;
        this.modified = false;
    }

    public void setListener(FilterActionListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the host to close the panel. Without a listener the bottom bar is hidden and
     * neither method is called from that bar.
     */
    public interface FilterActionListener {
        void onCancel();

        void onSure();
    }
}
