/*
 * Lets the user place timed rectangular regions over a video preview, each drawn in one of three
 * styles, and add, edit, restyle or delete them. The regions are MOInfo items held in a working
 * list. Timeline scrolling and touch move the player's playhead, and selectItemAtTime then picks
 * the item under it. The range handles on the thumbnail strip change an item's time span, and the
 * CropView overlay changes its rectangle. Deep copies taken at load and again on each Edit let
 * onDiscardConfirmed and cancelNewItem roll changes back, while onRightClick writes the working
 * list to EditorSession. onAttach must run before onCreateView, and onCreateView must build the
 * style list before initViews and initPlayerAndViews run.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.DewatermarkObject;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.MOAdapter;
import com.dalrivio.publik.crop.CropView;
import com.dalrivio.publik.model.ICommon;
import com.dalrivio.publik.model.MOInfo;
import com.dalrivio.publik.ui.ExtSeekBar2;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.OsdStyleFactory;
import unnamed.EditResultCallback;
import unnamed.TimelineTouchHelper;
import unnamed.FinishCallback;
import unnamed.ThumbListener;
import unnamed.DialogUtils;
import unnamed.SeekBarListener;
import unnamed.PlaybackTimeFormatter;
import unnamed.SceneHost;
import unnamed.PreviewHost;
import unnamed.EditorSession;
import unnamed.PlayStateListener;
import unnamed.StickerConfigReader;
import unnamed.ItemClickListener;
import unnamed.TimeUtils;

public class OSDFragment extends RBaseFragment {

    /**
     * Both come from player in initPlayerAndViews. Each item's object is attached to them with
     * setVirtualVideo before the code changes or removes it.
     */
    private VirtualVideo virtualVideo;
    private VirtualVideoView videoView;
    /**
     * Working list of regions, kept sorted after each handle drag and written to EditorSession on
     * confirm. Lookups go by id through indexOfItem, because sorting changes the indices.
     */
    private ArrayList<MOInfo> items = new ArrayList<>();
    /**
     * Copies made with copy() on the first load. Discarding puts these back into EditorSession and
     * copies their values into the working items.
     */
    private ArrayList<MOInfo> originalItems = new ArrayList<>();
    /**
     * Copies of every item, taken when Edit is pressed. cancelNewItem looks up the edited item's
     * id here to restore its earlier state.
     */
    private ArrayList<MOInfo> backupItems = new ArrayList<>();
    /**
     * The item being added or edited, or the one under the playhead. Null when there is none, and
     * many handlers check for that before use.
     */
    private MOInfo currentItem;
    /**
     * Set by range drags and confirmed edits. onBackPressed reads it, together with a list
     * comparison, to decide whether the exit counts as unchanged.
     */
    private boolean hasChanges = false;
    private Button addItemButton;
    private Button editItemButton;
    private View deleteItemButton;
    private Button copyItemButton;
    /**
     * True from createNewItem until endItemRange or a cancel. While it is set, selectItemAt does
     * nothing and onProgress stretches the new item's bar.
     */
    private boolean isAddingNew;
    /**
     * True between enterEditMode and a save or back press. It decides whether onBackPressed and
     * onRightClick act on the open item or on the whole screen.
     */
    private boolean isEditing;
    /**
     * Replaced by the player's duration in initPlayerAndViews. timeToPixels divides by it, so it
     * must not become zero.
     */
    private int totalDuration = 1000;
    private CropView cropView;
    private FrameLayout containerLayout;
    /**
     * Preview container size in pixels. Normalized rects are multiplied by these values to place
     * the crop frame.
     */
    private int previewWidth = 1024;
    private int previewHeight = 1024;
    private DisplayMetrics displayMetrics;
    private ThumbNailLines thumbNailLines;
    private List<OsdStyleFactory.Style> styleList = new ArrayList<>();
    private TimelineHorizontalScrollView subtitleScrollView;
    private LinearLayout timeLayout;
    private TextView addProgressText;
    private TextView totalDurationText;
    private View wordHintView;
    /**
     * Adapter position last scrolled to. updateProgressUi compares against it so the list scrolls
     * only when the position changes.
     */
    private int lastItemIndex;
    private RecyclerView itemRecyclerView;
    private MOAdapter itemAdapter;
    private TextView titleText;
    private FinishCallback finishCallback;
    /**
     * Chooses the mosaic or dewatermark button text, title and icons, and picks style index 1 or 2
     * for new items.
     */
    private boolean isMosaicMode = true;
    private ImageView playerStateIcon;
    private PreviewHost player;
    private SceneHost hostActivity;
    /**
     * Margin kept between the playhead and an item's edges when the code seeks into an item. With
     * an item spanning 1000 to 4000, any playhead is pulled into 1030 to 3970.
     */
    private final int minClipLength = 30;
    private ExtButton cancelButton;
    private ExtButton sureButton;
    private EditResultCallback editListener;
    private RelativeLayout tmpBar;
    private View addLayout;
    private View osdMenuLayout;
    private RelativeLayout osdBarLayout;
    private RadioButton osdRadio;
    private RadioButton blurRadio;
    private RadioButton pixelRadio;
    /**
     * Listed in the same order as styleList: blur at 0, pixel at 1, osd at 2. applyStyleId reads
     * only its length, as a bound on the style index.
     */
    private static final int[] radioIds = {
            R.id.rb_blur, R.id.rb_pixl, R.id.rb_osd
    };

    private ImageView fastStartButton;
    private ImageView fastEndButton;
    private ImageView osdIcon;
    private RadioGroup mosaicRadioGroup;
    private ExtSeekBar2 strengthSeekBar;
    /**
     * True while a range handle is being dragged. selectItemAt is skipped while it is set, so the
     * selection cannot jump mid-drag.
     */
    private boolean inEditing = false;

    private TimelineTouchHelper timelineController;
    /**
     * Set once refreshRunnable has pushed the item list to the timeline, and cleared on finish and
     * destroy. It stops a second post from initPlayerAndViews.
     */
    private boolean isRefreshScheduled = false;
    /**
     * Delay in milliseconds before refreshRunnable first fills the thumbnail strip, as used with
     * Handler.postDelayed.
     */
    private static final int REFRESH_DELAY = 100;
    private int centerOffset = 0;
    /**
     * Id of the item selected in the list or on the timeline, or -1 for none. selectItemAt
     * re-selects only when the found id differs from it.
     */
    private int selectedItemId = -1;
    /**
     * The item's rect at the moment of selection. applyCropToItem writes the crop back only if the
     * crop now differs from it, and then clears it.
     */
    private RectF lastCrop = null;

    /**
     * Stores the two flags in the arguments bundle under these keys. They are read back later as
     * goneBottomMenu and smallFunction.
     */
    public static OSDFragment newInstance(boolean goneBottomMenu, boolean smallFunction) {
        OSDFragment fragment = new OSDFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("Small_function", smallFunction);
        bundle.putBoolean("param_gone_bottom_menu", goneBottomMenu);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The host activity must implement SceneHost and the context must implement PreviewHost.
     * Otherwise the casts throw ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both hosts are used from onCreateView on: hostActivity supplies the scene list for the
        // thumbnail strip, and player supplies the editor, the view and playback.
        hostActivity = (SceneHost) getActivity();
        this.player = (PreviewHost) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentTag = "OSDFragment";
        subtitle = "";
    }

    /**
     * Handles the three style radios. It pauses, makes sure the current item is visible at the
     * playhead, and removes the item's rendered object. applyStyle then sets the new style type
     * and rectangle on that object again.
     */
    private final View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (player.isPlaying()) {
                pausePlayback();
            }
            if (currentItem != null) {
                int pos = player.getCurrentPosition();
                // If the playhead is outside the item, seek just inside its start. For an item
                // spanning 2000 to 5000 with the playhead at 6000, the seek goes to 2010.
                if (currentItem.getStart() > pos || pos > currentItem.getEnd()) {
                    int newPos = (int) (currentItem.getStart() + 10);
                    player.seekTo(newPos);
                    updateTimelineAt(newPos, false);
                }
                DewatermarkObject mo = currentItem.getObject();
                mo.remove();
            }

            final int id = v.getId();
            // Strength only applies to blur and pixel, so the seek bar is disabled for the osd
            // style.
            strengthSeekBar.setEnabled(id != R.id.rb_osd);
            if (id == R.id.rb_blur) {
                showBlurStyle();
                // The styleList indices match the radio order; the add button refuses to work
                // unless at least three styles exist.
                applyStyle(styleList.get(0));
            } else if (id == R.id.rb_pixl) {
                showMosaicStyle();
                applyStyle(styleList.get(1));
            } else if (id == R.id.rb_osd) {
                osdBarLayout.setVisibility(View.INVISIBLE);
                osdIcon.setImageResource(R.drawable.vepub_osd_square_n);
                applyStyle(styleList.get(2));
            }
            if (currentItem != null) {
                // The code calls quitEditCaptionMode(true) after each change to an item's object,
                // so the new style takes effect the same way as other changes.
                currentItem.getObject().quitEditCaptionMode(true);
            }
        }
    };

    public final void showMosaicStyle() {
        osdBarLayout.setVisibility(View.VISIBLE);
        osdIcon.setImageResource(R.drawable.vepub_mosaic_square_n);
    }

    public final void showBlurStyle() {
        osdBarLayout.setVisibility(View.VISIBLE);
        osdIcon.setImageResource(R.drawable.vepub_mosaic_blur_n);
    }

    /**
     * Deletes the current item from the list, the timeline and the video, then returns the buttons
     * to add mode and re-selects at the playhead.
     */
    private final View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pausePlayback();
            if (currentItem != null) {
                MOInfo info = removeItemInternal(currentItem.getId());
                // A new item that has not yet been put into items is not found, so
                // removeItemInternal returns null. Its object is then removed here directly.
                if (info != currentItem) {
                    DewatermarkObject mo = currentItem.getObject();
                    mo.remove();
                    videoView.refresh();
                }
                currentItem = null;
            }
            videoView.refresh();
            itemAdapter.setData(items, -1);
            resetAddMode();
            refreshAtPosition(player.getCurrentPosition());
        }
    };

    private void pausePlayback() {
        player.pause();
        showPlayIcon();
    }

    /**
     * Touch events on the timeline scroll view. Each event seeks the player to the scroll progress
     * and re-selects the item under the playhead.
     */
    private final PlayStateListener timelineTouchListener = new PlayStateListener() {
        @Override
        public void onActionDown() {
            pausePlayback();
            // While a new item is being added, touch-down does not seek, so the start of the item
            // stays where it was.
            if (isAddingNew) return;
            int position = subtitleScrollView.getProgress();
            player.seekTo(position);
            updatePlaybackPosition(position);
            selectItemAtTime(position);
        }

        @Override
        public void onActionMove() {
            int position = subtitleScrollView.getProgress();
            // Clamps the scroll progress to the range 0 to duration before seeking.
            position = Math.max(0, Math.min(player.getDuration(), position));
            player.seekTo(position);
            updatePlaybackPosition(position);
            selectItemAtTime(position);
            MOInfo newItem = (MOInfo) TimeUtils.findItemAt(items, position, -1);
            if (newItem != null) {
                // A gone crop frame means no item is open for editing. In that case the found item
                // becomes current and the playhead is pulled at least minClipLength inside it, for
                // example from 3990 back to 3970 for an item ending at 4000.
                if (cropView.getVisibility() == View.GONE) {
                    currentItem = newItem;
                    position = player.getCurrentPosition();
                    int end = (int) (currentItem.getEnd() - minClipLength);
                    if (position > end) {
                        player.seekTo(end);
                    } else if (position < currentItem.getStart() + minClipLength) {
                        player.seekTo((int) (currentItem.getStart() + minClipLength));
                    }
                }
            } else {
                currentItem = null;
            }
        }

        @Override
        public void onActionUp() {
            // Ends any scroll still in flight first, so the progress read below is the final one.
            subtitleScrollView.finishScroll();
            int position = subtitleScrollView.getProgress();
            position = Math.max(0, Math.min(player.getDuration(), position));
            updatePlaybackPosition(position);
            selectItemAtTime(position);
        }
    };

    /**
     * Passes the index of the selected id as a hint to findItemAt; the hint is -1 when nothing is
     * selected.
     */
    private void selectItemAtTime(int time) {
        selectItemAt(time, indexOfItem(selectedItemId));
    }

    /**
     * Listens to the range handles on the thumbnail strip. onRangeChanged tracks the range during
     * a drag, and onTouchUp applies it to the dragged item and re-sorts the list.
     */
    private final ThumbListener thumbListener = new ThumbListener() {
        // Latest start and end from onRangeChanged, in timeline units. They are converted with
        // TimeUtils.toSeconds when applied.
        private int startTime;
        private int endTime;
        // The previous start, compared against the corrected new start to decide which direction
        // arrow to show.
        private int lastStartTime;
        // Set when the pressed thumb is neither 1 nor 2. onTouchUp then seeks to the scroll
        // progress and hides both arrows.
        private boolean seeking;
        // Id of the item being dragged. It is reset to 0 after each touch-up.
        private int itemId;

        @Override
        public void onTouchDown() {
            pausePlayback();
        }

        @Override
        public void onTouchUp() {
            // timeLayout was hidden by onRangeChanged during the drag.
            timeLayout.setVisibility(View.VISIBLE);
            if (seeking) {
                player.seekTo(subtitleScrollView.getProgress());
                findView(R.id.arrow_left).setVisibility(View.GONE);
                findView(R.id.arrow_right).setVisibility(View.GONE);
            }
            inEditing = false;

            int pos = player.getCurrentPosition();
            int currentItemIndex = indexOfItem(itemId);
            // The object is attached again before the new range is set, so the change reaches the
            // current video and view.
            if (currentItemIndex >= 0) {
                currentItem = items.get(currentItemIndex);
                if (currentItem != null && itemId == currentItem.getId()) {
                    player.pause();
                    refreshAtPosition(pos);
                    try {
                        currentItem.getObject().setVirtualVideo(virtualVideo, videoView);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                    currentItem.getObject().setTimelineRange(TimeUtils.toSeconds(startTime),
                            TimeUtils.toSeconds(endTime));
                    videoView.refresh();
                    items.set(currentItemIndex, currentItem);
                }
            }
            // MOInfo is Comparable, and the sort keeps the list in its natural order for the
            // adapter and for findItemAt. The index is looked up again by id afterwards because
            // the sort may move the item.
            Collections.sort(items);
            int curPos = indexOfItem(itemId);
            if (curPos >= 0) {
                MOInfo item = items.get(curPos);
                // If the playhead is outside the dragged item's new range, nothing stays selected.
                if (item.getStart() > pos || pos > item.getEnd()) {
                    curPos = -1;
                }
            }
            itemAdapter.setData(items, curPos);
            itemId = 0;
            if (curPos >= 0) {
                selectItemAt(pos, curPos);
            } else {
                resetSelection();
            }
        }

        @Override
        public void onRangeChanged(int id, int start, int end) {
            timeLayout.setVisibility(View.GONE);
            itemId = id;
            lastStartTime = startTime;
            seeking = false;
            hasChanges = true;
            startTime = start;
            endTime = end;
            // The start is snapped through getCorrectTimeStamp before it is compared with
            // lastStartTime for the arrows.
            int newStart = player.getPlayer().getCorrectTimeStamp(start);
            if (player != null) {
                int suggestPos = subtitleScrollView.getProgress();
                int pressedThumb = thumbNailLines.getPressedThumb();
                // For any thumb other than 1 and 2, the code seeks only when the thumb is 0 and
                // then marks the drag as seeking. For thumbs 1 and 2 it always seeks to the scroll
                // progress and updates the time text.
                if (pressedThumb != 1 && pressedThumb != 2) {
                    inEditing = true;
                    if (pressedThumb == 0) {
                        player.seekTo(suggestPos);
                        updateDurationText(suggestPos);
                    }
                    seeking = true;
                } else {
                    inEditing = true;
                    player.seekTo(suggestPos);
                    updateDurationText(suggestPos);
                }
            }
            if (seeking) {
                // The right arrow shows when the start moved later and the left arrow when it
                // moved earlier. If the start is equal, the arrows stay as they are.
                if (newStart > lastStartTime) {
                    findView(R.id.arrow_left).setVisibility(View.GONE);
                    findView(R.id.arrow_right).setVisibility(View.VISIBLE);
                } else if (newStart < lastStartTime) {
                    findView(R.id.arrow_left).setVisibility(View.VISIBLE);
                    findView(R.id.arrow_right).setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Player callbacks, registered in initPlayerAndViews and unregistered on finish and in
     * onDestroyView.
     */
    private final PreviewHost.PlaybackListener playerListener =
            new PreviewHost.PlaybackListener() {
                @Override
                public void onPrepared() {
                    if (player != null) {
                        player.handlePrepared();
                    }
                }

                @Override
                public void onCompletion() {
                    if (playerReady) {
                        onPlaybackComplete();
                    }
                }

                @Override
                public void onProgress(int time, int duration) {
                    // Each progress tick re-selects the item under the playhead and scrolls the
                    // timeline to it.
                    refreshAtPosition(time);
                    if (isAddingNew && currentItem != null) {
                        // While adding, the new item's bar grows from its start to the current
                        // time, so it lengthens as playback runs.
                        if (currentItem.getStart() < time) {
                            thumbNailLines.updateSubInfoRangeLong(currentItem.getId(), currentItem.getStart(), time);
                        }
                    }
                }
            };

    /**
     * Scrolls the timeline to its full thumb width, shows the total duration, and resets the icon
     * to play.
     */
    private void onPlaybackComplete() {
        scrollTimelineTo((int) thumbNailLines.getThumbWidth());
        updatePlaybackPosition(totalDuration);
        playerStateIcon.setImageResource(R.drawable.vepub_edit_music_play);
    }

    /**
     * Finds the views and wires their listeners. The adapter must exist before timelineController
     * attaches, because it is passed in. hostActivity must already be set for setSceneList.
     */
    private void initViews() {
        mosaicRadioGroup = (RadioGroup) findView(R.id.rgMosaic);
        titleText = (TextView) findView(R.id.tvTitles);
        cancelButton = (ExtButton) findView(R.id.btnCancel);
        cancelButton.setOnClickListener(this::onCancelClicked);

        sureButton = (ExtButton) findView(R.id.btnSure);
        sureButton.setOnClickListener(this::onSureClicked);
        itemRecyclerView = (RecyclerView) findView(R.id.recyclerView);
        tmpBar = (RelativeLayout) findView(R.id.tmpBar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        itemRecyclerView.setLayoutManager(layoutManager);
        titleText.setText("");
        itemRecyclerView.setItemAnimator(new DefaultItemAnimator());
        itemAdapter = new MOAdapter(getContext());
        itemAdapter.setOnItemClickListener((ItemClickListener<MOInfo>) (position, t) -> onItemSelected(position, t));
        // Timeline scrolls that come from the item list seek the player. They pass true so that
        // updateProgressUi does not scroll the list again.
        timelineController = new TimelineTouchHelper(itemRecyclerView, layoutManager, itemAdapter, new TimelineTouchHelper.ProgressListener() {
            @Override
            public void onProgress(int time) {
                if (player != null) {
                    player.seekTo(time);
                }
                updateTimelineAt(time, true);
            }
        });
        timelineController.attach();
        itemAdapter.setIconProvider(new MOAdapter.IconProvider() {
            @Override
            public int getIconRes(int type) {
                return getStyleIconRes(type);
            }
        });

        itemRecyclerView.setAdapter(itemAdapter);
        addItemButton = (Button) findView(R.id.btn_add_item);
        editItemButton = (Button) findView(R.id.btn_edit_item);
        // Edit and copy stay disabled until an item is selected.
        editItemButton.setEnabled(false);
        deleteItemButton = findView(R.id.btn_del_item);
        copyItemButton = (Button) findView(R.id.btn_copy_item);
        copyItemButton.setEnabled(false);
        timeLayout = (LinearLayout) findView(R.id.llTime);
        addProgressText = (TextView) findView(R.id.tvAddProgress);
        fastStartButton = (ImageView) findView(R.id.btn_fast_start);
        fastEndButton = (ImageView) findView(R.id.btn_fast_end);
        totalDurationText = (TextView) findView(R.id.tv_total_duration);
        addLayout = findView(R.id.add_layout);
        osdMenuLayout = findView(R.id.osd_menu_layout);
        playerStateIcon = (ImageView) findView(R.id.ivPlayerState);

        addItemButton.setOnClickListener(addClickListener);
        editItemButton.setOnClickListener(editClickListener);

        subtitleScrollView = (TimelineHorizontalScrollView) findView(R.id.priview_subtitle_line);
        subtitleScrollView.setTouchEnabled(true);
        thumbNailLines = (ThumbNailLines) findView(R.id.subline_view);
        thumbNailLines.setEnableRepeat(true);
        thumbNailLines.setEnableAnim(false);
        thumbNailLines.setScrollView(subtitleScrollView);
        thumbNailLines.setNeedOverall(true);
        thumbNailLines.setSceneList(hostActivity.getSceneList());
        if (smallFunction) {
            thumbNailLines.setSmallMode();
            playerStateIcon.setVisibility(View.VISIBLE);
        }
        thumbNailLines.setSubtitleThumbNailListener(thumbListener);

        wordHintView = findView(R.id.word_hint_view);
        deleteItemButton.setOnClickListener(deleteClickListener);

        displayMetrics = CoreUtils.getMetrics();
        blurRadio = (RadioButton) findView(R.id.rb_blur);
        pixelRadio = (RadioButton) findView(R.id.rb_pixl);
        osdRadio = (RadioButton) findView(R.id.rb_osd);
        blurRadio.setOnClickListener(optionClickListener);
        pixelRadio.setOnClickListener(optionClickListener);
        osdRadio.setOnClickListener(optionClickListener);
        playerStateIcon.setOnClickListener(playClickListener);

        subtitleScrollView.addScrollListener(scrollListener);
        subtitleScrollView.setViewTouchListener(timelineTouchListener);
        totalDurationText.setText(PlaybackTimeFormatter.format(player.getDuration(), true, true));
        fastStartButton.setOnClickListener(this::onFastStartClicked);
        fastEndButton.setOnClickListener(this::onFastEndClicked);
        if (isMosaicMode) {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.vepub_ic_mosaic);
            // setCompoundDrawables uses the drawable's own bounds, so the bounds must be set first
            // or the icon would not show.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            addItemButton.setCompoundDrawables(null, drawable, null, null);
            titleText.setText(R.string.mosaic);
        } else {
            Drawable drawable = ContextCompat.getDrawable(context, R.drawable.vepub_ic_watermark_delete);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            addItemButton.setCompoundDrawables(null, drawable, null, null);
            titleText.setText(R.string.dewatermark);
        }
    }

    /**
     * Records the tapped item's id before refreshing, so that selectItemAt takes it as already
     * selected and does not select it again. selectItem then opens its crop frame.
     */
    public final void onItemSelected(int position, MOInfo t) {
        if (player.isPlaying()) {
            pausePlayback();
        }
        selectedItemId = t.getId();
        refreshAtPosition(player.getCurrentPosition());
        selectItem(t);
    }

    /**
     * Clears the selection on the timeline, in the list and on the buttons, and hides the crop
     * frame. It drops currentItem only when the add button reads the "complete" text.
     */
    private void resetSelection() {
        if (currentItem != null && getString(R.string.complete).equals(addItemButton.getText().toString())) {
            currentItem.getObject().quitEditCaptionMode(true);
            currentItem = null;
        }
        selectedItemId = -1;
        thumbNailLines.clearSelection();
        itemAdapter.setSelected(-1);
        editItemButton.setEnabled(false);
        deleteItemButton.setEnabled(false);
        if (isMosaicMode) {
            addItemButton.setText(R.string.add_mosaic);
        } else {
            addItemButton.setText(R.string.add_dewatermark);
        }
        cropView.setVisibility(View.GONE);
    }

    /**
     * The add button's label decides what it does. The add text starts a new item. Otherwise, with
     * the crop frame showing, the current item is closed at the video position and another new
     * item is started.
     */
    private final View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Style indices 1 and 2 are read below, so nothing happens until at least three styles
            // exist.
            if (styleList.size() < 3) {
                return;
            }
            if (player != null && player.isPlaying()) {
                pausePlayback();
            }
            String text = addItemButton.getText().toString();
            if (text.equals(OSDFragment.this.context.getString(R.string.add_mosaic)) ||
                    text.equals(OSDFragment.this.context.getString(R.string.add_dewatermark))) {
                if (isMosaicMode) {
                    osdIcon.setImageResource(R.drawable.vepub_mosaic_square_n);
                } else {
                    osdIcon.setImageResource(R.drawable.vepub_osd_square_n);
                }
                createNewItem();
                // Add, delete and edit stay disabled until the new item is closed, where
                // endItemRange and resetAddMode set them again.
                addItemButton.setEnabled(false);
                deleteItemButton.setEnabled(false);
                editItemButton.setEnabled(false);
                return;
            }
            if (cropView.getVisibility() == View.VISIBLE) {
                if (currentItem != null) {
                    endItemRange(videoView.getCurrentPosition());
                    editItemButton.setText(R.string.edit);
                    editItemButton.setEnabled(true);
                    deleteItemButton.setEnabled(true);
                }
                if (isMosaicMode) {
                    osdIcon.setImageResource(R.drawable.vepub_mosaic_square_n);
                } else {
                    osdIcon.setImageResource(R.drawable.vepub_osd_square_n);
                }
                createNewItem();
            }
        }
    };

    /**
     * Closes the current item. During an add, time is converted with TimeUtils.toMilliseconds and
     * becomes the end. An item whose start is not before its end, for example 2000 to 2000, is
     * only removed from the timeline and is never put into items.
     */
    private void endItemRange(float time) {
        if (currentItem != null) {
            pausePlayback();

            if (isAddingNew) {
                currentItem.setEnd(TimeUtils.toMilliseconds(time));
            }
            if (currentItem.getStart() < currentItem.getEnd()) {
                thumbNailLines.updateSubInfoRangeLong(currentItem.getId(), currentItem.getStart(), currentItem.getEnd());
                putItem(currentItem);
            } else {
                thumbNailLines.removeSubInfo(currentItem.getId());
            }

            updateTimelineVisibility();
            itemAdapter.setData(items, -1);
            currentItem = null;
        }
        isAddingNew = false;
        // Runs even when currentItem is null, so the add state and the crop frame are always
        // reset.
        cropView.setVisibility(View.GONE);
        resetAddMode();
    }

    /**
     * Puts the buttons back to their idle add state and re-enables the editor panel's menu that
     * enterEditMode disabled.
     */
    private void resetAddMode() {
        if (isMosaicMode) {
            addItemButton.setText(R.string.add_mosaic);
        } else {
            addItemButton.setText(R.string.add_dewatermark);
        }
        editItemButton.setEnabled(false);
        deleteItemButton.setEnabled(false);
        tmpBar.setVisibility(View.VISIBLE);
        if (goneBottomMenu) {
            findView(R.id.btnLeft).setVisibility(View.GONE);
            findView(R.id.btnRight).setVisibility(View.GONE);
        }
        if (editorPanel != null) {
            editorPanel.setMenuEnabled(true);
        }
    }

    /**
     * Requires a non-null currentItem, whose style and rect are read. It pauses playback, swaps
     * the add row for the style menu, and shows the crop frame for the item.
     */
    private void enterEditMode() {
        isEditing = true;

        if (player != null) {
            player.pause();
        }
        addLayout.setVisibility(View.GONE);
        if (editorPanel != null) {
            editorPanel.setMenuEnabled(false);
        }
        findView(R.id.tmpBar).setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        findView(R.id.btnRight).setVisibility(View.VISIBLE);
        osdMenuLayout.setVisibility(View.VISIBLE);
        applyStyleId(currentItem.getStyleId());
        applyItemStyleAndRect(currentItem);
        updateTimelineVisibility();
    }

    private void updateTimelineVisibility() {
        // The title is hidden when items exist and nothing is open. Otherwise it shows, unless the
        // screen is idle and the bottom menu is gone.
        if (items.size() > 0 && !isEditing) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setVisibility(!isEditing && goneBottomMenu ? View.GONE : View.VISIBLE);
            if (!goneBottomMenu)
                setViewVisibility(R.id.tmpBar, true);
        }
    }

    /**
     * Saves the open item. The crop rect becomes the item's rect. A new item then gets its range
     * and the playhead returns to its start, while an existing item is put back as it is. The
     * loading dialog covers the whole save.
     */
    private void saveCurrentItem(int endTimeMs, boolean parseTime) {
        DialogUtils.showLoading(context, R.string.isloading);
        if (currentItem != null) {
            if (cropView != null) {
                currentItem.setShowRectF(cropView.getCropF());
            }
            if (isAddingNew) {
                hideCropView();
                int start = currentItem.getStart();
                // endTimeMs is not used on the existing-item path.
                updateItemRange(endTimeMs, parseTime);
                videoView.refresh();
                player.seekTo(start);
                editItemButton.setEnabled(true);
            } else {
                thumbNailLines.clearSelection();
                applyItemChanges(false);
                videoView.refresh();
            }
        }
        updateEditVisibility();
        isEditing = false;
        DialogUtils.dismissLoading();
    }

    private void updateItemRange(int endTimeMs, boolean parseTime) {
        if (currentItem == null) return;

        // -1 takes the range from the item's selection on the timeline. Any other negative value
        // takes the current position, and a non-negative value is used as the end.
        if (-1 == endTimeMs) {
            int[] range = thumbNailLines.getSelectedRange(currentItem.getId());
            if (range != null) {
                currentItem.setTimelineRange(range[0], range[1], false);
            }
        } else {
            currentItem.setEnd(endTimeMs < 0 ? player.getCurrentPosition() : endTimeMs, false);
        }
        applyItemChanges(false);
        int begin = currentItem.getStart();
        // With parseTime false, the bar spans only 10 units from the start. onRightClick then
        // redraws it and closes the range through endItemRange.
        int end = parseTime ? currentItem.getEnd() : currentItem.getStart() + 10;
        thumbNailLines.updateSubInfoRange(currentItem.getId(), begin, end);
        // An item that is not in the list loses its bar.
        if (hasItemWithId(currentItem.getId())) {
            thumbNailLines.updateSubInfoText(currentItem.getId(), "");
        } else {
            thumbNailLines.removeSubInfo(currentItem.getId());
        }
    }

    private boolean hasItemWithId(int id) {
        boolean found = false;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getId() == id) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Swaps the style menu back out for the add row.
     */
    private void updateEditVisibility() {
        if (osdMenuLayout.getVisibility() == View.VISIBLE) {
            osdMenuLayout.setVisibility(View.GONE);
        }
        if (addLayout.getVisibility() != View.VISIBLE) {
            addLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True only when the add button reads the plain add text and the time is not allowed.
     * selectItemAt disables the add button only in that case.
     */
    private boolean canAddAtTime(int millis) {
        return getString(R.string.add).equals(addItemButton.getText().toString().trim()) && !checkAddAllowed(millis, false);
    }

    /**
     * Starts a new item at the playhead. Any pending crop change on the previous item is written
     * back first. The new item is attached to the video, given a fresh id and a range from the
     * playhead to the video's end, and opened in edit mode.
     */
    private void createNewItem() {
        if (currentItem != null) {
            applyCropToItem();
        }
        int time = player.getCurrentPosition();
        // Out-of-bounds times show a toast and leave adding through cancelNewItem.
        if (!checkAddAllowed(time, true)) {
            currentItem = null;
            cancelNewItem();
            return;
        }
        isAddingNew = true;
        currentItem = new MOInfo();
        try {
            currentItem.getObject().setVirtualVideo(virtualVideo, videoView);
        } catch (InvalidArgumentException e) {
            e.printStackTrace();
        }
        currentItem.setId(TimeUtils.nextId());
        currentItem.setTimelineRange(time, TimeUtils.toMilliseconds(videoView.getDuration()), false);

        // The bar starts 10 units wide and grows during playback through onProgress.
        thumbNailLines.addSubInfo(time, time + 10, "", currentItem.getId());
        OsdStyleFactory.Style style;
        if (isMosaicMode) {
            // New items default to the pixel style in mosaic mode, with strength disabled, and to
            // the osd style otherwise.
            style = styleList.get(1);
            strengthSeekBar.setEnabled(false);
        } else {
            style = styleList.get(2);
        }
        // Styles are stored as the enum ordinal. findStyleByType and getStyleIndexForType map it
        // back.
        currentItem.setStyleId(style.getType().ordinal());

        enterEditMode();
        currentItem.getObject().quitEditCaptionMode(true);
        videoView.refresh();
    }

    /**
     * Checks that a new item can start at millis, within the session's start and end offsets and
     * away from the end. With duration 60000, start offset 1000 and end offset 2000, maxPos is
     * 56990. Times below 1000 fail with the head toast and times above 57990 fail with the end
     * toast. The margin is min(2849, 500) = 500, so times above 57490 fail with the between toast.
     */
    private boolean checkAddAllowed(int millis, boolean showToastIfFail) {
        int reqPos = Math.max(millis, 0);
        int startOffset = EditorSession.getInstance().getStartOffset();
        if (reqPos < startOffset) {
            if (showToastIfFail) showToast(R.string.addeosd_video_head_failed);
            return false;
        }
        int endOffset = EditorSession.getInstance().getEndOffset();
        int maxPos = player.getDuration() - 10 - endOffset - startOffset;
        if (reqPos > startOffset + maxPos) {
            if (showToastIfFail) showToast(R.string.addosd_video_end_failed);
            return false;
        }
        if (reqPos > maxPos + startOffset - Math.min(maxPos / 20, 500)) {
            if (showToastIfFail) showToast(R.string.addosd_video_between_failed);
            return false;
        }
        return true;
    }

    private void startPlaybackUi() {
        player.start();
        setPlayIcon(R.drawable.vepub_edit_music_pause);
    }

    /**
     * Makes item current and opens it: it selects its bar, attaches its object, remembers its rect
     * in lastCrop, and shows the crop frame in the item's style.
     */
    private void selectItem(MOInfo item) {
        if (item != null) {
            deleteItemButton.setEnabled(true);
            isAddingNew = false;
            currentItem = item;
            thumbNailLines.selectSubInfo(item.getId());
            try {
                currentItem.getObject().setVirtualVideo(virtualVideo, videoView);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            lastCrop = currentItem.getShowRectF();
            applyItemStyleAndRect(currentItem);
            updateTimelineVisibility();
            currentItem.getObject().quitEditCaptionMode(true);
            addItemButton.setEnabled(true);
        }
    }

    /**
     * Removes the first item with this id from the list, the timeline and the video, and returns
     * it, or null if the id is absent. Even with no match, the title visibility is updated and the
     * crop frame hidden.
     */
    private MOInfo removeItemInternal(int itemId) {
        final int count = items.size();
        MOInfo removed = null;
        for (int i = 0; i < count; i++) {
            if (items.get(i).getId() == itemId) {
                removed = items.remove(i);
                try {
                    // The object is attached before mo.remove(), so the removal reaches the
                    // current video.
                    removed.getObject().setVirtualVideo(virtualVideo, videoView);
                } catch (InvalidArgumentException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        if (removed != null) {
            thumbNailLines.removeSubInfo(removed.getId());
            DewatermarkObject mo = removed.getObject();
            mo.remove();
            videoView.refresh();
        }
        updateTimelineVisibility();
        hideCropView();
        return removed;
    }

    /**
     * The edit button's label decides the action. Cancel discards the current item completely.
     * Edit pulls the playhead inside the item, backs up every item, and opens the item for
     * editing.
     */
    private final View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pausePlayback();
            String text = editItemButton.getText().toString().trim();
            if (OSDFragment.this.getString(R.string.cancel).equals(text)) {
                if (currentItem != null) {
                    thumbNailLines.clearSelection();
                    thumbNailLines.removeSubInfo(currentItem.getId());
                    MOInfo info = removeItemInternal(currentItem.getId());
                    if (info != currentItem) {
                        DewatermarkObject mo = currentItem.getObject();
                        mo.remove();
                        videoView.refresh();
                    }
                    currentItem = null;
                }
                resetAddMode();
            } else if (OSDFragment.this.getString(R.string.edit).equals(text)) {
                if (currentItem != null) {
                    int time = player.getCurrentPosition();
                    // Same minClipLength clamp as in onActionMove, so the preview shows the item
                    // while it is edited.
                    int end = (int) (currentItem.getEnd() - minClipLength);
                    if (time > end) {
                        player.seekTo(end);
                    } else if (time < currentItem.getStart() + minClipLength) {
                        player.seekTo((int) (currentItem.getStart() + minClipLength));
                    }
                } else {
                    return;
                }
                // A fresh backup of every item on each Edit, so cancelNewItem can restore the
                // item's state from before this edit.
                backupItems.clear();
                for (MOInfo item : items) {
                    backupItems.add(item.copy());
                }
                enterEditMode();
            }
        }
    };

    public void setEditListener(EditResultCallback editCallback) {
        editListener = editCallback;
    }

    public void setFinishCallback(FinishCallback finishCallback) {
        this.finishCallback = finishCallback;
    }

    /**
     * Turns a normalized rect into preview pixels in place. With a 1024 by 1024 preview, (0.25,
     * 0.25, 0.75, 0.75) becomes (256, 256, 768, 768).
     */
    private void scaleRectToPreview(RectF rect) {
        rect.left = rect.left * previewWidth;
        rect.top = rect.top * previewHeight;
        rect.right = rect.right * previewWidth;
        rect.bottom = rect.bottom * previewHeight;
    }

    /**
     * Cancels the open item. An item with a backup copy is restored to that copy at the same list
     * index. An item with no backup, such as a new one, only loses its timeline bar. onActionUp
     * then re-selects at the scroll position.
     */
    private void cancelNewItem() {
        if (currentItem != null) {
            DewatermarkObject mo = currentItem.getObject();
            // The object is removed before the backup's object is attached, so the edited
            // rendering does not stay on the video.
            mo.remove();
            final int index = TimeUtils.findIndex(backupItems, currentItem.getId());
            if (index >= 0) {
                final int id = indexOfItem(currentItem.getId());
                if (id >= 0) {
                    MOInfo item = backupItems.get(index);
                    try {
                        item.getObject().setVirtualVideo(virtualVideo, videoView);
                        item.getObject().quitEditCaptionMode(true);
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                    items.set(id, item);
                }
            } else {
                thumbNailLines.removeSubInfo(currentItem.getId());
            }
            currentItem = null;
            videoView.refresh();
        }
        updateEditVisibility();

        timelineTouchListener.onActionUp();
        hideCropView();
    }

    private void setupPreview() {
        centerOffset = displayMetrics.widthPixels / 2;
        // Half the screen width is passed to layoutThumbs together with the duration.
        layoutThumbs(centerOffset, thumbNailLines, totalDuration, subtitleScrollView);
    }

    /**
     * Sets the style on the current item. A non-empty crop rect is kept as the item's rect, and
     * the item is redrawn in the new style.
     */
    private void applyStyle(OsdStyleFactory.Style style) {
        if (currentItem == null || style == null) {
            return;
        }
        currentItem.setStyleId(style.getType().ordinal());
        RectF rect = cropView.getCropF();
        if (!rect.isEmpty()) {
            currentItem.setShowRectF(rect);
        }
        applyItemStyleAndRect(currentItem);
    }

    /**
     * Reloads the working list from EditorSession and calls resetChanged on each item. The
     * instances from getMosaics go into items. Only on the first load do copies go into
     * originalItems for discard.
     */
    private void loadItems(boolean initial) {
        if (initial) {
            originalItems.clear();
        }
        ArrayList<MOInfo> items = EditorSession.getInstance().getMosaics();
        this.items.clear();
        final int count = items.size();
        for (int i = 0; i < count; i++) {
            MOInfo item = items.get(i);
            item.resetChanged();
            this.items.add(item);
            if (initial) {
                originalItems.add(item.copy());
            }
        }
    }

    /**
     * Needs containerLayout, which onCreateView sets before calling this. It takes the editor,
     * view and duration from player, adds the crop overlay to the preview container, loads items,
     * and schedules the timeline fill.
     */
    private void initPlayerAndViews() {
        virtualVideo = player.getEditor();
        videoView = player.getPlayer();
        totalDuration = player.getDuration();
        isAddingNew = false;

        // The preview size is read now and used by scaleRectToPreview for every crop frame.
        previewWidth = containerLayout.getWidth();
        previewHeight = containerLayout.getHeight();

        cropView = new CropView(context);
        cropView.setOverlayShadowColor(Color.TRANSPARENT);
        cropView.setEnableDrawSelectionFrame(false);
        cropView.setVisibility(View.GONE);
        cropView.setTouchListener(new CropView.TouchListener() {
            @Override
            public void onMove() {
                // Drags update the item's rect live. Touch-up also puts the item into the list and
                // refreshes the adapter while keeping its selection.
                if (currentItem != null) {
                    currentItem.setShowRectF(cropView.getCropF());
                    currentItem.getObject().quitEditCaptionMode(true);
                }
            }

            @Override
            public void onTouchDown() {
                if (player.isPlaying())
                    player.pause();
            }

            @Override
            public void onTouchUp() {
                if (currentItem != null) {
                    currentItem.setShowRectF(cropView.getCropF());
                    currentItem.getObject().quitEditCaptionMode(true);
                    putItem(currentItem);
                    itemAdapter.setData(items, itemAdapter.currentSelection());
                }
            }
        });
        containerLayout.addView(cropView);
        wordHintView.setVisibility(View.VISIBLE);
        osdMenuLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        loadItems(true);
        setupPreview();
        setPlayIcon(R.drawable.vepub_edit_music_play);
        if (isMosaicMode) {
            addItemButton.setText(R.string.add_mosaic);
        } else {
            addItemButton.setText(R.string.add_dewatermark);
        }
        player.registerPlaybackListener(playerListener);
        // The strip is filled after REFRESH_DELAY rather than at once.
        if (!isRefreshScheduled) handler.postDelayed(refreshRunnable, REFRESH_DELAY);
        thumbNailLines.setCantouch(true);
        thumbNailLines.setMoveItem(true);
        osdIcon.setImageResource(isMosaicMode ? R.drawable.vepub_mosaic_square_n : R.drawable.vepub_osd_square_n);
    }

    private void hideCropView() {
        cropView.setVisibility(View.GONE);
    }

    /**
     * Used here only to post refreshRunnable. Its callback handles no messages.
     */
    private final Handler handler = new Handler(message -> handleMessage(message));

    private static boolean handleMessage(Message message) {
        return false;
    }

    private final View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (player.isPlaying()) {
                pausePlayback();
            } else {
                int position = player.getCurrentPosition();
                // restart from the beginning when stopped near the end
                if (Math.abs(position - player.getDuration()) < 300) {
                    // Near the end, play restarts from 0.
                    player.seekTo(0);
                }

                // Before playing, any crop change on the selected item is written back and its bar
                // stays selected.
                if (currentItem != null && !isAddingNew) {
                    applyCropToItem();
                    thumbNailLines.selectSubInfo(selectedItemId);
                }
                startPlaybackUi();
            }
        }
    };

    /**
     * Builds one SubInfo per item and hands the whole list to the thumbnail strip. It then marks
     * the refresh done and clears selectedItemId, so the next selectItemAt selects again.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            ArrayList<SubInfo> subInfos = new ArrayList<>();
            for (int i = 0, size = items.size(); i < size; i++) {
                SubInfo subInfo = new SubInfo((ICommon) items.get(i));
                subInfos.add(subInfo);
            }
            thumbNailLines.setSubInfoList(subInfos);
            isRefreshScheduled = true;
            selectedItemId = -1;
        }
    };

    private void selectItemAt(int time, int itemIndex) {
        // Nothing happens while a handle is dragged or a new item is being added.
        if (!inEditing && !isAddingNew) {
            addItemButton.setEnabled(!canAddAtTime(time));
            MOInfo item = (MOInfo) TimeUtils.findItemAt(items, time, itemIndex);
            if (item != null) {
                if (item.getId() != selectedItemId) {
                    itemAdapter.selectItem(item);
                    thumbNailLines.selectSubInfo(item.getId());
                    selectedItemId = item.getId();
                    // The crop frame is hidden and then shown again by selectItem, so a newly
                    // found item opens with its own rect.
                    cropView.setVisibility(View.GONE);
                    if (isMosaicMode) {
                        addItemButton.setText(R.string.add_mosaic);
                    } else {
                        addItemButton.setText(R.string.add_dewatermark);
                    }
                    editItemButton.setText(R.string.edit);
                    editItemButton.setEnabled(true);
                    selectItem(item);
                }
                // currentItem follows the playhead even when the id has not changed.
                currentItem = item;
                deleteItemButton.setEnabled(true);
            } else {
                resetSelection();
            }
        }
    }

    /**
     * Maps a time to a scroll offset by the ratio of strip width to total duration. With a width
     * of 3000 px and a duration of 60000, time 20000 maps to 1000 px.
     */
    private int timeToPixels(long time) {
        return (int) (time * (thumbNailLines.getThumbWidth() / totalDuration));
    }

    /**
     * Scroll callbacks from the timeline. Program-driven scrolls always seek. Scrolls from the
     * user seek only when no handle is busy and the player is paused.
     */
    private final SeekBarListener scrollListener = new SeekBarListener() {

        private int resolveProgress() {
            // timelineMode starts false in onCreateView and is set by the first progress event.
            // From then on, the scroll view rather than the player gives the position.
            if (timelineMode) {
                return subtitleScrollView.getProgress();
            }
            return player.getCurrentPosition();
        }

        @Override
        public void onScrollBegin(View v, int l, int t, boolean fromUser) {
            if (!fromUser || (thumbNailLines.isIdle() && !player.isPlaying())) {
                final int progress = resolveProgress();
                player.seekTo(progress);
                updateProgressUi(progress, false);
                selectItemAtTime(progress);
            }
        }

        @Override
        public void onScrollProgress(View v, int l, int t, boolean fromUser) {
            int progress = resolveProgress();
            progress = Math.max(0, Math.min(player.getDuration(), progress));
            // && binds tighter than ||. The seek happens for program-driven scrolls, or when thumb
            // 0 is pressed and the player is paused.
            if (!fromUser || thumbNailLines.getPressedThumb() == 0 && !player.isPlaying()) {
                player.seekTo(progress);
                selectItemAtTime(progress);
            }
            updatePlaybackPosition(progress);
            if (!timelineMode) {
                timelineMode = true;
            }
        }

        @Override
        public void onScrollEnd(View v, int l, int t, boolean fromUser) {
            int progress = resolveProgress();
            int adjusted = Math.max(0, Math.min(player.getDuration(), progress));
            if (!fromUser || thumbNailLines.getPressedThumb() == 0 && !player.isPlaying()) {
                pausePlayback();
                player.seekTo(adjusted);
                updateProgressUi(adjusted, false);
                selectItemAtTime(adjusted);
                // A scroll that ends during an add closes the new item at the video position.
                if (isAddingNew && currentItem != null) {
                    endItemRange(videoView.getCurrentPosition());
                }
            }
        }
    };

    /**
     * Re-selects the item at time and moves the timeline to it.
     */
    private void refreshAtPosition(int time) {
        selectItemAtTime(time);
        updateTimelineAt(time, false);
    }

    private void updateTimelineAt(int time, boolean fromTimeline) {
        // A true fromTimeline tells updateProgressUi not to scroll the item list, since the change
        // came from the list.
        scrollTimelineTo(timeToPixels(time));
        updateProgressUi(time, fromTimeline);
    }

    private void scrollTimelineTo(int scrollX) {
        subtitleScrollView.scrollToX(scrollX, false);
    }

    private void updatePlaybackPosition(int position) {
        updateProgressUi(position, false);
    }

    private void updateProgressUi(int time, boolean updateTimeline) {
        // Negative times are clamped to 0 before they are shown.
        int position = Math.max(0, time);
        updateDurationText(position);
        thumbNailLines.setDuration(position);
        // The item list scrolls only when the adapter position for this time changes, and not for
        // changes that came from the list.
        int index = itemAdapter.positionForTime(position);
        if (index != lastItemIndex) {
            if (!updateTimeline) {
                BaseFragment.smoothScrollTo(index, itemRecyclerView);
            }
            lastItemIndex = index;
        }
    }

    private void hideWordHint() {
        wordHintView.setVisibility(View.GONE);
    }

    private void updateDurationText(int position) {
        addProgressText.setText(PlaybackTimeFormatter.format(position, true, true));
        int pos = itemAdapter.getSectionSize(position);
        if (pos > 1) {//当显示item多余1个的时候才展示列表
            itemRecyclerView.setVisibility(View.VISIBLE);
        } else {
            itemRecyclerView.setVisibility(View.GONE);
        }
    }

    private void onCancelClicked(View v) {
        onLeftClick();
    }

    private void onSureClicked(View v) {
        onRightClick();
    }

    /**
     * Moves the timeline to 50 units in and shows that time, pausing first.
     */
    private void onFastStartClicked(View v) {
        if (player.isPlaying()) {
            player.pause();
        }
        scrollTimelineTo(timeToPixels(50));
        updatePlaybackPosition(50);
    }

    private void onFastEndClicked(View v) {
        if (player.isPlaying()) {
            player.pause();
        }
        // Scrolls to the end of the strip but shows 50 units before the end.
        scrollTimelineTo(timeToPixels(totalDuration));
        updatePlaybackPosition(totalDuration - 50);
    }

    private void showCancelDialog() {
        // The cancel button does nothing. The sure button discards all changes through
        // onDiscardConfirmed.
        DialogUtils.createAlertDialog(context, context.getString(R.string.dialog_tips),
                context.getString(R.string.cancel_all_changed),
                context.getString(R.string.cancel), (dialog, which) -> {
                }, context.getString(R.string.sure),
                (dialog, which) -> onDiscardConfirmed(dialog, which), false, null).show();
    }

    /**
     * Removes every working object from the video, re-attaches the originals, restores them in
     * EditorSession, and reports result 1 before closing. finishCallback must be set.
     */
    private void onDiscardConfirmed(DialogInterface dialog, int which) {
        currentItem = null;
        for (MOInfo info : items) {
            info.getObject().remove();
        }
        for (MOInfo info : originalItems) {
            try {
                info.getObject().setVirtualVideo(virtualVideo, videoView);
                info.getObject().quitEditCaptionMode(true);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        EditorSession.getInstance().setMosaics(originalItems);
        if (editListener != null) {
            editListener.onResult(1);
        }
        finishWithResult(false);
        dialog.dismiss();
        finishCallback.onFinish();
    }

    /**
     * When an editListener is set, this only calls onSure or onBack and skips the cleanup below.
     */
    private void finishWithResult(boolean save) {
        if (editListener != null) {
            if (save) {
                applyItemChanges(true);
                if (currentItem != null) {
                    currentItem.getObject().quitEditCaptionMode(true);
                }
                player.onSure();
            } else {
                player.onBack();
            }
            return;
        }
        hasChanges = false;
        if (save) {
            applyItemChanges(true);
            if (currentItem != null) {
                currentItem.getObject().quitEditCaptionMode(true);
            }
            player.onSure();
        } else {
            hideCropView();
            if (currentItem != null) {
                currentItem.getObject().quitEditCaptionMode(false);
            }
            int size = items.size();
            // Copies original values back by index, up to the shorter list. Items added since
            // loading keep their values.
            for (int i = 0; i < size && i < originalItems.size(); i++) {
                items.get(i).set(originalItems.get(i));
            }
            player.onBack();
        }
        // The cleanup detaches the player listener, clears the strip and resets the refresh flag.
        player.unregisterPlaybackListener(playerListener);
        addLayout.setVisibility(View.GONE);
        if (thumbNailLines != null) {
            thumbNailLines.clearAll();
        }
        thumbNailLines.clearCurrent();
        cropView.setVisibility(View.GONE);
        isRefreshScheduled = false;
    }

    @Override
    public void onLeftClick() {
        // The screen closes only when onBackPressed returns 1.
        final int action = onBackPressed();
        if (action == 1) {
            videoView.refresh();
            cropView.setVisibility(View.GONE);
            finishCallback.onFinish();
        }
    }

    @Override
    public int onBackPressed() {
        // With an item open, back cancels only that item and returns -1, so the screen stays.
        if (isEditing) {
            cancelNewItem();
            isEditing = false;
            itemAdapter.setData(items, -1);
            resetAddMode();
            updateTimelineVisibility();
            isAddingNew = false;
            selectedItemId = -1;
            refreshAtPosition(player.getCurrentPosition());
            return -1;
        }
        // An unchanged list with no changes shows the discard dialog without pausing. Otherwise
        // playback pauses first and 0 is returned.
        if (StickerConfigReader.listEquals(items, EditorSession.getInstance().getMosaics()) && !hasChanges) {
            showCancelDialog();
            return -1;
        }
        pausePlayback();
        showCancelDialog();
        return 0;
    }

    @Override
    public void onRightClick() {
        findView(R.id.btnLeft).setVisibility(View.GONE);
        pausePlayback();
        // With an item open, this saves it. Otherwise it saves the whole list to EditorSession and
        // closes.
        if (isEditing) {
            int endTimeMs;
            if (isAddingNew) {
                // A new item ends at least minClipLength * 100 after its start, capped at the
                // duration. With start 2000, playhead 2500 and minClipLength 30, the end is 5000.
                endTimeMs = Math.max(currentItem.getStart() + minClipLength * 100, player.getCurrentPosition());
                if (endTimeMs > player.getDuration()) {
                    endTimeMs = player.getDuration();
                }
            } else {
                endTimeMs = player.getDuration();
            }
            saveCurrentItem(endTimeMs, false);
            if (isAddingNew) {
                thumbNailLines.selectSubInfo(currentItem.getId());
                long start = currentItem.getStart();
                thumbNailLines.updateSubInfoRangeLong(currentItem.getId(), start, start + 5);
                addItemButton.setEnabled(true);
                // Dividing by 1000f gives the time that endItemRange turns back with
                // TimeUtils.toMilliseconds before setting the end and putting the item.
                endItemRange(endTimeMs / 1000f);
            } else {
                currentItem = null;
                resetAddMode();
                updateTimelineVisibility();
                itemAdapter.setData(items, -1);
            }
            hasChanges = true;
        } else {
            if (currentItem != null) {//保存当前item的RectF
                applyCropToItem();
                currentItem = null;
            }
            cropView.setVisibility(View.GONE);
            EditorSession.getInstance().setMosaics(items);
            finishWithResult(true);
            finishCallback.onFinish();
        }
        selectedItemId = -1;
    }

    /**
     * Requires a non-null currentItem. If its bar is selected on the timeline, the crop rect is
     * copied when it differs from the rect at selection, and lastCrop is then cleared, so later
     * calls copy nothing. If the bar is not selected, the add state and the current item are
     * dropped.
     */
    private void applyCropToItem() {
        int[] range = thumbNailLines.getSelectedRange(currentItem.getId());
        if (range != null) {
            RectF rect = cropView.getCropF();
            if (rect != null && lastCrop != null && !rect.equals(lastCrop)) {
                currentItem.setShowRectF(new RectF(rect));
            }
            lastCrop = null;
        } else {
            isAddingNew = false;
            resetAddMode();
            thumbNailLines.clearSelection();
            currentItem = null;
        }
    }

    public void showPlayIcon() {
        setPlayIcon(R.drawable.vepub_edit_music_play);
    }

    /**
     * Draws item in its style. An empty rect takes the style's default rect, which is also set on
     * the object. A non-empty rect sets only the type. The crop frame then shows the rect scaled
     * to the preview.
     */
    private void applyItemStyleAndRect(MOInfo item) {
        OsdStyleFactory.Style style = findStyleByType(item.getStyleId());
        RectF rect = item.getShowRectF();
        if (rect.isEmpty()) {
            rect = new RectF(style.getRect());
            try {
                item.getObject().setMORectF(style.getType(), style.getRect());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        } else {
            try {
                item.getObject().setMOType(style.getType());
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            // The rect is copied because scaleRectToPreview changes it in place, and the item's
            // stored rect must stay normalized.
            rect = new RectF(rect);
        }
        scaleRectToPreview(rect);
        cropView.applyCropRect(rect, new RectF(0, 0, previewWidth, previewHeight), 0);
        cropView.setVisibility(View.VISIBLE);
    }

    private int indexOfItem(int itemId) {
        return TimeUtils.findIndex(items, itemId);
    }

    /**
     * Replaces the item with the same id in place, or appends it at the end without sorting.
     */
    private void putItem(MOInfo item) {
        int index = indexOfItem(item.getId());
        if (index > -1) {
            items.set(index, item);
        } else {
            items.add(item);
        }
    }

    /**
     * Returns the style whose type ordinal equals styleId, or the first style when none matches.
     */
    private OsdStyleFactory.Style findStyleByType(int styleId) {
        int index = 0;
        OsdStyleFactory.Style style = null;
        for (int count = styleList.size(); index < count; index++) {
            style = styleList.get(index);
            if (style.getType().ordinal() == styleId) {
                break;
            }
            style = null;
        }

        if (style == null) {
            style = styleList.get(0);
        }
        return style;
    }

    /**
     * The flag can be set before the view exists. The icon is updated only once it does, and
     * button texts read the flag later.
     */
    public void setMosaicMode(boolean mosaicMode) {
        isMosaicMode = mosaicMode;
        if (osdIcon != null) {
            osdIcon.setImageResource(mosaicMode ? R.drawable.vepub_mosaic_square_n : R.drawable.vepub_osd_square_n);
        }
    }

    /**
     * Redraws the strip and refreshes the list with no selection, doing nothing before the view
     * exists.
     */
    public void refreshTimeline() {
        if (thumbNailLines != null) {
            thumbNailLines.invalidate();
            itemAdapter.setData(items, -1);
        }
    }

    private int getStyleIconRes(int styleId) {
        final OsdStyleFactory.Style style = findStyleByType(styleId);
        if (style != null) {
            if (style.getType() == DewatermarkObject.Type.mosaic) {
                return R.drawable.vepub_mosaic_square_n;
            } else if (style.getType() == DewatermarkObject.Type.blur) {
                return R.drawable.vepub_mosaic_blur_n;
            } else {
                return R.drawable.vepub_osd_square_n;
            }
        } else {
            return R.drawable.vepub_mosaic_square_n;
        }
    }

    public void setPlayIcon(int icon) {
        if (playerStateIcon != null) {
            playerStateIcon.setImageResource(icon);
        }
    }

    /**
     * Checks the radio that matches the style's index in styleList. An unknown style leaves the
     * radios as they are, and strength is enabled unless osd is checked.
     */
    public final void applyStyleId(int styleId) {
        final int styleIndex = getStyleIndexForType(styleId);
        if (styleIndex >= 0 && styleIndex < radioIds.length) {
            if (styleIndex == 0) {
                blurRadio.setChecked(true);
                showBlurStyle();
            } else if (styleIndex == 1) {
                pixelRadio.setChecked(true);
                showMosaicStyle();
            } else if (styleIndex == 2) {
                osdBarLayout.setVisibility(View.INVISIBLE);
                osdRadio.setChecked(true);
            }
        }
        strengthSeekBar.setEnabled(mosaicRadioGroup.getCheckedRadioButtonId() == R.id.rb_osd ? false : true);
    }

    public final int getStyleIndexForType(int styleId) {
        int index = -1;
        for (int i = 0, size = styleList.size(); i < size; i++) {
            if (styleId == styleList.get(i).getType().ordinal()) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Hides the crop frame and saves the current item. With true, it also starts playback and
     * clears the strip's current item.
     */
    private void applyItemChanges(boolean startPlayback) {
        hideCropView();
        saveItemState(startPlayback);
        if (startPlayback) {
            thumbNailLines.clearCurrent();
        }
    }

    /**
     * Puts the current item into the list by id after its last edit takes effect.
     */
    private void saveItemState(boolean startPlayback) {
        if (currentItem != null) {
            currentItem.getObject().quitEditCaptionMode(true);
            hideCropView();

            if (startPlayback) {
                if (player != null) {
                    player.start();
                }
            }
            putItem(currentItem);
        }
    }

    /**
     * The style list is built from the container size before initViews, because the add handler
     * needs three styles. initPlayerAndViews must run after initViews, since it uses the views
     * that initViews finds.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        timelineMode = false;
        rootView = inflater.inflate(R.layout.vepub_fragment_osd_layout, container, false);
        strengthSeekBar = (ExtSeekBar2) findView(R.id.sbarStrength);
        osdIcon = (ImageView) findView(R.id.osd_icon);
        osdBarLayout = (RelativeLayout) findView(R.id.osdBarLayout);
        osdBarLayout.setVisibility(View.INVISIBLE);
        containerLayout = player.getPreviewContainer();
        OsdStyleFactory styleFactory = new OsdStyleFactory(containerLayout.getWidth(), containerLayout.getHeight());
        styleList = styleFactory.createStyles();
        strengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public boolean tracking = false;
            private int lastProgress = -1;

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                tracking = b;
                if (b) {
                    if (player.isPlaying())
                        pausePlayback();
                    // only push strength changes that moved noticeably
                    if (currentItem != null && Math.abs(lastProgress - i) > 5) {
                        // Only moves of more than 5 are applied, starting from -1. The value is
                        // normalized, so progress 50 with max 100 becomes 0.5.
                        lastProgress = i;
                        currentItem.setValue(i / (strengthSeekBar.getMax() + 0f));
                        currentItem.getObject().quitEditCaptionMode(true);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // When tracking stops, the exact final progress is written, so the small last
                // steps skipped above are not lost.
                if (tracking && currentItem != null)
                    currentItem.setValue(seekBar.getProgress() / (strengthSeekBar.getMax() + 0f));
            }
        });
        // The playhead's current time gives the strip its initial scroll before the first layout,
        // and the word hint is hidden once the scroll view has posted.
        initViews();
        if (goneBottomMenu) {
            findView(R.id.btnLeft).setVisibility(View.GONE);
            findView(R.id.btnRight).setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
        }
        initPlayerAndViews();
        int currentTime = player.getCurrentPosition();
        subtitleScrollView.setPreScrollX(timeToPixels(currentTime));
        updateProgressUi(currentTime, false);
        subtitleScrollView.post(OSDFragment.this::hideWordHint);
        deleteItemButton.setEnabled(false);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isRefreshScheduled = false;
        // Drops a pending refresh, so it cannot run after the fragment is destroyed.
        handler.removeCallbacks(refreshRunnable);
        if (thumbNailLines != null) {
            thumbNailLines.release(true);
        }
        styleList.clear();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateTimelineVisibility();
        itemAdapter.setData(items, -1);
    }

    @Override
    public void onPause() {
        super.onPause();
        showPlayIcon();
    }

    @Override
    public void onDestroyView() {
        // The preview container comes from player rather than from this fragment's layout, so the
        // crop overlay and the listeners are removed from it explicitly.
        player.unregisterPlaybackListener(playerListener);
        thumbNailLines.setSubtitleThumbNailListener(null);
        subtitleScrollView.removeScrollListener(scrollListener);
        subtitleScrollView.setViewTouchListener(null);
        containerLayout.removeView(cropView);
        super.onDestroyView();
    }
}
