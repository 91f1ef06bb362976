/*
 * Shows a recorded video, whose path the caller passes in the intent, so the user can review it,
 * then returns a result to the caller. onCreate reads the path and finishes at once if the file is
 * missing; otherwise it sets margins and calls init, which wires views and listeners and builds a
 * one-scene VirtualVideo from the file. Player callbacks drive the seek bar and both time labels,
 * while user drags seek the player. Export, edit and remake each set RESULT_OK and finish; export
 * and edit add KEY and TEMPLATE_PATH extras, and remake sends no data. onPause pauses playback,
 * and onDestroy stops and releases the player objects.
 */
package com.dalrivio.lite;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.InsertToGalleryUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.ui.ExtSeekBar2;

import java.io.File;

import unnamed.DialogUtils;
import unnamed.FileNameUtils;
import unnamed.TimeUtils;

public class RecorderPreviewActivity extends BaseActivity {
    /**
     * The caller must put the video path under this extra; onCreate finishes without setting a
     * result when it does not name an existing file.
     */
    public static final String RCORDER_PATH = "PATH"; // 传入导出路径
    /**
     * KEY carries SIGN_OUT or IMPORT_EDIT in the result intent so the caller can tell export from
     * edit; TEMPLATE_PATH carries the gallery path or the source path.
     */
    public static final String KEY = "value";
    public static final String TEMPLATE_PATH = "path";
    public static final int SIGN_OUT = 88;
    public static final int IMPORT_EDIT = 89;
    private VirtualVideo virtualVideo;
    // 实例化显示控件
    private VirtualVideoView virtualVideoView;
    private ExtSeekBar2 seekBar;
    private TextView tvStart;
    private TextView tvEnd;
    /**
     * Read once in onCreate and then used by build, share, edit and the delete in the back menu.
     */
    private String srcPath;

    // 回退的时候出现的选择
    private void addBackMenu() {
        // Item 0 copies the video to the gallery and returns; item 1 deletes the recording and
        // returns a bare RESULT_OK so the caller can record again; any other index does nothing
        // here.
        String[] exp = getResources().getStringArray(R.array.veliteuisdk_recorder_save);
        DialogUtils.showListDialog(this, getString(R.string.veliteuisdk_recorder_save), exp, (di, i) -> {
            if (i == 0) {
                onExport(insert2Gallery());
            } else if (i == 1) {
                FileUtils.deleteAll(srcPath);
                onRemake();
            }
        });
    }

    /**
     * Wraps srcPath in a single MediaObject scene; reset first so a repeated build does not stack
     * scenes. Both exceptions are only printed, so a bad file leaves the view empty with no
     * message to the user.
     */
    private void build() {
        Scene scene = VirtualVideo.createScene();
        try {
            scene.addMedia(new MediaObject(srcPath));
            virtualVideo.reset();
            virtualVideo.addScene(scene);
            try {
                virtualVideo.build(virtualVideoView);
            } catch (InvalidStateException e) {
                e.printStackTrace();
            }
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the system navigation bar height in pixels only when the device has one and it is
     * currently shown, else 0; the framework dimen is looked up by name, and id 0 means it was not
     * found.
     */
    private int getNavigationBarHeights(Context context) {
        int result = 0;
        if (hasNavBar(context)) {
            if (isNavigationBarShow()) {
                Resources res = context.getResources();
                int resourceId = res.getIdentifier("navigation_bar_height", "dimen",
                        "android");
                if (resourceId > 0) {
                    result = res.getDimensionPixelSize(resourceId);
                }
            }
        }
        return result;
    }

    @TargetApi(14)
    private boolean hasNavBar(Context context) {
        return CoreUtils.checkDeviceVirtualBar(context);
    }

    private void init() {
        virtualVideo = new VirtualVideo();
        virtualVideoView = $(R.id.epvPreview);
        tvStart = $(R.id.tv_start);
        tvEnd = $(R.id.tv_end);
        // 播放监听
        virtualVideoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                // Duration, position and seek use the same TimeUtils conversions, so the bar and
                // both time labels share one unit.
                int duration = TimeUtils.toMilliseconds(virtualVideo.getDuration());
                seekBar.setMax(duration);
                virtualVideoView.start();
                tvEnd.setText(getTime(duration));
            }

            @Override
            public void onPlayerCompletion() {
                // 播放完成
                virtualVideoView.pause();
                // Rewinds and pauses at the end, so the next tap on the preview plays from the
                // start instead of from the end.
                virtualVideoView.seekTo(0);
                seekBar.setProgress(0);
                tvStart.setText(getTime(0));
            }

            @Override
            public void onGetCurrentPosition(float v) {
                // The same converted value feeds the bar and the left label, so they always agree.
                int value = TimeUtils.toMilliseconds(v);
                seekBar.setProgress(value);
                tvStart.setText(getTime(value));
            }
        });
        seekBar = $(R.id.sb_time);
        seekBar.setIsShowPrompt(false);// 不显示进度提示
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Remembers whether the video was playing when the drag began, so releasing resumes
            // only playback that the drag itself paused.
            boolean wasPlaying = false;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The bar's setProgress in onGetCurrentPosition also reaches here with fromUser
                // false; seeking only on user drags keeps player updates from being fed back into
                // the player.
                if (fromUser) {
                    virtualVideoView
                            .seekTo(TimeUtils.toSeconds(progress));
                    tvStart.setText(getTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                wasPlaying = virtualVideoView.isPlaying();
                virtualVideoView.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (wasPlaying)
                    virtualVideoView.start();
            }
        });
        $(R.id.rl_preview).setOnClickListener(view -> {// 点击播放/暂停
            if (virtualVideoView.isPlaying()) {
                virtualVideoView.pause();
            } else {
                virtualVideoView.start();
            }
        });
        $(R.id.btn_export).setOnClickListener(v -> onExport(insert2Gallery()));//插入后回调
        $(R.id.btn_edit).setOnClickListener(v -> onEdit(srcPath));
        $(R.id.btnFulfillBack).setOnClickListener(view -> addBackMenu());
        $(R.id.btn_share).setOnClickListener(view -> onShare(new File(srcPath)));
        // Runs last, after the seek bar, labels and listeners exist, so playback callbacks find
        // their views in place.
        build();
    }

    private String insert2Gallery() {
        // Copies the source into the gallery under a generated name; onExport treats an empty
        // result as failure.
        return InsertToGalleryUtils.insert2Gallery(this, srcPath, getString(R.string.app_name), FileNameUtils.createName());
    }

    // 判断虚拟导航栏是否显示
    private boolean isNavigationBarShow() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // The real height includes the navigation bar area and the usable height does not, so a
        // difference means a bar is taking vertical space.
        return realSize.y != size.y;
    }

    private void onEdit(String filePath) {
        Intent intent = new Intent();
        // Edit hands back the untouched source path, not a gallery copy.
        intent.putExtra(KEY, IMPORT_EDIT);
        intent.putExtra(TEMPLATE_PATH, filePath);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onExport(String result) {
        // The result intent is sent even when export failed, so the caller gets an empty
        // TEMPLATE_PATH and must check it.
        if (TextUtils.isEmpty(result)) {
            onToast(getString(R.string.export_failed));
        } else {
            onToast(result);
        }
        Intent intent = new Intent();
        intent.putExtra(KEY, SIGN_OUT);//回调的唯一标示，
        intent.putExtra(TEMPLATE_PATH, result);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onRemake() {
        // No data intent is attached; the caller sees RESULT_OK with no extras, which sets remake
        // apart from export and edit.
        setResult(RESULT_OK);
        finish();
    }

    //分享文件
    private void onShare(File file) {
        // A missing file returns silently with no toast.
        if (!file.exists())
            return;
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(RecorderPreviewActivity.this, getPackageName() + ".fileprovider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the receiving app read the content URI without its own storage permission.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("video/*");
            startActivity(Intent.createChooser(intent, "Share"));
        } catch (Exception ex) {
            onToast(R.string.veliteuisdk_share_error);
            ex.printStackTrace();
        }
    }

    // 导航栏较高时，上下留出导航栏高度的边距
    private void setMargins() {
        int h = getNavigationBarHeights(this);
        View animalView = findViewById(R.id.fl_recorder);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) animalView
                .getLayoutParams();
        // Only bars taller than 80 px get equal top and bottom margins: h=126 gives both margins
        // 126, while h=0 or h=48 resets both to 0.
        if (h > 80) {
            lp.bottomMargin = h;
            lp.topMargin = h;
        } else {
            lp.bottomMargin = 0;
            lp.topMargin = 0;
        }
        animalView.setLayoutParams(lp);
    }

    @Override
    public void onBackPressed() {
        // Back opens the save menu instead of closing, so leaving always goes through save or
        // remake.
        addBackMenu();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_activity_recorder_preview);
        srcPath = getIntent().getStringExtra(RCORDER_PATH);
        // Finishing here skips setMargins and init, so the player fields stay null; the null
        // checks in onPause and onDestroy rely on this.
        if (!FileUtils.isExist(srcPath)) {
            finish();
            return;
        }
        setMargins();
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stop and cleanUp come before release of the VirtualVideo, and nulling both fields guards
        // against a second teardown.
        if (virtualVideoView != null) {
            virtualVideoView.stop();
            virtualVideoView.cleanUp();
            virtualVideoView = null;
        }
        if (virtualVideo != null) {
            virtualVideo.release();
            virtualVideo = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (virtualVideoView != null) {
            if (virtualVideoView.isPlaying()) {
                virtualVideoView.pause();
            }
        }
    }
}
