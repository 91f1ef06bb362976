/*
 * Opens a one-media scene from the intent and lets the user crop it with a CropView over a
 * VirtualVideoView preview, turn it in 90 degree steps, mirror it and, when the replace panel is
 * on, pick a lookup filter and its strength. onCreate reads the extras and adjusts the scene's
 * first media (angle rounding, default crop). initView wires the views; initPlayer moves the
 * media's clip into preview orientation, snapshots the values used by reset, clears the clip and
 * rebuilds the player. Rotate, mirror, filter and reset all edit that one shared media and rebuild
 * the preview. onSure maps the crop back to source-frame coordinates, restores the animations set
 * aside in onCreate and returns the scene with RESULT_OK.
 */
package com.dalrivio.lite.demo.ae;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.PlayerControl;
import com.alvaza.AlvaZa;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.PreviewFrameLayout;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.AnimationGroup;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.FlipType;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.manager.ExportConfiguration;
import com.dalrivio.lite.R;
import com.dalrivio.lite.base.LiteBaseActivity;
import com.dalrivio.lite.crop.CropView;
import com.dalrivio.publik.adapter.CircleFilterLookupAdapter;
import com.dalrivio.publik.model.VideoOb;

import java.util.ArrayList;
import java.util.List;

import unnamed.DialogUtils;
import unnamed.FilterInfo;
import unnamed.FilterLookupProvider;
import unnamed.ItemClickListener;
import unnamed.TimeUtils;

public class AECropRotateMirrorActivity extends LiteBaseActivity {
    /**
     * Posted from onPlayerPrepared after the crop is re-initialized, and removed by rotateMedia.
     * Rotating hides the crop view, and this runnable shows it again unless the hide_cropview
     * extra was set.
     */
    public Runnable showProgressRunnable = new Runnable() {

        @Override
        public void run() {
            if (hideCropView == false) {
                cropView.setVisibility(View.VISIBLE);
                cropView.refresh();
            }
        }
    };
    /**
     * Crop rectangle in preview (rotated) coordinates, handed to cropView.initCrop; when it is
     * empty, applyCropMode uses the full frame instead.
     */
    public RectF currentCropBounds;
    /**
     * Copy of the starting crop bounds taken in initPlayer; the reset button restores it.
     */
    public RectF originalCropBounds;

    /**
     * The scene's first media, edited in place; the same object goes back to the caller inside the
     * scene.
     */
    public MediaObject media;
    /**
     * Copy of the media made before any edits in onCreate; onSure reads its show rect and
     * animation list from it.
     */
    public MediaObject sourceMedia;

    public VirtualVideoView videoView;
    public CropView cropView;
    public View resetAllView;
    public PreviewFrameLayout cropPreviewFrame;
    /**
     * originalAngle, savedCropMode, originalCropMode and originalFlipType are all captured in
     * initPlayer and read back by reset.
     */
    public int originalAngle;
    public int savedCropMode;
    public int originalCropMode;
    public FlipType originalFlipType;
    /**
     * Preview width-to-height ratio from initView, taking rotation into account; reset applies it
     * again.
     */
    public float aspectRatio;
    /**
     * Cleared while the player or crop view is being rebuilt and set by applyCropMode; clickView
     * ignores everything but cancel while it is false.
     */
    public boolean isReady;
    public TextView bottomTitle;
    public VideoOb videoOb;
    /**
     * When true, applyCropMode picks a preset aspect from the crop mode and resetCropView empties
     * the bounds first; when false, the crop keeps the aspect of currentCropBounds.
     */
    public boolean hasCropMode = false;
    public Scene scene;
    /**
     * -1 means no forced aspect; a positive value fixes the crop aspect in onCreate and after each
     * rotation.
     */
    public float mediaAspect = -1;
    public boolean showAeReplace = false;
    public VirtualVideo virtualVideo;
    public View rotateMirrorLayout;
    public RecyclerView filterRecyclerView;
    public SeekBar strengthSeekBar;
    public CircleFilterLookupAdapter filterAdapter;
    /**
     * Index into the lookup list, where 0 stands for no filter; applyFilter and the strength row
     * both depend on that.
     */
    public int selectedFilterIndex = 0;
    public int lastFilterIndex = 0;
    public int currentFilterPosition = 0;
    public TextView filterValueText;
    /**
     * Filter currently on the media; the strength seek bar writes into it only when it is not
     * null.
     */
    public VisualFilterConfig filterConfig = null;
    /**
     * Strength from 0 to 1, NaN until the strength seek bar first reports progress.
     */
    public float filterStrength = Float.NaN;
    public boolean hideMirrorMenu = false;
    public final int placeholderValue = 0;

    public RelativeLayout timeLayout;
    public ImageView playButton;
    public TextView playTimeText;
    public TextView totalTimeText;
    public SeekBar timeSeekBar;
    /**
     * Playback position and length in the player's own unit; MiscUtils.s2ms converts them for the
     * time labels.
     */
    public float currentPosition;
    public float duration;
    public boolean hideCropView = false;
    public String title;

    /**
     * Only tested for null in onSure, to decide whether the set-aside animations go back on the
     * media.
     */
    public AnimationObject animationObject;
    /**
     * Read from param_default_crop_asp in onCreate, where -1 means the extra is absent.
     */
    public float defaultCropAspect = 1;

    /**
     * Returns false for every info event.
     */
    public PlayerControl.OnInfoListener infoListener = new PlayerControl.OnInfoListener() {
        @Override
        public boolean onInfo(int what, int extra, Object info) {
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "AECropRotateMirrorActivity";
        // Nothing here can work without AlvaZa, so the activity closes before inflating.
        if (AlvaZa.isInitialized() == false) {
            finish();
            return;
        }

        setContentView(R.layout.velite_activity_ae_rotate_crop_layout);

        Intent intent = getIntent();

        scene = intent.getParcelableExtra("intent_extra_scene");

        // True shows the title bar and the playback time controls; false hides the title bar and
        // shows a bottom title.
        boolean limitBottomView = intent.getBooleanExtra("param_gone_bottom_menu", false);
        if (limitBottomView) {
            findViewById(R.id.rlBottomMenu).setVisibility(View.GONE);
            setTitleText(R.string.veliteuisdk_preview_edit_pic);
        } else {
            findViewById(R.id.titlebar_layout).setVisibility(View.GONE);
            TextView title = $(R.id.tvBottomTitle);
            if (!TextUtils.isEmpty(this.title)) {
                title.setText(this.title);
            } else {
                title.setText(R.string.veliteuisdk_preview_edit_pic);
            }
        }

        // These extras default to -1, which the later checks treat as not provided.
        mediaAspect = intent.getFloatExtra("media_asp", -1);
        defaultCropAspect = intent.getFloatExtra("param_default_crop_asp", -1);
        showAeReplace = intent.getBooleanExtra("param_show_ae_replace", false);

        boolean hideMirror = intent.getBooleanExtra("hide_mirror", false);
        hideCropView = intent.getBooleanExtra("hide_cropview", false);
        title = intent.getStringExtra("title");
        // hide_mirror_menu is read only when hide_mirror is false; with hide_mirror true the whole
        // rotate and mirror row is hidden further down instead.
        if (!hideMirror && (hideMirrorMenu = intent.getBooleanExtra("hide_mirror_menu", false))) {
            $(R.id.ivMirrorLeftright).setVisibility(View.GONE);
            $(R.id.ivMirrorUpdown).setVisibility(View.GONE);
        }

        if (scene != null) {
            VideoOb videoOb;
            // Only the first media is edited; the scene must hold at least one.
            media = scene.getAllMedia().get(0);
            // Taken before the angle and animation changes below, so onSure can still read the
            // untouched show rect and animation groups.
            sourceMedia = media.copy();
            // Integer division rounds the angle down to a multiple of 90: 135 becomes 90, while
            // 270 stays 270.
            media.setShowAngle(sourceMedia.getShowAngle() / 90 * 90);
            // The VideoOb tag carries the crop mode. A media without one gets one built from its
            // path, so the crop-mode reads later always have an object to use.
            videoOb = (VideoOb) media.getTag();
            if (videoOb == null) {
                videoOb = VideoOb.createVideoOb(media.getMediaPath());
                media.setTag(videoOb);
            }
            List<AnimationGroup> groupList = media.getAnimGroupList();
            // Captured only when the media has exactly one valid animation group.
            if (groupList != null && groupList.size() == 1 && groupList.get(0).isValid()) {
                animationObject = groupList.get(0).getAnimationObjectList().get(0);
            }
            // Animations are taken off while editing and restored in onSure from the sourceMedia
            // copy.
            media.setAnimationList_2(null);
            this.videoOb = videoOb;
            // The default aspect is applied only when the crop mode is 0 or 1 and the clip is
            // unset or covers the whole frame (within 1 pixel) in either orientation.
            if (defaultCropAspect > 0 &&
                    (videoOb.getCropMode() == 0 || videoOb.getCropMode() == 1 || videoOb.getCropMode() == 0) &&
                    (media.getClipRectF() == null || media.getClipRectF().isEmpty() ||
                            (Math.abs(media.getClipRectF().width() - media.getWidthInternal()) < 1 && Math.abs(media.getClipRectF().height() - media.getHeightInternal()) < 1) ||
                            (Math.abs(media.getClipRectF().width() - media.getHeightInternal()) < 1 && Math.abs(media.getClipRectF().height() - media.getWidthInternal()) < 1))) {
                // Known ratios map to crop modes within 0.01: 1 gives 2, 9/16 gives -2, 16/9 gives
                // -1, and the media's own ratio gives 0.
                if (Math.abs(defaultCropAspect - 1f) < 0.01f) {
                    videoOb.setCropMode(2);
                } else if (Math.abs(defaultCropAspect - 9f / 16f) < 0.01f) {
                    videoOb.setCropMode(-2);
                } else if (Math.abs(defaultCropAspect - 16f / 9f) < 0.01f) {
                    videoOb.setCropMode(-1);
                } else if (Math.abs(defaultCropAspect - ((float) media.getWidth()) / media.getHeight()) < 0.01f) {
                    videoOb.setCropMode(0);
                } else {
                    // Any other ratio keeps mode 0 and stores a clip of that ratio from
                    // MiscUtils.fixClipRect, with width and height swapped when the angle is 90 or
                    // 270.
                    videoOb.setCropMode(0);
                    if (defaultCropAspect > 0) {
                        currentCropBounds = new RectF();
                        Rect rect = new Rect();
                        if (media.getAngle() == 270 || media.getAngle() == 90)
                            MiscUtils.fixClipRect(defaultCropAspect, media.getHeight(), media.getWidth(), rect);
                        else
                            MiscUtils.fixClipRect(defaultCropAspect, media.getWidth(), media.getHeight(), rect);
                        media.setClipRectF(new RectF(rect));
                    }
                }
            }
            // Exact integer test, unlike the tolerant one above: a clip that is unset or exactly
            // full-frame is replaced by one of the media_asp ratio.
            Rect old = media.getClipRect();
            if ((old == null || old.isEmpty() || (old.width() == media.getWidth() && old.height() == media.getHeight())) && -1 != mediaAspect) {
                Rect rect = new Rect();
                MiscUtils.fixClipRect(mediaAspect, media.getWidth(), media.getHeight(), rect);
                media.setClipRect(rect);
            }

        } else {
            // Without a scene there is nothing to edit.
            finish();
            return;
        }

        rotateMirrorLayout = $(R.id.llRotateMirror);
        if (hideMirror) {
            rotateMirrorLayout.setVisibility(View.GONE);
        }

        if (showAeReplace) {
            $(R.id.llReplace).setVisibility(View.VISIBLE);
            filterRecyclerView = $(R.id.recyclerViewFilter);
            strengthSeekBar = $(R.id.sbarStrength);
            filterValueText = $(R.id.tvFilterValue);
            $(R.id.strengthLayout).setVisibility(View.VISIBLE);
            // The listener is set before setProgress below, so the initial progress also
            // initializes filterStrength. A progress of 0 changes nothing and fires no call, so an
            // existing filter's strength is also set directly.
            strengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Progress 75 gives a strength of 0.75, and the label shows 75.
                    filterStrength = progress / 100.0f;
                    filterValueText.setText(Integer.toString(progress));

                    // Programmatic setProgress calls only update the value; only user drags push
                    // the new strength into the media's filter.
                    if (fromUser && filterConfig != null) {
                        filterConfig.setDefaultValue(filterStrength);
                        try {
                            media.changeFilter(filterConfig);
                        } catch (InvalidArgumentException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // Position 0 of this list is treated as no filter by applyFilter and by the strength
            // row's visibility.
            ArrayList<FilterInfo> lookups = new FilterLookupProvider(this).load();

            strengthSeekBar.setMax(100);
            // A saved strength of 0.6 starts the bar at 60; a NaN strength keeps 100.
            int procession = 100;
            if (media.getFilterList() != null && media.getFilterList().size() > 0) {
                filterConfig = media.getFilterList().get(0);
                if (!Float.isNaN(filterConfig.getDefaultValue())) {
                    procession = (int) (filterConfig.getDefaultValue() * 100);
                }
                strengthSeekBar.setProgress(procession);
                filterStrength = procession / 100.0f;
                if (!TextUtils.isEmpty(filterConfig.getFilterFilePath())) {
                    // Matching by file path selects the existing filter in the list; with no match
                    // both positions stay 0.
                    for (int i = 0; i < lookups.size(); i++) {
                        if (filterConfig.getFilterFilePath().equals(lookups.get(i).getPath())) {
                            currentFilterPosition = i;
                            selectedFilterIndex = i;
                            break;
                        }
                    }
                }

            } else {
                strengthSeekBar.setProgress(100);
            }

            filterRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            filterRecyclerView.setItemAnimator(new DefaultItemAnimator());

            filterAdapter = new CircleFilterLookupAdapter(this);
            filterAdapter.setData(lookups, currentFilterPosition);

            filterAdapter.setItemSelectable(true);
            filterAdapter.setOnItemClickListener(new ItemClickListener<Object>() {
                @Override
                public void onItemClick(int position, Object data) {
                    onFilterSelected(position);
                    // The strength row is only useful for a real filter, so position 0 hides it.
                    $(R.id.strengthLayout).setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            });

            $(R.id.strengthLayout).setVisibility(selectedFilterIndex > 0 ? View.VISIBLE : View.INVISIBLE);

            filterRecyclerView.setAdapter(filterAdapter);
        } else {
            // Without the replace panel the other bottom layout is shown instead.
            $(R.id.mRCLayout).setVisibility(View.VISIBLE);
        }

        // initView must run first: initPlayer uses videoView, cropView and cropPreviewFrame found
        // there.
        initView();
        initPlayer();

        timeLayout = $(R.id.rlTime);
        playButton = $(R.id.btnPlay);
        playTimeText = $(R.id.tvPlayTime);
        totalTimeText = $(R.id.tvTotalTime);
        timeSeekBar = $(R.id.seekBarTime);

        if (limitBottomView) {
            cropView.setOverlayShadowColor(getResources().getColor(R.color.transparent_black));
            timeLayout.setVisibility(View.VISIBLE);
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoView.isPlaying()) {
                        pausePlayer();
                    } else {
                        // Resumes from the last known position, which the time seek bar or
                        // completion may have changed.
                        videoView.seekTo(currentPosition);
                        startPlayer();
                    }
                }
            });


            timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                // Remembers whether playback was running when the drag began, so it resumes only
                // in that case.
                private boolean wasPlaying = false;

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // Progress 500 of a max of 1000 with a duration of 8 seeks to 4.
                        currentPosition = progress * 1.0f / timeSeekBar.getMax() * duration;
                        seekToMs(MiscUtils.s2ms(currentPosition));
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    wasPlaying = videoView.isPlaying();
                    if (wasPlaying) {
                        pausePlayer();
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Recomputed from the final progress, because the last onProgressChanged may
                    // not match where the thumb was released.
                    currentPosition = (seekBar.getProgress() * 1.0f / seekBar.getMax()) * duration;

                    videoView.seekTo(currentPosition);
                    if (wasPlaying) {
                        startPlayer();
                    }
                }
            });
        }

    }

    /**
     * Builds the full-frame rectangle in preview orientation, starts the crop view from
     * currentCropBounds (the full frame if empty) and then locks the aspect. A 1920x1080 media
     * turned to portrait gives a 1080x1920 frame.
     */
    private void applyCropMode(int cropMode) {
        RectF aid = null;
        // 得到预览比例
        if (isLandRotate()) {
            aid = new RectF(0, 0, media.getHeight(), media.getWidth());
        } else {
            aid = new RectF(0, 0, media.getWidth(), media.getHeight());
        }

        // 得到截图大小
        if (currentCropBounds.isEmpty()) {
            currentCropBounds = new RectF(aid);
        }
        cropView.initCrop(currentCropBounds, aid, 0);
        isReady = true;

        // With preset modes, mode 0 follows the frame: for 1080x1920, 1/(1080/1920) gives 1.78.
        if (hasCropMode) {

            videoOb.setCropMode(cropMode);
            cropView.setCropTitle(getText(R.string.veliteuisdk_preview_crop).toString());
            if (cropMode == 2) {
                cropView.applyDefaultRatio();
            } else if (cropMode == 0) {
                cropView.setAspect(1, 1f / (aid.width() / aid.height()));
            } else if (cropMode == -1) {
                cropView.setAspect(1, 9f / 16f);
            } else if (cropMode == -2) {
                cropView.setAspect(1, 16f / 9f);
            } else if (cropMode == 3) {
                cropView.setAspect(1, 3 / 4f);
            } else if (cropMode == 4) {
                cropView.setAspect(1, 4 / 3f);
            } else
                cropView.keepCurrentRatio();   //保持原有的
        } else {
            // Locks the aspect of the current bounds: 1000x500 gives 1/2 = 0.5.
            cropView.setAspect(1, 1f / (currentCropBounds.width() / currentCropBounds.height()));
            cropView.setCanMove(true);
        }

    }

    private boolean isLandRotate() {
        return media.checkIsLandRotate();
    }

    /**
     * Sets up playback callbacks, converts the stored clip into preview coordinates, snapshots the
     * values used by reset, and rebuilds the player on the unclipped media.
     */
    private void initPlayer() {
        virtualVideo = new VirtualVideo();
        videoView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onGetCurrentPosition(float current_position) {
                currentPosition = current_position;
                // Before onPlayerPrepared sets duration, the divisor is still its initial value.
                timeSeekBar.setProgress((int) ((current_position / duration) * timeSeekBar.getMax()));
                playTimeText.setText(getTime(MiscUtils.s2ms(current_position)));
            }

            @Override
            public void onPlayerPrepared() {
                DialogUtils.dismissLoading();
                // Removing first keeps one pending show per prepare. Every prepare, including
                // those after a rebuild, re-runs resetCropView from originalCropMode.
                cropPreviewFrame.removeCallbacks(showProgressRunnable);
                resetCropView();
                cropPreviewFrame.postDelayed(showProgressRunnable, 0);
                duration = videoView.getDuration();
                int allTime = MiscUtils.s2ms(duration);
                totalTimeText.setText(getTime(allTime));
            }

            @Override
            public void onPlayerCompletion() {
                pausePlayer();
                currentPosition = 0;
                // Completion pauses and rewinds to the start instead of looping.
                seekToMs(0);
                timeSeekBar.setProgress(0);
            }

            @Override
            public boolean onPlayerError(int type, int extra) {
                onToast(R.string.veliteuisdk_preview_error);
                // Returning true after the toast reports the error as handled.
                return true;
            }
        });

        RectF clipRectF = media.getClipRectF();
        // Maps the clip from source-frame to preview coordinates. At 90 with width 1920, clip
        // (100,200,500,400) becomes (200,1420,400,1820), and onSure's 90 degree branch maps that
        // back to (100,200,500,400).
        if (media.getShowAngle() != 0 && clipRectF != null) {
            int width = media.getWidth();
            int height = media.getHeight();
            RectF rectF = new RectF();
            if (media.getShowAngle() == 90) {
                rectF.set(clipRectF.top, width - clipRectF.right, clipRectF.top + clipRectF.height(), width - clipRectF.right + clipRectF.width());
            } else if (media.getShowAngle() == 180) {
                rectF.set(width - clipRectF.right, height - clipRectF.bottom, width - clipRectF.right + clipRectF.width(), height - clipRectF.bottom + clipRectF.height());
            } else if (media.getShowAngle() == 270) {
                rectF.set(height - clipRectF.bottom, clipRectF.left, height - clipRectF.bottom + clipRectF.height(), clipRectF.left + clipRectF.width());
            } else {
                rectF.set(clipRectF);
            }

            currentCropBounds = new RectF(rectF);
        } else {
            // 初始截图大小
            currentCropBounds = new RectF(clipRectF);
        }
        // 用于重置
        originalCropBounds = new RectF(currentCropBounds);
        // Nothing has changed yet, so reset starts disabled.
        setResetEnabled(false);

        originalAngle = media.getAngle();
        savedCropMode = videoOb.getCropMode();
        originalCropMode = videoOb.getCropMode();
        originalFlipType = media.getFlipType();

        // With clip and show rects cleared, the preview plays the whole frame under the crop
        // overlay; onSure writes the final clip back.
        media.setClipRectF(null);
        media.setShowRectF(null);
        rebuildPlayer();
        // Resumes at the position the caller passed, or 0.
        videoView.seekTo(getIntent().getFloatExtra("extra_ext_progress", 0.0f));
        videoView.setAutoRepeat(true);
        videoView.setOnInfoListener(infoListener);

    }

    private void initView() {
        videoView = (VirtualVideoView) $(R.id.vvMediaPlayer);
        bottomTitle = $(R.id.tvBottomTitle);
        cropView = $(R.id.cvVideoCrop);
        resetAllView = $(R.id.tvResetAll);
        cropPreviewFrame = $(R.id.rlVideoCropFramePreview);
        if (!TextUtils.isEmpty(title)) {
            bottomTitle.setText(title);
        } else {
            bottomTitle.setText(R.string.veliteuisdk_preview_crop);
        }

        // Renders the crop overlay on a hardware layer.
        cropView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        cropView.setIcropListener(new CropView.CropListener() {

            @Override
            public void onCropChanged() {
                // Enables reset once the crop differs from the full media size; once enabled, this
                // listener never disables it.
                if (!resetAllView.isClickable()) {
                    if (cropView.getCrop().width() != media.getWidth() || cropView.getCrop().height() != media.getHeight())
                        setResetEnabled(true);
                }

            }

            @Override
            public void onCropClicked() {
                if (videoView.isPlaying()) {
                    pausePlayer();
                } else {
                    startPlayer();
                }
            }
        });


        // A land-rotated media swaps the sides, so 1920x1080 gives 1080/1920 = 0.5625.
        if (isLandRotate()) {
            aspectRatio = media.getHeight() * 1.0f / media.getWidth();
        } else {
            aspectRatio = media.getWidth() * 1.0f / media.getHeight();
        }
        setPreviewAspect(aspectRatio);

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    pausePlayer();
                } else {
                    startPlayer();
                }
            }
        });

    }

    /**
     * Always shows the replace panel with the edit title; hideMirrorMenu is sent as hide_mirror,
     * which hides the whole rotate and mirror row.
     */
    public static void show(Context context, Scene scene, float mediaAspect, boolean hideMirrorMenu, int requestCode) {
        showWithTitle(context, scene, mediaAspect, hideMirrorMenu, true, requestCode, context.getString(R.string.veliteuisdk_edit));
    }

    public static void showWithTitle(Context context, Scene scene, float mediaAspect, boolean hideMirrorMenu, boolean showReplace, int requestCode, String title) {
        Intent intent = new Intent();
        intent.setClass(context, AECropRotateMirrorActivity.class);
        intent.putExtra("intent_extra_scene", scene);
        intent.putExtra("show_proportion", false);
        intent.putExtra("param_show_ae_replace", showReplace);
        intent.putExtra("title", title);
        intent.putExtra("media_asp", mediaAspect);
        intent.putExtra("hide_mirror", hideMirrorMenu);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Updates the time label at once and converts the milliseconds back with MiscUtils.ms2s for
     * the player.
     */
    private void seekToMs(int mMillSecond) {
        playTimeText.setText(getTime(mMillSecond));
        videoView.seekTo(MiscUtils.ms2s(mMillSecond));
    }

    /**
     * Discards both the view state and the virtual video, then builds a fresh scene around the
     * shared media, so angle, flip and filter edits show in the preview.
     */
    private void rebuildPlayer() {
        videoView.reset();
        virtualVideo.reset();
        Scene scene = VirtualVideo.createScene();
        scene.addMedia(media);
        virtualVideo.addScene(scene);
        try {
            virtualVideo.build(videoView);
        } catch (InvalidStateException e) {
            // A build failure is only logged, leaving the preview unbuilt.
            e.printStackTrace();
        }

    }

    @Override
    public void onExport() {
    }

    @Override
    public ExportConfiguration getExportConfig() {
        return null;
    }

    @Override
    public void onRightButtonClick() {
        // The right title-bar button confirms just like the sure icon.
        onSure();
    }

    /**
     * Blocks clicks until applyCropMode marks the view ready again, and enables reset afterward.
     */
    private void resetCropView() {
        isReady = false;
        if (hasCropMode) {
            currentCropBounds.setEmpty();
        }
        applyCropMode(originalCropMode);
        setResetEnabled(true);
    }

    /**
     * The clickable flag doubles as the state onCropChanged reads to decide whether to enable
     * reset.
     */
    private void setResetEnabled(boolean reset) {
        if (reset) {
            resetAllView.setClickable(true);
        } else {
            resetAllView.setClickable(false);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Even on cancel the caller gets the playback position back.
        intent.putExtra("extra_ext_progress", videoView.getCurrentPosition());
        setResult(RESULT_CANCELED, intent);
        if (videoView != null) {
            videoView.stop();
        }
        finish();
        overridePendingTransition(R.anim.veliteuisdk_alpha_in, R.anim.veliteuisdk_alpha_out);
    }

    /**
     * TimeUtils computes the new flip type from the current one; the preview is rebuilt and
     * restarted to show it.
     */
    private void flipMedia(boolean upDown) {

        if (upDown) {
            media.setFlipType(TimeUtils.flipUpDown(media));
        } else {
            media.setFlipType(TimeUtils.flipLeftRight(media));
        }
        rebuildPlayer();
        startPlayer();

    }

    /**
     * Cancel works at any time; every other action needs isReady and pauses playback first.
     */
    @Override
    public void clickView(View view) {
        int id = view.getId();
        if (id == R.id.ivCancel) {
            isReady = false;
            onBackPressed();
            return;
        } else if (!isReady)
            return;
        pausePlayer();

        if (id == R.id.tvResetAll) {
            isReady = false;
            // Restores the snapshot from initPlayer, re-applies the saved crop mode, clears the
            // clip and show rects and the preview aspect, then rebuilds the player.
            currentCropBounds = new RectF(originalCropBounds);
            media.setShowAngle(originalAngle);
            media.setFlipType(originalFlipType);
            applyCropMode(savedCropMode);
            media.setShowRectF(null);
            media.setClipRect(null);
            setPreviewAspect(aspectRatio);
            setResetEnabled(false);
            rebuildPlayer();
            startPlayer();
        } else if (id == R.id.ivRotate) {
            isReady = false;
            // false turns by 90 degrees and hides the crop view until the next prepare shows it.
            rotateMedia(false);
            rebuildPlayer();
            startPlayer();
            setResetEnabled(true);
        } else if (id == R.id.ivMirrorUpdown) {
            isReady = false;
            flipMedia(true);
            setResetEnabled(true);
        } else if (id == R.id.ivMirrorLeftright) {
            isReady = false;
            flipMedia(false);
            setResetEnabled(true);
        } else if (id == R.id.ivSure) {
            onSure();
        }

    }

    /**
     * A positive position builds a config from the list item's path with the current strength; a
     * missing item or position 0 falls back to VisualFilterConfig(0). Failures are only logged.
     */
    private void applyFilter(int position) {
        selectedFilterIndex = position;
        if (position > 0) {
            FilterInfo info = filterAdapter.getItem(position);
            if (info != null) {
                filterConfig = new VisualFilterConfig(info.getPath());
                filterConfig.setDefaultValue(filterStrength);
            } else {
                selectedFilterIndex = 0;
                filterConfig = new VisualFilterConfig(selectedFilterIndex);
            }
        } else {
            filterConfig = new VisualFilterConfig(0);
        }

        try {
            media.changeFilter(filterConfig);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }

    }

    /**
     * Choosing the same positive position again does nothing; position 0 is applied every time.
     */
    public void onFilterSelected(int position) {
        currentFilterPosition = position;
        if (position >= 1) {
            if (lastFilterIndex != position) {
                applyFilter(position);
                lastFilterIndex = position;
                filterAdapter.setSelectedPosition(position);
            }
        } else {
            lastFilterIndex = position;
            applyFilter(lastFilterIndex);
            filterAdapter.setSelectedPosition(lastFilterIndex);
        }
    }

    /**
     * true adds 180 degrees, false adds 90. Crop bounds become a mediaAspect rectangle, or empty
     * so applyCropMode uses the full frame. The preview ratio follows: 1920x1080 turned to
     * portrait gives 1080/1920 = 0.5625.
     */
    public final void rotateMedia(boolean landscape) {
        if (media == null) {
            return;
        }
        int angle = this.media.getShowAngle();
        this.media.setShowRectF(null);
        this.media.setClipRect(null);
        cropPreviewFrame.removeCallbacks(showProgressRunnable);
        if (landscape) {
            this.media.setShowAngle(angle + 180);
        } else {
            cropView.setVisibility(View.INVISIBLE);
            this.media.setShowAngle(angle + 90);
        }
        if (mediaAspect > 0) {
            currentCropBounds = getClipRectForAspect(mediaAspect);
        } else {
            currentCropBounds.setEmpty();
        }
        // 设置预览比例
        float width = 1f;
        float height = 1f;
        if (isLandRotate()) {
            width = media.getHeight();
            height = media.getWidth();
        } else {
            width = media.getWidth();
            height = media.getHeight();
        }
        setPreviewAspect(width / height);
    }

    /**
     * Largest clip of the given ratio from MiscUtils.fixClipRect, with sides swapped when the
     * media is land-rotated.
     */
    public final RectF getClipRectForAspect(float ratio) {
        Rect aid = new Rect();
        if (isLandRotate()) {
            MiscUtils.fixClipRect(ratio, media.getHeight(), media.getWidth(), aid);
        } else {
            MiscUtils.fixClipRect(ratio, media.getWidth(), media.getHeight(), aid);
        }
        return new RectF(aid);
    }

    /**
     * Both views get the same ratio so the crop overlay lines up with the video.
     */
    public final void setPreviewAspect(float aspectRatio) {
        videoView.setPreviewAspectRatio(aspectRatio);
        cropPreviewFrame.setAspectRatio(aspectRatio);
    }

    /**
     * The play icon is set even when nothing was playing, keeping the button in step.
     */
    private void pausePlayer() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                videoView.pause();
            }
        }
        playButton.setImageResource(R.drawable.veliteuisdk_btn_edit_play);
    }

    private void startPlayer() {
        videoView.start();
        playButton.setImageResource(R.drawable.veliteuisdk_btn_edit_pause);
    }

    @Override
    public void onPause() {
        pausePlayer();
        super.onPause();
    }

    /**
     * The view is cleaned up before super.onDestroy and the virtual video released after it; both
     * are nulled so repeat calls skip them.
     */
    @Override
    public void onDestroy() {
        if (videoView != null) {
            videoView.cleanUp();
            videoView = null;
        }
        super.onDestroy();
        if (virtualVideo != null) {
            virtualVideo.release();
            virtualVideo = null;
        }
    }

    /**
     * Takes the crop in preview coordinates and maps it back to the source frame. At 180 with
     * 1920x1080, crop (100,100,500,300) becomes (1420,780,1820,980).
     */
    private void onSure() {
        RectF aid = cropView.getCrop();
        int width = media.getWidth();
        int height = media.getHeight();

        int degree = media.getShowAngle();

        // Flipping both axes adds a half turn to the angle used for the mapping, so 90 becomes
        // 270.
        if (media.getFlipType() == FlipType.FLIP_TYPE_VERTICAL_HORIZONTAL) {
            degree = (degree + 180) % 360;
        }
        RectF clipF;
        if (degree == 90) {
            clipF = new RectF(width - aid.bottom, aid.left, width - aid.bottom + aid.height(), aid.left + aid.width());
        } else if (degree == 180) {
            clipF = new RectF(width - aid.right, height - aid.bottom, width - aid.right + aid.width(), height - aid.bottom + aid.height());
        } else if (degree == 270) {
            clipF = new RectF(aid.top, height - aid.right, aid.top + aid.height(), height - aid.right + aid.width());
        } else {
            clipF = new RectF(aid.left, aid.top, aid.right, aid.bottom);
        }
        float shotAp = clipF.width() / clipF.height();
        media.setClipRectF(clipF);
        {
            // A show rect taken from the untouched copy, and not the 1x1 unit rect, keeps its
            // height and centre while its width follows the clip aspect. Height 0.5 with a 400x200
            // clip gives width 1.0; with centre 0.5 it spans 0 to 1.
            RectF showRectF = sourceMedia.getShowRectF();
            if (!clipF.isEmpty() && showRectF != null && !(showRectF.width() == showRectF.height() && showRectF.width() == 1)) {
                float centerX = showRectF.centerX();
                float showWidth = showRectF.height() * (clipF.width() / clipF.height());
                showRectF.left = centerX - showWidth / 2;
                showRectF.right = showRectF.left + showWidth;
                media.setShowRectF(showRectF);
            } else {
                media.setShowRectF(null);
            }
        }
        // The animation group kept aside in onCreate goes back on the media, with all its key frames.
        if (animationObject != null) {
            media.setAnimationList_2(sourceMedia.getAnimGroupList().get(0).getAnimationObjectList());
        }

        Intent intent = new Intent();
        // Returns the scene holding the edited media, along with the playback position.
        intent.putExtra("intent_extra_scene", scene);
        intent.putExtra("extra_ext_progress", videoView.getCurrentPosition());
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.veliteuisdk_alpha_in, R.anim.veliteuisdk_alpha_out);
    }
}
