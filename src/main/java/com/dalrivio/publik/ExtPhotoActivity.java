/*
 * Turns a typed line of text into a picture file and returns the file's path. onCreate wires the
 * title bar, and its right button runs onDone. onDone trims the input and refuses it when empty.
 * Otherwise it calls makePicture to draw and save the picture, then sets RESULT_OK with the path
 * under EXTRA_PATH and closes. If the file cannot be written, its error message is shown and the
 * screen stays open.
 */
package com.dalrivio.publik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The picker's text picture ("ext photo"): a line of text drawn on a plain picture, saved as a
 * file and handed back as a clip to add (its path in EXTRA_PATH).
 */
public class ExtPhotoActivity extends BaseActivity {
    public static final String EXTRA_PATH = "ext_photo_path";

    public static void startForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, ExtPhotoActivity.class);
        // Only an Activity can receive a result, so any other context starts the screen in a new
        // task and the caller gets no answer.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Same as startForResult; requestCode matters only when context is an Activity.
     */
    public static void start(Context context, int requestCode) {
        startForResult(context, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vepub_activity_ext_photo);
        ((TextView) $(R.id.tvTitle)).setText(R.string.ext_photo_title);
        $(R.id.btnLeft).setOnClickListener(v -> finish());
        ((TextView) $(R.id.btnRight)).setText(R.string.complete);
        $(R.id.btnRight).setOnClickListener(v -> onDone());
    }

    private void onDone() {
        String text = ((EditText) $(R.id.etExtText)).getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            onToast(R.string.ext_photo_empty);
            return;
        }
        try {
            File file = makePicture(this, text);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, file.getAbsolutePath()));
            finish();
        } catch (IOException e) {
            onToast(e.getMessage());
        }
    }

    /** White text centred on a black 1280x720 picture, saved as PNG in the cache. */
    public static File makePicture(Context context, String text) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(72);
        paint.setTextAlign(Paint.Align.CENTER);
        // The baseline is moved so the text's vertical middle sits at y 360, because ascent is
        // negative: with ascent -67 and descent 18 the baseline is 360 - (-49)/2 = 384.5. CENTER
        // alignment puts x 640 at the text's middle, and text wider than 1280 pixels runs off both
        // sides because nothing wraps it.
        canvas.drawText(text, 640, 360 - (paint.ascent() + paint.descent()) / 2, paint);
        // The millisecond timestamp in the name keeps each new picture from overwriting one saved
        // earlier in the cache directory.
        File file = new File(context.getCacheDir(), "ext_photo_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The pixels are freed only after the PNG is written, since the caller needs nothing but
        // the file.
        bitmap.recycle();
        return file;
    }
}
