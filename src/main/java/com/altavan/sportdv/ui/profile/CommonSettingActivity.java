/*
 * Shows the total size of the app's cache directory, empties it on a tap and then shows the size
 * again. sizeOf adds up file lengths by walking the tree, and delete empties the tree; both work
 * recursively.
 */
package com.altavan.sportdv.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.TextView;

import com.altavan.commlib.base.BaseActivity;
import com.altavan.sportdv.R;

import java.io.File;

/**
 * General settings: the size of the app's cache, which a tap clears.
 */
public class CommonSettingActivity extends BaseActivity {
    public TextView tvCacheSize;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, CommonSettingActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_common_setting;
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.common_setting);
        tvCacheSize = findViewById(R.id.tv_cache_size);
        findViewById(R.id.iv_left_button).setOnClickListener(v -> finish());
        findViewById(R.id.tv_clear_cache).setOnClickListener(v -> {
            delete(getCacheDir());
            showCacheSize();
        });
        showCacheSize();
    }

    public final void showCacheSize() {
        tvCacheSize.setText(Formatter.formatFileSize(this, sizeOf(getCacheDir())));
    }

    public static long sizeOf(File file) {
        // listFiles returns null for a plain file, so the file's own length is counted. An empty
        // directory sums to 0.
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    /**
     * Deletes what the directory holds and keeps the directory itself.
     */
    public static void delete(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Each child is emptied before it is deleted, because File.delete fails on a non-empty
            // directory. Failed deletes are ignored, so the size shown next includes whatever
            // remains.
            delete(child);
            child.delete();
        }
    }
}
