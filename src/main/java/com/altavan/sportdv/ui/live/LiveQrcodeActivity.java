/*
 * Shows a QR code for a string passed in the launch intent and lets the user set this window's
 * brightness while it is on screen. launch stores the string under the "QRCODE" extra, and
 * initData reads it back, encodes it into a square bitmap as wide as the display and puts it in
 * the image view. initView starts the window at 80% brightness and maps later seek bar moves from
 * the 0–100 range to 0–255, which setScreenBrightness turns into the 0–1 window value.
 */
package com.altavan.sportdv.ui.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.altavan.commlib.base.BaseActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.altavan.sportdv.R;

public class LiveQrcodeActivity extends BaseActivity {
    @BindView(R.id.iv_qrcode)
    ImageView ivQrcode;
    @BindView(R.id.seekbar_light)
    SeekBar seekbarLight;
    @BindView(R.id.tv_light)
    TextView tvLight;

    /**
     * The content is the only input; initData reads it back under the same "QRCODE" key.
     */
    public static void launch(Context context, String qrCodeContent) {
        Intent intent = new Intent(context, LiveQrcodeActivity.class);
        intent.putExtra("QRCODE", qrCodeContent);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        seekbarLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean byUser) {
                tvLight.setText(String.valueOf(progress));
                if (byUser) {
                    // Scales the 0–100 progress to 0–255: for example 50 gives 127.5, cast to 127,
                    // which setScreenBrightness turns into 127/255 ≈ 0.498.
                    float v = progress / 100f * 255;
                    setScreenBrightness((int) v);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The starting brightness is 204/255 = 0.8. The setProgress(80) call below reaches
        // onProgressChanged with byUser false, so it only sets the label to 80.
        setScreenBrightness(204);
        seekbarLight.setProgress(80);
    }

    /**
     * Takes a 0–255 value, or -1 to hand the window back to the system brightness; any other value
     * at or below zero becomes 1, so moving the bar to 0 dims the window to 1/255 instead of
     * switching to the system level.
     */
    public void setScreenBrightness(int brightness) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        if (brightness == -1) {
            lp.screenBrightness = -1;
        } else {
            if (brightness <= 0) {
                brightness = 1;
            }
            lp.screenBrightness = (float) brightness / (float) 255;
        }
        window.setAttributes(lp);
    }

    /**
     * Only tv_back finishes the activity; clicks on the title, which the binding also routes here,
     * fall through with no effect.
     */
    @OnClick
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_back) {
            finish();
        }
    }

    @Override
    public void initData() {
        // The width is used for both sides, so the QR image is a square that fills the screen
        // width in pixels.
        int width = getResources().getDisplayMetrics().widthPixels;
        String content = getIntent().getStringExtra("QRCODE");
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, width);
            // Pixels are stored row by row at index y * width + x, the order createBitmap expects;
            // a set module becomes black and every other pixel white.
            int[] pixels = new int[width * width];
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            ivQrcode.setImageBitmap(Bitmap.createBitmap(pixels, width, width, Bitmap.Config.ARGB_8888));
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_live_qrcode;
    }
}
