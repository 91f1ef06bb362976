package com.dalrivio.lite.splice;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alvaza.VirtualVideo;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.Rotate;
import com.dalrivio.lite.GifExporter;
import com.dalrivio.lite.R;
import com.dalrivio.lite.demo.ClipVideoImgActivity;
import com.dalrivio.publik.BaseActivity;
import com.dalrivio.publik.SelectMediaActivity;

import java.util.ArrayList;

import unnamed.SpliceCallback;
import unnamed.SpliceItemInfo;
import unnamed.SpliceMode;

/**
 * Splice: the picked media side by side (mode 0) or one above another (mode 1) in one frame of the
 * chosen proportion, inside a border of a scale and a colour; a tapped medium is rotated, trimmed
 * or replaced in the item panel. The save exports the frame's media through the engine.
 */
public class SpliceActivity extends BaseActivity implements SpliceCallback {
    private static final int REQUEST_REPLACE = 1;
    private static final int REQUEST_TRIM = 2;
    public final ArrayList<SpliceItemInfo> items = new ArrayList<>();
    public final ArrayList<SpliceMode> modes = new ArrayList<>();
    public int currentMode;
    public float proportion = 1f;
    public float borderScale = 1f;
    public int borderColor = Color.WHITE;
    /** The medium the item panel edits (-1: none). */
    public int editIndex = -1;
    public LinearLayout spliceFrame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_activity_splice);
        for (String path : getIntent().getStringArrayListExtra("extra_media_list")) {
            try {
                items.add(new SpliceItemInfo(new MediaObject(path)));
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        modes.add(new SpliceMode("splice/row.png", "splice/row_selected.png"));
        modes.add(new SpliceMode("splice/column.png", "splice/column_selected.png"));
        spliceFrame = $(R.id.spliceFrame);
        $(R.id.btnLeft).setOnClickListener(v -> finish());
        $(R.id.btnRight).setOnClickListener(v -> save());
        $(R.id.rbSpliceMode).setOnClickListener(v -> showModes());
        $(R.id.rbSpliceBorder).setOnClickListener(v -> showPanel(SpliceBorderFragment.newInstance()));
        showModes();
        layoutFrame();
    }

    private void showModes() {
        SpliceModeFragment fragment = SpliceModeFragment.newInstance();
        // The panel clears its list when it is recycled.
        fragment.setItems(new ArrayList<>(modes));
        showPanel(fragment);
    }

    private void showPanel(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.splicePanel, fragment).commitNow();
    }

    /** Lays the media out in the frame as the mode, proportion and border say. */
    private void layoutFrame() {
        // The frame fills the width, or the height of its area when that is the tighter side.
        int areaHeight = ((FrameLayout) spliceFrame.getParent()).getHeight();
        int width = getResources().getDisplayMetrics().widthPixels;
        if (areaHeight > 0) {
            width = Math.min(width, (int) (areaHeight * proportion));
        }
        int border = (int) (width * (1 - borderScale) / 2);
        spliceFrame.removeAllViews();
        spliceFrame.setOrientation(currentMode == 0 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        spliceFrame.setBackgroundColor(borderColor);
        spliceFrame.setPadding(border, border, border, border);
        spliceFrame.setLayoutParams(new FrameLayout.LayoutParams(width, (int) (width / proportion), Gravity.CENTER));
        for (int i = 0; i < items.size(); i++) {
            MediaObject media = items.get(i).getMediaObject();
            ImageView view = new ImageView(this);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(view).load(media.getMediaPath()).transform(new Rotate(media.getAngle())).into(view);
            int index = i;
            view.setOnClickListener(v -> onItemClick(index));
            LinearLayout.LayoutParams params = currentMode == 0
                    ? new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1);
            params.setMargins(border / 2, border / 2, border / 2, border / 2);
            spliceFrame.addView(view, params);
        }
    }

    private void onItemClick(int index) {
        editIndex = index;
        SpliceEditItemFragment fragment = SpliceEditItemFragment.newInstance();
        fragment.setItem(items.get(index));
        showPanel(fragment);
    }

    /**
     * Exports the frame as laid out: the media in one scene, each filling its cell (fractions of
     * the frame) in the mode's row or column inside the border, on the border's colour, at the
     * frame's proportion.
     */
    private void save() {
        new GifExporter(this, video -> {
            Scene scene = VirtualVideo.createScene();
            // As layoutFrame: the border's padding and each cell's margins, in frame widths.
            float border = (1 - borderScale) / 2;
            float height = 1 / proportion;
            float slot = ((currentMode == 0 ? 1 : height) - 2 * border) / items.size();
            for (int i = 0; i < items.size(); i++) {
                float from = border + i * slot + border / 2;
                float to = from + slot - border;
                MediaObject media = items.get(i).getMediaObject();
                media.setShowRectF(currentMode == 0 ? new RectF(from, 1.5f * border / height, to, 1 - 1.5f * border / height)
                        : new RectF(1.5f * border, from / height, 1 - 1.5f * border, to / height));
                media.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                scene.addMedia(media);
            }
            video.addScene(scene.setBackground(borderColor));
        }).export(proportion, path -> {
            onToast(path);
            finish();
        });
    }

    @Override
    public int getCurrentMode() {
        return currentMode;
    }

    @Override
    public void onModeSelected(int position, SpliceMode mode) {
        currentMode = position;
        layoutFrame();
    }

    @Override
    public float getProportion() {
        return proportion;
    }

    @Override
    public void setProportion(float proportion) {
        this.proportion = proportion;
        layoutFrame();
    }

    @Override
    public float getBorderScale() {
        return borderScale;
    }

    @Override
    public void setBorderScale(float scale) {
        borderScale = scale;
        layoutFrame();
    }

    @Override
    public int getBorderColor() {
        return borderColor;
    }

    @Override
    public void setBorderColor(int color) {
        borderColor = color;
        layoutFrame();
    }

    @Override
    public void onRotate() {
        MediaObject media = items.get(editIndex).getMediaObject();
        media.setAngle((media.getAngle() + 90) % 360);
        layoutFrame();
    }

    /** A video is trimmed in the clip screen, as the editing screen's Clip button does. */
    @Override
    public void onTrim() {
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(items.get(editIndex).getMediaObject());
        startActivityForResult(new Intent(this, ClipVideoImgActivity.class).putExtra("intent_extra_scene", scene), REQUEST_TRIM);
    }

    @Override
    public void onReplace() {
        SelectMediaActivity.start(this, true, SelectMediaActivity.TYPE_ALL, 1, REQUEST_REPLACE);
    }

    @Override
    public void onEditClose() {
        editIndex = -1;
        showModes();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<String> paths = data == null ? null : data.getStringArrayListExtra("album_result");
        if (requestCode == REQUEST_REPLACE && resultCode == RESULT_OK && paths != null && !paths.isEmpty() && editIndex >= 0) {
            try {
                items.set(editIndex, new SpliceItemInfo(new MediaObject(paths.get(0))));
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            layoutFrame();
            onItemClick(editIndex);
        } else if (requestCode == REQUEST_TRIM && resultCode == 713 && data != null && editIndex >= 0) {
            // The clip screen hands back its trimmed copy of the medium (code 713).
            MediaObject trimmed = data.<MediaObject>getParcelableArrayListExtra("edit_result").get(0);
            items.get(editIndex).getMediaObject().setTimeRange(trimmed.getTrimStart(), trimmed.getTrimEnd());
        }
    }
}
