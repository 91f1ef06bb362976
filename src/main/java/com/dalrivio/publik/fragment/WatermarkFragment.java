/*
 * Edits the video's single watermark: an image or video taken from the media picker, shown as a
 * draggable DragView over the preview container, with seek bars for size, angle and alpha and
 * buttons that snap or nudge its position. On creation it copies the host's current watermark into
 * watermarkInfo, shows it, and keeps the bars and the DragView in step in both directions. A newly
 * picked media item is prepared through addMediaAsync, and showWatermark is then run through the
 * handler. Confirming writes the DragView's geometry back into watermarkInfo and gives it to the
 * VolumeController. Leaving saves the host's watermark and clears the container.
 */
package com.dalrivio.publik.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.dalrivio.publik.R;
import com.dalrivio.publik.SelectMediaActivity;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.ui.DragView;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.ui.SubInfo;

import java.util.ArrayList;

import unnamed.CollageUtils;
import unnamed.DialogUtils;
import unnamed.PreviewHost;
import unnamed.MusicEditor;
import unnamed.TimeUtils;
import unnamed.VolumeController;

/**
 * 水印
 */
public class WatermarkFragment extends RBaseFragment {
    
    /**
     * Source and sink of the committed watermark (getWatermark/setWatermark), obtained in onAttach
     * from the MusicEditor context.
     */
    private VolumeController collageHost;
    /**
     * The attaching context cast to PreviewHost; supplies the player, duration, current position
     * and the onSure/onBack exits.
     */
    private PreviewHost host;
    private ExtButton replaceButton;
    private ExtButton alphaButton;
    private ExtButton positionButton;
    private ExtButton deleteButton;
    private View maskView;
    private LinearLayout baseLayout;
    private ExtSeekBar2 sizeSeekBar;
    private ExtSeekBar2 angleSeekBar;
    private ExtSeekBar2 alphaSeekBar;
    private LinearLayout positionLayout;
    private FrameLayout container;
    /**
     * The only message the handler acts on; addMediaItem sends it once watermarkInfo holds the new
     * media.
     */
    private final int MSG_UPDATE = 122;
    /**
     * Watermark scale shown by the size bar; a bar position maps linearly onto minSize..maxSize,
     * so sizeRange is 2.8 and the default 0.2 maps to position 0.
     */
    private float sizeValue = 0.2f;
    private float minSize = 0.2f;
    private float maxSize = 3f;
    private float sizeRange = (maxSize - minSize);
    private int angle = 0;
    private float alpha = 1.0f;
    private CollageInfo watermarkInfo;
    private DragView dragView;
    /**
     * Set by any user edit, add or delete; when true, backing out asks for confirmation instead of
     * leaving.
     */
    private boolean modified = false;
    /**
     * True only until the first DragView is created with no watermark loaded; that first new
     * watermark is forced to size 0.9 and centred.
     */
    private boolean firstShow = true;
    /**
     * Angle captured on each commit or delete; it is read only when the angle bar is first set up.
     */
    private int savedAngle = 0;
    /**
     * Size, angle and alpha saved before a replace; -1 means none saved. When all three are set,
     * showWatermark applies them to the replacement media so it keeps the old look.
     */
    private float pendingSize = -1;
    private int pendingAngle = -1;
    private float pendingAlpha = -1;

    public void setContainer(FrameLayout container) {
        this.container = container;
    }

    /**
     * Commits the edit, as the confirm button does, but only while a DragView is on screen and the
     * caller passes true.
     */
    public void commitIfShowing(boolean isMirror) {
        if (dragView != null && isMirror) {
            onRightClick();
        }
    }

  
    /**
     * Created without an explicit Looper, so it delivers on the looper of the thread that builds
     * the fragment. Returning false lets Handler.handleMessage run too.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE:
                    // watermarkInfo can be reset to null between sending and handling, so the show
                    // is skipped then.
                    if (watermarkInfo != null) {
                        showWatermark(watermarkInfo);
                    }
                    break;
            }
            return false;
        }
    });

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_fragment_watermark, container, false);
        initViews();
        return rootView;
    }

    private void initViews() {

        replaceButton = findView(R.id.rb_replace);
        replaceButton.setOnClickListener(v -> onReplaceClick(v));
        alphaButton = findView(R.id.rb_alpha);
        alphaButton.setOnClickListener(v -> onAlphaClick(v));
        positionButton = findView(R.id.rb_position);
        positionButton.setOnClickListener(v -> onPositionClick(v));
        deleteButton = findView(R.id.btn_del_item);
        deleteButton.setOnClickListener(v -> onDeleteClick(v));
        maskView = findView(R.id.mask);
        baseLayout = findView(R.id.ll_base);
        sizeSeekBar = findView(R.id.sb_size);
        angleSeekBar = findView(R.id.sb_angle);
        alphaSeekBar = findView(R.id.sb_alpha);
        positionLayout = findView(R.id.ll_position);

        // All nine snap buttons share one listener that tells them apart by view id; the four move
        // buttons do the same below.
        findView(R.id.btn_left_top).setOnClickListener(positionClickListener);
        findView(R.id.btn_right_top).setOnClickListener(positionClickListener);
        findView(R.id.btn_left_bottom).setOnClickListener(positionClickListener);
        findView(R.id.btn_left_center).setOnClickListener(positionClickListener);
        findView(R.id.btn_right_center).setOnClickListener(positionClickListener);
        findView(R.id.btn_right_bottom).setOnClickListener(positionClickListener);
        findView(R.id.btn_center_top).setOnClickListener(positionClickListener);
        findView(R.id.btn_center_bottom).setOnClickListener(positionClickListener);
        findView(R.id.btn_center).setOnClickListener(positionClickListener);
        findView(R.id.btn_move_top).setOnClickListener(moveClickListener);
        findView(R.id.btn_move_bottom).setOnClickListener(moveClickListener);
        findView(R.id.btn_move_left).setOnClickListener(moveClickListener);
        findView(R.id.btn_move_right).setOnClickListener(moveClickListener);

        // 底部控制区域移除吸附和微调
        findView(R.id.tv_aligned).setVisibility(View.GONE);
        findView(R.id.tv_nudge).setVisibility(View.GONE);

        sizeSeekBar.setIsShowPrompt(false);
        // Bar positions are set on a 0..100 scale; with a max of 100, size 0.2 gives 0 and size
        // 0.9 gives (0.7 / 2.8) * 100 = 25.
        sizeSeekBar.setProgress((int) ((sizeValue - minSize) / sizeRange * 100));
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for programmatic progress changes too, so sizeValue always tracks the bar,
                // but only user drags push the value into the DragView and mark the edit modified.
                sizeValue = progress / (seekBar.getMax() + 0.f) * (sizeRange) + minSize;
                if (fromUser && dragView != null) {
                    modified = true;
                    dragView.setSize(sizeValue);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        angleSeekBar.setIsShowPrompt(false);
        angleSeekBar.setProgress((int) (savedAngle / 360.0f * 100));
        angleSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Position to degrees; with a max of 100, position 25 gives 90 degrees.
                angle = (int) (progress / (seekBar.getMax() + 0.f) * 360);
                if (fromUser && dragView != null) {
                    modified = true;
                    dragView.setAngle(angle);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        alphaSeekBar.setIsShowPrompt(false);
        alphaSeekBar.setProgress((int) (alpha * 100));
        alphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Position to a 0..1 fraction; with a max of 100, position 50 gives 0.5, which
                // later becomes 127 on the media's 0..255 alpha scale.
                alpha = progress / (seekBar.getMax() + 0.f);
                if (fromUser && dragView != null) {
                    // Alpha, size and angle changes from the user all mark the state modified.
                    modified = true;
                    dragView.setAlpha(alpha);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

     
    /**
     * Snaps the watermark to one of nine anchors. The rect is read as fractions of the container,
     * with 0.5 as its middle, and each new centre is chosen so the matching edge lies on the
     * container edge. For a rect spanning x 0.2..0.6, left gives centre x 0.4 - 0.2 = 0.2 (left
     * edge at 0) and right gives 0.4 + 1 - 0.6 = 0.8 (right edge at 1).
     */
    View.OnClickListener positionClickListener = v -> {
        // An empty rect means no laid-out DragView, so nothing moves and the edit is not marked
        // modified.
        if (dragView != null && !dragView.getShowRectF().isEmpty()) {
            modified = true;
            RectF rectF = dragView.getShowRectF();
            PointF point = new PointF();
            if (v.getId() == R.id.btn_left_top) {
                point.set(rectF.centerX() - rectF.left, rectF.centerY() - rectF.top);
            } else if (v.getId() == R.id.btn_right_top) {
                point.set(rectF.centerX() + 1 - rectF.right, rectF.centerY() - rectF.top);
            } else if (v.getId() == R.id.btn_left_center) {
                point.set(rectF.centerX() - rectF.left, 0.5f);
            } else if (v.getId() == R.id.btn_right_center) {
                point.set(rectF.centerX() + 1 - rectF.right, 0.5f);
            } else if (v.getId() == R.id.btn_left_bottom) {
                point.set(rectF.centerX() - rectF.left, rectF.centerY() + 1 - rectF.bottom);
            } else if (v.getId() == R.id.btn_right_bottom) {
                point.set(rectF.centerX() + 1 - rectF.right, rectF.centerY() + 1 - rectF.bottom);
            } else if (v.getId() == R.id.btn_center_top) {
                point.set(0.5f, rectF.centerY() - rectF.top);
            } else if (v.getId() == R.id.btn_center_bottom) {
                point.set(0.5f, rectF.centerY() + 1 - rectF.bottom);
            } else if (v.getId() == R.id.btn_center) {
                point.set(0.5f, 0.5f);
            }
            dragView.moveCenter(point);
        }
    };
    /**
     * Nudges the centre by 0.01 of the container per tap in the pressed direction; y grows
     * downward, so top subtracts.
     */
    View.OnClickListener moveClickListener = v -> {
        if (dragView != null && !dragView.getShowRectF().isEmpty()) {
            modified = true;
            RectF rectF = dragView.getShowRectF();
            PointF point = new PointF();
            if (v.getId() == R.id.btn_move_top) {
                point.set(rectF.centerX(), rectF.centerY() - 0.01f);
            } else if (v.getId() == R.id.btn_move_bottom) {
                point.set(rectF.centerX(), rectF.centerY() + 0.01f);
            } else if (v.getId() == R.id.btn_move_left) {
                point.set(rectF.centerX() - 0.01f, rectF.centerY());
            } else if (v.getId() == R.id.btn_move_right) {
                point.set(rectF.centerX() + 0.01f, rectF.centerY());
            }
            dragView.moveCenter(point);
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadWatermark();
    }

    /**
     * Works on a copy of the host's watermark, so edits stay local until onRightClick hands it
     * back. The player is refreshed after CollageUtils.prepare. With no watermark, the mask hides
     * the controls, and only the add path through the alpha button is left.
     */
    private void loadWatermark() {
        titleView.setText(getString(R.string.watermark));
        this.<TextView>findView(R.id.btnRight).setText(R.string.sure);
        CollageInfo info = collageHost.getWatermark();
        this.watermarkInfo = null;
        if (info != null) {
            CollageUtils.prepare(info);          
            host.getPlayer().refresh();
            watermarkInfo = new CollageInfo(info);
            watermarkInfo.setMedia(info.getMediaObject(), info.getThumbPath());
        }

        if (watermarkInfo != null) {
            firstShow = false;
            showWatermark(watermarkInfo);
            // The alpha button's text doubles as state: while it reads the watermark string,
            // onAlphaClick shows the alpha controls instead of opening the picker.
            alphaButton.setText(R.string.watermark);
        } else {
            maskView.setVisibility(View.VISIBLE);
            deleteButton.setEnabled(false);
            positionButton.setEnabled(false);
            replaceButton.setEnabled(false);
        }
    }

    
    /**
     * Used both for the first show and after a pick. It requires container to be attached and laid
     * out, because its width and height size the DragView. When a DragView already exists, as
     * after a replace, only its image and flip change, so position, size and rotation carry over.
     */
    private void showWatermark(CollageInfo info) {
        MediaObject child = info.getMediaObject();
        int[] widthHeight = new int[]{container.getWidth(), container.getHeight()};
        RectF rectF = child.getShowRectF();

        // Pending values from a replace win over the new media's own values and are written into
        // it; otherwise the bars take the media's alpha, size and angle.
        if (pendingSize != -1 && pendingAlpha != -1 && pendingAngle != -1) {
            sizeValue = pendingSize;
            alpha = pendingAlpha;
            angle = pendingAngle;
            pendingSize = -1;
            pendingAlpha = -1;
            pendingAngle = -1;
            child.setAlpha((int) (alpha * 255));
            child.setAngle(angle);
            info.setDisf(sizeValue);
        } else {
            alpha = child.getAlpha() / 255f;
            sizeValue = info.getDisf();
            angle = child.getShowAngle();
        }

        // Posted rather than called so the bars update on a later pass of the UI queue; their
        // progress changes arrive with fromUser false and do not mark the edit modified.
        sizeSeekBar.post(() -> refreshSizeBar());
        angleSeekBar.post(() -> refreshAngleBar());
        alphaSeekBar.post(() -> refreshAlphaBar());

        // Media with no placement yet default to the top-left quarter, which centres the new
        // DragView at (0.25, 0.25).
        if (rectF == null || rectF.isEmpty()) {
            rectF = new RectF(0, 0, 0.5f, 0.5f);
        }
        if (dragView != null) {
            dragView.setFlipType(child.getFlipType());
            dragView.setThumbPath(info.getThumbPath(), true);
        } else {
            // The DragView rotates opposite to the media's show angle; applyAndRemoveDragView
            // negates it back when committing.
            dragView = new DragView(container.getContext(), -child.getShowAngle(), info.getDisf(),
                    widthHeight, new PointF(rectF.centerX(), rectF.centerY()), info.getThumbPath(), child.getFlipType());
            dragView.setControl(true);
            dragView.setAlpha(alpha);
            dragView.setDelListener(dragView1 -> onDeleteItem(dragView1));
            dragView.setMirrorListener((dragView1, flipType)  -> onMirror(dragView1, flipType));
            dragView.setTouchListener(new DragView.TouchListener() {
                @Override
                public void onDragChanged(DragView dragView) {
                    // Normalises the DragView rotation for the bar; -450 gives -90 % 360 = -90,
                    // then 90.
                    angle = Math.abs(dragView.getRotateAngle() % 360);
                    sizeValue = dragView.getDisf();
                    angleSeekBar.setProgress(Math.abs((int) (angle / 360.0f * 100)));
                    sizeSeekBar.setProgress((int) ((sizeValue - minSize) / sizeRange * 100));
                }

                @Override
                public void onDragFinished(DragView dragView) {

                }
            });
            // The view id comes from the SubInfo id, which addMediaItem builds from the media
            // item's hashCode.
            dragView.setId(info.getSubInfo().getId());
            container.addView(dragView);
            if (firstShow) {
                firstShow = false;
                sizeValue = 0.9f;
                sizeSeekBar.setProgress((int) ((sizeValue - minSize) / sizeRange * 100));
                dragView.setSize(sizeValue);
                PointF pointF = new PointF();
                pointF.set(0.5f, 0.5f);
                dragView.moveCenter(pointF);
            }
        }
    }

    private void onReplaceClick(View v) {
        switchMode(R.id.rb_replace);
    }

    private void onAlphaClick(View v) {
        // Compares against the same string loadWatermark and onActivityResult set; any other text
        // opens the picker under request code 676, and the root view is hidden until the result
        // arrives.
        if (alphaButton.getText().toString().equals(appContext.getString(R.string.watermark))) {
            switchMode(R.id.rb_alpha);
        } else {
            rootView.setVisibility(View.INVISIBLE);
            SelectMediaActivity.start(getContext(), false, 2, 0, 676);
        }
    }

    private void onPositionClick(View v) {
        switchMode(R.id.rb_position);
    }

    private void onDeleteClick(View v) {
        clearWatermark();
    }

    /**
     * Removes and releases the DragView before calling applyAndRemoveDragView, which then finds no
     * view and returns false, so the host's watermark is set to null. The buttons return to the
     * add-watermark state and the edit counts as modified.
     */
    private void clearWatermark() {
        alphaButton.setText(R.string.add_watermark);
        maskView.setVisibility(View.VISIBLE);
        deleteButton.setEnabled(false);
        positionButton.setEnabled(false);
        replaceButton.setEnabled(false);
        modified = true;
        if (dragView != null) {
            container.removeView(dragView);
            dragView.release();
            dragView = null;
        }

        if (!applyAndRemoveDragView(watermarkInfo))
            collageHost.setWatermark(null);
        else {
            collageHost.setWatermark(watermarkInfo);
        }
        savedAngle = angle;
        releaseWatermark();
    }

    @Override
    public void onRightClick() {
        // With a DragView on screen its geometry is written into the copy, which becomes the
        // host's watermark; with none, the host's watermark is cleared. releaseWatermark then
        // saves whatever the host now holds.
        if (!applyAndRemoveDragView(watermarkInfo)) {
            collageHost.setWatermark(null);
        } else {
            collageHost.setWatermark(watermarkInfo);
        }
        savedAngle = angle;
        releaseWatermark();
        host.onSure();
    }

    
    /**
     * Writes the DragView's source rect, alpha (0..1 scaled to 0..255), negated rotation, flip and
     * scale into the media. The view is removed and released even when info is null. Returns
     * whether a view existed.
     */
    private boolean applyAndRemoveDragView(CollageInfo info) {
        if (dragView != null) {
            int stickerAngle = dragView.getRotateAngle();
            if (info != null) {
                MediaObject mediaObject = info.getMediaObject();
                mediaObject.setShowRectF(dragView.getSrcRectF());
                mediaObject.setAlpha((int) (alpha * 255));
                mediaObject.setShowAngle(-stickerAngle);
                mediaObject.setFlipType(dragView.getFlipType());
                info.setDisf(dragView.getDisf());
            }
            container.removeView(dragView);
            dragView.release();
            dragView = null;
            return true;
        }
        return false;
    }

  
    /**
     * These three are run by the posts in showWatermark and use the same 0..100 scaling as
     * initViews.
     */
    private void refreshSizeBar() {
        sizeSeekBar.setProgress((int) ((sizeValue - minSize) / sizeRange * 100));
    }

  
    private void refreshAngleBar() {
        // This uses angle, which showWatermark sets from the watermark being shown.
        angleSeekBar.setProgress(Math.abs((int) (angle / 360.0f * 100)));
    }

    
    private void refreshAlphaBar() {
        alphaSeekBar.setProgress((int) (alpha * 100));
    }

    
    private void onDeleteItem(DragView dragView) {
        clearWatermark();
    }

    
    /**
     * Writes the flip straight into the working copy so a later replace or commit keeps it.
     */
    private void onMirror(DragView deleteView, FlipType flipType) {
        CollageInfo info = watermarkInfo;
        if (info != null) {
            info.getMediaObject().setFlipType(flipType);
        }
    }

    private void switchMode(int mode) {
        if (mode == R.id.rb_replace) {
            // Captured before the picker opens; showWatermark applies them to the replacement once
            // it has been loaded.
            pendingSize = sizeValue;
            pendingAngle = angle;
            pendingAlpha = alpha;
            positionLayout.setVisibility(View.GONE);
            baseLayout.setVisibility(View.VISIBLE);
            // Same request code 676 as the add path, so onActivityResult treats replace and add
            // the same way.
            SelectMediaActivity.start(getContext(), true, 2, 0, 676);
        } else if (mode == R.id.rb_alpha) {
            positionLayout.setVisibility(View.GONE);
            baseLayout.setVisibility(View.VISIBLE);
        } else if (mode == R.id.rb_position) {
            positionLayout.setVisibility(View.VISIBLE);
            baseLayout.setVisibility(View.GONE);
        }
    }


    private static void onCancelDialog(DialogInterface dialog, int which) {
        // keep the current state
    }

    /**
     * Saves the host's watermark as it now stands, not the local copy, then leaves through the
     * host.
     */
    private void onDiscardConfirm(DialogInterface dialog, int which) {
        releaseWatermark();
        host.onBack();
        dialog.dismiss();
    }

    private void showDiscardDialog() {
        DialogUtils.createAlertDialog(getActivity(),
                appContext.getString(R.string.dialog_tips),
                appContext.getString(R.string.cancel_all_changed),
                appContext.getString(R.string.cancel),
                (dialog, which) -> onCancelDialog(dialog, which),
                appContext.getString(R.string.sure),
                (dialog, which) -> onDiscardConfirm(dialog, which),
                false,
                null).show();
    }

    
    /**
     * Hands the work to ThreadPoolUtils.executeEx; the result reaches the UI through the handler
     * message rather than by a direct call.
     */
    private void addMediaAsync(MediaObject mediaObject) {
        ThreadPoolUtils.executeEx(() -> addMediaItem(mediaObject));
    }

    
    /**
     * The thumbnail is no wider than the media or the screen, whichever is smaller. An empty path,
     * or a fragment no longer running, abandons the add and drops watermarkInfo if nothing is
     * shown yet.
     */
    private void addMediaItem(MediaObject item) {
        String thumbPath = TimeUtils.createThumbPath(getContext(), item, Math.min(item.getWidth(),
                CoreUtils.getMetrics().widthPixels));
        if (isRunning && !TextUtils.isEmpty(thumbPath)) {
            RectF destRectF = new RectF(0, 0, 0.5f, 0.5f);
            // Keeps the media's aspect ratio at half the container's width; 1920x1080 gives 0.5 /
            // 1.777..., so the bottom is 0.28125.
            destRectF.bottom = destRectF.width() / (item.getWidth() / (item.getHeight() + 0.0f));
            item.setShowRectF(destRectF);
            float endTime = TimeUtils.toSeconds(host.getDuration());
            // Plays from the media's start for no longer than the whole timeline, and is placed
            // from the current playhead to the end.
            item.setTimeRange(0, Math.min(item.getIntrinsicDuration(), endTime));
            if (item.getMediaType() == MediaType.MEDIA_IMAGE_TYPE) {
                item.setClearImageDefaultAnimation(true);
            }
            item.setTimelineRange(TimeUtils.toSeconds(host.getCurrentPosition()), endTime);
            item.setBlendEnabled(true);
            // The first pick builds a new CollageInfo; a replace swaps the media into the existing
            // one, keeping its SubInfo and view id.
            if (watermarkInfo == null) {
                watermarkInfo = new CollageInfo(item, thumbPath, new SubInfo(TimeUtils.toMilliseconds(item.getTimelineFrom()),
                        TimeUtils.toMilliseconds(item.getTimelineTo()),
                        item.hashCode()));
            } else {
                watermarkInfo.setMedia(item, thumbPath);
            }

            // Checked again because the fragment may have stopped while the thumbnail was being
            // made; then the new info is discarded rather than shown.
            if (isRunning) {
                handler.sendEmptyMessage(MSG_UPDATE);
            } else {
                watermarkInfo = null;
            }
        } else {
            new StringBuilder().append("onMixItemAdd->run: ").append(thumbPath).append(" isRunning:").append(isRunning);
            if (dragView == null) {
                watermarkInfo = null;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 676) {
            // Undoes the INVISIBLE set in onAlphaClick before the picker opened.
            rootView.setVisibility(View.VISIBLE);
            if (resultCode == Activity.RESULT_OK && data != null) {
                ArrayList<String> pathArray = data.getStringArrayListExtra("album_result");
                try {
                    // Only the first returned path is used; if MediaObject rejects it, the
                    // exception is printed and the controls stay as they were.
                    MediaObject mo = new MediaObject(pathArray.get(0));
                    maskView.setVisibility(View.GONE);
                    alphaButton.setText(R.string.watermark);
                    deleteButton.setEnabled(true);
                    positionButton.setEnabled(true);
                    replaceButton.setEnabled(true);
                    modified = true;
                    addMediaAsync(mo);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
            } else if (watermarkInfo == null) {
                onBackPressed();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The attaching context must implement both MusicEditor and PreviewHost, or these casts
        // throw ClassCastException.
        collageHost = ((MusicEditor) context).getVolumeController();
        host = (PreviewHost) context;
    }



    @Override
    public void onLeftClick() {
        onBackPressed();
    }

    @Override
    public int onBackPressed() {
        // Returns -1 without leaving; the dialog decides, and confirming goes through
        // onDiscardConfirm.
        if (modified) {
            showDiscardDialog();
            return -1;
        }
        releaseWatermark();
        host.onBack();
        return super.onBackPressed();
    }

    
    private void releaseWatermark() {
        // Works on the host's committed watermark, not the local copy: its timeline is reset to
        // the whole video before CollageUtils.save.
        CollageInfo watermarkInfo = collageHost.getWatermark();
        if (watermarkInfo != null) {
            watermarkInfo.fixMediaLine(0.f, TimeUtils.toSeconds(host.getDuration())); // 修复水印起止时间
            CollageUtils.save(watermarkInfo);
        }
        // Clears every child of the shared container, not only the DragView, then releases the
        // DragView and drops the reference to it.
        container.removeAllViews();
        if (dragView != null) {
            dragView.release();
            dragView = null;
        }
    }
}
