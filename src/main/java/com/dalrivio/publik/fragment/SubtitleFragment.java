/*
 * Edits timed text captions over a video preview: the user scrubs a thumbnail timeline, adds a
 * caption at the playhead, types its text, and picks its style, font, animation, position and
 * colors from a tabbed menu while dragging its box on the preview. itemList holds the working
 * captions loaded from EditorSession, and secondaryItemList holds copies that are written back
 * when the user discards changes. Timeline scroll and touch listeners seek the player and call
 * updateCurrent, which selects whichever caption covers the playhead. mHandler orders delayed work
 * such as save, cancel, add retries while styles load, style application and dubbing UI updates.
 * onViewCreated must run initSubtitleViews, then initEditor, and later initThumbItems, which sets
 * mThumbReady; that flag gates both seeking and adding. Optional text-to-speech dubbing keeps one
 * AudioInfo per caption id and rebuilds the video's music from them.
 */
package com.dalrivio.publik.fragment;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.ui.ExtButton;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.InputUtls;
import com.alvaza.base.lib.utils.LogUtil;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.AnimationObject;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionAnimation;
import com.alvaza.models.caption.CaptionObject;
import com.alvaza.models.caption.FrameInfo;
import com.alvaza.models.caption.TimeArray;
import com.alvaza.utils.MiscUtils;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.R;
import com.dalrivio.publik.TtfGridHelper;
import com.dalrivio.publik.adapter.DataPageAdapter;
import com.dalrivio.publik.adapter.SortAdapter;
import com.dalrivio.publik.adapter.SubtitleAdapter;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.model.IAnim;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.model.WordInfo;
import com.dalrivio.publik.model.bean.FindText;
import com.dalrivio.publik.tts.SpeakerAdapter;
import com.dalrivio.publik.ui.CaptionDrawRect;
import com.dalrivio.publik.ui.ExtViewPager;
import com.dalrivio.publik.ui.SubInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import unnamed.AnimPanel;
import unnamed.AutoRecognizer;
import unnamed.CaptionAnimator;
import unnamed.StickerConfigReader;
import unnamed.DialogUtils;
import unnamed.EditResultCallback;
import unnamed.PreviewHost;
import unnamed.EditorSession;
import unnamed.EffectLoader;
import unnamed.FunctionPanel;
import unnamed.HintUtils;
import unnamed.KeyboardHelper;
import unnamed.KeyboardListener;
import unnamed.NumberUtils;
import unnamed.PlayStateListener;
import unnamed.PositionPanel;
import unnamed.SeekBarListener;
import unnamed.SpeakerData;
import unnamed.StickerStyle;
import unnamed.StyleFrame;
import unnamed.StyleManager;
import unnamed.ThumbListener;
import unnamed.PlaybackTimeFormatter;
import unnamed.TimeRange;
import unnamed.TimeUtils;
import unnamed.TtfManager;
import unnamed.TtsAudioPlayer;
import unnamed.TtsErrors;
import unnamed.TtsListener;
import unnamed.TtsPlayListener;
import unnamed.TtsSynthesizer;

/**
 * The base class supplies itemList, secondaryItemList, adapter, presenter, player, thumbNailLines,
 * subtitleScrollView, the menu buttons and currentItem, which are used throughout but not declared
 * here. They are bound by the type arguments to WordInfo captions, a SubtitleAdapter and an
 * AutoRecognizer presenter.
 */
public class SubtitleFragment extends SSBaseFragment<WordInfo, SubtitleAdapter, AutoRecognizer> {
    /**
     * Set when a recognition result carries the server-error message. Because the field is static,
     * it outlives this fragment: every later instance sees isAutoEnabled() return false until the
     * process ends.
     */
    public static boolean sAutoServerError;
    /**
     * Center of the last added caption's display rectangle, stored by saveImp. onAddImp copies it
     * into each new blank caption, so a new caption appears where the previous one was placed,
     * even in a new fragment instance.
     */
    public static float[] sLastCenter;
    public View mPositionLayout;
    public View mFunctionLayout;
    public TtfGridHelper mTtfHelper;
    public RecyclerView mRvSort;
    public SortAdapter mSortAdapter;
    public DisplayMetrics mDisplayMetrics;
    public ImageView mIvClear;
    public ExtButton mBtnSave;
    public CaptionDrawRect mDrawRect;
    public View mLocationView;
    /**
     * Set by the panel callbacks when the user changes style, animation, colors, border, font,
     * disf or position. applyToAll copies only the properties whose flag is set onto the other
     * captions, and resetChanged clears all of them.
     */
    public boolean mStyleChanged;
    public boolean mAnimChanged;
    /**
     * Taken from EditorSession in onCreate. Each entry is matched to a caption by getId();
     * updateMusic rebuilds the video's music from the whole list, and onBackImp and onTextToMusic
     * write it back to the session.
     */
    public ArrayList<AudioInfo> mAudioInfos;
    public boolean mColorChanged;
    public boolean mBorderChanged;
    public boolean mFontChanged;
    public boolean mDisfChanged;
    public boolean mPositionChanged;
    /**
     * Adapter position of the chosen speaker. It is stored in the AudioInfo so showSpeaker can
     * re-check the same speaker later.
     */
    public int mSpeakerId;
    public AnimPanel mAnimPanel;
    public PositionPanel mPositionPanel;
    public FunctionPanel mFunctionPanel;
    public EffectLoader mEffectLoader;
    public ViewGroup mSubtitleMenu;
    public ExtViewPager mViewPager;
    public DataPageAdapter mPageAdapter;
    /**
     * Index of the current sort page in mViewPager. It is passed to mPageAdapter.getStyle together
     * with an item position to resolve a StickerStyle.
     */
    public int mSortIndex;
    public View mKeyboardAnchor;
    public SceneProvider mSceneProvider;
    public KeyboardHelper mKeyboardHelper;
    public CaptionAnimator mCaptionAnimator;
    public EditResultCallback mExitCallback;
    public View mContentView;
    public VirtualVideo mVirtualVideo;
    public LinearLayout mSpeakerLayout;
    public SpeakerAdapter mSpeakerAdapter;
    public RecyclerView mRvSpeaker;
    public EditText mEtSubtitle;
    public TtsSynthesizer mTtsSynthesizer;
    public RadioGroup mMenuGroup;
    public TtsAudioPlayer mTtsPlayer;
    public FrameLayout mContainer;
    public TextView mTvBottomTitle;
    public VirtualVideoView mPlayer;
    public ImageView mIvCancel;
    public GridView mGridTtf;
    public ImageView mIvSure;
    public View mStyleLayout;
    public RelativeLayout mTmpBar;
    public View mTtfLayout;
    public View mAnimLayout;
    /**
     * When this names an existing file, initSubtitleViews builds the timeline from a single
     * one-second scene made from it instead of the callback's scenes.
     */
    public String mCoverPath = null;
    public final String TEXT_SAMPLE = "text_sample";
    public final String TEXT_VERTICAL = "text_vertical";
    public final int INVALID_ID = -1;
    /**
     * Message codes handled by mHandler; they only need to be distinct from one another within
     * this handler. Several are removed with removeMessages before being resent, so at most one of
     * each is pending.
     */
    public final int MSG_PREPARE = 5665;
    public final int MSG_TIMEOUT = 5701;
    public final int MSG_ADD = 5690;
    public final int MSG_EDIT = 5691;
    public final int MSG_APPLY_STYLE = 5692;
    public final int MSG_NOTIFY_DATA = 5693;
    public final int MSG_SAVE = 100;
    public final int MSG_CANCEL_EDIT = 101;
    public final int MSG_ADD_RETRY = 201;
    public final int MSG_DUBBING_SUCCESS = 71357;
    public final int MSG_DUBBING_LOADING = 52701;
    public final int MSG_DUBBING_FAILED = 315310;
    public final int MSG_SPEAKER_PLAY = 71358;
    public final int MSG_SPEAKER_STOP = 71359;
    public final int MSG_UPDATE_MUSIC = 71360;
    public String mResTypeUrl = null;
    public String mSubUrl = null;
    public String mTtfUrl = null;
    /**
     * Sorts delivered by mEffectLoader. Index i is page i in mViewPager and position i in
     * mSortAdapter, which is why getSortIndex can turn a sort id into a page index.
     */
    public ArrayList<ISortApi> mSortList = new ArrayList<>();
    /**
     * Set while the user drags a caption's time range. checkExit treats it as an unsaved change
     * even when the item list still matches the session.
     */
    public boolean mRangeChanged = false;
    /**
     * Defaults are replaced in initEditor with the preview container's size. They are used to turn
     * pixel offsets from the draw rect into fractions of the container.
     */
    public int mContainerWidth = 1024;
    public int mContainerHeight = 1024;
    public String mSortId = null;
    public boolean mShowPlay = false;
    /**
     * Set when an add is requested before the thumbnails are ready; initThumbItems then runs
     * onAddItem once mThumbReady becomes true.
     */
    public boolean mPendingAdd = false;
    public List<Scene> mSceneList = null;
    /**
     * Which animation, in or out, the last preview played; replayAnim previews the same one again.
     */
    public boolean mAnimIn = true;
    /**
     * Where playback is parked after an animation preview ends, computed in playAnim and used by
     * mAnimEndRunnable.
     */
    public int mAnimSeekPosition = 0;
    /**
     * Preset index picked on the position panel, or -1 when none was picked. applyToAll moves the
     * other captions only when a preset was chosen.
     */
    public int mPositionIndex = -1;
    /**
     * Copy of the last saved caption with its text set to the hint. onAddImp clones it, so a new
     * caption inherits the previous one's style, colors and sort.
     */
    public WordInfo mTemplateInfo = null;
    /**
     * Id of the caption opened by checkEdit or edit, or -1. clearCurrent hides the draw rect only
     * while this is -1, and saveEditing saves only when it is set.
     */
    public int mEditingId = -1;
    /**
     * Id of the caption currently selected under the playhead, or -1 to force updateCurrentAt to
     * call selectInfo again.
     */
    public int mCurrentId = -1;
    /**
     * Makes the next non-applying refreshCaption skip its draw-rect update; that branch then
     * clears the flag.
     */
    public boolean mSkipDrawRect = false;
    /**
     * True after the finger leaves the timeline. While a fling continues, onScrollProgress then
     * takes captions out of edit-caption mode once the playhead leaves their range.
     */
    public boolean mActionUp = false;
    /** Opened as a small panel (a cover's subtitle): the timeline is one cover. */
    public boolean mSmallFunction;
    /** 1000: no automatic subtitles; 1002: subtitles can be dubbed. */
    public int mFunctionType;
    /** Shows until the timeline's thumbnails are laid out. */
    public View mLoadingView;
    /** The bar with add, edit and delete. */
    public View mBottomMenu;
    /**
     * Moves the current caption on the preview from the position panel. onOffset nudges it
     * relative to its current center, and onPosition jumps to a preset spot computed by the panel.
     */
    public PositionPanel.Listener mPositionListener = new PositionPanel.Listener() {
        @Override
        public void onOffset(float x, float offsetX, float y, float offsetY) {
            mPositionChanged = true;
            if (currentItem != null) {
                RectF captionDisplayRectF = currentItem.getCaptionObject().getCaptionDisplayRectF();
                // The new center is the display rectangle's center plus both offsets; a center x
                // of 200 with x 10 and offsetX 5 gives 215, and y is handled the same way.
                setCenter(new PointF(captionDisplayRectF.centerX() + x + offsetX,
                        captionDisplayRectF.centerY() + y + offsetY));
            }
        }

        @Override
        public void onPosition(int index) {
            mPositionChanged = true;
            if (currentItem != null) {
                mPositionIndex = index;
                // The panel turns the preset index into a center for this rectangle; a null result
                // leaves the caption where it is.
                setCenter(mPositionPanel.getCenter(currentItem.getCaptionObject().getCaptionDisplayRectF(),
                        mPositionIndex));
            }
        }

        // Moves the caption and redraws it with refreshCaption(true), which either re-applies the
        // caption to the player or, while the caption is being edited, only moves the draw rect.
        public final void setCenter(PointF center) {
            if (center != null) {
                currentItem.getCaptionObject().setCenter(center);
                refreshCaption(true);
            }
        }
    };
    public boolean mRangeMoving = false;
    public boolean mEditExisting = false;
    /**
     * Applies the font picked in the font grid. Picking the entry whose path equals the
     * default-font string clears the caption's local font path and re-checks grid item 0; any
     * other path is stored on the caption as its font.
     */
    public TtfGridHelper.TtfSelectListener mTtfSelectListener = new TtfGridHelper.TtfSelectListener() {
        @Override
        public void onTtfSelected(String path, int position) {
            mFontChanged = true;
            if (currentItem != null) {
                if (path.equals(mContext.getString(R.string.default_ttf))) {
                    if (currentItem != null) {
                        currentItem.setTtfLocalPath(null);
                        refreshCaption(true);
                    }
                    mTtfHelper.selectItem(0);
                } else {
                    if (currentItem != null) {
                        currentItem.setTtfLocalPath(path);
                        refreshCaption(true);
                    }
                }
            }
        }
    };
    public int mDuration = 1000;
    public boolean mShowMenuOnAdd = false;
    public boolean mAnimPlaying = false;
    /**
     * Posted by playAnim to run once the preview's duration has passed. It re-enables the menu,
     * pauses, parks the player at mAnimSeekPosition, shows the draw rect with its controls again,
     * and resets the animator.
     */
    public Runnable mAnimEndRunnable = new Runnable() {
        @Override
        public void run() {
            mAnimPlaying = false;
            setMenuEnabled(true);
            player.pause();
            player.seekTo(mAnimSeekPosition);
            // The draw rect gets a copy of the stored corner points, so later changes to the
            // rect's list do not alter the caption.
            if (currentItem.getListPointF() != null) {
                mDrawRect.setDrawRect(new ArrayList<>(currentItem.getListPointF()));
            }
            mDrawRect.setShowControl(true);
            mDrawRect.setVisibleUI(true);
            mCaptionAnimator.reset();
        }
    };
    public boolean mThumbReady = false;
    public boolean mUseVirtualVideo = false;
    public int mLayerCount = 0;
    public boolean mAdding = false;
    public boolean mCanAdd = true;
    public boolean mIsPlaying = false;
    public boolean mNoAudio = false;
    public boolean mAutoEnabled = AutoRecognizer.isSupported();
    public boolean mAutoDisabled = false;
    public String mSpeakerName = "";
    /**
     * Play button with three cases. While adding, it finishes the add instead of playing. While
     * playing, it pauses and allows adding again. Otherwise it starts playback and disables adding
     * until a pause.
     */
    public View.OnClickListener mPlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mAdding) {
                finishAdd();
                thumbNailLines.clearCurrent();
            } else if (player.isPlaying()) {
                mCanAdd = true;
                addButton.setEnabled(true);
                mIsPlaying = false;
                pausePlayer();
            } else {
                // Near the end the playback restarts from zero: with a duration of 10000 ms and a
                // position of 9800 ms, the gap of 200 is below 300, so the player seeks to 0
                // first.
                if (Math.abs(player.getCurrentPosition() - player.getDuration()) < 300) {
                    player.seekTo(0);
                }
                mIsPlaying = true;
                mCanAdd = false;
                addButton.setEnabled(false);
                // Hides the draw rect of a caption being edited, so it does not float over the
                // playing video.
                hideRectWhenEditing();
                startPlayer();
            }
        }
    };
    public boolean mKeepText = false;
    public SeekBarListener mScrollListener = new SeekBarListener() {
        // Before the first user touch, thumbSeekMode is false and the player's position is used.
        // After that, the scroll view's own progress is the source of truth.
        private int currentProgress() {
            return thumbSeekMode ? subtitleScrollView.getProgress() : player.getCurrentPosition();
        }

        @Override
        public void onScrollBegin(View view, int scrollX, int scrollY, boolean appScroll) {
            int progress = currentProgress();
            thumbNailLines.setProgress(progress);
            if (mSmallFunction) {
                thumbNailLines.invalidate();
            }
            // The progress is clamped to [0, duration]: with a duration of 8000, a progress of
            // 8300 becomes 8000 and -40 becomes 0.
            int max = Math.max(0, Math.min(player.getDuration(), progress));
            // User scrolls always seek. Scrolls made by the app seek only while no range handle is
            // held and playback is paused, so programmatic scrolling during playback never seeks.
            if (mThumbReady
                    && (!appScroll || thumbNailLines.isIdle() && !player.isPlaying())) {
                player.seekTo(max);
                updateProgress(max, false);
                updateCurrent(max);
                // A user scroll stops playback state and blocks adding until a scroll-progress
                // callback without playback re-enables it.
                mCanAdd = false;
                mIsPlaying = false;
            }
        }

        @Override
        public void onScrollProgress(View view, int scrollX, int scrollY, boolean appScroll) {
            int progress = currentProgress();
            thumbNailLines.setProgress(progress);
            if (!mIsPlaying) {
                mCanAdd = true;
            }
            int max = Math.max(0, Math.min(player.getDuration(), progress));
            if (mThumbReady) {
                // A pressed thumb of 0 plays the same role as isIdle() in onScrollBegin: app
                // scrolls seek only when no range handle is held and the player is paused.
                if (!appScroll || thumbNailLines.getPressedThumb() == 0 && !player.isPlaying()) {
                    player.seekTo(max);
                    updateCurrent(max);
                }
                updateProgress(max, false);
                thumbNailLines.invalidate();
            }
            if (!thumbSeekMode) {
                thumbSeekMode = true;
            }
            // After the finger is lifted, each caption still in edit-caption mode whose range no
            // longer holds the playhead leaves that mode. A changed caption keeps its edits and
            // triggers one player refresh; an unchanged one drops the edits and redraws itself.
            if (mActionUp) {
                boolean refresh = false;
                for (WordInfo info : itemList) {
                    long start = info.getStart();
                    long position = max;
                    // A caption is left alone when its range covers the position (start and end
                    // both inclusive) or when it is not in edit-caption mode.
                    if (start <= position && position <= info.getEnd() || !info.isEditCaptionMode()) {
                        continue;
                    }
                    if (info.isCaptionChanged()) {
                        info.quitEditCaption(true, true);
                        refresh = true;
                        continue;
                    }
                    info.quitEditCaption(false, true);
                    info.getCaptionObject().updateCaption(mVirtualVideo);
                }
                if (refresh) {
                    mPlayer.refresh();
                }
            }
        }

        @Override
        public void onScrollEnd(View view, int scrollX, int scrollY, boolean appScroll) {
            int progress = currentProgress();
            if (mThumbReady && (!appScroll
                    || thumbNailLines.getPressedThumb() == 0 && !player.isPlaying())) {
                pausePlayer();
                player.seekTo(progress);
                updateProgress(progress, false);
            }
        }
    };
    public boolean mApplyAll = false;
    public boolean mInputEnabled = false;
    public boolean mTextWatchEnabled = true;
    /**
     * Mirrors typed text onto the current caption, but only while input is enabled, watching is
     * not suspended, and the keyboard is up. Both the horizontal text and its vertical form are
     * stored, and then the displayed text is chosen by the caption's style.
     */
    public TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
            if (mInputEnabled && mTextWatchEnabled) {
                if (currentItem != null && mKeyboardHelper != null && mKeyboardHelper.isKeyboardShown()) {
                    String text = sequence.toString();
                    String verticalText = toVerticalText(text);
                    currentItem.setInputText(text, verticalText);
                    StickerStyle style = StyleManager.getInstance().getStyle(currentItem.getStyleId());
                    if (style != null) {
                        if (style.vertical) {
                            // Vertical styles display the vertical form. The multi-line style
                            // keeps the text as typed, and single-line styles strip newlines.
                            currentItem.setInputText(verticalText);
                        } else if (style.styleId == StyleManager.MULTI_LINE_STYLE_ID) {
                            currentItem.setInputText(text);
                        } else if (style.singleLine) {
                            // Single-line styles drop newlines, so "ab\ncd" is stored and shown as
                            // "abcd".
                            String line = text.replace("\n", "");
                            currentItem.setInputText(line, verticalText);
                            currentItem.setInputText(line);
                        } else {
                            currentItem.setInputText(text);
                        }
                    } else {
                        currentItem.setInputText(text);
                    }
                    // On the first keystroke the caption enters edit-caption mode and its rendered
                    // copy is removed from the player, so only the draw rect tracks the text while
                    // typing.
                    if (!currentItem.getCaptionObject().isEditing()) {
                        try {
                            currentItem.getCaptionObject().editCaptionMode();
                        } catch (InvalidArgumentException ex) {
                            ex.printStackTrace();
                        }
                        currentItem.getCaptionObject().removeCaption();
                        player.getPlayer().refresh();
                    }
                    // The angle is set before the points, so the rect is drawn with the caption's
                    // rotation.
                    mDrawRect.setAngle(currentItem.getRotateAngle());
                    mDrawRect.setDrawRect(currentItem.getCaptionObject().getListPoint());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {}

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
    };
    /**
     * Shows the keyboard for the subtitle field and re-attaches the watcher first, so typing
     * reaches the caption. The caret moves to the end unless the field holds the hint text.
     */
    public Runnable mShowInputRunnable = new Runnable() {
        @Override
        public void run() {
            addTextWatcher();
            InputUtls.showInput(mEtSubtitle);
            String text = mEtSubtitle.getText().toString();
            if (!getString(R.string.sub_hint).equals(text)) {
                mEtSubtitle.setSelection(text.length());
            }
        }
    };
    /**
     * Clearing the field goes through the text watcher, so the caption's text is emptied as well.
     */
    public View.OnClickListener mClearClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mEtSubtitle.setText("");
        }
    };
    public boolean mDownloading = false;
    /**
     * Handles drags of a caption's range on the thumbnail timeline. onRangeChanged fires
     * repeatedly during a drag and records the latest range in these fields. onStopTouch then
     * commits that range to the caption, its dubbed audio and the list order.
     */
    public ThumbListener mThumbListener = new ThumbListener() {
        // Whole-item drag, as opposed to dragging one handle.
        public boolean mMoveAll;
        public int mId;
        public int mStart;
        public int mEnd;
        public int mLastStart;
        // True once the dragged caption has been widened to the full video for the rest of the
        // drag.
        public boolean mTimelineExpanded;

        @Override
        public void onStartTouch() {
            thumbSeekMode = true;
            pausePlayer();
        }

        @Override
        public void onStopTouch() {
            timeLayout.setVisibility(View.VISIBLE);
            // After a whole-item drag the player follows the scroll position, and the direction
            // arrows are hidden.
            if (mMoveAll) {
                player.seekTo(subtitleScrollView.getProgress());
                findView(R.id.arrow_left).setVisibility(View.GONE);
                findView(R.id.arrow_right).setVisibility(View.GONE);
            }
            mRangeMoving = false;
            int currentPosition = player.getCurrentPosition();
            int index = getIndex(mId);
            if (index >= 0) {
                WordInfo info = itemList.get(index);
                if (info != null && mId == info.getId()) {
                    player.pause();
                    // Commits the dragged range. mStart and mEnd are milliseconds and are
                    // converted to seconds here, which also undoes the full-duration range set
                    // when the drag began.
                    info.getCaptionObject().setTimelineRange(TimeUtils.toSeconds(mStart), TimeUtils.toSeconds(mEnd));
                    mCaptionAnimator.setCurrent(info);
                    info.getCaptionObject().updateCaption(mVirtualVideo);
                    mPlayer.refresh();
                    currentItem = info;
                    itemList.set(index, info);
                    refreshAt(currentPosition);
                }
            }
            // Dubbed audio follows its caption: the matching AudioInfo gets the new start and end,
            // and the music is rebuilt.
            if (mAudioInfos != null) {
                for (int i = 0; i < mAudioInfos.size(); i++) {
                    AudioInfo info = mAudioInfos.get(i);
                    if (info.getId() == currentItem.getId()) {
                        info.setStartRecordTime(mStart);
                        info.setEndRecordTime(mEnd);
                        info.syncMusicLine();
                        updateMusic();
                    }
                }
            }
            // Sorting reorders captions by their comparison rule, so the index is looked up again
            // afterwards.
            Collections.sort(itemList);
            int checked = getIndex(mId);
            if (checked >= 0) {
                WordInfo info = itemList.get(checked);
                long start = info.getStart();
                long position = currentPosition;
                // The moved caption stays selected only if the playhead is inside its new range:
                // with a range of 2000 to 5000 and a position of 6000, checked becomes -1 and the
                // selection is cleared.
                if (start > position || position > info.getEnd()) {
                    checked = -1;
                }
            }
            adapter.setData(itemList, checked);
            // Clearing mId and mTimelineExpanded lets the next drag start fresh.
            mId = 0;
            mTimelineExpanded = false;
            if (checked >= 0) {
                updateCurrentAt(currentPosition, checked);
            } else {
                onUnselect();
            }
        }

        @Override
        public void onRangeChanged(int id, int start, int end) {
            timeLayout.setVisibility(View.GONE);
            mLastStart = mStart;
            mMoveAll = false;
            mRangeChanged = true;
            // The raw start is replaced by the player's corrected timestamp before it is stored.
            int correctTimeStamp = player.getPlayer().getCorrectTimeStamp(start);
            if (player != null) {
                int progress = subtitleScrollView.getProgress();
                int pressedThumb = thumbNailLines.getPressedThumb();
                // A pressed thumb other than 1 or 2 is treated as a whole-item move, and a thumb
                // of 0 also seeks. Thumbs 1 and 2 drag a single handle and always seek to the
                // scroll progress.
                if (pressedThumb != 1 && pressedThumb != 2) {
                    mRangeMoving = true;
                    if (pressedThumb == 0) {
                        player.seekTo(progress);
                        setProgressText(progress);
                    }
                    mMoveAll = true;
                } else {
                    mRangeMoving = true;
                    player.seekTo(progress);
                    setProgressText(progress);
                }
            }
            mId = id;
            mStart = correctTimeStamp;
            mEnd = end;
            int index = getIndex(id);
            if (index >= 0) {
                WordInfo info = itemList.get(index);
                // On the first callback of a drag, the caption's timeline range is widened to the
                // whole video, so it stays rendered wherever the playhead goes while the range
                // changes. onStopTouch later sets the real range.
                if (info != null && mId == info.getId() && !mTimelineExpanded) {
                    currentItem = info;
                    info.getCaptionObject().setTimelineRange(TimeUtils.toSeconds(0),
                            TimeUtils.toSeconds(player.getDuration()));
                    info.getCaptionObject().updateCaption(mVirtualVideo);
                    mPlayer.refresh();
                    itemList.set(index, info);
                    mTimelineExpanded = true;
                }
            }
            // The arrows show which way a whole-item drag moved since the last callback: from a
            // start of 2000 to 2100 shows the right arrow, from 2000 to 1900 the left one, and an
            // equal start leaves them unchanged.
            if (mMoveAll) {
                int lastStart = mLastStart;
                if (correctTimeStamp > lastStart) {
                    findView(R.id.arrow_left).setVisibility(View.GONE);
                    findView(R.id.arrow_right).setVisibility(View.VISIBLE);
                } else if (correctTimeStamp < lastStart) {
                    findView(R.id.arrow_left).setVisibility(View.VISIBLE);
                    findView(R.id.arrow_right).setVisibility(View.GONE);
                }
            }
        }
    };
    public boolean mMoveItem = true;
    public int mInitPosition = 0;
    public boolean mAddOnEnter = false;
    /**
     * Runs delayed and cross-thread UI work; the TTS callbacks and addAiText post here. Returning
     * false lets the Handler's own handleMessage run too.
     */
    public Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            LogUtil.i(TAG, "handleMessage: " + message.what + " >" + isRunning);
            switch (message.what) {
                case MSG_SAVE:
                    save();
                    break;
                case MSG_CANCEL_EDIT:
                    // Cancelling with empty text deletes an existing caption, or throws away the
                    // caption still being added.
                    if (!mAdding) {
                        onDelete();
                    } else {
                        onHideMenu();
                    }
                    break;
                case MSG_ADD_RETRY:
                    onAddImp((WordInfo) message.obj);
                    break;
                case MSG_ADD:
                    onAddItem();
                    break;
                case MSG_TIMEOUT:
                    showToast(R.string.timeout);
                    break;
                case MSG_DUBBING_LOADING:
                    // The cancel button in the loading dialog stops the synthesizer from saving
                    // its output and closes the speaker bar.
                    DialogUtils.showLoadingWithCancel(getContext(), R.string.dubbing_txt,
                            new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mTtsSynthesizer.saveToFile = false;
                            hideSpeaker();
                            DialogUtils.dismissLoading();
                        }
                    });
                    mSpeakerAdapter.setPlaying(true);
                    break;
                case MSG_DUBBING_FAILED:
                    DialogUtils.dismissLoading();
                    hideSpeaker();
                    break;
                case MSG_APPLY_STYLE:
                    // Style application is dropped once the fragment has stopped running.
                    if (isRunning) {
                        onStyleItem(message.arg1, currentItem);
                    }
                    break;
                case MSG_NOTIFY_DATA:
                    adapter.notifyDataSetChanged();
                    break;
                case MSG_DUBBING_SUCCESS:
                    DialogUtils.dismissLoading();
                    textToMusicButton.setText(R.string.dubbed);
                    hideSpeaker();
                    break;
                case MSG_SPEAKER_PLAY:
                    mSpeakerAdapter.setPlaying(true);
                    break;
                case MSG_SPEAKER_STOP:
                    mSpeakerAdapter.setPlaying(false);
                    break;
                case MSG_UPDATE_MUSIC:
                    updateMusic();
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    /**
     * An empty field cancels the input. Otherwise the save is delayed by 150 ms, and any pending
     * save is removed first, so repeated taps save once.
     */
    public View.OnClickListener mSaveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (TextUtils.isEmpty(mEtSubtitle.getText().toString())) {
                cancelInput();
            } else {
                removeTextWatcher();
                // The watcher was removed just above, so the delay cannot pick up further typing.
                mHandler.removeMessages(MSG_SAVE);
                mHandler.sendEmptyMessageDelayed(MSG_SAVE, 150L);
            }
        }
    };
    /**
     * The input tab toggles the keyboard and tells the keyboard helper to stay hidden when closed
     * on purpose. Any other tab clears that flag and switches panels.
     */
    public View.OnClickListener mMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.subtitle_input) {
                if (mKeyboardHelper != null && mKeyboardHelper.isKeyboardShown()) {
                    mKeyboardHelper.setKeepHidden(true);
                    hideInput();
                } else {
                    showInputDelayed();
                }
            } else {
                if (mKeyboardHelper != null) {
                    mKeyboardHelper.setKeepHidden(false);
                }
                onMenuChecked(view.getId());
            }
        }
    };
    /**
     * Touch events on the timeline scroll view. Pressing pauses playback and ends an add in
     * progress. Moving and lifting seek to the clamped scroll progress.
     */
    public PlayStateListener mPlayStateListener = new PlayStateListener() {
        @Override
        public void onActionDown() {
            mActionUp = false;
            thumbSeekMode = true;
            pausePlayer();
            // Touching the timeline during an add commits the draft at its current range and
            // restores the add button's label.
            if (mAdding) {
                addButton.setText(R.string.cover_add_text);
                finishAdd();
                resetState();
            } else {
                int progress = subtitleScrollView.getProgress();
                player.seekTo(progress);
                updateProgress(progress, false);
            }
        }

        @Override
        public void onActionMove() {
            int progress = subtitleScrollView.getProgress();
            int max = Math.max(0, Math.min(player.getDuration(), progress));
            player.seekTo(max);
            updateProgress(max, false);
            updateCurrent(max);
        }

        @Override
        public void onActionUp() {
            mActionUp = true;
            // The fling is stopped, so the position read next is where the finger left the
            // timeline.
            subtitleScrollView.stopFling();
            int progress = subtitleScrollView.getProgress();
            int max = Math.max(0, Math.min(player.getDuration(), progress));
            updateProgress(max, false);
            // While the draw rect is in editing, lifting the finger does not change the selected
            // caption.
            if (!mDrawRect.editing) {
                updateCurrent(max);
            }
        }
    };
    /**
     * Taps on the preview while the edit menu is open. A tap in the visible control's edit area
     * reopens the keyboard. Otherwise, a tap inside the selected caption's polygon starts editing
     * it, unless that same caption is already being edited.
     */
    public CaptionDrawRect.OnRectClickListener mRectClickListener = new CaptionDrawRect.OnRectClickListener() {
        @Override
        public void onClick(float x, float y) {
            if (specialMenuLayout.getVisibility() == View.VISIBLE) {
                if (mDrawRect.isControlVisible() && mDrawRect.isInEditArea()) {
                    addTextWatcher();
                    InputUtls.showInput(mEtSubtitle);
                } else {
                    WordInfo info = getCheckedInfo();
                    if (info != null && TimeUtils.isInside(info.getListPointF(), x, y)) {
                        if (currentItem == null || !currentItem.getCaptionObject().isEditing()
                                || info.getId() != currentItem.getId()) {
                            edit(false, info);
                            showInputDelayed();
                        }
                    }
                }
            }
        }
    };
    /**
     * Player events. While an animation preview plays, completion and progress are ignored, so the
     * preview does not move the timeline. onPlayerReady runs only until the thumbnails are ready.
     */
    public PreviewHost.PlaybackListener mPlaybackListener = new PreviewHost.PlaybackListener() {
        @Override
        public void onPrepared() {
            PreviewHost host = player;
            if (host != null) {
                host.handlePrepared();
            }
            if (!mAnimPlaying && !mThumbReady) {
                onPlayerReady();
            }
        }

        @Override
        public void onCompletion() {
            if (!mAnimPlaying) {
                onPlayerCompletion();
            }
        }

        @Override
        public void onProgress(int progress, int max) {
            if (!mAnimPlaying) {
                refreshAt(progress);
            }
        }
    };
    /**
     * Counts sort pages whose data has loaded. When it reaches the number of sorts, an add that
     * was waiting for styles is retried.
     */
    public int mLoadedPageCount = -1;
    public int mRetryCount = 0;
    /**
     * onAddImp retries every 600 ms through retryAdd, so it gives up after about ten tries, or
     * about six seconds. onRetryCancel sets the counter to this maximum to stop early.
     */
    public final int MAX_RETRY = 10;
    /**
     * Set when an add found no style yet. The last page load then sends MSG_ADD_RETRY.
     */
    public boolean mAddAfterLoad = false;
    public boolean mRecognizeCanceled = false;
    /**
     * Set when the selected caption is still under the playhead during playback. The next update
     * after a pause clears mCurrentId, so selectInfo runs again and shows the rect that it hides
     * while playing.
     */
    public boolean mWaitPause = false;
    /**
     * Posted 60 ms after onHideMenu to re-evaluate which caption should be open.
     */
    public Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            checkEdit();
        }
    };
    public boolean mKeyboardListening = false;
    /**
     * Caption that checkEdit opened. When the playhead leaves its range, checkEdit saves it and
     * clears this field.
     */
    public WordInfo mLastInfo = null;
    /**
     * True after an add or edit. checkEdit then takes the adapter's selection once instead of
     * looking up the caption at the playhead, and saveImp uses it to decide whether to offer
     * re-dubbing.
     */
    public boolean mUseChecked = false;
    /**
     * Caption text when editing began. saveImp compares it with the saved text (newlines removed)
     * to offer updating the dubbed audio.
     */
    public String mOriginalText = null;

    /**
     * Position of the caption with this id in itemList. Callers treat a negative result as absent.
     */
    private int getIndex(int id) {
        return TimeUtils.findIndex(itemList, id);
    }

    /**
     * Commits the current caption. The timeline label is updated first, and the corner points are
     * stored only when there are exactly four. The keyboard listener is removed before the
     * keyboard is hidden, so the hide does not post quitEditMode. After saveImp, the caption
     * optionally styles every other caption, and then becomes the selection.
     */
    private void saveSubtitle() {
        DialogUtils.showLoading(mContext, R.string.isloading);
        mInputEnabled = false;
        thumbNailLines.updateSubInfoText(currentItem.getId(), currentItem.getText());
        List<PointF> listPoint = currentItem.getCaptionObject().getListPoint();
        if (listPoint != null && listPoint.size() == 4) {
            currentItem.setList(listPoint);
        }
        removeKeyboardListener();
        InputUtls.hideKeyboard(mEtSubtitle);
        saveImp();
        if (mApplyAll) {
            applyToAll(currentItem);
        }
        mCurrentId = currentItem.getId();
        updateCurrent(player.getCurrentPosition());
        mEditingId = -1;
    }

    private void updateProgress(int progress, boolean skipLayer) {
        // A negative progress is shown as 0.
        if (progress < 0) {
            progress = 0;
        }
        setProgressText(progress);
        thumbNailLines.setDuration(progress);
        int count = adapter.getSectionSize(progress);
        // skipLayer suppresses the hint view update but still records the new count, so a later
        // call with the same count does not update it either.
        if (count != mLayerCount) {
            if (!skipLayer) {
                BaseFragment.setLayerCount(count, wordHintView);
            }
            mLayerCount = count;
        }
    }

    /**
     * Scales a time by the strip width per millisecond of mDuration: a 2000-pixel strip over 10000
     * ms gives 0.2 per ms, so 2500 ms scrolls to 500.
     */
    private int getScrollX(long time) {
        return (int) (time * (thumbNailLines.getThumbWidth() / mDuration));
    }

    private void setProgressText(int progress) {
        addProgressText.setText(PlaybackTimeFormatter.format(progress, true, true));
        checkLayerView();
    }

    private void hideInput() {
        InputUtls.hideKeyboard(mEtSubtitle);
    }

    private void onPlayerCompletion() {
        // At the end, the timeline is scrolled to the full strip width, and adding is disabled
        // because the playhead is past every allowed add position.
        scrollTo((int) thumbNailLines.getThumbWidth());
        updateProgress(mDuration, false);
        playerStateView.setImageResource(R.drawable.vepub_edit_music_play);
        addButton.setEnabled(false);
    }

    /**
     * Builds the editing state after the views exist. The draw rect is created and sized to the
     * preview container before the CaptionAnimator, because initList passes the loaded captions to
     * that animator. The sort loader is started only when both resource URLs are set, and the AI
     * button is hidden when recognition is unsupported or the function type rules it out.
     */
    private void initEditor() {
        mPositionPanel.init(mPositionLayout, mPositionListener);
        mVirtualVideo = player.getEditor();
        mContainer = player.getPreviewContainer();
        mPlayer = player.getPlayer();
        mDuration = player.getDuration();
        mAdding = false;
        mContainerWidth = mContainer.getWidth();
        mContainerHeight = mContainer.getHeight();
        mDrawRect = new CaptionDrawRect(mContext, null);
        mDrawRect.setShowRect(new RectF(0.0F, 0.0F, mContainerWidth, mContainerHeight));
        mCaptionAnimator = new CaptionAnimator(mContainerWidth, mContainerHeight, mDrawRect);
        // -1 is MATCH_PARENT, so the draw rect covers the whole preview container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        mDrawRect.setLayoutParams(params);
        mDrawRect.initControl();
        mDrawRect.setClickListener(mRectClickListener);
        mContainer.addView(mDrawRect);
        mPositionIndex = -1;
        specialMenuLayout.setVisibility(View.GONE);
        mBottomMenu.setVisibility(View.VISIBLE);
        StyleManager.getInstance().resetState();
        initList();
        initThumbNail();
        setPlayIcon(R.drawable.vepub_edit_music_play);
        player.registerPlaybackListener(mPlaybackListener);
        // The player returns to the position it had when the view was created.
        player.seekTo(mInitPosition);
        thumbNailLines.setCantouch(true);
        thumbNailLines.setEnableAnim(false);
        thumbNailLines.setMoveItem(mMoveItem);
        playerStateView.setOnClickListener(mPlayClickListener);
        mTtfHelper = new TtfGridHelper(mGridTtf, mTtfSelectListener, false, mTtfUrl);
        // No caption is selected at the start.
        adapter.setData(itemList, -1);
        mDrawRect.setVisibleUI(false);
        mBottomMenu.setVisibility(View.VISIBLE);
        specialMenuLayout.setVisibility(View.GONE);
        mRvSort.setLayoutManager(new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        mSortAdapter = new SortAdapter();
        mRvSort.setAdapter(mSortAdapter);
        mSortAdapter.setOnItemClickListener((position, item) -> onSortClick(position, item));
        mEffectLoader = new EffectLoader(new EffectLoader.Callback() {
            @Override
            public void onItemsLoaded(List list) {}

            @Override
            public void onFailed() {
                // The builder is discarded; only the failure handling below has an effect.
                new StringBuilder().append("onFailed: ").append(this);
                if (isRunning) {
                    onNetFailed();
                    mHandler.sendEmptyMessage(MSG_TIMEOUT);
                }
            }

            @Override
            public void onSortLoaded(ArrayList<ISortApi> list) {
                // The sort list is replaced, not appended. A null or empty result leaves it empty,
                // which still resets the sort adapter.
                mSortList.clear();
                if (list != null && list.size() > 0) {
                    mSortList.addAll(list);
                }
                mSortAdapter.setItems(mSortList, 0);
                if (isRunning) {
                    initPager(list);
                }
            }

            @Override
            public void onDataLoaded(List list, String sortId) {
                mSortId = sortId;
            }
        }, mResTypeUrl, mSubUrl, "sub_title");
        // Both the resource-type URL and the subtitle URL are needed to load sorts. Without them
        // the UI is refreshed as if the network had failed.
        if (!TextUtils.isEmpty(mResTypeUrl) && !TextUtils.isEmpty(mSubUrl)) {
            mEffectLoader.loadSorts();
        } else {
            onNetFailed();
            showToast(R.string.net_url_error);
        }
        // An add requested on entry is honoured only when no caption already covers the start
        // position. In that case the first add also opens the edit menu.
        boolean hasItem = TimeUtils.findItemAt(itemList, mInitPosition, -1) != null;
        mShowMenuOnAdd = false;
        if (mAddOnEnter && !hasItem) {
            mShowMenuOnAdd = true;
        } else {
            mAddOnEnter = false;
        }
        // mNoAudio ends up true when scenes exist but none has a video as its first media item.
        // Only the first media of each scene is checked.
        mNoAudio = false;
        if (mSceneList != null && mSceneList.size() > 0) {
            boolean hasVideo = false;
            for (Scene scene : mSceneList) {
                if (scene != null && scene.getAllMedia().size() > 0
                        && ((MediaObject) scene.getAllMedia().get(0)).getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    hasVideo = true;
                    break;
                }
            }
            mNoAudio = !hasVideo;
        }
        aiButton.setVisibility(!AutoRecognizer.isSupported() ? View.GONE : View.VISIBLE);
        if (mFunctionType == 1000) {
            aiButton.setVisibility(View.GONE);
        }
    }

    /**
     * The current caption's index is passed as a hint to the lookup by position.
     */
    private void updateCurrent(int position) {
        updateCurrentAt(position, getIndex(mCurrentId));
    }

    /**
     * Keeps the selection in step with the playhead. The animator always gets the progress unless
     * the edit menu is open. During a range drag nothing else happens, and the add button follows
     * canAdd only while paused. While an existing caption is open and its rect is not in editing,
     * the selection is frozen. Otherwise, the caption under the position is selected, or the
     * selection is cleared.
     */
    private void updateCurrentAt(int position, int index) {
        WordInfo info = (WordInfo) TimeUtils.findItemAt(itemList, position, index);
        if (mCaptionAnimator != null && specialMenuLayout.getVisibility() != View.VISIBLE) {
            mCaptionAnimator.onProgress(position, info);
        }
        if (mRangeMoving) {
            return;
        }
        if (!mIsPlaying) {
            addButton.setEnabled(!cannotAdd(position));
        }
        if (mEditExisting && !mDrawRect.editing) {
            return;
        }
        if (info != null) {
            // After playback pauses, a pending wait clears mCurrentId, so the caption under the
            // playhead is reselected with its controls visible.
            if (mWaitPause && !player.isPlaying()) {
                mWaitPause = false;
                mCurrentId = -1;
            }
            if (info.getId() != mCurrentId) {
                selectInfo(info);
            } else if (player.isPlaying()) {
                mWaitPause = true;
                return;
            }
            deleteButton.setEnabled(true);
            editButton.setEnabled(true);
            textToMusicButton.setEnabled(true);
            // The dubbing button shows the dubbed label when an AudioInfo shares the current
            // caption's id.
            if (mAudioInfos != null && currentItem != null) {
                for (int i = 0; i < mAudioInfos.size(); i++) {
                    if (mAudioInfos.get(i).getId() == currentItem.getId()) {
                        textToMusicButton.setText(R.string.dubbed);
                    }
                }
            }
        } else {
            onUnselect();
        }
    }

    private void scrollTo(int x) {
        // Scrolls made here reach mScrollListener with appScroll true, so during playback they do
        // not seek.
        subtitleScrollView.appScrollTo(x, false);
    }

    /**
     * Confirms discarding all changes. The negative button only closes the dialog, and the
     * positive one restores the session snapshot and leaves.
     */
    private void showCancelDialog() {
        DialogUtils.createAlertDialog(getActivity(), mContext.getString(R.string.dialog_tips),
                mContext.getString(R.string.cancel_all_changed),
                mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        }, mContext.getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                restoreAndExit();
            }
        }, false, null).show();
    }

    private void hideDrawRect() {
        mDrawRect.setShowControl(false);
        mDrawRect.setVisibleUI(false);
    }

    private void initThumbNail() {
        initThumbNail(mDisplayMetrics.widthPixels / 2, thumbNailLines, mDuration, subtitleScrollView);
    }

    /**
     * Looks up the menu views and creates the animation, function and position panels. It must run
     * before initEditor, which initializes mPositionPanel. The timeline is fed either the virtual
     * video or a scene list: a single one-second scene built from mCoverPath when that file
     * exists, or the callback's scenes otherwise.
     */
    private void initSubtitleViews() {
        mRvSort = (RecyclerView) findView(R.id.rv_sort);
        mGridTtf = (GridView) findView(R.id.gridview_ttf);
        mLocationView = findView(R.id.thelocation);
        mSubtitleMenu = (ViewGroup) findView(R.id.llSubtitleMenu);
        findView(R.id.ivAddSubCancel).setOnClickListener(view -> onAddCancelClick(view));
        findView(R.id.ivAddSubSure).setOnClickListener(view -> onAddSureClick(view));
        specialMenuLayout = findView(R.id.subtitle_menu_layout);
        mBottomMenu = findView(R.id.subtitle_bottom_menu);
        mLoadingView = findView(R.id.subtitle_loading);
        mStyleLayout = findView(R.id.subtitle_style_layout);
        mTtfLayout = findView(R.id.subtitle_ttf_layout);
        mAnimLayout = findView(R.id.subtitle_anim_layout);
        // Changing the in or out animation previews it at once through playAnim.
        mAnimPanel = new AnimPanel(getContext(), mAnimLayout, new AnimPanel.Listener() {
            @Override
            public void onAnimChanged(boolean isIn) {
                mAnimChanged = true;
                mAnimIn = isIn;
                playAnim(isIn);
            }
        });
        mPositionLayout = findView(R.id.subtitle_position_layout);
        mFunctionLayout = findView(R.id.subtitle_function_layout);
        mFunctionPanel = new FunctionPanel(getContext(), mFunctionLayout);
        mFunctionPanel.setListener(new FunctionPanel.Listener() {
            @Override
            public void onBold(boolean bold) {
                mFontChanged = true;
                if (currentItem != null) {
                    currentItem.setBold(bold);
                    refreshCaption(true);
                }
            }

            @Override
            public void onBackground(int color) {
                mBorderChanged = true;
                if (currentItem != null) {
                    currentItem.setBackground(color);
                    refreshCaption(true);
                }
            }

            @Override
            public void onStroke(int color, float width) {
                mBorderChanged = true;
                if (currentItem != null) {
                    currentItem.setStrokeColor(color);
                    currentItem.setInputTextStrokeWidth(width);
                    refreshCaption(true);
                }
            }

            @Override
            public void onTextColor(int color) {
                mColorChanged = true;
                if (currentItem != null) {
                    currentItem.setInputTextColor(color);
                    refreshCaption(true);
                }
            }

            @Override
            public void onAlpha(float alpha) {
                mColorChanged = true;
                if (currentItem != null) {
                    currentItem.setInputTextColorAlpha(alpha);
                    refreshCaption(true);
                }
            }

            @Override
            public void onItalic(boolean italic) {
                mFontChanged = true;
                if (currentItem != null) {
                    currentItem.setItalic(italic);
                    refreshCaption(true);
                }
            }

            @Override
            public void onShadow(int color, float width) {
                mBorderChanged = true;
                if (currentItem != null) {
                    // A shadow color of 0 turns the shadow off, while any other color sets the
                    // color and width and turns it on.
                    if (color == 0) {
                        currentItem.setShadow(false);
                    } else {
                        currentItem.setShadowColor(color);
                        currentItem.setShadowWidth(width);
                        currentItem.setShadow(true);
                    }
                    refreshCaption(true);
                }
            }

            // A preset overwrites all text decorations in one go and then redraws once.
            @Override
            public void onPreset(FunctionPanel.Preset preset) {
                if (currentItem != null) {
                    currentItem.setInputTextColor(preset.getTextColor());
                    currentItem.setStrokeColor(preset.getStrokeColor());
                    currentItem.setInputTextStrokeWidth(preset.getStrokeWidth());
                    if (preset.getShadowColor() == 0) {
                        currentItem.setShadow(false);
                    } else {
                        currentItem.setShadowColor(preset.getShadowColor());
                        currentItem.setShadowWidth(preset.getShadowWidth());
                        currentItem.setShadow(true);
                    }
                    currentItem.setInputTextColorAlpha(preset.getAlpha());
                    currentItem.setBackground(preset.getBackground());
                    currentItem.setBold(preset.isBold());
                    currentItem.setItalic(preset.isItalic());
                    refreshCaption(true);
                }
            }
        });
        mPositionPanel = new PositionPanel();
        mIvClear = (ImageView) findView(R.id.ivClear);
        mBtnSave = (ExtButton) findView(R.id.subtitle_save);
        mBtnSave.setOnClickListener(mSaveClickListener);
        mEtSubtitle = (EditText) findView(R.id.subtitle_et);
        mMenuGroup = (RadioGroup) findView(R.id.subtitle_menu_group);
        mIvClear.setOnClickListener(mClearClickListener);
        mContentView = getActivity().findViewById(android.R.id.content);
        mDisplayMetrics = CoreUtils.getMetrics();
        if (mUseVirtualVideo) {
            thumbNailLines.setVirtualVideo(player.getEditor());
            setShowPlay(mShowPlay);
        } else {
            if (FileUtils.isExist(mCoverPath)) {
                List<Scene> list = new ArrayList<>();
                try {
                    Scene scene = VirtualVideo.createScene(); scene.addMedia(new MediaObject(mContext, mCoverPath));
                    ((MediaObject) scene.getAllMedia().get(0)).setIntrinsicDuration(1.0F);
                    list.add(scene);
                } catch (InvalidArgumentException ex) {
                    ex.printStackTrace();
                }
                thumbNailLines.setSceneList(list);
            } else {
                thumbNailLines.setSceneList(callback.getSceneList());
            }
            // The small panel loads its scene thumbnails here and always shows the play button.
            if (mSmallFunction) {
                thumbNailLines.loadSceneThumbs();
                playerStateView.setVisibility(View.VISIBLE);
            }
        }
        totalDurationText.setText(PlaybackTimeFormatter.format(player.getDuration(), true, true));
        fastStartButton.setOnClickListener(view -> onStartClick(view));
        fastEndButton.setOnClickListener(view -> onEndClick(view));
    }

    /**
     * The first player-ready event seeks to the entry position and then lays out the caption items
     * on the timeline.
     */
    private void onPlayerReady() {
        onSeek(mInitPosition, false);
        initThumbItems();
    }

    private boolean cannotAdd(int position) {
        return !canAdd(position, false);
    }

    private void onAutoClick(View view) {
        autoRecognize();
    }

    /**
     * Checks that a caption may start at the position. It fails before the head, after the head
     * plus the usable length, or inside a closing margin of the usable length over 20, capped at
     * 500 ms. With a head of 1000, a tail of 2000 and a duration of 20000, the usable length is
     * 20000 - 10 - 2000 - 1000 = 16990, the margin is min(849, 500) = 500, and positions from
     * 17491 are refused. A negative position is treated as 0.
     */
    private boolean canAdd(int position, boolean toast) {
        int max = Math.max(position, 0);
        int head = EditorSession.getInstance().getHeadDuration();
        if (max < head) {
            if (toast) {
                showToast(R.string.addsub_video_head_failed);
            }
            return false;
        }
        int tail = EditorSession.getInstance().getTailDuration();
        int duration = player.getDuration() - 10 - tail - head;
        if (max > head + duration) {
            if (toast) {
                showToast(R.string.addsub_video_end_failed);
            }
            return false;
        }
        if (max > head + duration - Math.min(duration / 20, 500)) {
            if (toast) {
                showToast(R.string.addsub_video_between_failed);
            }
            return false;
        }
        return true;
    }

    /**
     * Ends an add without saving text. The draft gets the range the user set on the timeline, if
     * any, and is applied. Its timeline item is kept with its text only if the caption is in
     * itemList; otherwise the item is removed.
     */
    private void finishAdd() {
        if (currentItem == null) {
            return;
        }
        mAdding = false;
        pausePlayer();
        int[] range = thumbNailLines.getSelectedRange(currentItem.getId());
        if (range != null) {
            currentItem.setTimelineRange(range[0], range[1]);
        }
        applyChange(false, false);
        int end = currentItem.getEnd();
        thumbNailLines.updateSubInfoRange(currentItem.getId(), currentItem.getStart(), end);
        if (contains(currentItem.getId())) {
            thumbNailLines.updateSubInfoText(currentItem.getId(), currentItem.getText());
        } else {
            thumbNailLines.removeSubInfo(currentItem.getId());
        }
    }

    private void pausePlayer() {
        player.pause();
        showPlayIcon();
    }

    /**
     * Starts playback. When a caption is selected and no add is in progress, the menu state is
     * reset; otherwise only the list is redrawn with its current selection.
     */
    private void startPlayer() {
        player.start();
        setPlayIcon(R.drawable.vepub_edit_music_pause);
        if (currentItem != null && !mAdding) {
            resetState();
            return;
        }
        adapter.setData(itemList, adapter.currentSelection());
    }

    private void onAddCancelClick(View view) {
        onBackPressed();
    }

    /**
     * Saving without a later apply-to-all; empty text is handled as a cancel.
     */
    private void onAddSureClick(View view) {
        String text = mEtSubtitle.getText().toString();
        mApplyAll = false;
        if (TextUtils.isEmpty(text)) {
            cancelInput();
        } else {
            save();
        }
    }

    private void onStartClick(View view) {
        pausePlayer();
        scrollTo(0);
        updateProgress(0, false);
    }

    private void onEndClick(View view) {
        pausePlayer();
        scrollTo(getScrollX(mDuration));
        updateProgress(mDuration, false);
    }

    /**
     * Returns the index that was looked up, so a negative value means nothing was removed.
     */
    private int removeById(int id) {
        int index = getIndex(id);
        if (index > -1 && index <= itemList.size() - 1) {
            itemList.remove(index);
        }
        return index;
    }

    /**
     * Detaches and releases the keyboard helper, so its callback can no longer post quitEditMode.
     */
    private void removeKeyboardListener() {
        if (mContentView != null && mKeyboardHelper != null) {
            mContentView.getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardHelper);
            mKeyboardHelper.release();
            mKeyboardHelper = null;
        }
        mKeyboardListening = false;
    }

    /**
     * The argument keys written here are read back in onCreate.
     */
    public static SubtitleFragment newInstance(String subUrl, String ttfUrl, boolean goneBottomMenu,
                                               boolean smallFunction, int type, String coverPath) {
        SubtitleFragment fragment = new SubtitleFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param_subUrl", subUrl);
        bundle.putString("param_ttfurl", ttfUrl);
        bundle.putString("cover_path", coverPath);
        bundle.putBoolean("param_gone_bottom_menu", goneBottomMenu);
        bundle.putBoolean("Small_function", smallFunction);
        bundle.putInt("TYPE_function", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Tears down editing and leaves captions either applied or removed. Nothing happens when an
     * exit callback is set. A pending add is finished first. With apply, the caption is applied
     * unless its parent size is at most 1, in which case it is dropped. Without apply, the current
     * caption's rendering is removed.
     */
    private void quit(boolean apply) {
        if (mExitCallback != null) {
            return;
        }
        mRangeChanged = false;
        if (mAdding) {
            finishAdd();
        }
        if (apply) {
            if (currentItem != null && currentItem.getCaptionObject().getParentSize().x <= 1) {
                currentItem = null;
            }
            applyChange(true, false);
        } else {
            if (currentItem != null) {
                currentItem.getCaptionObject().removeCaption();
            }
        }
        // The animator is cleared only after applyChange, which still uses it.
        mCaptionAnimator = null;
        mHandler.removeMessages(MSG_PREPARE);
        mHandler.removeMessages(MSG_ADD);
        mBottomMenu.setVisibility(View.GONE);
        if (thumbNailLines != null) {
            thumbNailLines.stopLoad();
        }
        clearCurrent();
        if (mTtfHelper != null) {
            mTtfHelper.destroy();
            mTtfHelper = null;
        }
        player.unregisterPlaybackListener(mPlaybackListener);
        thumbNailLines.clear();
        mThumbReady = false;
        // The draw rect is recycled last, after every step above that still touches it.
        mDrawRect.recycle();
    }

    /**
     * Discards this session's edits. The working captions are removed from the player, the saved
     * copies are re-applied and written back to the session, the exit callback receives 1, and the
     * host is told to go back.
     */
    private void restoreAndExit() {
        mAutoEnabled = true;
        if (currentItem != null) {
            removeCaption(currentItem.getCaptionObject());
            currentItem = null;
        }
        quit(false);
        for (WordInfo info : itemList) {
            info.getCaptionObject().removeCaption();
        }
        if (secondaryItemList != null) {
            int size = secondaryItemList.size();
            for (int i = 0; i < size; i++) {
                try {
                    secondaryItemList.get(i).getCaptionObject().apply(true);
                } catch (InvalidArgumentException ex) {
                    ex.printStackTrace();
                }
            }
        }
        EditorSession.getInstance().setWordInfos(secondaryItemList);
        if (mExitCallback != null) {
            mExitCallback.onResult(1);
        }
        player.onBack();
    }

    /**
     * Mirrors itemList onto the timeline and marks the thumbnails ready, which turns on seeking
     * and adding. mCurrentId is cleared, so the caption under the entry position gets selected,
     * and an add that was waiting for this point runs now.
     */
    private void initThumbItems() {
        ArrayList<SubInfo> list = new ArrayList<>();
        int size = itemList.size();
        for (int i = 0; i < size; i++) {
            WordInfo info = itemList.get(i);
            SubInfo subInfo = new SubInfo(info);
            subInfo.setStr(info.getText());
            list.add(subInfo);
        }
        thumbNailLines.setSubInfoList(list);
        if (currentItem != null) {
            thumbNailLines.selectSubInfo(currentItem.getId());
        }
        thumbNailLines.setProgress(player.getCurrentPosition());
        mThumbReady = true;
        mCurrentId = -1;
        updateCurrent(mInitPosition);
        if (mPendingAdd) {
            onAddItem();
        }
    }

    /**
     * Writes the edited caption back into itemList, replacing the entry with the same id or
     * appending a new one, and selects that index in the list. withAnim also rebuilds the
     * caption's animation before the animator prepares it. The animator is then given the whole
     * list in either case.
     */
    private void applyCurrent(boolean withAnim) {
        if (currentItem != null && mDrawRect.getList() != null) {
            if (withAnim) {
                applyAnim();
                mCaptionAnimator.prepare(currentItem);
            }
            hideDrawRect();
            int index = getIndex(currentItem.getId());
            if (index > -1) {
                itemList.set(index, currentItem);
            } else {
                itemList.add(currentItem);
                index = itemList.size() - 1;
            }
            adapter.setData(itemList, index);
            updateButtons(currentItem);
        }
        mCaptionAnimator.setWords(itemList);
        mCaptionAnimator.reset();
        if (mTtfHelper != null) {
            mTtfHelper.selectItem(0);
        }
    }

    /**
     * Closes the menu and the selection, then replays a finger-up on the timeline, so the caption
     * under the playhead is picked up again.
     */
    private void exitEdit() {
        hideMenu();
        clearCurrent();
        removeKeyboardListener();
        mPlayStateListener.onActionUp();
    }

    private boolean contains(int id) {
        boolean found = false;
        for (int i = 0; i < itemList.size(); i++) {
            if (itemList.get(i).getId() == id) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Replaces any previous keyboard helper. The helper is created only when the content view,
     * keyboard anchor and location view all exist.
     */
    private void addKeyboardListener() {
        removeKeyboardListener();
        if (mContentView != null && mKeyboardAnchor != null && mLocationView != null) {
            // Tests the window flag bit 0x400; the comparison with 1024 is true exactly when that
            // bit is set.
            boolean fullScreen = (getActivity().getWindow().getAttributes().flags & 0x400) == 1024;
            mKeyboardHelper = new KeyboardHelper(mContentView, mKeyboardAnchor, mLocationView,
                    findView(R.id.ivAddSubSure), (RadioGroup) findView(R.id.subtitle_menu_group), fullScreen,
                    new KeyboardListener() {
                @Override
                public void onKeyboardChanged(boolean shown) {
                    // When the keyboard closes while a caption is current, edit-caption mode ends
                    // 150 ms later.
                    if (currentItem != null && !shown) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                quitEditMode();
                            }
                        }, 150L);
                    }
                }
            });
            mContentView.getViewTreeObserver().addOnGlobalLayoutListener(mKeyboardHelper);
            mKeyboardListening = true;
        }
    }

    /**
     * Returns to the bottom menu. Pending add, retry, style and edit messages are removed, so a
     * late message cannot reopen the menu, and the text field is detached and cleared.
     */
    private void hideMenu() {
        mHandler.removeMessages(MSG_ADD_RETRY);
        mHandler.removeMessages(MSG_APPLY_STYLE);
        mHandler.removeMessages(MSG_ADD);
        mHandler.removeMessages(MSG_EDIT);
        removeTextWatcher();
        mEtSubtitle.setText("");
        if (specialMenuLayout.getVisibility() == View.VISIBLE) {
            specialMenuLayout.setVisibility(View.GONE);
        }
        mTtfHelper.hide();
        if (mBottomMenu.getVisibility() != View.VISIBLE) {
            mBottomMenu.setVisibility(View.VISIBLE);
        }
        if (editorPanel != null) {
            editorPanel.setMenuEnabled(true);
        }
    }

    /**
     * Closes any loading dialog and redraws the list through the handler, even though no data
     * arrived.
     */
    private void onNetFailed() {
        new StringBuilder().append("onNetFailed: ").append(this);
        DialogUtils.dismissLoading();
        mHandler.removeMessages(MSG_NOTIFY_DATA);
        mHandler.sendEmptyMessage(MSG_NOTIFY_DATA);
    }

    /**
     * Clears every trace of a selection: the ids, the draw rect, the timeline highlight, the
     * animator and the list selection. It also disables the buttons that need a caption.
     */
    private void onUnselect() {
        mEditingId = -1;
        clearCurrent();
        thumbNailLines.clearCurrent();
        if (mCaptionAnimator != null) {
            mCaptionAnimator.reset();
        }
        adapter.setSelected(-1);
        checkAutoButton();
        editButton.setEnabled(false);
        deleteButton.setEnabled(false);
        textToMusicButton.setEnabled(false);
        textToMusicButton.setText(R.string.dubbing);
    }

    /**
     * Builds the panel's animation for the caption's current rectangle and its in and out ids. It
     * returns null once the panel has been released in onDestroy.
     */
    public final CaptionAnimation getCaptionAnimation(WordInfo info) {
        if (mAnimPanel != null) {
            return mAnimPanel.getAnimation(info.getCaptionObject().getCaptionDisplayRectF(), info.getInID(),
                    info.getOutID());
        }
        return null;
    }

    public void showPlayIcon() {
        setPlayIcon(R.drawable.vepub_edit_music_play);
    }

    public void disableAuto() {
        mAutoDisabled = true;
    }

    /**
     * Returns the caption at the adapter's selection, or null when the list is empty or nothing is
     * selected.
     */
    public final WordInfo getCheckedInfo() {
        return !itemList.isEmpty() && adapter.currentSelection() >= 0 ? itemList.get(adapter.currentSelection()) : null;
    }

    /**
     * Redraws the current caption in one of three ways. While it is in edit-caption mode, only the
     * draw rect moves. With apply, the caption is re-applied, the player is refreshed and the new
     * corner points are stored. Otherwise, only the rect is updated, unless mSkipDrawRect asks to
     * skip it once.
     */
    public final void refreshCaption(boolean apply) {
        if (currentItem != null) {
            if (currentItem.getCaptionObject().isEditing()) {
                mDrawRect.setAngle(currentItem.getRotateAngle());
                mDrawRect.setDrawRect(currentItem.getCaptionObject().getListPoint());
            } else if (apply) {
                try {
                    currentItem.getCaptionObject().apply(true);
                    player.getPlayer().refresh();
                    currentItem.setList(new ArrayList<>(currentItem.getCaptionObject().getListPoint()));
                } catch (InvalidArgumentException ex) {
                    ex.printStackTrace();
                }
                mDrawRect.setAngle(currentItem.getRotateAngle());
                mDrawRect.setDrawRect(currentItem.getCaptionObject().getListPoint());
            } else {
                mDrawRect.setAngle(currentItem.getRotateAngle());
                if (!mSkipDrawRect) {
                    updateDrawRect(currentItem, player.getCurrentPosition());
                }
                mSkipDrawRect = false;
            }
        }
    }

    public void setPlayIcon(int resId) {
        ImageView view = playerStateView;
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    /**
     * Returns the position of the sort with this id in mSortList, or -1 for an empty or unknown
     * id.
     */
    public final int getSortIndex(String sortId) {
        int size = mSortList.size();
        for (int i = 0; i < size; i++) {
            ISortApi api = mSortList.get(i);
            if (!TextUtils.isEmpty(sortId) && sortId.equals(api.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Puts back the copy taken when editing began. The timeline label uses the input text when
     * there is one, the selected caption's rendering is removed, the menu is closed, and the copy
     * replaces the list entry with the same id and is redrawn.
     */
    public void restoreInfo(WordInfo info) {
        thumbNailLines.updateSubInfoText(info.getId(),
                TextUtils.isEmpty(info.getInputText()) ? info.getText() : info.getInputText());
        WordInfo checked = getCheckedInfo();
        if (checked != null) {
            removeCaption(checked.getCaptionObject());
        }
        exitEdit();
        try {
            info.getCaptionObject().setVirtualVideo(mVirtualVideo, mPlayer);
        } catch (InvalidArgumentException ex) {
            ex.printStackTrace();
        }
        currentItem = info;
        int index = getIndex(info.getId());
        if (index >= 0) {
            itemList.set(index, info);
            adapter.setData(itemList, index);
            updateButtons(info);
        }
        refreshCaption(true);
        thumbNailLines.selectSubInfo(info.getId());
    }

    public void setTemplateInfo(WordInfo templateInfo) {
        this.mTemplateInfo = templateInfo;
    }

    /**
     * Finishes a save. When adding, onAddImp had set the start to the playhead minus 50, so
     * seeking to start + 50 returns to the playhead at the moment of the add: a playhead of 4000
     * gives a start of 3950 and a seek back to 4000. The display rectangle's center is kept in
     * sLastCenter for the next add. When editing an existing caption whose dubbed text changed,
     * the user is asked whether to dub it again.
     */
    public final void saveImp() {
        if (mAdding) {
            int position = currentItem.getStart() + 50;
            mAdding = false;
            pausePlayer();
            applyChange(false, true);
            RectF captionDisplayRectF = currentItem.getCaptionObject().getCaptionDisplayRectF();
            if (captionDisplayRectF != null && !captionDisplayRectF.isEmpty()) {
                sLastCenter = Arrays.copyOf(
                        new float[]{captionDisplayRectF.centerX(), captionDisplayRectF.centerY()}, 2);
            }
            thumbNailLines.updateSubInfoRange(currentItem.getId(), currentItem.getStart(), currentItem.getEnd());
            if (contains(currentItem.getId())) {
                thumbNailLines.updateSubInfoText(currentItem.getId(), currentItem.getText());
            } else {
                thumbNailLines.removeSubInfo(currentItem.getId());
            }
            resetState();
            player.seekTo(position);
            refreshAt(position);
        } else {
            applyChange(false, true);
            mPlayer.refresh();
            setProgressText(player.getCurrentPosition());
            if (mUseChecked && mAudioInfos != null
                    && !TextUtils.equals(mOriginalText, currentItem.getText().replace("\n", ""))) {
                for (int i = 0; i < mAudioInfos.size(); i++) {
                    if (mAudioInfos.get(i).getId() == currentItem.getId()) {
                        showDubbingDialog(getString(R.string.text_update_txt), getString(R.string.not_update_content),
                                getString(R.string.update_content), true, currentItem.getId());
                    }
                }
            }
        }
        hideMenu();
        DialogUtils.dismissLoading();
    }

    /**
     * The AI button works only when recognition is enabled, scenes exist, and the presenter
     * reports audio in them.
     */
    @Override
    public boolean isAiAvailable() {
        if (isAutoEnabled()) {
            if (mSceneList != null && mSceneList.size() > 0) {
                return presenter.hasAudio(mSceneList);
            }
        }
        return false;
    }

    /**
     * Cancelling is delayed by 150 ms, and any cancel already pending is dropped.
     */
    public final void cancelInput() {
        mApplyAll = false;
        removeTextWatcher();
        mHandler.removeMessages(MSG_CANCEL_EDIT);
        mHandler.sendEmptyMessageDelayed(MSG_CANCEL_EDIT, 150L);
    }

    /**
     * Hides the rect, writes the caption back, and with finish also clears the timeline's
     * highlighted item.
     */
    public final void applyChange(boolean finish, boolean withAnim) {
        hideDrawRect();
        applyCurrent(withAnim);
        if (finish) {
            thumbNailLines.clearCurrent();
        }
    }

    public void setTextWatchEnabled(boolean enabled) {
        mTextWatchEnabled = enabled;
    }

    @Override
    public IntentFilter getActionFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_ttf");
        filter.addAction("Caption_download_success");
        filter.addAction("at least 1 downloading");
        return filter;
    }

    public void setMoveItem(boolean moveItem) {
        this.mMoveItem = moveItem;
    }

    /**
     * Selects the caption at the position and moves the timeline there.
     */
    public void refreshAt(int position) {
        updateCurrent(position);
        onSeek(position, false);
    }

    /**
     * Fills the text field and the caption text for a newly chosen style. Existing input is
     * reused: vertical styles display the stored vertical text, and others display the text after
     * getSingleLineText. Without input, the field shows the style's hint unless the style path
     * contains the sample marker or the hint is empty or equals the default hint, and the caption
     * displays the hint, in vertical form for vertical styles.
     */
    public final void applyStyleText(StickerStyle style, WordInfo info) {
        if (style.vertical) {
            mEtSubtitle.setSingleLine(true);
            String inputTextHor = info.getInputTextHor();
            if (!TextUtils.isEmpty(inputTextHor)) {
                setEditText(inputTextHor);
                currentItem.setText(info.getInputTextVer());
            } else {
                if (!style.localPath.contains(TEXT_VERTICAL) && !TextUtils.isEmpty(style.getHint())
                        && !style.getHint().equals(getString(R.string.sub_hint))) {
                    setEditText(style.getHint());
                } else {
                    setEditText("");
                }
                currentItem.setText(toVerticalText(style.getHint()));
            }
        } else {
            if (style.styleId == StyleManager.MULTI_LINE_STYLE_ID) {
                mEtSubtitle.setSingleLine(false);
            } else if (style.singleLine) {
                mEtSubtitle.setSingleLine(true);
            } else {
                mEtSubtitle.setSingleLine(false);
            }
            String text = getSingleLineText(info.getInputTextHor(), style);
            if (!TextUtils.isEmpty(text)) {
                currentItem.setText(text);
                setEditText(text);
            } else {
                if (!style.localPath.contains(TEXT_SAMPLE) && !TextUtils.isEmpty(style.getHint())
                        && !style.getHint().equals(getString(R.string.sub_hint))) {
                    setEditText(style.getHint());
                } else {
                    setEditText("");
                }
                currentItem.setText(style.getHint());
            }
        }
    }

    @Override
    public SubtitleAdapter createAdapter() {
        return new SubtitleAdapter();
    }

    /**
     * The layer hint is shown when more than one caption covers the playhead and the speaker bar
     * is not visible; otherwise it is hidden.
     */
    public final void checkLayerView() {
        int currentPosition = player.getCurrentPosition();
        if (adapter.getSectionSize(currentPosition) > 1) {
            View speakerLayout = this.mSpeakerLayout;
            if (speakerLayout == null || speakerLayout.getVisibility() == View.GONE) {
                wordHintView.setVisibility(View.VISIBLE);
                return;
            }
        }
        wordHintView.setVisibility(View.GONE);
    }

    /**
     * Hooks the timeline listeners; onDestroyView removes the scroll and touch ones.
     */
    @Override
    public void onInitViews() {
        subtitleScrollView.addScrollListener(mScrollListener);
        subtitleScrollView.setViewTouchListener(mPlayStateListener);
        thumbNailLines.setSubtitleThumbNailListener(mThumbListener);
    }

    /**
     * A caption is fully re-applied when it is new or when a template exists.
     */
    public final void initWord(boolean isNew) {
        boolean apply = mTemplateInfo != null ? true : isNew;
        initItemWord(currentItem, apply);
        checkStyle(currentItem);
    }

    /**
     * All four conditions must hold; sAutoServerError blocks recognition for the rest of the
     * process.
     */
    public final boolean isAutoEnabled() {
        return AutoRecognizer.isSupported() && !sAutoServerError && mAutoEnabled && !mAutoDisabled;
    }

    /**
     * Loads a caption's style into the text field and, when apply is set, onto the caption. The
     * field is set only when there is text or mKeepText is set. Watching is switched off
     * meanwhile, so setting the field does not write back to the caption. A stored font path wins
     * over the style's font.
     */
    public final void initItemWord(WordInfo info, boolean apply) {
        StickerStyle style = StyleManager.getInstance().getStyle(info.getStyleId());
        if (style == null) {
            new StringBuilder().append("initItemWord: style info is null ! ").append(info.getStyleId());
            return;
        }
        String text = getSingleLineText(info.getInputTextHor(), style);
        if (!TextUtils.isEmpty(text) || mKeepText) {
            mEtSubtitle.setText(text);
        }
        // An input color of -1 falls back to the style's text color.
        int color = info.getInputTextColor() == -1 ? style.getTextColor() : info.getInputTextColor();
        setTextWatchEnabled(false);
        String ttfPath = TtfManager.getInstance().getTtfPath(style.fontCode);
        if (!TextUtils.isEmpty(info.getInputTTF())) {
            ttfPath = info.getInputTTF();
        }
        if (apply) {
            // The displayed text is the stored vertical or horizontal input for the style's
            // orientation, or the style's hint when that input is empty.
            String showText = style.vertical
                    ? TextUtils.isEmpty(info.getInputTextVer()) ? style.getHint() : info.getInputTextVer()
                    : TextUtils.isEmpty(info.getInputTextHor()) ? style.getHint()
                    : getSingleLineText(info.getInputTextHor(), style);
            info.getCaptionObject().setCaptionType(CaptionObject.CaptionType.sub);
            info.setTextColor(color);
            info.setText(showText);
            if (mTemplateInfo == null) {
                info.getCaptionObject().setFontByFilePath(ttfPath);
            } else {
                // With a template, the style's font is not set here; when the caption's icon
                // matches the current sort's first style, that style is re-applied instead.
                StickerStyle first = mPageAdapter.getStyle(mSortIndex, 0);
                if (first != null && TextUtils.equals(info.getIcon(), first.icon)) {
                    onStyleItem(0, currentItem);
                }
            }
            setCommonStyle(style, info);
            try {
                info.getCaptionObject().apply(true);
            } catch (InvalidArgumentException ex) {
                ex.printStackTrace();
            }
        }
        initDrawRectListener();
        setTextWatchEnabled(true);
    }

    public void setShowPlay(boolean showPlay) {
        this.mShowPlay = showPlay;
        ImageView view = playerStateView;
        if (view != null) {
            view.setVisibility(showPlay ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Builds one page per sort. Clicking a style marks it checked, records its sort and applies it
     * to the current caption. Each page load triggers a list redraw, and the last one releases an
     * add that waited for styles.
     */
    public final void initPager(ArrayList<ISortApi> list) {
        mLoadedPageCount = 0;
        mViewPager = (ExtViewPager) findView(R.id.vp_data);
        mSortIndex = 0;
        mPageAdapter = new DataPageAdapter(getChildFragmentManager(), list, mSubUrl, "sub_title",
                new DataSelectionFragment.Callback() {
            @Override
            public void onItemClick(int position, Object item, ISortApi api) {
                pausePlayer();
                mPageAdapter.setChecked(api.getId(), position);
                mSortId = api.getId();
                onStyleItem(position, currentItem);
            }

            @Override
            public void onDataLoaded(int position, ArrayList data) {
                mLoadedPageCount++;
                LogUtil.i(TAG, "onData: " + position);
                mHandler.removeMessages(MSG_NOTIFY_DATA);
                mHandler.sendEmptyMessage(MSG_NOTIFY_DATA);
                // every page is loaded: run the add that was waiting for the styles
                if (mLoadedPageCount == list.size() && mAddAfterLoad) {
                    Message message = mHandler.obtainMessage(MSG_ADD_RETRY, null);
                    mHandler.sendMessage(message);
                    // The flag is cleared, so later page loads do not repeat the add.
                    mAddAfterLoad = false;
                }
            }
        });
        mViewPager.setAdapter(mPageAdapter);
        mViewPager.setCurrentItem(mSortIndex, false);
        // Every page is kept alive, so each can finish loading without being visible.
        mViewPager.setOffscreenPageLimit(list.size());
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mSortIndex = position;
                mSortId = mSortList.get(position).getId();
                mSortAdapter.selectByValue(mSortId);
                mRvSort.scrollToPosition(position);
                // The neighbouring pages are refreshed as well; indexes -1 and size are passed
                // unchanged at the ends.
                mPageAdapter.refreshFragment(position - 1);
                mPageAdapter.refreshFragment(position + 1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        });
    }

    /**
     * Parks the player mid-caption before editing, so an animated caption is seen fully shown: a
     * caption from 2000 to 5000 seeks to 3500. It returns -1 and leaves the position when the
     * caption has no animations.
     */
    public final int seekToAnim(WordInfo info) {
        if (player.isPlaying()) {
            pausePlayer();
        }
        if (info != null && info.getAnimList() != null && info.getAnimList().size() > 0) {
            int position = (int) (info.getStart() + (info.getEnd() - info.getStart()) / 2L);
            player.seekTo(position);
            return position;
        }
        return -1;
    }

    /**
     * The update dialog is centered; the delete dialog's content is left-aligned and vertically
     * centered.
     */
    public final void showDubbingDialog(String title, String negative, String positive, boolean isUpdate, int id) {
        int gravity = isUpdate ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT;
        DialogUtils.createCustomDialog(getContext(), "", title, "", negative, null, positive,
                (dialog, which) -> onDubbingDialogClick(isUpdate, id, dialog, which), false, null, gravity).show();
    }

    /**
     * Sets up the speaker picker and the TTS engine. The player and synthesizer callbacks only
     * post messages to mHandler, so the speaker adapter and dialogs change on the handler's
     * thread.
     */
    public final void initSpeaker() {
        mSpeakerAdapter = new SpeakerAdapter();
        mRvSpeaker = (RecyclerView) findView(R.id.speaker_rv);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mRvSpeaker.setLayoutManager(manager);
        mRvSpeaker.setAdapter(mSpeakerAdapter);
        mTmpBar = (RelativeLayout) findView(R.id.tmpBar);
        mTvBottomTitle = (TextView) findView(R.id.tvBottomTitle);
        mIvCancel = (ImageView) findView(R.id.ivCancel);
        mIvSure = (ImageView) findView(R.id.ivSure);
        mSpeakerLayout = (LinearLayout) findView(R.id.speaker_layout);
        mTtsPlayer = new TtsAudioPlayer(new TtsPlayListener() {
            @Override
            public void onPlay() {
                mHandler.sendEmptyMessage(MSG_SPEAKER_PLAY);
            }

            @Override
            public void onStop() {
                mHandler.sendEmptyMessage(MSG_SPEAKER_STOP);
            }
        });
        mTtsSynthesizer = new TtsSynthesizer(getContext(), mTtsPlayer, new TtsListener() {
            @Override
            public void onProcessing(boolean show) {
                if (show) {
                    mHandler.sendEmptyMessage(MSG_DUBBING_LOADING);
                }
            }

            @Override
            public void onSuccess() {
                // A success replaces any earlier audio for the caption with a new entry that
                // starts at the caption's start and runs to the end of the video.
                AudioInfo info = new AudioInfo();
                for (int i = 0; i < mAudioInfos.size(); i++) {
                    if (mAudioInfos.get(i).getId() == currentItem.getId()) {
                        mAudioInfos.remove(i);
                    }
                }
                info.setId(currentItem.getId());
                info.setStartRecordTime(currentItem.getStart());
                info.setEndRecordTime(TimeUtils.toMilliseconds(mVirtualVideo.getDuration()));
                info.setAudiopath(mTtsSynthesizer.audioPath);
                info.setText(currentItem.getText());
                info.setFontName(mSpeakerName);
                info.setSepakerId(mSpeakerId);
                mAudioInfos.add(info);
                updateMusic();
                DialogUtils.showToast(getContext(), "", getString(R.string.dubbed_txt), 0);
                mHandler.sendEmptyMessage(MSG_DUBBING_SUCCESS);
            }

            @Override
            public void onError(int code) {
                // The error code is turned into a message for the toast, and the speaker bar is
                // closed through MSG_DUBBING_FAILED.
                String message = TtsErrors.getMessage(code);
                DialogUtils.showToast(getContext(), "", message, 0);
                mHandler.sendEmptyMessage(MSG_DUBBING_FAILED);
            }
        });
        mSpeakerAdapter.setOnItemClickListener((position, item) -> onSpeakerItemClick(position, item));
        textToMusicButton.setOnClickListener(view -> onDubbingClick(view));
        mIvSure.setOnClickListener(view -> onSpeakerSureClick(view));
        mIvCancel.setOnClickListener(view -> onSpeakerCancelClick(view));
    }

    /**
     * Previews the chosen voice: any running playback is cancelled, then the caption text is
     * synthesized with the flag false, whereas synthesize() passes true with mp3 and 44100 output
     * arguments.
     */
    public final void onSpeakerChecked(int position, Object item) {
        mSpeakerName = (String) item;
        mSpeakerId = position;
        TtsSynthesizer synthesizer = this.mTtsSynthesizer;
        if (synthesizer.controller.playing) {
            synthesizer.cancel();
        }
        this.mTtsSynthesizer.synthesize(currentItem.getText(), false, mSpeakerName, "", "");
    }

    /**
     * Opens the edit menu for the current caption. It pauses playback unless a caption is already
     * open, wires the tab buttons, disables the editor's own menu, and swaps the bottom bar for
     * the edit menu. A downloaded style is applied at once; otherwise MSG_APPLY_STYLE is scheduled
     * in 500 ms. The input or style radio is checked depending on showInput, and the style panel
     * is then shown in either case.
     */
    public final void showMenu(boolean downloaded, boolean isNew, boolean showInput) {
        addKeyboardListener();
        mInputEnabled = true;
        if (player != null && mEditingId == -1) {
            pausePlayer();
        }
        int subtitleInput = R.id.subtitle_input;
        findView(subtitleInput).setOnClickListener(mMenuClickListener);
        int subtitleStyle = R.id.subtitle_style;
        findView(subtitleStyle).setOnClickListener(mMenuClickListener);
        findView(R.id.subtitle_anim).setOnClickListener(mMenuClickListener);
        findView(R.id.subtitle_function).setOnClickListener(mMenuClickListener);
        findView(R.id.subtitle_font).setOnClickListener(mMenuClickListener);
        findView(R.id.subtitle_position).setOnClickListener(mMenuClickListener);
        if (currentItem != null) {
            if (mAnimPanel != null) {
                mAnimPanel.setChecked(currentItem.getInID(), currentItem.getOutID());
            }
        }
        if (editorPanel != null) {
            editorPanel.setMenuEnabled(false);
        }
        mBottomMenu.setVisibility(View.GONE);
        specialMenuLayout.setVisibility(View.VISIBLE);
        if (showInput) {
            showInputDelayed();
        }
        if (downloaded) {
            initWord(isNew);
        } else {
            mHandler.removeMessages(MSG_APPLY_STYLE);
            mHandler.sendEmptyMessageDelayed(MSG_APPLY_STYLE, 500L);
        }
        ((RadioButton) findView(!showInput ? subtitleStyle : subtitleInput)).setChecked(true);
        onMenuChecked(subtitleStyle);
    }

    /**
     * Applies the style at the position of the current sort page. A missing adapter or style does
     * nothing. A null caption triggers an add first, and the new current caption is used. A style
     * that is not downloaded starts its download, and onGroupItemDownloaded applies it later.
     */
    public final void onStyleItem(int position, WordInfo info) {
        DataPageAdapter pageAdapter = this.mPageAdapter;
        if (pageAdapter == null) {
            return;
        }
        StickerStyle style = pageAdapter.getStyle(mSortIndex, position);
        if (style == null) {
            new StringBuilder().append("onStyleItem: styleinfo is null\uff0c ").append(mSortIndex).append(" position:")
                    .append(position).append(" winfo:").append(info);
            return;
        }
        if (info == null) {
            onAddItem();
            info = currentItem;
        }
        if (info == null) {
            return;
        }
        currentItem.setSortId(mSortId);
        info.setIcon(style.icon);
        // The hint is overwritten with the default hint before the text is chosen.
        style.setHint(getString(R.string.sub_hint));
        if (style.isDownloaded) {
            info.setStyleId(style.styleId);
            currentItem.setRotateAngle(info.getRotateAngle());
            setCommonStyle(style, currentItem);
            setTextWatchEnabled(false);
            // For style type 0 the text is rebuilt from the stored input and the style's color is
            // used when none was set; other types keep the caption's input text.
            if (style.type == 0) {
                applyStyleText(style, info);
                int color = currentItem.getInputTextColor() == -1 ? style.getTextColor() : currentItem.getInputTextColor();
                currentItem.setTextColor(color);
            } else {
                currentItem.setText(info.getInputText());
            }
            setTextWatchEnabled(true);
            refreshCaption(true);
            mDrawRect.setShowControl(true);
            mDrawRect.setVisibleUI(true);
        } else {
            this.mPageAdapter.download(mSortIndex, position);
        }
    }

    /**
     * Opens the speaker bar after pausing. It closes again with a toast when the TTS engine cannot
     * start.
     */
    public final void showSpeaker() {
        pausePlayer();
        if (!mTtsSynthesizer.ensureInitialized()) {
            hideSpeaker();
            showToast(R.string.vepub_tts_init_failed);
            return;
        }
        mTvBottomTitle.setText(R.string.speaker_bar_txt);
        mTmpBar.setVisibility(View.GONE);
        mSpeakerLayout.setVisibility(View.VISIBLE);
        wordHintView.setVisibility(View.GONE);
        mSpeakerAdapter.setSpeakers(SpeakerData.getSpeakers(getContext()));
        // For a dubbed caption, the speaker used before is pre-checked and selection is locked;
        // otherwise nothing is checked.
        if (textToMusicButton.getText().equals(getString(R.string.dubbed))) {
            if (mAudioInfos != null && currentItem != null) {
                for (int i = 0; i < mAudioInfos.size(); i++) {
                    if (mAudioInfos.get(i).getId() == currentItem.getId()) {
                        mSpeakerName = mAudioInfos.get(i).getFontName();
                        mSpeakerAdapter.setChecked(mAudioInfos.get(i).getSepakerId());
                        mSpeakerAdapter.setSelectEnabled(false);
                        return;
                    }
                }
                mSpeakerAdapter.setChecked(-1);
            }
        } else {
            mSpeakerAdapter.setChecked(-1);
        }
    }

    public final void synthesize() {
        mTtsSynthesizer.synthesize(currentItem.getText(), true, mSpeakerName, "mp3", "44100");
    }

    /**
     * Shows one panel and hides the others. Every tab except input closes the keyboard and leaves
     * edit-caption mode. The font tab checks the caption's font in the grid, or the first entry
     * when it has none. The animation and function tabs copy the caption's values into their
     * panels.
     */
    public final void onMenuChecked(int id) {
        hideAllLayout();
        if (id == R.id.subtitle_input) {
            showInputDelayed();
        } else {
            int subtitleStyle = R.id.subtitle_style;
            if (id == subtitleStyle) {
                mStyleChanged = true;
                TtfGridHelper ttfHelper = mTtfHelper;
                if (ttfHelper != null) {
                    ttfHelper.hide();
                }
                mStyleLayout.setVisibility(View.VISIBLE);
                hideInputAndQuitEdit();
            } else if (id == R.id.subtitle_font) {
                mTtfLayout.setVisibility(View.VISIBLE);
                mTtfHelper.show();
                if (currentItem != null) {
                    String ttfLocalPath = currentItem.getTtfLocalPath();
                    if (!TextUtils.isEmpty(ttfLocalPath)) {
                        int count = mTtfHelper.adapter.getCount();
                        for (int i = 0; i < count; i++) {
                            String path = mTtfHelper.adapter.getItem(i).localPath;
                            if (!TextUtils.isEmpty(path) && path.equals(ttfLocalPath)) {
                                mTtfHelper.adapter.setChecked(i);
                                break;
                            }
                        }
                    } else {
                        mTtfHelper.selectItem(0);
                    }
                }
                hideInputAndQuitEdit();
            } else if (id == R.id.subtitle_anim) {
                mTtfHelper.hide();
                mAnimLayout.setVisibility(View.VISIBLE);
                if (currentItem != null) {
                    mAnimPanel.setChecked(currentItem.getInID(), currentItem.getOutID());
                }
                hideInputAndQuitEdit();
            } else if (id == R.id.subtitle_position) {
                mPositionLayout.setVisibility(View.VISIBLE);
                hideInputAndQuitEdit();
            } else if (id == R.id.subtitle_function) {
                mColorChanged = true;
                mFunctionLayout.setVisibility(View.VISIBLE);
                if (currentItem != null) {
                    mFunctionPanel.setBold(currentItem.isBold());
                    mFunctionPanel.setItalic(currentItem.isItalic());
                    mFunctionPanel.setAlpha(currentItem.getInputTextColorAlpha());
                    mFunctionPanel.setStrokeWidth(currentItem.getTextStrokeWidth());
                    mFunctionPanel.setTextColor(currentItem.getInputTextColor());
                    mFunctionPanel.setStrokeColor(currentItem.getStrokeColor());
                    mFunctionPanel.setShadowColor(currentItem.getShadowColor());
                    mFunctionPanel.setShadowWidth(currentItem.getShadowWidth());
                    mFunctionPanel.setBackground(currentItem.getBackground());
                }
                // A function panel with nothing checked starts on the text tab.
                if (mFunctionPanel.getCheckedId() == 0) {
                    mFunctionPanel.check(R.id.rb_text);
                }
                hideInputAndQuitEdit();
            }
        }
    }

    /**
     * Starts an add from the template caption, if any. The retry counter restarts, and nothing
     * happens while adding is blocked during playback.
     */
    @Override
    public void onAddItem() {
        mDrawRect.editing = false;
        mEditingId = -1;
        mUseChecked = true;
        resetRetry();
        if (mCanAdd) {
            onAddImp(mTemplateInfo);
        }
    }

    public final void addThumbItem(WordInfo info) {
        thumbNailLines.addSubInfo(info.getStart(), info.getEnd(), info.getText(), info.getId());
    }

    /**
     * Matches the play icon and the add state to whether the player is actually playing.
     */
    public void syncPlayState(boolean sync) {
        if (sync) {
            if (player.isPlaying()) {
                startPlayer();
            } else {
                pausePlayer();
            }
        }
    }

    /**
     * A selected caption is deselected and playback paused before the exit check.
     */
    @Override
    public void onBack() {
        if (adapter.currentSelection() >= 0) {
            resetState();
            clearCurrent();
            pausePlayer();
        }
        checkExit();
    }

    /**
     * Switches to the tapped sort's page and scrolls its list to the top. mSortIndex is updated
     * last, because onPageChanged receives the old index.
     */
    public final void onSortClick(int position, Object item) {
        mSortId = (String) item;
        if (mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position, true);
        }
        DataPageAdapter pageAdapter = this.mPageAdapter;
        if (pageAdapter != null) {
            pageAdapter.onPageChanged(this.mSortIndex, position);
            this.mPageAdapter.scrollToPosition(position, 0);
        }
        this.mSortIndex = position;
    }

    /**
     * Commits all captions and dubbing and leaves. A caption being edited is saved first, and
     * quit(true) applies the rest. Each audio's end becomes its start plus its own length: a start
     * of 3000 with a 2.5-second clip ends at 5500.
     */
    @Override
    public void onTextToMusic() {
        pausePlayer();
        if (mDrawRect.editing) {
            mUseChecked = false;
            save();
        }
        if (adapter.currentSelection() >= 0) {
            resetState();
            adapter.setSelected(-1);
        }
        quit(true);
        EditorSession.getInstance().setWordInfos(itemList);
        for (int i = 0; i < mAudioInfos.size(); i++) {
            AudioInfo info = mAudioInfos.get(i);
            info.setEndRecordTime(TimeUtils.toMilliseconds(info.getAudio().getIntrinsicDuration()) + info.getStartRecordTime());
        }
        EditorSession.getInstance().setAudioInfos(mAudioInfos);
        mEditingId = -1;
        player.onSure();
    }

    public final void onSpeakerItemClick(int position, Object item) {
        onSpeakerChecked(position, item);
    }

    /**
     * Deletes the current caption. Automatic recognition is allowed again only when no AI-made
     * caption remains. The layer hint is then recalculated for the playhead.
     */
    @Override
    public void onDelete() {
        if (currentItem != null) {
            delete(currentItem);
        }
        boolean hasAi = false;
        for (WordInfo info : itemList) {
            if (info.isTencentAI()) {
                hasAi = true;
                break;
            }
        }
        if (!hasAi) {
            mAutoEnabled = AutoRecognizer.isSupported();
            checkAutoButton();
        }
        resetState();
        clearCurrent();
        updateCurrent(player.getCurrentPosition());
        if (adapter.getSectionSize(player.getCurrentPosition()) > 1) {
            wordHintView.setVisibility(View.VISIBLE);
        } else {
            wordHintView.setVisibility(View.GONE);
        }
    }

    public final void onDubbingClick(View view) {
        showSpeaker();
    }

    /**
     * Saves only when a caption was opened by checkEdit and its rect is in editing.
     */
    public void saveEditing() {
        if (mEditingId != -1 && mDrawRect.editing) {
            save();
            mEditingId = -1;
            mDrawRect.setIsCanvasEditBtn(false);
        }
    }

    @Override
    public void onDownloadingChanged(boolean downloading) {
        this.mDownloading = downloading;
    }

    /**
     * Nothing checked closes the bar. For a caption with audio, the same speaker closes the bar
     * and a different one replaces the audio; a caption without audio is dubbed fresh.
     */
    public final void onSpeakerSureClick(View view) {
        if (mSpeakerAdapter.getCheckedSpeakerId() == -1) {
            hideSpeaker();
            return;
        }
        for (int i = 0; i < mAudioInfos.size(); i++) {
            AudioInfo info = mAudioInfos.get(i);
            if (info.getId() == currentItem.getId()) {
                if (info.getFontName().equals(mSpeakerName)) {
                    hideSpeaker();
                } else {
                    startDubbing(true);
                }
                return;
            }
        }
        startDubbing(false);
    }

    /**
     * Parks the player mid-caption, then opens it with the keyboard.
     */
    @Override
    public void onEdit() {
        seekToAnim(currentItem);
        edit(true, currentItem);
    }

    public final void onSpeakerCancelClick(View view) {
        hideSpeaker();
    }

    /**
     * Rapid requests collapse into one shown 100 ms after the last.
     */
    public final void showInputDelayed() {
        mHandler.removeCallbacks(mShowInputRunnable);
        mHandler.postDelayed(mShowInputRunnable, 100L);
    }

    /**
     * Leaves the edit menu without saving. A draft from an add is removed from the timeline and
     * player. An edited caption is restored from the copy taken by edit. checkEdit then runs 60 ms
     * later to reopen the caption under the playhead.
     */
    @Override
    public void onHideMenu() {
        mKeepText = false;
        mEditExisting = false;
        if (mAdding) {
            if (currentItem != null) {
                thumbNailLines.removeSubInfo(currentItem.getId());
                currentItem.getCaptionObject().removeCaption();
                removeCaption(currentItem.getCaptionObject());
            }
            exitEdit();
            mUseChecked = false;
            mDrawRect.editing = false;
            currentItem = null;
        } else {
            if (lastItem != null) {
                restoreInfo(lastItem);
            }
        }
        mAdding = false;
        specialMenuLayout.setVisibility(View.GONE);
        mHandler.removeCallbacks(mCheckRunnable);
        mHandler.postDelayed(mCheckRunnable, 60L);
    }

    /**
     * Previews the caption's in or out animation by playing the video over it. The preview length
     * is the caption length capped at 2 seconds: for a caption from 1000 to 2500 it lasts 1500 ms,
     * and an out preview starts at 2500 - 1500 = 1000. mAnimEndRunnable stops it afterwards.
     * Nothing happens while the player is already playing.
     */
    public final void playAnim(boolean isIn) {
        if (player.isPlaying()) {
            return;
        }
        setMenuEnabled(false);
        CaptionAnimation animation = applyAnim();
        int duration = Math.min(TimeUtils.toMilliseconds(2.0F), currentItem.getEnd() - currentItem.getStart());
        WordInfo info = currentItem;
        int start = (int) (isIn ? info.getStart() : info.getEnd() - duration);
        mDrawRect.setShowControl(false);
        mDrawRect.setVisibleUI(false);
        mCaptionAnimator.preview(currentItem, mDrawRect.getList(), animation);
        currentItem.getCaptionObject().updateCaption(mVirtualVideo);
        player.getPlayer().refresh();
        List<IAnim> animList = currentItem.getAnimList();
        if (animList != null && animList.size() > 0) {
            if (isIn) {
                // After an in preview the player parks where the first animation ends; after an
                // out preview, where the last one begins. A caption from 1000 to 5000 with a 500
                // ms in animation parks at 1500, and without animations it parks at the midpoint,
                // 3000.
                this.mAnimSeekPosition = (int) (currentItem.getStart() + animList.get(0).getDuration());
            } else {
                this.mAnimSeekPosition = (int) (currentItem.getEnd() - animList.get(animList.size() - 1).getDuration());
            }
        } else {
            this.mAnimSeekPosition = (int) ((currentItem.getEnd() + currentItem.getStart()) / 2L);
        }
        player.seekTo(start);
        player.start();
        mAnimPlaying = true;
        mHandler.removeCallbacks(mAnimEndRunnable);
        mHandler.postDelayed(mAnimEndRunnable, duration);
    }

    /**
     * Scrolls the timeline to the position and updates the progress display.
     */
    @Override
    public void onSeek(int position, boolean skipLayer) {
        scrollTo(getScrollX(position));
        updateProgress(position, skipLayer);
    }

    public void replayAnim() {
        playAnim(mAnimIn);
    }

    /**
     * A style download finishing while the edit menu is open applies that style to the current
     * caption and makes sure the keyboard listener is attached.
     */
    @Override
    public void onGroupItemDownloaded(int position, StickerStyle style) {
        if (-1 != position && specialMenuLayout.getVisibility() == View.VISIBLE) {
            if (currentItem != null) {
                StickerStyle item = mPageAdapter.getStyle(mSortIndex, position);
                if (item != null) {
                    currentItem.setStyleId(item.styleId);
                }
            }
            if (currentItem != null) {
                initWord(false);
                onStyleItem(position, currentItem);
                if (!mKeyboardListening) {
                    addKeyboardListener();
                }
            }
        }
    }

    /**
     * Restores the bar and hint, and releases the TTS engine and the speaker selection.
     */
    public final void hideSpeaker() {
        mTmpBar.setVisibility(View.VISIBLE);
        mSpeakerLayout.setVisibility(View.GONE);
        wordHintView.setVisibility(View.VISIBLE);
        mTtsSynthesizer.release();
        mSpeakerAdapter.reset();
    }

    /**
     * A font download is applied only while the font panel is open, and the next draw-rect update
     * is skipped.
     */
    @Override
    public void onTtfDownloaded(String path) {
        if (currentItem != null && mTtfLayout.getVisibility() == View.VISIBLE) {
            currentItem.setInputTTF(path);
            mSkipDrawRect = true;
            refreshCaption(true);
        }
    }

    /**
     * Connects the draw rect's buttons and gestures to the current caption. Its listeners are
     * replaced each time this runs.
     */
    public final void initDrawRectListener() {
        mDrawRect.SetOnAlignClickListener(new CaptionDrawRect.OnAlignClickListener() {
            @Override
            public void onDeleteClick() {
                InputUtls.hideKeyboard(mEtSubtitle);
                SubtitleFragment.this.onDelete();
            }

            @Override
            public void onAlign(int align) {
                if (currentItem != null) {
                    currentItem.getCaptionObject().setTextAlignment(align);
                    refreshCaption(true);
                }
            }

            @Override
            public void onEditClick() {
                if (!mKeyboardListening) {
                    SubtitleFragment.this.onEdit();
                } else {
                    LogUtil.i(TAG, "onEditClick: state error ");
                }
            }
        });
        mDrawRect.SetOnTouchListener(new CaptionDrawRect.OnRectTouchListener() {
            @Override
            public boolean onRectChange(RectF rectF, float angle, float scale) {
                if (currentItem != null) {
                    if (currentItem.getCaptionObject().isEditing()) {
                        List<PointF> listPoint = currentItem.getCaptionObject().getListPoint();
                        // Points 0 and 2 are opposite corners, so their midpoint is the polygon's
                        // center.
                        PointF leftTop = listPoint.get(0);
                        PointF rightBottom = listPoint.get(2);
                        float centerX = (rightBottom.x + leftTop.x) / 2.0F;
                        float centerY = (rightBottom.y + leftTop.y) / 2.0F;
                        float offsetX = rectF.centerX() - centerX;
                        float offsetY = rectF.centerY() - centerY;
                        if (scale != 0.0F) {
                            currentItem.getCaptionObject().offSetScale(scale);
                            mDrawRect.setDrawRect(currentItem.getCaptionObject().getListPoint());
                        }
                        if (currentItem.getRotateAngle() != angle) {
                            currentItem.getCaptionObject().rotateCaption(angle);
                            mDrawRect.setDrawRect(currentItem.getCaptionObject().getListPoint());
                        }
                        if (offsetX != 0.0F || offsetY != 0.0F) {
                            // Offsets are fractions of the container: moving 54 pixels in a
                            // 1080-pixel-wide container shifts the center by 0.05.
                            currentItem.getCaptionObject().offSetCenter(offsetX / mContainerWidth,
                                    offsetY / mContainerHeight);
                            mDrawRect.setDrawRect(currentItem.getCaptionObject().getListPoint());
                        }
                    } else {
                        currentItem.setRotateAngle(angle);
                        // Each edge is divided by the live container size, so 540 in a 1080-wide
                        // container becomes 0.5.
                        rectF.left /= getContainerWidth();
                        rectF.top /= getContainerHeight();
                        rectF.right /= getContainerWidth();
                        rectF.bottom /= getContainerHeight();
                        currentItem.getCaptionObject().setShowRectF(rectF);
                        currentItem.getCaptionObject().applyPosition(true);
                        player.getPlayer().refresh();
                    }
                }
                return false;
            }

            @Override
            public void onTouchDown() {}

            @Override
            public void onTouchMove() {}

            // On release, an editing caption only records its points and marks itself changed.
            // Otherwise the animation is rebuilt for the new rectangle and re-applied, then the
            // animator either takes the caption's animation objects or previews the caption's own
            // animation.
            @Override
            public void onTouchUp() {
                if (currentItem != null) {
                    if (currentItem.getCaptionObject().isEditing()) {
                        ArrayList<PointF> list = new ArrayList<>(currentItem.getCaptionObject().getListPoint());
                        currentItem.setList(list);
                        currentItem.setCaptionChanged(true);
                    } else {
                        CaptionAnimation animation = getCaptionAnimation(currentItem);
                        if (animation != null) {
                            currentItem.reSetAnimType(animation);
                        }
                        try {
                            currentItem.getCaptionObject().apply(true);
                            ArrayList<PointF> list = new ArrayList<>(currentItem.getCaptionObject().getListPoint());
                            currentItem.setList(list);
                            List<AnimationObject> animationObjectList = currentItem.getCaptionObject()
                                    .getAnimationObjectList();
                            if (animationObjectList != null && animationObjectList.size() > 0) {
                                mCaptionAnimator.setCurrent(currentItem);
                            } else if (currentItem.getCaptionAnimation() != null) {
                                mCaptionAnimator.preview(currentItem, list, currentItem.getCaptionAnimation());
                                currentItem.setCaptionChanged(true);
                            }
                            player.getPlayer().refresh();
                        } catch (InvalidArgumentException ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public float getScale() {
                if (currentItem != null) {
                    return currentItem.getCaptionObject().getScale();
                }
                return 1.0F;
            }

            public float getContainerHeight() {
                return mContainer.getHeight();
            }

            public float getContainerWidth() {
                return mContainer.getWidth();
            }
        });
    }

    /**
     * The flag makes onRecognizeResult ignore the result that arrives after the cancel.
     */
    public final void onRecognizeCancel(DialogInterface dialog) {
        mRecognizeCanceled = true;
        presenter.cancel();
    }

    /**
     * Turns recognized text into captions. With results, recognition is switched off and each
     * result is added on a pool thread, and the list and player are refreshed when that work ends.
     * Without results, the message decides the outcome: the server error blocks recognition for
     * the process, a missing-audio message sets mNoAudio, and the cancel message only shows a
     * toast; any other message disables recognition.
     */
    public final void onRecognizeResult(List list, String message) {
        if (isRunning && !mRecognizeCanceled) {
            if (list != null && list.size() > 0) {
                mAutoEnabled = false;
                checkAutoButton();
                ThreadPoolUtils.executeEx(new ThreadPoolUtils.ThreadPoolRunnable() {
                    @Override
                    public void onBackground() {
                        long currentTimeMillis = System.currentTimeMillis();
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            addAiText((FindText.TextInfo) list.get(i));
                        }
                        LogUtil.i(TAG, "onBackground: " + size + "   > " + (System.currentTimeMillis() - currentTimeMillis));
                    }

                    @Override
                    public void onEnd() {
                        super.onEnd();
                        DialogUtils.dismissLoading();
                        adapter.setData(itemList, -1);
                        player.getPlayer().refresh();
                    }
                });
            } else {
                DialogUtils.dismissLoading();
                if (!TextUtils.isEmpty(message)) {
                    if (TextUtils.equals(mContext.getString(R.string.auto_server_error), message)) {
                        sAutoServerError = true;
                    }
                    showToast(message);
                    if (!"Cancel AI".equals(message)) {
                        if (getString(R.string.prompt_none_audio).equals(message)) {
                            mNoAudio = true;
                        } else {
                            mAutoEnabled = false;
                        }
                    }
                    checkAutoButton();
                } else {
                    showToast(R.string.auto_recognition_failed);
                }
                player.getPlayer().refresh();
            }
        }
    }

    /**
     * Leaves edit-caption mode without keeping changes, then removes the rendering and refreshes
     * the player.
     */
    public final void removeCaption(CaptionObject object) {
        if (object != null) {
            object.quitEditCaptionMode(false, false);
            object.removeCaption();
            mPlayer.refresh();
        }
    }

    /**
     * Setting the counter to the maximum makes the next onAddImp give up instead of retrying.
     */
    public final void onRetryCancel(DialogInterface dialog) {
        new StringBuilder().append("onCancel: ").append(dialog);
        mRetryCount = MAX_RETRY;
    }

    /**
     * The update dialog dubs the caption again. The delete dialog's button removes the caption's
     * audio and rebuilds the music a second later.
     */
    public final void onDubbingDialogClick(boolean isUpdate, int id, DialogInterface dialog, int which) {
        if (isUpdate) {
            startDubbing(false);
        } else {
            ArrayList<AudioInfo> list = mAudioInfos;
            if (list != null && list.size() > 0) {
                for (int i = 0; i < mAudioInfos.size(); i++) {
                    if (mAudioInfos.get(i).getId() == id) {
                        mAudioInfos.remove(i);
                    }
                }
                mHandler.sendEmptyMessageDelayed(MSG_UPDATE_MUSIC, 1000L);
            }
        }
    }

    /**
     * Hides the keyboard as well, so no more input arrives.
     */
    public final void removeTextWatcher() {
        InputUtls.hideKeyboard(mEtSubtitle);
        mEtSubtitle.removeTextChangedListener(mTextWatcher);
    }

    /**
     * Decides which caption should be open at the playhead. Right after an add or edit, the
     * adapter's selection is used once; otherwise the caption covering the position is used. A
     * different caption, when none is being edited, is opened without the keyboard. The open
     * caption is saved when the playhead leaves its range, and also when no caption covers the
     * playhead but one was open.
     */
    public final void checkEdit() {
        int currentPosition = player.getCurrentPosition();
        WordInfo info;
        if (mUseChecked) {
            mUseChecked = false;
            if (itemList.size() < 1 || adapter.currentSelection() < 0) {
                return;
            }
            info = itemList.get(adapter.currentSelection());
        } else {
            info = (WordInfo) TimeUtils.findItemAt(itemList, currentPosition, -1);
        }
        if (adapter.currentSelection() < 0 && info != null) {
            adapter.select(info);
        }
        if (info != null) {
            if (this.mEditingId != info.getId() && !mDrawRect.editing) {
                this.mLastInfo = info;
                currentItem = info;
                edit(false, info);
                specialMenuLayout.setVisibility(View.GONE);
                mBottomMenu.setVisibility(View.VISIBLE);
                mDrawRect.setIsCanvasEditBtn(true);
                removeTextWatcher();
            } else {
                WordInfo lastInfo = this.mLastInfo;
                if (lastInfo != null) {
                    long start = lastInfo.getStart();
                    long position = currentPosition;
                    // Here the end is exclusive: for a caption from 2000 to 5000, a position of
                    // 5000 already counts as outside, so the caption is saved.
                    if (start > position || position >= this.mLastInfo.getEnd()) {
                        mDrawRect.setIsCanvasEditBtn(false);
                        this.mEditingId = -1;
                        this.mLastInfo = null;
                        save();
                        return;
                    }
                    if (mCaptionAnimator != null) {
                        mCaptionAnimator.seekTo(currentPosition);
                    }
                }
            }
            mCurrentId = info.getId();
            this.mEditingId = info.getId();
        } else {
            if (this.mEditingId != -1) {
                save();
                this.mEditingId = -1;
            }
            this.mEditingId = -1;
            mDrawRect.setIsCanvasEditBtn(false);
        }
    }

    /**
     * Schedules another add attempt in 600 ms. A cancelable loading dialog appears on the first
     * retry, and sorts are reloaded while the network is up and the pager does not exist yet.
     */
    public final void retryAdd(WordInfo info) {
        LogUtil.i(TAG, "repeatDelayClick: " + mRetryCount + "/10 tmp: " + info);
        if (mRetryCount == 0) {
            DialogUtils.showLoading(getContext(), R.string.loading, true, dialog -> onRetryCancel(dialog));
        }
        if (CoreUtils.checkNetworkInfo(getContext()) != 0 && mPageAdapter == null) {
            mEffectLoader.loadSorts();
        }
        mRetryCount++;
        Message message = mHandler.obtainMessage(MSG_ADD_RETRY, info);
        mHandler.sendMessageDelayed(message, 600L);
    }

    /**
     * Also turns off apply-to-all, so each edit starts with nothing to copy.
     */
    public final void resetChanged() {
        mApplyAll = false;
        mStyleChanged = false;
        mAnimChanged = false;
        mColorChanged = false;
        mBorderChanged = false;
        mFontChanged = false;
        mDisfChanged = false;
        mPositionChanged = false;
    }

    /**
     * A list tap pauses and selects the tapped index at the current position.
     */
    @Override
    public void onItemClick(int position, WordInfo info) {
        pausePlayer();
        updateCurrentAt(player.getCurrentPosition(), position);
    }

    /**
     * The rect stays visible while a caption is open for editing.
     */
    public final void clearCurrent() {
        mCurrentId = -1;
        if (mEditingId == -1) {
            mDrawRect.setShowControl(false);
            mDrawRect.setVisibleUI(false);
        }
    }

    /**
     * Leaves directly when the captions equal the session's and no range was dragged; otherwise
     * the user is asked to confirm discarding.
     */
    public final void checkExit() {
        mEditingId = -1;
        mDrawRect.editing = false;
        if (TimeUtils.isSame(itemList, EditorSession.getInstance().getWordInfos()) && !mRangeChanged) {
            onBackImp();
        } else {
            showCancelDialog();
        }
    }

    /**
     * Draws the rect at the caption and shows it, with the edit button only when showEdit is set.
     */
    public final void showDrawRect(WordInfo info, int position, boolean showEdit) {
        updateDrawRect(info, position);
        mDrawRect.setIsCanvasEditBtn(showEdit);
        mDrawRect.setShowControl(true);
        mDrawRect.setVisibleUI(true);
    }

    /**
     * Creates a caption at the playhead. Without the pager it retries up to MAX_RETRY times, and
     * before the thumbnails are ready it defers to initThumbItems. It refuses positions that the
     * timeline or canAdd rejects. The new caption is either blank, placed at the last center, or a
     * copy of the template with its text and animations cleared. When a style is found, the edit
     * menu opens and the style is applied 500 ms later.
     */
    public final void onAddImp(WordInfo info) {
        mHandler.removeMessages(MSG_ADD_RETRY);
        LogUtil.i(TAG, "onAddImp: " + mRetryCount + "/10 >" + mPageAdapter);
        if (mPageAdapter == null) {
            if (mRetryCount < MAX_RETRY) {
                retryAdd(info);
            } else {
                DialogUtils.dismissLoading();
                showToast(R.string.network_anomaly_txt);
            }
            return;
        }
        if (!mThumbReady) {
            mPendingAdd = true;
            return;
        }
        DialogUtils.dismissLoading();
        resetChanged();
        mPendingAdd = false;
        if (player != null && player.isPlaying()) {
            pausePlayer();
        }
        HintUtils.dismiss();
        int currentPosition = player.getCurrentPosition();
        int head = EditorSession.getInstance().getHeadDuration();
        int tail = EditorSession.getInstance().getTailDuration();
        int duration = mDuration;
        int range = duration - tail - head;
        if (!thumbNailLines.canAdd(currentPosition, duration, thumbNailLines.getWidth(), head, tail)) {
            showToast(R.string.addsub_video_between_failed);
            return;
        }
        if (!canAdd(currentPosition, true)) {
            new StringBuilder().append("onAddImp: isCanAdd failed , ").append(currentPosition);
            return;
        }
        if (mShowMenuOnAdd) {
            mShowMenuOnAdd = false;
            mBottomMenu.setVisibility(View.GONE);
            specialMenuLayout.setVisibility(View.VISIBLE);
        }
        mAdding = true;
        if (info == null) {
            WordInfo newInfo = new WordInfo();
            currentItem = newInfo;
            float[] lastCenter = sLastCenter;
            if (lastCenter != null) {
                newInfo.setCenterxy(Arrays.copyOf(lastCenter, lastCenter.length));
            }
        } else {
            mEtSubtitle.setText("");
            WordInfo newInfo = new WordInfo(info);
            currentItem = newInfo;
            newInfo.setInputText("");
            currentItem.setInputText("", "");
            currentItem.setText("");
            currentItem.setAnimType(null, 0, 0);
            currentItem.setAnimList(null);
        }
        try {
            currentItem.getCaptionObject().setVirtualVideo(mVirtualVideo, mPlayer);
        } catch (InvalidArgumentException ex) {
            ex.printStackTrace();
        }
        // The start is shifted 50 ms before the playhead, so positions below 50 are raised first
        // and the start is never negative: a playhead of 20 gives a start of 0.
        if (currentPosition < 50) {
            currentPosition = 50;
        }
        currentItem.setStart(currentPosition - 50);
        currentItem.setId(TimeUtils.nextId());
        // The caption lasts up to 3 seconds but stops at the end of the usable range, and both
        // stored ends sit 50 ms early. A playhead of 4000 with a head of 1000 and a usable range
        // of 16990 gives 3950 to 6950. The timeline item uses the unshifted 4000 to 7000.
        int end = Math.min(currentPosition + 3000, head + range);
        currentItem.setEnd(end - 50);
        StickerStyle style;
        int index;
        if (info == null) {
            // A blank caption takes the first style of the current sort with a stroke width of
            // 2.4; a template copy keeps its own style and sort.
            style = mPageAdapter.getStyle(mSortIndex, 0);
            currentItem.setInputTextStrokeWidth(2.4F);
            currentItem.setShadowColor(-16777216);
            index = 0;
        } else {
            style = StyleManager.getInstance().getStyle(info.getStyleId());
            mSortId = info.getSortId();
            index = style != null ? mPageAdapter.indexOf(getSortIndex(info.getSortId()), style.styleId) : 0;
            mSortAdapter.selectByValue(info.getSortId());
        }
        // Without a style the add waits: the retry just scheduled is removed, and the last sort
        // page load sends it instead, through mAddAfterLoad.
        if (style == null) {
            if (mRetryCount < MAX_RETRY) {
                retryAdd(info);
                mHandler.removeMessages(MSG_ADD_RETRY);
                mAddAfterLoad = true;
            } else {
                showToast(R.string.load_http_failed);
            }
        } else {
            thumbNailLines.addSubInfo(currentPosition, end, "", currentItem.getId());
            mKeepText = info != null;
            if (info == null) {
                if (style.isDownloaded) {
                    currentItem.setStyleId(style.styleId);
                }
                currentItem.setRotateAngle(style.rotateAngle);
            }
            // A caption still at the default disf of 1.0 gets 1.75.
            if (currentItem.getDisf() == 1.0F) {
                currentItem.setDisf(1.75F);
            }
            showMenu(style.isDownloaded, info == null, true);
            mHandler.removeMessages(MSG_APPLY_STYLE);
            // The style index travels in arg1 to MSG_APPLY_STYLE.
            Message message = mHandler.obtainMessage(MSG_APPLY_STYLE, index, 0);
            mHandler.sendMessageDelayed(message, 500L);
        }
    }

    /**
     * Takes the angle from info but the points from the current caption.
     */
    public final void updateDrawRect(WordInfo info, int position) {
        mDrawRect.setAngle(info.getRotateAngle());
        List<PointF> listPoint = currentItem.getCaptionObject().getListPoint();
        mDrawRect.setDrawRect(listPoint);
    }

    /**
     * No save happens while a download runs, and a caption whose style is missing or not
     * downloaded is not saved either.
     */
    public final void onSave() {
        if (mDownloading) {
            showToast(R.string.downloading);
        } else {
            mLocationView.setVisibility(View.GONE);
            if (currentItem != null) {
                int styleId = currentItem.getStyleId();
                StickerStyle style = StyleManager.getInstance().getStyle(styleId);
                if (style != null && style.isDownloaded) {
                    saveSubtitle();
                }
            }
        }
    }

    public final void hideAllLayout() {
        mStyleLayout.setVisibility(View.GONE);
        mTtfLayout.setVisibility(View.GONE);
        mAnimLayout.setVisibility(View.GONE);
        mPositionLayout.setVisibility(View.GONE);
        mFunctionLayout.setVisibility(View.GONE);
    }

    /**
     * Starts automatic recognition when the network is up and a scene provider with scenes is set.
     * The loading dialog can be cancelled, which marks the result to be ignored.
     */
    public final void autoRecognize() {
        HintUtils.dismiss();
        if (CoreUtils.checkNetworkInfo(getContext()) == 0) {
            showToast(R.string.please_check_network);
            return;
        }
        if (mSceneProvider != null) {
            if (mSceneList != null && mSceneList.size() > 0) {
                mRecognizeCanceled = false;
                DialogUtils.showLoading(getContext(), R.string.auto_recognition_ing)
                        .setOnCancelListener(dialog -> onRecognizeCancel(dialog));
                pausePlayer();
                presenter.recognize(getContext(), mSceneList, (list, message) -> onRecognizeResult(list, message));
                return;
            }
        }
        showToast(R.string.auto_recognition_failed);
    }

    public final void resetRetry() {
        mRetryCount = 0;
    }

    /**
     * Returns null for empty text; otherwise newlines are removed before conversion.
     */
    public final String toVerticalText(String text) {
        if (!TextUtils.isEmpty(text)) {
            return NumberUtils.toVertical(text.replace("\n", ""));
        }
        return null;
    }

    /**
     * Re-enables the editor menu and redraws the list, keeping its selection.
     */
    public void resetState() {
        if (editorPanel != null) {
            editorPanel.setMenuEnabled(true);
        }
        addButton.setText(R.string.cover_add_text);
        checkAutoButton();
        adapter.setData(itemList, adapter.currentSelection());
    }

    /**
     * Rebuilds the music from scratch: all clips are removed and each AudioInfo's audio is added
     * in list order before the player is updated.
     */
    public final void updateMusic() {
        try {
            mVirtualVideo.clearMusic();
            for (int i = 0; i < mAudioInfos.size(); i++) {
                mVirtualVideo.addMusic(mAudioInfos.get(i).getAudio());
            }
            mVirtualVideo.updateMusic(mPlayer);
        } catch (InvalidArgumentException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Makes a caption current. The list and timeline select it, its sort's data is loaded when it
     * differs from the current sort, and the dubbing label follows its audio. During playback the
     * rect is hidden; otherwise it is shown with its edit button.
     */
    public final void selectInfo(WordInfo info) {
        adapter.select(info);
        if (!TextUtils.isEmpty(info.getSortId()) && !info.getSortId().equals(mSortId)) {
            mSortAdapter.selectByValue(info.getSortId());
            mEffectLoader.loadData(info.getSortId());
        }
        currentItem = info;
        try {
            info.getCaptionObject().setVirtualVideo(mVirtualVideo, mPlayer);
        } catch (InvalidArgumentException ex) {
            ex.printStackTrace();
        }
        thumbNailLines.selectItem(currentItem.getId(), false);
        editButton.setEnabled(true);
        deleteButton.setEnabled(true);
        textToMusicButton.setEnabled(true);
        textToMusicButton.setText(R.string.dubbing);
        if (mAudioInfos != null) {
            for (int i = 0; i < mAudioInfos.size(); i++) {
                if (mAudioInfos.get(i).getId() == currentItem.getId()) {
                    textToMusicButton.setText(R.string.dubbed);
                }
            }
        }
        mCaptionAnimator.setCurrent(info);
        refreshCaption(false);
        initDrawRectListener();
        if (mPlayer.isPlaying()) {
            mDrawRect.setVisibleUI(false);
        } else {
            mDrawRect.setIsCanvasEditBtn(true);
            mDrawRect.setVisibleUI(true);
            mDrawRect.setShowControl(true);
        }
        mCurrentId = info.getId();
    }

    /**
     * Reads the arguments written by newInstance, loads the style catalogue and takes the
     * session's audio list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = "SubtitleFragment";
        BaseBundle arguments = getArguments();
        hideNavButtons = arguments.getBoolean("param_gone_bottom_menu");
        mSmallFunction = arguments.getBoolean("Small_function");
        mFunctionType = arguments.getInt("TYPE_function");
        mCoverPath = null;
        mResTypeUrl = BaseSdkEntry.getSdkService().getUIConfig().mResTypeUrl;
        mSubUrl = arguments.getString("param_subUrl");
        mCoverPath = arguments.getString("cover_path");
        mTtfUrl = arguments.getString("param_ttfurl");
        StyleManager.getInstance().init(getContext());
        mAudioInfos = EditorSession.getInstance().getAudioInfos();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thumbSeekMode = false;
        rootView = inflater.inflate(R.layout.vepub_fragment_subtitle_layout, container, false);
        presenter = new AutoRecognizer(getContext());
        // The playhead at creation becomes the start position for the whole session.
        mInitPosition = player.getCurrentPosition();
        currentItem = null;
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mThumbReady = false;
        if (thumbNailLines != null) {
            thumbNailLines.release(true);
        }
        // All pending messages and runnables are dropped, so none runs after the fragment is gone.
        mHandler.removeCallbacksAndMessages(null);
        mAnimPanel = null;
        View dubbing = textToMusicButton;
        if (dubbing != null) {
            dubbing.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        mHandler.removeMessages(MSG_ADD_RETRY);
        // The keyboard listener is removed after the base class has torn down the view.
        mMenuGroup.setOnCheckedChangeListener(null);
        subtitleScrollView.removeScrollListener(mScrollListener);
        subtitleScrollView.setViewTouchListener(null);
        super.onDestroyView();
        removeKeyboardListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        showPlayIcon();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (currentItem != null) {
            currentItem.getCaptionObject().onResume();
        }
        // When recognition was stopped only for lack of audio, it is allowed again on return.
        if (mNoAudio) {
            mAutoEnabled = true;
        }
    }

    /**
     * Sets up the views, then the editor, then an animator sized to the container. The thumbnails
     * are filled in a post, after the scroll view has been laid out. Dubbing is offered only for
     * function type 1002 when the TTS service has credentials.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View auto = aiButton;
        if (auto != null) {
            auto.setOnClickListener(v -> onAutoClick(v));
        }
        resetRetry();
        initSubtitleViews();
        initEditor();
        if (adapter.getSectionSize(player.getCurrentPosition()) > 1) {
            wordHintView.setVisibility(View.VISIBLE);
        } else {
            wordHintView.setVisibility(View.GONE);
        }
        addButton.setText(R.string.cover_add_text);
        mCaptionAnimator = new CaptionAnimator(mContainer.getWidth(), mContainer.getHeight(), mDrawRect);
        mCaptionAnimator.setWords(itemList);
        // The scroll view is pre-set to the entry position before its first layout.
        subtitleScrollView.setPreScrollX(getScrollX(mInitPosition));
        updateProgress(mInitPosition, false);
        subtitleScrollView.post(new Runnable() {
            @Override
            public void run() {
                mLoadingView.setVisibility(View.GONE);
                initThumbItems();
            }
        });
        if (mFunctionType == 1002 && TtsSynthesizer.hasCredentials()) {
            textToMusicButton.setVisibility(View.VISIBLE);
            TtsSynthesizer.fetchToken(getContext());
            initSpeaker();
        }
    }

    @Override
    public int onBackPressed() {
        // Back is refused with -1 while an animation preview plays, so mAnimEndRunnable can
        // restore the state.
        if (mAnimPlaying) {
            return -1;
        }
        return super.onBackPressed();
    }

    /**
     * Builds the panel's animation for the caption's current rectangle, stores it with the in and
     * out ids, and records the container size as the caption's parent size.
     */
    public final CaptionAnimation applyAnim() {
        mDrawRect.setVisibleUI(false);
        RectF captionDisplayRectF = currentItem.getCaptionObject().getCaptionDisplayRectF();
        CaptionAnimation animation = mAnimPanel.createAnimation(captionDisplayRectF);
        currentItem.setAnimType(animation, mAnimPanel.getInId(), mAnimPanel.getOutId());
        currentItem.setParent(mContainerWidth, mContainerHeight);
        return animation;
    }

    /**
     * Checks the caption's style on its sort page, falling back to the current sort when the
     * caption has none.
     */
    public final void checkStyle(WordInfo info) {
        int index = getSortIndex(TextUtils.isEmpty(info.getSortId()) ? mSortId : info.getSortId());
        DataPageAdapter pageAdapter = this.mPageAdapter;
        if (pageAdapter != null) {
            pageAdapter.setCheckedStyle(index, info.getStyleId());
        }
    }

    /**
     * Copies the flagged changes from info onto every other caption. The style flag also rebuilds
     * their text for the new orientation. An unset color always takes the style color. A chosen
     * position preset moves each caption. Captions are re-applied only when something changed, and
     * animations are rebuilt when the animation or position changed. Afterwards all flags and the
     * preset are cleared.
     */
    public final void applyToAll(WordInfo info) {
        int size = itemList.size();
        for (int i = 0; i < size; i++) {
            WordInfo item = itemList.get(i);
            if (item == null || item.getId() != info.getId()) {
                StickerStyle style = StyleManager.getInstance().getStyle(info.getStyleId());
                // Without the source caption's style, the loop stops and the remaining captions
                // are left unchanged.
                if (style == null) {
                    break;
                }
                boolean updateAnim = true;
                boolean changed;
                if (mStyleChanged) {
                    item.setStyleId(style.styleId);
                    item.setIcon(style.icon);
                    setCommonStyle(style, item);
                    if (style.vertical) {
                        if (!TextUtils.isEmpty(item.getInputTextHor())) {
                            item.setText(item.getInputTextVer());
                        } else {
                            item.setText(toVerticalText(style.getHint()));
                        }
                    } else {
                        String text = getSingleLineText(item.getInputTextHor(), style);
                        if (!TextUtils.isEmpty(text)) {
                            item.setText(text);
                        } else {
                            item.setText(style.getHint());
                        }
                    }
                    changed = true;
                } else {
                    changed = false;
                }
                if (mColorChanged) {
                    item.setInputTextColor(info.getInputTextColor());
                    item.setInputTextColorAlpha(info.getInputTextColorAlpha());
                    changed = true;
                } else if (item.getInputTextColor() == -1) {
                    item.setInputTextColor(style.getTextColor());
                    changed = true;
                }
                if (mBorderChanged) {
                    item.setBackground(info.getBackground());
                    item.setStrokeColor(info.getStrokeColor());
                    item.setShadowColor(info.getShadowColor());
                    item.setInputTextStrokeAlpha(info.getInputTextStrokeAlpha());
                    item.setInputTextStrokeWidth(info.getInputTextStrokeWidth());
                    changed = true;
                }
                if (mFontChanged) {
                    item.setBold(info.isBold());
                    item.setItalic(info.isItalic());
                    item.setShadow(info.isShadow());
                    item.setTtfLocalPath(info.getTtfLocalPath());
                    changed = true;
                }
                if (mDisfChanged) {
                    item.setDisf(info.getDisf());
                    changed = true;
                }
                boolean moved = mPositionChanged && mPositionIndex != -1;
                if (moved) {
                    RectF captionDisplayRectF = item.getCaptionObject().getCaptionDisplayRectF();
                    PointF center = mPositionPanel.getCenter(captionDisplayRectF, mPositionIndex);
                    item.getCaptionObject().setCenter(center);
                }
                if (moved || changed) {
                    try {
                        // When the animation or position changed, the caption is applied without
                        // updating its animation, because the animation is rebuilt just below for
                        // the new rectangle.
                        if (mAnimChanged || mPositionChanged) {
                            updateAnim = false;
                        }
                        item.getCaptionObject().apply(updateAnim);
                        item.setList(item.getCaptionObject().getListPoint());
                    } catch (InvalidArgumentException ex) {
                        ex.printStackTrace();
                    }
                }
                if (mAnimChanged) {
                    item.setAnimType(mAnimPanel.createAnimation(item.getCaptionObject().getCaptionDisplayRectF()),
                            mAnimPanel.getInId(), mAnimPanel.getOutId());
                    item.getCaptionObject().updateCaption(mVirtualVideo);
                    mCaptionAnimator.prepare(item);
                } else if (mPositionChanged) {
                    int inID = item.getInID();
                    int outID = item.getOutID();
                    item.reSetAnimType(mAnimPanel.getAnimation(item.getCaptionObject().getCaptionDisplayRectF(),
                            inID, outID));
                    item.getCaptionObject().updateCaption(mVirtualVideo);
                    mCaptionAnimator.prepare(item);
                }
            }
        }
        mCaptionAnimator.setWords(itemList);
        mCaptionAnimator.reset();
        resetChanged();
        mPositionIndex = -1;
    }

    /**
     * Removes a caption from the timeline, list and player and recycles it. When the caption has
     * dubbed audio, the user is also asked whether to delete that audio. Afterwards the bottom
     * menu and editor menu are restored.
     */
    public final void delete(WordInfo info) {
        pausePlayer();
        if (mAudioInfos != null) {
            for (int i = 0; i < mAudioInfos.size(); i++) {
                if (mAudioInfos.get(i).getId() == info.getId()) {
                    showDubbingDialog(getString(R.string.text_delete_txt), getString(R.string.not_delete_content),
                            getString(R.string.delete_content), false, info.getId());
                    break;
                }
            }
        }
        thumbNailLines.removeSubInfo(info.getId());
        removeById(info.getId());
        thumbNailLines.invalidate();
        info.setList(null);
        if (mCaptionAnimator != null) {
            mCaptionAnimator.reset();
        }
        mDrawRect.setVisibleUI(false);
        removeCaption(info.getCaptionObject());
        info.recycle();
        currentItem = null;
        hideDrawRect();
        if (specialMenuLayout.getVisibility() == View.VISIBLE) {
            specialMenuLayout.setVisibility(View.GONE);
        }
        if (mBottomMenu.getVisibility() != View.VISIBLE) {
            mBottomMenu.setVisibility(View.VISIBLE);
        }
        mEditExisting = false;
        if (editorPanel != null) {
            editorPanel.setMenuEnabled(true);
        }
        mAdding = false;
        adapter.setData(itemList, -1);
        updateButtons(null);
    }

    /**
     * Leaves without applying: the session's captions are redrawn from the saved copies, the audio
     * end times are recomputed from each clip's length, and both lists are written back to the
     * session.
     */
    public final void onBackImp() {
        quit(false);
        mContainer.removeAllViews();
        if (secondaryItemList != null) {
            int size = secondaryItemList.size();
            for (int i = 0; i < size; i++) {
                secondaryItemList.get(i).getCaptionObject().updateCaption(mVirtualVideo);
            }
        }
        EditorSession.getInstance().setWordInfos(secondaryItemList);
        for (int i = 0; i < mAudioInfos.size(); i++) {
            AudioInfo info = mAudioInfos.get(i);
            info.setEndRecordTime(TimeUtils.toMilliseconds(info.getAudio().getIntrinsicDuration()) + info.getStartRecordTime());
        }
        EditorSession.getInstance().setAudioInfos(mAudioInfos);
        player.onBack();
    }

    /**
     * Opens an existing caption for editing. A copy is kept as lastItem for onHideMenu, the rect
     * is shown, and the menu opens with the caption's style. When the caption has a sort, the sort
     * tab, page and checked style are moved to it. The animator gets every caption except this one
     * as background.
     */
    public final void edit(boolean showInput, WordInfo info) {
        mUseChecked = true;
        resetChanged();
        mAdding = false;
        pausePlayer();
        if (info == null) {
            return;
        }
        mOriginalText = info.getText();
        try {
            info.getCaptionObject().setVirtualVideo(mVirtualVideo, mPlayer);
        } catch (InvalidArgumentException ex) {
            ex.printStackTrace();
        }
        lastItem = info.copy();
        int currentPosition = player.getCurrentPosition();
        mCurrentId = -1;
        mEditExisting = true;
        onSeek(currentPosition, false);
        currentItem = info;
        mAdding = false;
        showDrawRect(info, currentPosition, false);
        StickerStyle style = StyleManager.getInstance().getStyle(info.getStyleId());
        // A missing style with the id that addAiText assigns falls back to the auto style.
        if (style == null && info.getStyleId() == -705793796) {
            style = StyleManager.getInstance().getAutoStyle();
        }
        if (style == null) {
            showMenu(false, false, showInput);
        } else {
            showMenu(style.isDownloaded, false, showInput);
        }
        if (!TextUtils.isEmpty(currentItem.getSortId()) && style != null) {
            mSortId = currentItem.getSortId();
            mSortAdapter.selectByValue(currentItem.getSortId());
            mPageAdapter.onPageChanged(mSortIndex, mSortAdapter.selectedPosition);
            mSortIndex = mSortAdapter.selectedPosition;
            mViewPager.setCurrentItem(mSortIndex, false);
            mPageAdapter.setCheckedStyle(mSortIndex, style.styleId);
        }
        mCaptionAnimator.setCurrent(currentItem);
        List<WordInfo> list = new ArrayList<>();
        int size = itemList.size();
        for (int i = 0; i < size; i++) {
            WordInfo item = itemList.get(i);
            if (item != info) {
                list.add(item);
            }
        }
        mCaptionAnimator.setWords(list);
    }

    /**
     * Enables or disables every leaf view under a group; groups themselves are not changed.
     */
    public final void setViewEnabled(View view, boolean enabled) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setViewEnabled(group.getChildAt(i), enabled);
            }
        } else if (view != null) {
            view.setClickable(enabled);
            view.setEnabled(enabled);
        }
    }

    /**
     * Removing first keeps the watcher registered once, however often this runs.
     */
    public final void addTextWatcher() {
        mEtSubtitle.removeTextChangedListener(mTextWatcher);
        mEtSubtitle.addTextChangedListener(mTextWatcher);
    }

    /**
     * Loads the session's captions into itemList and a copy of each into secondaryItemList. Each
     * caption is bound to the player and applied, and a failing caption is still added. The
     * animator must exist, as it is given the list at the end.
     */
    public final void initList() {
        itemList.clear();
        secondaryItemList.clear();
        ArrayList<WordInfo> list = EditorSession.getInstance().getWordInfos();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            WordInfo info = list.get(i);
            try {
                info.getCaptionObject().setVirtualVideo(mVirtualVideo, mPlayer);
                info.getCaptionObject().apply(true);
            } catch (InvalidArgumentException ex) {
                ex.printStackTrace();
            }
            info.resetChanged();
            itemList.add(info);
            secondaryItemList.add(info.copy());
        }
        mCaptionAnimator.setWords(itemList);
        mPlayer.refresh();
    }

    /**
     * Locks or unlocks the animation panel and every control in the edit menu, as during an
     * animation preview.
     */
    public final void setMenuEnabled(boolean enabled) {
        AnimPanel animPanel = mAnimPanel;
        if (animPanel != null) {
            animPanel.setEnabled(enabled);
        }
        setViewEnabled(mSubtitleMenu, enabled);
    }

    /**
     * Only ever disables the AI button; enabling is left to other code.
     */
    public final void checkAutoButton() {
        if (!isAutoEnabled()) {
            aiButton.setEnabled(false);
        }
    }

    /**
     * Copies a style's frames and layout onto a caption. Only styles with at least one frame and a
     * non-null first frame are applied; otherwise nothing changes. The style's show rectangle is
     * moved to the caption's saved center, and every frame and time range is converted into the
     * caption's own types.
     */
    public final void setCommonStyle(StickerStyle style, WordInfo info) {
        try {
            StyleFrame frame;
            if (style.frames.size() != 0) {
                SparseArray<StyleFrame> frames = style.frames;
                frame = frames.valueAt(0);
                if (frame != null) {
                    RectF rectF = new RectF(style.showRect);
                    float[] centerxy = info.getCenterxy();
                    if (centerxy != null) {
                        // The rectangle keeps its size and is shifted so its center matches the
                        // saved center: a rect centered at (100, 50) with a saved center of (150,
                        // 80) moves by (50, 30).
                        rectF.offset(centerxy[0] - rectF.centerX(), centerxy[1] - rectF.centerY());
                    }
                    if (style.styleId == StyleManager.MULTI_LINE_STYLE_ID) {
                        info.getCaptionObject().setAutoWrap(true);
                    } else if (style.singleLine) {
                        info.getCaptionObject().setAutoWrap(false);
                    } else {
                        info.getCaptionObject().setAutoWrap(true);
                    }
                    SparseArray<FrameInfo> frameArray = new SparseArray<>();
                    int size = style.frames.size();
                    for (int i = 0; i < size; i++) {
                        StyleFrame item = style.frames.valueAt(i);
                        frameArray.put(item.time, new FrameInfo(item.time, item.pic));
                    }
                    ArrayList<TimeArray> timeArrays = new ArrayList<>();
                    for (int i = 0; i < style.timeArrays.size(); i++) {
                        TimeRange timeRange = style.timeArrays.get(i);
                        timeArrays.add(new TimeArray(timeRange.getBegin(), timeRange.getEnd()));
                    }
                    // The caption's own disf wins unless it is still 1.0, in which case the
                    // style's value is used.
                    info.getCaptionObject()
                            .setFrameArray(style.type, rectF, style.getTextRect(), frameArray, timeArrays,
                            style.frameDuration, style.localPath, style.singleLine,
                            info.getDisf() != 1.0F ? info.getDisf() : style.disf);
                    return;
                }
            } else {
                frame = null;
            }
            new StringBuilder().append("setCommonStyleImp: ").append(style).append(" frameInfo:").append(frame);
        } catch (InvalidArgumentException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Closes the keyboard and leaves edit-caption mode.
     */
    public final void hideInputAndQuitEdit() {
        hideInput();
        quitEditMode();
    }

    /**
     * Moves the caret to the end of the new text.
     */
    public final void setEditText(String text) {
        mEtSubtitle.setText(text);
        mEtSubtitle.setSelection(text.length());
    }

    /**
     * Enables the caption buttons for a caption, or disables them without one. Nothing changes
     * while adding.
     */
    public final void updateButtons(WordInfo info) {
        if (!mAdding) {
            if (info != null) {
                editButton.setEnabled(true);
                deleteButton.setEnabled(true);
                textToMusicButton.setEnabled(true);
                if (mAudioInfos != null) {
                    for (int i = 0; i < mAudioInfos.size(); i++) {
                        if (mAudioInfos.get(i).getId() == currentItem.getId()) {
                            textToMusicButton.setText(R.string.dubbed);
                        }
                    }
                }
                thumbNailLines.selectSubInfo(info.getId());
            } else {
                checkAutoButton();
                deleteButton.setEnabled(false);
                editButton.setEnabled(false);
                textToMusicButton.setEnabled(false);
            }
        }
    }

    /**
     * Saves the current caption and keeps a copy of it, with the hint as text, as the template for
     * the next add.
     */
    public final void save() {
        mEditingId = -1;
        mKeepText = false;
        mEditExisting = false;
        onSave();
        mDrawRect.setIsCanvasEditBtn(true);
        mDrawRect.setShowControl(true);
        if (currentItem != null) {
            mTemplateInfo = currentItem.copy();
            mTemplateInfo.setText(getString(R.string.sub_hint));
        }
        checkLayerView();
    }

    public void setAddOnEnter() {
        mAddOnEnter = true;
    }

    public void setUseVirtualVideo(boolean useVirtualVideo) {
        mUseVirtualVideo = useVirtualVideo;
    }

    /**
     * Called on a pool thread from onRecognizeResult. The timeline item and the list entry are
     * both posted to the handler.
     */
    public final void addAiText(FindText.TextInfo textInfo) {
        // Builds one caption from a recognized segment. Times come in seconds and are stored in
        // milliseconds, the auto style is used with its text color, and the center is fixed at
        // (0.5, 0.75). The caption is applied here, but it joins the timeline and itemList only
        // through the handler post.
        try {
            WordInfo info = new WordInfo();
            info.setId(TimeUtils.nextId());
            info.getCaptionObject().setVirtualVideo(mVirtualVideo, mPlayer);
            info.setTimelineRange(MiscUtils.s2ms(textInfo.getStart()), MiscUtils.s2ms(textInfo.getEnd()));
            info.setText(textInfo.getText());
            String text = textInfo.getText();
            info.setInputText(text, toVerticalText(text));
            info.setStyleId(-705793796);
            StickerStyle style = StyleManager.getInstance().getAutoStyle();
            info.setInputTextColor(style.getTextColor());
            setCommonStyle(style, info);
            info.getCaptionObject().setCenter(new PointF(0.5F, 0.75F));
            info.setDisf(1.75F);
            info.setTencentAI(true);
            info.getCaptionObject().apply(true);
            info.setList(info.getCaptionObject().getListPoint());
            mHandler.post(() -> {
                addThumbItem(info);
                itemList.add(info);
            });
        } catch (InvalidArgumentException ex) {
            ex.printStackTrace();
        }
    }

    public void setExitCallback(EditResultCallback exitCallback) {
        this.mExitCallback = exitCallback;
    }

    /**
     * Drops the caption's old audio when replacing it, stops any playing preview, and synthesizes
     * on a pool thread.
     */
    public final void startDubbing(boolean replace) {
        if (replace) {
            for (int i = 0; i < mAudioInfos.size(); i++) {
                if (mAudioInfos.get(i).getId() == currentItem.getId()) {
                    mAudioInfos.remove(i);
                }
            }
        }
        TtsSynthesizer synthesizer = this.mTtsSynthesizer;
        if (synthesizer.controller.playing) {
            synthesizer.cancel();
        }
        ThreadPoolUtils.executeEx(() -> synthesize());
    }

    /**
     * Ends edit-caption mode with the edits kept and re-applies the caption.
     */
    public final void quitEditMode() {
        if (currentItem != null && currentItem.getCaptionObject().isEditing()) {
            currentItem.getCaptionObject().quitEditCaptionMode(true);
            refreshCaption(true);
        }
    }

    /**
     * The scene list is read once here, so later changes in the provider are not seen.
     */
    public void setSceneProvider(@NonNull SceneProvider sceneProvider) {
        this.mSceneProvider = sceneProvider;
        mSceneList = sceneProvider.getScenes();
    }

    /**
     * Removes newlines only for non-empty text under a single-line style that is not the
     * multi-line style; otherwise the text is returned unchanged.
     */
    public final String getSingleLineText(String text, StickerStyle style) {
        return !TextUtils.isEmpty(text) && style.styleId != StyleManager.MULTI_LINE_STYLE_ID && style.singleLine
                ? text.replace("\n", "") : text;
    }

    /**
     * Hides the rect only while a caption is being edited in it.
     */
    public void hideRectWhenEditing() {
        CaptionDrawRect rect = mDrawRect;
        if (rect.editing) {
            rect.setVisibleUI(false);
        }
    }

    /**
     * Returns this, so the call can be chained after newInstance.
     */
    public SubtitleFragment setKeyboardAnchor(View keyboardAnchor) {
        this.mKeyboardAnchor = keyboardAnchor;
        return this;
    }

    /**
     * Supplies the scenes used for recognition and for the audio checks.
     */
    public interface SceneProvider {
        List<Scene> getScenes();
    }
}
