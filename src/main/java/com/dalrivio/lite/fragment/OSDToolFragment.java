/*
 * Edits timed rectangular regions (blur, mosaic, or the third style returned by OsdStyleFactory)
 * over a video preview, each tied to a time range drawn on a thumbnail timeline. Items are loaded
 * from EditorSession into infoList, with copies in originalInfos so a full cancel can restore
 * them. An OSDCropView overlay added to the preview container edits the rectangle of currentInfo,
 * and ThumbNailLines edits its time range. Timeline scrolling and player callbacks keep the
 * progress text, the item list and the crop overlay in step. onAttach must have cast the host
 * before onCreateView runs. initView must run before initData, and onViewCreated starts adding a
 * new item straight away.
 */
package com.dalrivio.lite.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.models.DewatermarkObject;
import com.dalrivio.lite.R;
import com.dalrivio.lite.adapter.OSDMOAdapter;
import com.dalrivio.lite.crop.OSDCropView;
import com.dalrivio.lite.demo.RemovewatermarkActivity;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.fragment.RBaseFragment;
import com.dalrivio.publik.model.MOInfo;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.CloseListener;
import unnamed.StickerConfigReader;
import unnamed.DialogUtils;
import unnamed.EditResultCallback;
import unnamed.PreviewHost;
import unnamed.EditorSession;
import unnamed.ItemClickListener;
import unnamed.OsdStyleFactory;
import unnamed.NumberUtils;
import unnamed.PlayStateListener;
import unnamed.SceneHost;
import unnamed.SeekBarListener;
import unnamed.ThumbListener;
import unnamed.PlaybackTimeFormatter;
import unnamed.TimeUtils;
import unnamed.TimelineTouchHelper;

public class OSDToolFragment extends RBaseFragment {
	/**
	 * Margin in ms that seeks keep inside an item's range. For an item spanning 1000–5000, a seek
	 * to 500 becomes 1030 and a seek to 6000 becomes 4970.
	 */
	public final int offsetDuration = 30;
	/**
	 * When true, showCrop highlights adapter position 0; otherwise it highlights the item's own
	 * position. The add button clears this flag.
	 */
	public boolean selectFirstStyle = true;
	/**
	 * Set by editInfo and cleared by resetSelection and onDelete; while true, updateCropVisibility
	 * makes the item under the playhead the current one.
	 */
	public boolean isSelecting = false;//决定当前选中
	/**
	 * While true, updateCropVisibility does nothing, and player progress stretches the new item's
	 * thumb.
	 */
	public boolean isNewItem;//标记新添加的贴图

	public CloseListener closeListener;

	/**
	 * Deep copies taken by loadInfos(true); onExit(false) and the cancel dialog roll infoList back
	 * to these.
	 */
	public ArrayList<MOInfo> originalInfos = new ArrayList<>();//初始数据

	public SeekBar strengthSeekBar;
	public TextView strengthText;
	public RelativeLayout osdBarLayout;

	public PreviewHost videoPlayer;
	public FrameLayout previewContainer;
	public VirtualVideo virtualVideo;
	public VirtualVideoView videoView;
	/**
	 * Replaced by the player duration in initData; timeToScrollX divides by it.
	 */
	public int totalDuration = 1000;
	/**
	 * Preview size in pixels, used to turn normalized 0–1 rects into pixels and back for hit
	 * tests.
	 */
	public int previewWidth = 1024;
	public int previewHeight = 1024;
	public RemovewatermarkActivity removeWatermarkActivity = null;
	public SceneHost hostActivity;

	/**
	 * Last time shown by setProgressText; hitTestInfo uses it to decide which items are visible.
	 */
	public int currentTime;
	public int lastStyleId;
	/**
	 * Set by hitTestInfo when a touch falls within 50 px of an item visible at currentTime;
	 * onOsdStart reads the result of the previous hit test.
	 */
	public boolean nearTouch = false;
	/**
	 * True while a thumb on the timeline is being dragged; updateCropVisibility is skipped so the
	 * overlay does not flicker.
	 */
	public boolean isAdjusting = false;
	/**
	 * When true and the single item is untouched, back removes that item and returns 1; initData
	 * clears it if an item covers the current time.
	 */
	public boolean hideMenuOnStart = false;
	/**
	 * Chooses the style for a new item in addInfo: styles.get(1) when true, styles.get(2)
	 * otherwise. When true, the strength bar is also disabled.
	 */
	public boolean isCaptionStyle = true;

	public OSDCropView cropView;
	public ArrayList<MOInfo> infoList = new ArrayList<>();
	public int lastInfoId;
	public List<OsdStyleFactory.Style> styles = new ArrayList<>();

	/**
	 * The item's rect when editing began; saveCropRect writes the crop back only if it differs
	 * from this.
	 */
	public RectF savedCropRect = null;
	public MOInfo currentInfo;

	/**
	 * When non-null, onExit takes a shorter path that skips clearing the timeline, and confirming
	 * the cancel dialog sends it event 1.
	 */
	public EditResultCallback captionEditor;

	public OSDMOAdapter moAdapter;
	public RecyclerView moRecyclerView;
	public LinearLayout addOsdButton;

	public Button cancelButton, sureButton; //取消 确定
	public ImageView addItemButton;
	public TextView addProgressText;// 添加进度
	public TextView totalDurationText;// 总长度
	public ImageView playerStateButton;
	public ImageView blurButton, pixelButton, osdStyleButton;
	public TimelineHorizontalScrollView timelineScrollView;// 轴
	public ThumbNailLines thumbNailLines;
	public View addLayoutTool;
	public View menuLayoutTool;
	/**
	 * Dragging the item list seeks the player and scrolls the timeline to the reported progress.
	 */
	public TimelineTouchHelper progressScroller;

	/**
	 * Minimum distance in ms for seeks made while a range handle is dragged, so the frame shown
	 * lies inside the range.
	 */
	public int seekStep = 50;
	public boolean isEditingMode;//编辑模式

	public boolean hasChanges = false;
	/** The timeline is being scrolled: its position, not the player's, is the time. */
	public boolean seeking;
	/**
	 * Id of the selected item, or -1 when none is selected.
	 */
	public int selectedId = -1;
	/**
	 * Last list position scrolled to; applyProgress scrolls the list only when the position
	 * changes.
	 */
	public int lastScrollIndex;
	/**
	 * Snapshot used to undo one edit. restoreCopied walks it index by index alongside infoList, so
	 * it must hold at least as many items, in the same order.
	 */
	public ArrayList<MOInfo> copiedInfos = new ArrayList<>();

	/**
	 * Length in ms of a new item's first thumb; it is also how far the start is moved back from
	 * the playhead.
	 */
	private static final int DEFALUT_SUB_DURATIOM = 10;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host activity must implement both SceneHost and PreviewHost, or these casts throw.
		hostActivity = (SceneHost) getActivity();
		videoPlayer = (PreviewHost) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// fragmentTag and subtitle are fields of the base fragment.
		fragmentTag = "OSDToolFragment";
		subtitle = "";
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		// Cleared so that the first scroll events read the time from the player, not from the
		// timeline.
		seeking = false;
		rootView = inflater.inflate(R.layout.veliteuisdk_fragment_osd_layout_tool, container, false);

		strengthSeekBar = (SeekBar) findView(R.id.sbarStrength);
		strengthText = (TextView) findView(R.id.sbarText);
		osdBarLayout = (RelativeLayout) findView(R.id.osdBarLayout);

		previewContainer = videoPlayer.getPreviewContainer();
		// Styles are built from the container's current pixel size. The add button and the
		// edge-add handler do nothing when fewer than three are returned, and other code indexes
		// styles 0–2.
		styles = new OsdStyleFactory(previewContainer.getWidth(), previewContainer.getHeight()).createStyles();
		//当改变SeekBar进度时的监听
		strengthSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public boolean tracking = false;
			// A drag writes to the item only after moving more than 5 from the last written value.
			// Starting from -1, the first write happens at progress 5 or more, and
			// onStopTrackingTouch writes the final value.
			public int lastProgress = -1;

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				tracking = fromUser;
				if (fromUser) {
					if (currentInfo != null && Math.abs(lastProgress - progress) > 5) {
						lastProgress = progress;
						// Stored as a fraction of the bar's maximum: 50 of 100 becomes 0.5.
						currentInfo.setValue(progress / (strengthSeekBar.getMax() + 0.0f));
					}
					strengthText.setText("" + progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// tracking holds fromUser of the last change, so a release after programmatic
				// setProgress calls writes nothing.
				if (tracking && currentInfo != null) {
					currentInfo.setValue(seekBar.getProgress() / (strengthSeekBar.getMax() + 0.0f));
				}
			}
		});

		// initData uses views that initView looks up (menuLayoutTool, thumbNailLines, the
		// timeline), so this order is required.
		initView();
		initData();
		timelineScrollView.setCaller("osdtool");

		// Aligns the timeline and progress text with wherever the player already is.
		int time = videoPlayer.getCurrentPosition();
		timelineScrollView.setPreScrollX(timeToScrollX(time));
		applyProgress(time, false);

		return rootView;
	}

	private void initView() {
		titleView = (TextView) findView(R.id.tvTitles);
		moRecyclerView = (RecyclerView) findView(R.id.recyclerView);
		addOsdButton = (LinearLayout) findView(R.id.add_osd_btn);
		LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
		moRecyclerView.setLayoutManager(manager);
		moRecyclerView.setItemAnimator(new DefaultItemAnimator());
		moAdapter = new OSDMOAdapter(getContext());
		moAdapter.setOnItemClickListener(new ItemClickListener<MOInfo>() {

			@Override
			public void onItemClick(int position, MOInfo item) {
				//编辑贴图

				if (menuLayoutTool.getVisibility() == View.GONE) {
					// Handle 1 of the crop view is made fully opaque whenever the edit menu is not
					// open.
					cropView.handles.get(1).setAlpha(255);
				}
				if (videoPlayer.isPlaying()) {
					pausePlayer();
				}
				selectedId = item.getId();

				int newTime = videoPlayer.getCurrentPosition();
				// Moves the playhead inside the tapped item's range, shrunk by offsetDuration, so
				// its region is visible; it seeks only when the time actually changed.
				int pos = adjustPosition(newTime, item);
				if (newTime != pos) {
					videoPlayer.seekTo(pos);
				}
				updateTime(pos);

				editInfo(item);
				// Remembered so that the sure and cancel buttons can reselect this item.
				lastStyleId = currentInfo.getStyleId();
				lastInfoId = currentInfo.getId();
			}
		});

		progressScroller = new TimelineTouchHelper(moRecyclerView, manager, moAdapter, new TimelineTouchHelper.ProgressListener() {
			@Override
			public void onProgress(int progress) {
				if (videoPlayer != null) {
					videoPlayer.seekTo(progress);
				}
				scrollTimeline(progress, true);
			}
		});
		progressScroller.attach();
		// The adapter asks for an icon per position, and getStyleIcon maps the value through
		// findStyle to a drawable.
		moAdapter.setStyleIdProvider(new OSDMOAdapter.StyleIdProvider() {
			@Override
			public int getStyleId(int position) {
				return getStyleIcon(position);
			}
		});
		moRecyclerView.setAdapter(moAdapter);
		// The list stays hidden until finishAdd shows it; removeInfo hides it again when the last
		// item goes.
		moRecyclerView.setVisibility(View.GONE);
		addItemButton = (ImageView) findView(R.id.btn_add_item);
		addProgressText = (TextView) findView(R.id.tvAddProgress);
		totalDurationText = (TextView) findView(R.id.tv_total_duration);
		addLayoutTool = findView(R.id.add_layout_tool);
		menuLayoutTool = findView(R.id.osd_menu_layout_tool);
		playerStateButton = (ImageView) findView(R.id.ivPlayerState);
		cancelButton = (Button) findView(R.id.btnCancel);
		cancelButton.setOnClickListener(cancelClickListener);
		sureButton = (Button) findView(R.id.btnSure);
		sureButton.setOnClickListener(sureClickListener);

		addItemButton.setOnClickListener(addClickListener);//添加贴图

		timelineScrollView = (TimelineHorizontalScrollView) findView(R.id.priview_subtitle_line);
		timelineScrollView.setTouchEnabled(true);

		thumbNailLines = (ThumbNailLines) findView(R.id.subline_view);
		thumbNailLines.setEnableRepeat(true);//允许重叠
		thumbNailLines.setEnableAnim(false);
		thumbNailLines.setScrollView(timelineScrollView);//左右滑动
		thumbNailLines.setNeedOverall(true);
		thumbNailLines.setSceneList(hostActivity.getScenes());
		// In smallFunction mode, scene thumbnails are loaded and the play button is shown.
		if (smallFunction) {
			thumbNailLines.loadSceneThumbs();
			playerStateButton.setVisibility(View.VISIBLE);
		}
		thumbNailLines.setSubtitleThumbNailListener(thumbNailListener);//滑动监听
		//贴图类型
		blurButton = (ImageView) findView(R.id.rb_blur);
		pixelButton = (ImageView) findView(R.id.rb_pixl);
		osdStyleButton = (ImageView) findView(R.id.rb_osd);

		blurButton.setOnClickListener(styleClickListener);
		pixelButton.setOnClickListener(styleClickListener);
		osdStyleButton.setOnClickListener(styleClickListener);

		playerStateButton.setOnClickListener(playClickListener);
		timelineScrollView.addScrollListener(scrollListener);
		timelineScrollView.setViewTouchListener(timelineTouchListener);//点击空白处
		//总进度
		totalDurationText.setText(PlaybackTimeFormatter.format(videoPlayer.getDuration(), true, true));
		Drawable drawable = ContextCompat.getDrawable(context, R.drawable.veliteuisdk_ic_watermark_delete);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
	}

	/**
	 * 点击贴图类型监听
	 */
	public View.OnClickListener styleClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			onStyleClick(id);
		}
	};

	/**
	 * Rebuilds the timeline's thumbs from infoList. initData posts it after 100 ms unless a
	 * refresh is pending, and onDestroy cancels it.
	 */
	public Runnable loadInfosTask = new Runnable() {
		public void run() {
			ArrayList<SubInfo> infos = new ArrayList<>();
			int size = infoList.size();
			for (int i = 0; i < size; i++) {
				infos.add(new SubInfo(infoList.get(i)));
			}

			thumbNailLines.setSubInfoList(infos);
			pendingRefresh = true;
		}
	};

	//时间轴滑动事件
	public SeekBarListener scrollListener = new SeekBarListener() {
		@Override
		public void onScrollBegin(View buttonView, int top, int bottom, boolean fromUser) {
			// Parsed as !fromUser || (idle && !playing): scrolls made by code always seek, while
			// user scrolls seek only when no thumb is busy and playback is stopped.
			if (!fromUser || thumbNailLines.isIdle() && !videoPlayer.isPlaying()) {
				int time = targetTime();
				videoPlayer.seekTo(time);
				applyProgress(time, false);
				checkCropVisible(time);
			}
		}

		@Override
		public void onScrollProgress(View buttonView, int top, int bottom, boolean fromUser) {
			int time = targetTime();
			// Clamped to 0..duration so a scroll past either end never seeks out of the video.
			int pos = Math.max(0, Math.min(videoPlayer.getDuration(), time));
			// 子元素未拖动且未播放时才跟随滑动
			if (!fromUser || thumbNailLines.getPressedThumb() == 0 && !videoPlayer.isPlaying()) {
				videoPlayer.seekTo(pos);
				checkCropVisible(pos);
			}
			// The progress text follows the scroll even when the player is not moved.
			showProgress(pos);
			// From the second event on, targetTime reads the timeline position instead of the
			// player.
			if (!seeking) {
				seeking = true;
			}
		}

		@Override
		public void onScrollEnd(View buttonView, int top, int bottom, boolean fromUser) {
			int time = targetTime();
			int pos = Math.max(0, Math.min(videoPlayer.getDuration(), time));
			if (!fromUser || thumbNailLines.getPressedThumb() == 0 && !videoPlayer.isPlaying()) {
				pausePlayer();
				videoPlayer.seekTo(pos);
				applyProgress(pos, false);
				checkCropVisible(pos);

				// Ending a scroll while a new item is being added closes the add at the player's
				// current position.
				if (isNewItem && currentInfo != null) {
					finishAdd(videoView.getCurrentPosition());
				}
			}
		}

		private int targetTime() {
			return seeking ? timelineScrollView.getProgress() : videoPlayer.getCurrentPosition();
		}
	};
	/**
	 * Time of the last seek made while a range handle was dragged; seeks are throttled against it.
	 */
	public int rangeAnchor;//范围
	public ThumbListener thumbNailListener = new ThumbListener() {

		public int rangeStart;
		public int rangeEnd;
		public boolean changed;
		public int infoId;

		@Override
		public void onThumbStart() {
			pausePlayer();
			if (removeWatermarkActivity != null) {
				removeWatermarkActivity.editListener.onEdit();
			}
		}

		@Override
		public void onThumbDown(int id, int start, int end) {
			infoId = id;
			changed = false;
			hasChanges = true;
			rangeStart = start;
			rangeEnd = end;
			// The player's corrected timestamp for the range start; the left handle anchors to it.
			int pos = videoPlayer.getPlayer().getCorrectTimeStamp(start);
			if (videoPlayer != null) {
				int progress = timelineScrollView.getProgress();
				int type = thumbNailLines.getPressedThumb();
				// 1 is the left handle and 2 the right handle; 0 is a drag of the whole thumb.
				if (type == 1 || type == 2) {
					// 拖动左右把手
					isAdjusting = true;
					setProgressText(progress);
					// Seeks only when the edge has drifted at least seekStep from the anchor. With
					// anchor 1000 and start 1060, the drift is 60 ≥ 50, so the anchor moves and
					// the player shows start plus 50.
					if (Math.abs(rangeAnchor - rangeStart) >= seekStep && type == 1) {
						rangeAnchor = pos;
						videoPlayer.seekTo(rangeAnchor + seekStep);
					}
					if (Math.abs(rangeAnchor - rangeEnd) >= seekStep && type == 2) {
						rangeAnchor = end;
						videoPlayer.seekTo(rangeAnchor - seekStep);
					}
				} else {
					isAdjusting = true;
					if (type == 0) {
						// move
						videoPlayer.seekTo(progress);
						setProgressText(progress);
					}
					changed = true;
				}
			}
		}

		//抬起事件
		@Override
		public void onThumbEnd() {
			int type = thumbNailLines.getPressedThumb();
			if (type == 1) {
				// On release, shows a frame half a step inside the edge: a start of 2000 seeks to
				// 2025.
				videoPlayer.seekTo(rangeStart + seekStep / 2);
			} else if (type == 2) {
				videoPlayer.seekTo(rangeEnd - seekStep / 2);
			}
			isAdjusting = false;
			int cur = videoPlayer.getCurrentPosition();//播放位置

			int index = indexOfInfo(infoId);
			if (index >= 0) {
				MOInfo item = infoList.get(index);
				currentInfo = item;//设置当前info
				// The item found by id becomes current, is reattached to the editor, and gets the
				// new range in seconds so the preview reflects the drag.
				if (item != null && infoId == item.getId()) {
					if (videoPlayer != null && videoPlayer.isPlaying()) {
						pausePlayer();
					}
					updateTime(cur);

					try {
						item.getObject().setVirtualVideo(virtualVideo, videoView);
					} catch (InvalidArgumentException e) {
						e.printStackTrace();
					}

					item.getObject().setTimelineRange(TimeUtils.toSeconds(rangeStart), TimeUtils.toSeconds(rangeEnd));

					videoView.refresh();
					infoList.set(index, item);
				}
			}

			// The overlay stays visible only if the playhead is still within the item's new range.
			index = indexOfInfo(infoId);
			if (index >= 0) {
				MOInfo item = infoList.get(index);
				if (item.getStart() <= cur && cur <= item.getEnd()) {
					cropView.setVisibility(View.VISIBLE);
				} else {
					cropView.setVisibility(View.GONE);
				}
			}

			// Resets the id so the next press starts clean.
			infoId = 0;
		}
	};

	/**
	 * 定时显示的时间
	 *
	 * @param currentTime 时间
	 * @param isScroll    滑动
	 */
	private void scrollTimeline(int currentTime, boolean isScroll) {
		// Scrolls first, then updates the text and list, so both show the same time.
		scrollTimelineTo(timeToScrollX(currentTime));
		applyProgress(currentTime, isScroll);
	}

	private void updateTime(int currentTime) {
		// Crop visibility is checked against the selected item before the timeline moves.
		checkCropVisible(currentTime);
		scrollTimeline(currentTime, false);
	}

	private void checkCropVisible(int currentTime) {
		updateCropVisibility(currentTime, indexOfInfo(selectedId));
	}

	private void scrollTimelineTo(int pos) {
		timelineScrollView.appScrollTo(pos, false);
	}

	/** A time (ms) kept offsetDuration inside an item's range. */
	private int adjustPosition(int time, MOInfo info) {
		// If the range is shorter than 60 ms, end < start and Math.max returns start. For an item
		// spanning 2000–6000, a time of 100 gives 2030 and 9000 gives 5970.
		int start = (int) info.getStart() + offsetDuration;
		int end = (int) info.getEnd() - offsetDuration;
		return Math.max(start, Math.min(end, time));
	}

	/** Whether an item covers a time (ms). */
	private boolean hasInfoAt(List<MOInfo> infos, int time) {
		return TimeUtils.findItemAt(infos, time, -1) != null;
	}

	private int timeToScrollX(long time) {
		// Maps a time to a scroll offset by scaling it with thumb width over total duration.
		return (int) (time * (thumbNailLines.getThumbWidth() / totalDuration));
	}

	//移动编辑
	public PlayStateListener timelineTouchListener = new PlayStateListener() {
		@Override
		public void onActionDown() {
			pausePlayer();//暂停播放
			// While an item is being added, a press on the timeline does not move the player.
			if (!isNewItem) {
				int time = timelineScrollView.getProgress();

				videoPlayer.seekTo(time);
				showProgress(time);
				checkCropVisible(time);
			}
		}

		@Override
		public void onActionMove() {
			int position = timelineScrollView.getProgress();
			int pos = Math.max(0, Math.min(videoPlayer.getDuration(), position));
			videoPlayer.seekTo(pos);
			showProgress(pos);
			checkCropVisible(pos);

			// Without an item at the time, the selection is dropped. With one and the overlay
			// hidden, the item is adopted and the player is kept inside its range by
			// offsetDuration: an item spanning 3000–4000 pulls a playhead at 3990 back to 3970.
			MOInfo info = (MOInfo) TimeUtils.findItemAt(infoList, pos, -1);
			if (info == null) {
				currentInfo = null;
			} else {
				if (cropView.getVisibility() == View.GONE) {
					currentInfo = info;
					int curTime = videoPlayer.getCurrentPosition();
					int endLine = (int) (currentInfo.getEnd() - offsetDuration);
					if (curTime > endLine) {
						videoPlayer.seekTo(endLine);
					} else if (curTime < currentInfo.getStart() + offsetDuration) {
						videoPlayer.seekTo((int) (currentInfo.getStart() + offsetDuration));
					}
				}
			}
		}

		@Override
		public void onActionUp() {
			// Ends the touch, then syncs the text and overlay to the final position without
			// seeking.
			timelineScrollView.resetTouch();
			int position = timelineScrollView.getProgress();
			int pos = Math.max(0, Math.min(videoPlayer.getDuration(), position));
			showProgress(pos);
			checkCropVisible(pos);
		}
	};

	public ImageView.OnClickListener playClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (videoPlayer.isPlaying()) {
				pausePlayer();
			} else {
				// Pressing play within 300 ms of the end restarts from 0.
				if (Math.abs(videoPlayer.getCurrentPosition() - videoPlayer.getDuration()) < 300) {
					videoPlayer.seekTo(0);
				}
				if (removeWatermarkActivity != null) {
					removeWatermarkActivity.editListener.onEdit();
				}
				startPlayer();
			}
		}
	};

	public View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Undoes the current edit from copiedInfos and reselects lastInfoId.
			restoreCopied(false);
		}
	};

	public View.OnClickListener sureClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			confirmEdit();
			// lastInfoId must still be in infoList here, because its index is passed straight to
			// get.
			selectInfo(infoList.get(indexOfInfo(lastInfoId)));
		}
	};

	/**
	 * Its callback handles no messages; it is used only to post loadInfosTask.
	 */
	public Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			return false;
		}
	});
	/**
	 * Set once the timeline has thumbs; it stops a second delayed refresh and is cleared on exit
	 * and destroy.
	 */
	public boolean pendingRefresh = false;

	private void initData() {

		virtualVideo = videoPlayer.getEditor();
		videoView = videoPlayer.getPlayer();
		// The video duration replaces the default totalDuration before any timeline math runs.
		totalDuration = videoPlayer.getDuration();
		isNewItem = false;
		previewWidth = previewContainer.getWidth();
		previewHeight = previewContainer.getHeight();

		// The overlay has no shadow and no frame, and starts hidden until showCrop displays an
		// item.
		cropView = new OSDCropView(context);
		cropView.setOverlayShadowColor(0);//设置蒙版颜色
		cropView.setEnableDrawSelectionFrame(false);
		cropView.setVisibility(View.GONE);
		cropView.setTouchListener(new OSDCropView.TouchListener() {
			@Override
			public void onCropStart() {
				onCropChanged();
			}

			@Override
			public void onCropMove() {
				if (videoPlayer != null && videoPlayer.isPlaying()) {
					pausePlayer();
				}
				if (removeWatermarkActivity != null) {
					removeWatermarkActivity.editListener.onEdit();
				}
			}

			@Override
			public void onCropEnd() {
				onCropChanged();
			}
		});
		cropView.setEdgeListener(new OSDCropView.EdgeListener() {
			@Override
			public void onEdgeAdd() {
				// Editing from the overlay works only when at least three styles exist.
				boolean isOverstep = styles.size() < 3;
				if (!isOverstep) {
					if (videoPlayer != null && videoPlayer.isPlaying()) {
						pausePlayer();
					}
					// Snapshot taken before editing so that cancel or delete can restore it.
					copyInfos(infoList);
					editSelected();
				}
			}

			@Override
			public void onDelete() {
				pausePlayer();
				if (currentInfo != null) {
					int index = indexOfInfo(selectedId);
					MOInfo moInfo = infoList.get(index);
					// removeInfo already removes the matching item's object; if it returned a
					// different item, currentInfo's object is removed too.
					if (removeInfo(currentInfo.getId()) != currentInfo) {
						currentInfo.getObject().remove();
						videoView.refresh();
					}
					currentInfo = null;
				}
				videoView.refresh();
				moAdapter.updateItems(infoList, -1);
				thumbNailLines.clearSelection();
				isSelecting = false;
				// When deleting from the edit menu, the snapshot is cut down to the ids still in
				// infoList, then restored with changed=true so nothing is reselected.
				if (menuLayoutTool.getVisibility() == View.VISIBLE) {
					menuLayoutTool.setVisibility(View.GONE);
					addLayoutTool.setVisibility(View.VISIBLE);
					cropView.handles.get(1).setAlpha(255);
					ArrayList<MOInfo> oldInfos = new ArrayList<>();

					for (int i = 0; i < infoList.size(); i++) {
						for (int j = 0; j < copiedInfos.size(); j++) {
							if (infoList.get(i).getId() == copiedInfos.get(j).getId()) {
								oldInfos.add(copiedInfos.get(j));//备份编辑的改变

							}
						}
					}
					copyInfos(oldInfos);
					restoreCopied(true);
				}
			}
		});
		cropView.setisOSDListener(new OSDCropView.OsdListener() {
			@Override
			public void onOsdStart(float touchedX, float touchedY) {
				// A touch that did not land near a visible item at the last hit test clears the
				// selection.
				if (!nearTouch) {
					resetSelection();
				}
			}

			@Override
			public void onOsdMove(float touchedX, float touchedY) {
				hitTestInfo(touchedX, touchedY);
			}
		});
		// Added to the shared preview container; onDestroyView removes it again.
		previewContainer.addView(cropView);
		menuLayoutTool.setVisibility(View.GONE);
		addLayoutTool.setVisibility(View.VISIBLE);
		// true also refills originalInfos, fixing the state that a full cancel returns to.
		loadInfos(true);

		initThumbNail();

		setPlayIcon(R.drawable.veliteuisdk_tool_edit_music_play);

		videoPlayer.registerPlaybackListener(playerListener);

		// Delayed so the timeline's thumbs are built after the views have settled.
		if (!pendingRefresh) {
			handler.postDelayed(loadInfosTask, 100);
		}

		thumbNailLines.setCantouch(true);
		thumbNailLines.setMoveItem(true);

		// Clears hideMenuOnStart when the flag is off or an item covers the current time, and
		// keeps the menu hidden either way.
		int curTime = videoPlayer.getCurrentPosition();
		boolean visible = hasInfoAt(infoList, curTime);
		if (!hideMenuOnStart || visible) {
			menuLayoutTool.setVisibility(View.GONE);
			hideMenuOnStart = false;
		}
	}

	/**
	 * 播放器回调
	 */
	public PreviewHost.PlayerCallback playerListener = new PreviewHost.PlayerCallback() {
		@Override
		public void onPrepared() {
			if (videoPlayer != null) {
				// The player is paused as soon as it is prepared, so editing starts with playback
				// stopped.
				videoPlayer.pause();
			}

		}

		@Override
		public void onCompletion() {
			// isRunning comes from the base fragment; at the end of playback the fragment rewinds
			// only while it is active.
			if (isRunning) {
				resetToStart();
			}

		}

		@Override
		public void onProgress(int progress, int duration) {
			// Each tick moves the timeline and overlay. While adding, the new thumb stretches from
			// its start to the tick once the tick has passed the start.
			updateTime(progress);
			if (isNewItem && currentInfo != null) {
				long start = currentInfo.getStart();
				long pos = progress;
				if (start < pos) {
					thumbNailLines.updateSubInfoRangeLong(currentInfo.getId(), currentInfo.getStart(), pos);
				}
			}
		}
	};

	public void setPlayIcon(int resId) {
		if (playerStateButton != null) {
			playerStateButton.setImageResource(resId);
		}
	}

	private void resetToStart() {
		// Rewinds to 10 ms and puts the play icon back.
		videoPlayer.seekTo(10);
		scrollTimelineTo(10);
		showProgress(10);
		playerStateButton.setImageResource(R.drawable.veliteuisdk_tool_edit_music_play);
		moAdapter.positionForTime(10);
	}

	private void initThumbNail() {
		int length = CoreUtils.getMetrics().widthPixels;
		// The timeline offset is half the screen width minus the dp_73 dimension.
		int offset = length / 2 - (int) getResources().getDimension(R.dimen.dp_73);
		initThumbNail(offset, thumbNailLines, totalDuration, timelineScrollView);
	}

	public View.OnClickListener addClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Adding needs at least three styles and fewer than four existing items; a fifth item
			// only shows a toast.
			boolean isOverstep = styles.size() < 3;

			if (!isOverstep) {
				boolean isupLimit = infoList.size() >= 4;
				if (isupLimit) {
					showToast(R.string.veliteuisdk_maxadd_4);
				} else {
					if (videoPlayer != null && videoPlayer.isPlaying()) {
						pausePlayer();
					}
					selectFirstStyle = false;
					addInfo();
				}
			}
		}
	};

	private boolean canAddAt(int curPos, boolean toastIfFailed) {
		// Refuses positions too near the end. With a duration of 10010, endLimit is 10000 and the
		// gap is min(500, 500), so starts above 9500 fail. With 4010 the gap is 200 and the
		// cut-off is 3800. A negative position counts as 0.
		int startPos = Math.max(curPos, 0);
		int endLimit = videoPlayer.getDuration() - 10;
		int between = (endLimit) / 20;
		between = Math.min(between, 500);
		if (startPos > (endLimit - between)) {
			if (toastIfFailed) {
				showToast(R.string.addosd_video_between_failed);
			}

			return false;
		}

		return true;
	}

	public void toPreviewRect(RectF rect) {
		// Scales a 0–1 rect in place to pixels: a left of 0.25 at width 1024 becomes 256.
		rect.left *= previewWidth;
		rect.top *= previewHeight;
		rect.right *= previewWidth;
		rect.bottom *= previewHeight;
	}

	public final void confirmEdit() {
		// Saves with the full video length in ms as the end, then leaves editing with nothing
		// selected.
		saveWithLoading(TimeUtils.toMilliseconds(videoView.getDuration()), false);
		currentInfo = null;

		lockPanel();
		updateTitle();
		moAdapter.updateItems(infoList, -1);
		hasChanges = true;
		selectedId = -1;
	}

	public final void saveWithLoading(int endTime, boolean skipping) {
		DialogUtils.showLoading(context, R.string.veliteuisdk_isloading);
		saveInfo(endTime, skipping);
	}

	public final void saveInfo(int endTime, boolean skipping) {
		// Requires a current item; its rect is taken from the overlay before saving.
		currentInfo.setShowRectF(cropView.getCropF());
		if (isNewItem) {
			hideCrop();
			int start = (int) currentInfo.getStart();
			// A new item gets its end from endTime; the player then goes back to the item's start.
			applyRange(endTime, skipping);
			videoView.refresh();
			videoPlayer.seekTo(start);
		} else {
			thumbNailLines.clearSelection();
			saveCurrent(false);
			videoView.refresh();
		}
		showAddLayout();
		isEditingMode = false;
		DialogUtils.dismissLoading();
	}

	/**
	 * 判断是几种水印
	 */
	public final OsdStyleFactory.Style findStyle(int styleId) {
		// Linear search on the style type's ordinal. An id that is not found falls back to the
		// first style, and an empty list throws.
		int size = styles.size();
		OsdStyleFactory.Style style = null;
		for (int i = 0; i < size; i++) {
			style = styles.get(i);
			if (style.getType().ordinal() == styleId) {
				break;
			} else {
				style = null;
			}
		}

		return style == null ? styles.get(0) : style;
	}

	public void selectInfo(MOInfo info) {
		// Selecting runs the same steps as a list tap but keeps the current time.
		if (menuLayoutTool.getVisibility() == View.GONE) {
			cropView.handles.get(1).setAlpha(255);
		}
		if (videoPlayer.isPlaying()) {
			pausePlayer();
		}
		selectedId = info.getId();
		editInfo(info);
		updateCropVisibility(videoPlayer.getCurrentPosition(), indexOfInfo(selectedId));
		lastStyleId = currentInfo.getStyleId();
		lastInfoId = currentInfo.getId();
	}

	public final void updateCropVisibility(int time, int index) {
		// Skipped while a handle is dragged or an item is being added, so those flows keep control
		// of the overlay.
		if (!isAdjusting && !isNewItem) {
			MOInfo info;
			if (index != -1) {
				info = infoList.get(index);
			} else {
				info = null;
			}
			if (info != null) {
				// While selecting, the item becomes current and the overlay shows, except during
				// playback.
				if (isSelecting) {
					thumbNailLines.hasSelection = true;
					currentInfo = info;
					if (videoView.isPlaying()) {
						cropView.setVisibility(View.GONE);
					} else {
						cropView.setVisibility(View.VISIBLE);
					}
				}
				long start = info.getStart();
				long pos = time;
				// Outside the item's range the overlay is always hidden, even when selected.
				if (start > pos || pos > info.getEnd()) {
					cropView.setVisibility(View.GONE);
				}
			} else {
				cropView.setVisibility(View.GONE);
			}
		}
	}

	private void showProgress(int msec) {
		applyProgress(msec, false);
	}

	private void setProgressText(int msec) {
		currentTime = msec;
		addProgressText.setText(PlaybackTimeFormatter.format(msec, true, true));//时间转换
	}

	private void applyProgress(int msec, boolean skipping) {
		// Negative times are shown as 0.
		msec = Math.max(0, msec);
		setProgressText(msec);
		thumbNailLines.setDuration(msec);
		int index = moAdapter.positionForTime(msec);

		// 判断移动
		if (index != lastScrollIndex) {
			// skipping suppresses the smooth scroll but still records the index.
			if (!skipping) {
				BaseFragment.smoothScrollTo(index, moRecyclerView);
			}
			lastScrollIndex = index;
		}
	}

	private void pausePlayer() {
		videoPlayer.pause();
		showPlayIcon();
	}

	public void showPlayIcon() {
		setPlayIcon(R.drawable.veliteuisdk_tool_edit_music_play);
	}

	private void startPlayer() {
		videoPlayer.start();
		setPlayIcon(R.drawable.veliteuisdk_tool_edit_music_pause);
	}

	public final void loadInfos(boolean enableScroll) {
		if (enableScroll) {
			originalInfos.clear();
		}
		// Items are added as returned by the session, with their changed flags reset; only
		// originalInfos receives copies.
		ArrayList<MOInfo> duplicates = EditorSession.getInstance().getMosaics();
		infoList.clear();

		int size = duplicates.size();
		for (int i = 0; i < size; i++) {
			MOInfo info = duplicates.get(i);
			info.resetChanged();
			infoList.add(info);
			if (enableScroll) {
				originalInfos.add(info.copy());
			}
		}
	}

	/**
	 * 复制当前状态
	 */
	public final void copyInfos(ArrayList<MOInfo> infos) {
		// Deep copies via copy(), so later edits to infoList do not alter the snapshot.
		copiedInfos.clear();
		int size = infos.size();
		for (int i = 0; i < size; i++) {
			copiedInfos.add(infos.get(i).copy());
		}
	}

	public final void applyStyle(OsdStyleFactory.Style moStyle) {
		if (currentInfo == null || moStyle == null) {
			return;
		}
		currentInfo.setStyleId(moStyle.getType().ordinal());
		RectF curRect = cropView.getCropF();
		// The current crop is kept only when non-empty; an empty one lets showCrop fall back to
		// the style's default rect.
		if (!curRect.isEmpty()) {
			currentInfo.setShowRectF(curRect);
		}
		showCrop(currentInfo);
	}

	/**
	 * Applies a saved style and rect to a restored item and refreshes the list, keeping its
	 * selection.
	 */
	public final void restoreStyle(OsdStyleFactory.Style moStyle, RectF rectF, MOInfo favoritesInfo) {
		if (favoritesInfo == null || moStyle == null) {
			return;
		}
		favoritesInfo.setStyleId(moStyle.getType().ordinal());
		favoritesInfo.setShowRectF(rectF);
		favoritesInfo.getObject().quitEditCaptionMode(true);
		moAdapter.updateItems(infoList, moAdapter.currentSelection());
	}

	/**
	 * 编辑贴图
	 */
	public final void editInfo(MOInfo info) {
		// Attaches the item to the editor, remembers its rect for saveCropRect, and shows it on
		// the overlay.
		if (info != null) {
			isNewItem = false;
			currentInfo = info;
			thumbNailLines.selectSubInfo(currentInfo.getId());
			try {
				currentInfo.getObject().setVirtualVideo(virtualVideo, videoView);
			} catch (InvalidArgumentException e) {
				e.printStackTrace();
			}
			savedCropRect = currentInfo.getShowRectF();
			showCrop(currentInfo);

			updateTitle();

			currentInfo.getObject().quitEditCaptionMode(true);
			addItemButton.setEnabled(true);
			isSelecting = true;
		}
	}

	/**
	 * 设置水印
	 */
	public void showCrop(MOInfo info) {
		OsdStyleFactory.Style style = findStyle(info.getStyleId());
		RectF effectiveRect = null;
		RectF rect = info.getShowRectF();
		// An empty rect means the item has no placement yet, so the style's default rect is given
		// to the object; otherwise only the type changes.
		if (rect.isEmpty()) {
			effectiveRect = new RectF(style.getRect());
			try {
				info.getObject().setMORectF(style.getType(), style.getRect());
			} catch (InvalidArgumentException e) {
				e.printStackTrace();
			}
		} else {
			try {
				info.getObject().setMOType(style.getType());
			} catch (InvalidArgumentException e) {
				e.printStackTrace();
			}
			effectiveRect = new RectF(rect);
		}
		toPreviewRect(effectiveRect);
		RectF fromRect = new RectF(0, 0, previewWidth, previewHeight);
		// The overlay receives the rect in pixels against the whole preview as its source frame.
		cropView.applyCropRect(effectiveRect, fromRect, 0);
		cropView.setVisibility(View.VISIBLE);
		if (selectFirstStyle) {
			moAdapter.selectPosition(0);
		} else {
			moAdapter.selectPosition(indexOfInfo(info.getId()));
		}
	}

	public final MOInfo removeInfo(int infoId) {
		int size = infoList.size();
		MOInfo info = null;
		for (int i = 0; i < size; i++) {
			// Only the first item with the id is removed; it is reattached before its object is
			// removed so the removal acts on this editor.
			if (infoList.get(i).getId() != infoId) {
				continue;
			}
			info = infoList.remove(i);
			try {
				info.getObject().setVirtualVideo(virtualVideo, videoView);
			} catch (InvalidArgumentException e) {
				e.printStackTrace();
			}
			break;
		}
		if (info != null) {
			thumbNailLines.removeSubInfo(info.getId());
			info.getObject().remove();
			videoView.refresh();
		}
		updateTitle();
		hideCrop();

		// With no items left, the list is hidden and the add button takes the full width.
		if (infoList.size() == 0) {
			moRecyclerView.setVisibility(View.GONE);
			ViewGroup.LayoutParams param = addOsdButton.getLayoutParams();
			param.width = ViewGroup.LayoutParams.MATCH_PARENT;
			param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			addOsdButton.setLayoutParams(param);
		}

		return info;
	}

	public final void addInfo() {//添加贴图
		if (currentInfo != null) {
			// Keeps or drops the previous item's crop before a new one replaces it.
			saveCropRect();
		}
		int curTime = videoPlayer.getCurrentPosition();
		if (!canAddAt(curTime, true)) {
			return;
		}

		isNewItem = true;

		currentInfo = new MOInfo();
		try {
			currentInfo.getObject().setVirtualVideo(virtualVideo, videoView);
		} catch (InvalidArgumentException ignore) {
			ignore.printStackTrace();
		}
		currentInfo.setId(TimeUtils.nextId());

		// At 5000 the item starts at 4990 with a thumb of 4990–5000; at 8 the start would be -2,
		// so it stays at 8 with a thumb of 8–18.
		int start = curTime - DEFALUT_SUB_DURATIOM;
		if (start <= 0) {
			start = curTime;
		}
		// The item's range runs to the full video length until saving sets the real end.
		currentInfo.setTimelineRange(start, TimeUtils.toMilliseconds(videoView.getDuration()), false);
		thumbNailLines.addSubInfo(start, start + DEFALUT_SUB_DURATIOM, "", currentInfo.getId());
		OsdStyleFactory.Style style = isCaptionStyle ? styles.get(1) : styles.get(2);
		if (isCaptionStyle) {
			strengthSeekBar.setEnabled(false);
		}
		currentInfo.setStyleId(style.getType().ordinal());

		// enterAddMode sets isEditingMode, so onRightClick below takes the save path at once; the
		// new item, put at index 0, is then selected.
		enterAddMode();
		currentInfo.getObject().quitEditCaptionMode(true);

		videoView.refresh();
		putInfo(currentInfo);
		onRightClick();
		selectInfo(infoList.get(0));
		cropView.handles.get(1).setAlpha(255);
	}

	public final void putInfo(MOInfo info) {
		int pos = indexOfInfo(info.getId());
		// Replaces an item with the same id in place; otherwise prepends, so the newest item is
		// first.
		if (pos > -1) {
			infoList.set(pos, info);
		} else {
			infoList.add(0, info);
		}
	}

	/**
	 * 设置信息类型
	 */
	public final void onStyleClick(int id) {
		// The object is removed before the new style is applied. The strength shown is value×100
		// rounded down: 0.37 shows 37.
		currentInfo.getObject().remove();
		int curValue = (int) Math.floor(currentInfo.getValue() * 100.0f);
		if (id == R.id.rb_blur) {
			blurButton.setImageResource(R.drawable.veliteuisdk_qsy_bg_select);
			applyStyle(styles.get(0));
			osdBarLayout.setVisibility(View.VISIBLE);
			strengthSeekBar.setProgress(curValue);
			strengthText.setText("" + curValue);
		} else {
			// Each button is highlighted only if it was clicked. An id matching none clears all
			// three and applies no style.
			blurButton.setImageDrawable(null);
		}
		if (id == R.id.rb_pixl) {
			pixelButton.setImageResource(R.drawable.veliteuisdk_qsy_bg_select);
			applyStyle(styles.get(1));
			osdBarLayout.setVisibility(View.VISIBLE);
			strengthSeekBar.setProgress(curValue);
			strengthText.setText("" + curValue);
		} else {
			pixelButton.setImageDrawable(null);
		}
		if (id == R.id.rb_osd) {
			osdStyleButton.setImageResource(R.drawable.veliteuisdk_qsy_bg_select);
			applyStyle(styles.get(2));
			// The third style has no strength, so the bar is hidden but keeps its space.
			osdBarLayout.setVisibility(View.INVISIBLE);
		} else {
			osdStyleButton.setImageDrawable(null);
		}

		if (currentInfo != null) {
			currentInfo.getObject().quitEditCaptionMode(true);
		}
	}

	/**
	 * 编辑选中的贴图
	 */
	public final void editSelected() {
		if (currentInfo != null) {
			saveCropRect();
		}

		// selectedId must name an item in infoList; the item is opened in the edit menu.
		currentInfo = infoList.get(indexOfInfo(selectedId));
		enterEditMode();
		currentInfo.getObject().quitEditCaptionMode(true);
		videoView.refresh();
		putInfo(currentInfo);
	}

	public final void lockPanel() {
		if (editorPanel != null) {
			editorPanel.setMenuEnabled(false);
		}
	}

	/**
	 * Mosaic and blur have their own icons; any other type uses the watermark icon.
	 */
	public final int getStyleIcon(int styleId) {
		OsdStyleFactory.Style key = findStyle(styleId);
		if (key != null) {
			if (key.getType() == DewatermarkObject.Type.mosaic) {
				return R.drawable.veliteuisdk_icon_mask;
			} else if (key.getType() == DewatermarkObject.Type.blur) {
				return R.drawable.veliteuisdk_icon_ls;
			} else {
				return R.drawable.veliteuisdk_icon_qushuiyin;
			}
		}
		return R.drawable.veliteuisdk_icon_mask;
	}

	@Override
	public void onRightClick() {
		// In edit mode this saves the item: a new item is closed through finishAdd, an existing
		// one is deselected. Otherwise the items are written to EditorSession and the tool closes.
		if (isEditingMode) {
			saveWithLoading(TimeUtils.toMilliseconds(videoView.getDuration()), false);
			if (isNewItem) {
				if (currentInfo != null) {
					thumbNailLines.selectSubInfo(currentInfo.getId());

					long start = currentInfo.getStart();
					thumbNailLines.updateSubInfoRangeLong(currentInfo.getId(), start, currentInfo.getEnd());
					addItemButton.setEnabled(true);
					finishAdd(currentInfo.getEnd() / 1000.0f);
				}
			} else {
				currentInfo = null;
				lockPanel();
				updateTitle();
				moAdapter.updateItems(infoList, -1);
			}
			hasChanges = true;
		} else {
			if (currentInfo != null) {
				saveCropRect();
				currentInfo = null;
			}
			cropView.setVisibility(View.GONE);
			onExit(true);

			EditorSession.getInstance().setMosaics(infoList);//编辑数据
			closeListener.onClose();//退出
		}
		// Every path ends with nothing selected.
		selectedId = -1;
	}

	private int indexOfInfo(int infoId) {
		return TimeUtils.findIndex(infoList, infoId);
	}

	/**
	 * Swaps the add bar for the style menu and highlights the item's style.
	 */
	public final void enterEditMode() {
		isEditingMode = true;
		addLayoutTool.setVisibility(View.GONE);

		if (editorPanel != null) {
			editorPanel.setMenuEnabled(false);
		}

		menuLayoutTool.setVisibility(View.VISIBLE);
		showCrop(currentInfo);
		updateTitle();
		selectStyleButton();
	}

	public final void enterAddMode() {
		isEditingMode = true;
		if (videoPlayer != null && videoPlayer.isPlaying()) {
			pausePlayer();
		}
		showCrop(currentInfo);
	}

	public void switchPlayState(boolean canEdit) {
		if (canEdit) {
			// Updates the play icon to match the player's current state.
			if (videoPlayer.isPlaying()) {
				startPlayer();
			} else {
				pausePlayer();
			}
		}
	}

	public final void applyRange(int endTime, boolean skipping) {
		if (currentInfo == null) {
			return;
		}
		pausePlayer();
		// -1 takes the range from the timeline thumb; any other negative value ends the item at
		// the playhead; otherwise endTime is the end.
		if (-1 == endTime) {
			int[] range = thumbNailLines.getSelectedRange(currentInfo.getId());
			if (range != null) {
				currentInfo.setTimelineRange(range[0], range[1], false);//设置时间
			}
		} else {
			if (endTime < 0) {
				endTime = videoPlayer.getCurrentPosition();
			}
			currentInfo.setEnd(endTime, false);
		}
		saveCurrent(false);

		int start = (int) currentInfo.getStart();
		// Unless skipping, the thumb is drawn only 10 ms long from the start.
		int end = skipping ? (int) currentInfo.getEnd() : start + 10;
		thumbNailLines.updateSubInfoTime(currentInfo.getId(), start, end);

		// An item that is no longer in infoList loses its thumb instead of being relabelled.
		if (containsInfo(currentInfo.getId())) {
			thumbNailLines.updateSubInfoText(currentInfo.getId(), "");
		} else {
			thumbNailLines.removeSubInfo(currentInfo.getId());
		}
	}

	private void onExit(boolean sure) {
		// With captionEditor set, the method returns here, leaving the timeline and selection as
		// they are.
		if (captionEditor != null) {
			if (sure) {
				saveCurrent(true);
				if (currentInfo != null) {
					currentInfo.getObject().quitEditCaptionMode(true);
				}

				videoPlayer.onSure();
			} else {
				videoPlayer.onBack();
			}
			return;
		} else {
			hasChanges = false;
			if (sure) {
				saveCurrent(true);
				if (currentInfo != null) {
					currentInfo.getObject().quitEditCaptionMode(true);
				}

				videoPlayer.onSure();
			} else {
				hideCrop();
				if (currentInfo != null) {
					currentInfo.getObject().quitEditCaptionMode(false);
				}
				int size = infoList.size();
				// Items are restored by index only up to the shorter of the two lists; extra items
				// keep their edits.
				for (int i = 0; i < size; i++) {
					if (i < originalInfos.size()) {
						infoList.get(i).set(originalInfos.get(i));
					} else {
						break;
					}
				}
				videoPlayer.onBack();
			}
		}

		if (thumbNailLines != null) {
			thumbNailLines.clearAll();
		}
		pendingRefresh = false;
		resetSelection();
	}

	public final void saveCurrent(boolean save) {
		hideCrop();
		applyCurrent(save);
		// Only a confirmed save clears the timeline's current thumb.
		if (save) {
			thumbNailLines.clearCurrent();
		}
	}

	public final void applyCurrent(boolean sure) {
		if (currentInfo != null) {
			currentInfo.getObject().quitEditCaptionMode(true);
			hideCrop();
			if (sure) {
				// A confirmed apply restarts playback.
				if (videoPlayer != null) {
					videoPlayer.start();
				}
			}
			putInfo(currentInfo);
		}
	}

	public final void saveCropRect() {
		// The crop is written back only if the thumb still exists and the rect moved since editing
		// began. Without a thumb, the add state is dropped.
		if (thumbNailLines.getSelectedRange(currentInfo.getId()) != null) {
			RectF currentRect = cropView.getCropF();
			if (currentRect != null
					&& savedCropRect != null && !currentRect.equals(savedCropRect)) {
				currentInfo.setShowRectF(new RectF(currentRect));
			}
			savedCropRect = null;
		} else {
			isNewItem = false;
			lockPanel();
			thumbNailLines.clearSelection();
			currentInfo = null;
		}
	}

	public final void restoreCopied(boolean changed) {
		// Items are compared by signature at equal indexes, and any that differ are replaced by
		// the snapshot. The style is looked up with the style id used as an index into styles.
		for (int i = 0; i < infoList.size(); i++) {
			String firstInfo = infoSignature(infoList.get(i));
			String fininfo = infoSignature(copiedInfos.get(i));
			if (!firstInfo.equals(fininfo)) {
				infoList.get(i).getObject().remove();
				infoList.set(i, copiedInfos.get(i));//恢复上次编辑
				MOInfo oldInfo = copiedInfos.get(i);
				RectF rect = copiedInfos.get(i).getShowRectF();
				restoreStyle(styles.get(oldInfo.getStyleId()), rect, oldInfo);
			}
		}
		cropView.handles.get(1).setAlpha(255);

		isNewItem = false;
		cropView.setVisibility(View.GONE);
		menuLayoutTool.setVisibility(View.GONE);
		addLayoutTool.setVisibility(View.VISIBLE);
		videoView.refresh();
		// Delete passes true so that no item is reselected.
		if (!changed) {
			selectInfo(infoList.get(indexOfInfo(lastInfoId)));//判断是否重新选中
		}
	}

	public final String infoSignature(MOInfo ci) {
		// Compares items by their object's string form with mType and isApplyEd excluded, so
		// differences in those fields alone do not count as changes.
		return NumberUtils.excludeFields(ci.getObject().toString(), "mType", "isApplyEd");
	}

	/**
	 * 按当前贴图类型选中对应按钮
	 */
	public final void selectStyleButton() {
		// Style ids 0, 1 and 2 map to the blur, pixel and third-style buttons; any other id passes
		// 0, which clears all of them.
		int style = currentInfo.getStyleId();
		int resId = 0;
		if (style == 0) {
			resId = R.id.rb_blur;
		} else if (style == 1) {
			resId = R.id.rb_pixl;
		} else if (style == 2) {
			resId = R.id.rb_osd;
		}
		onStyleClick(resId);
	}

	public void setCaptionStyle(boolean isCaption) {
		isCaptionStyle = isCaption;
	}

	/**
	 * Matches on item id despite the parameter name.
	 */
	public final boolean containsInfo(int index) {
		boolean contains = false;
		for (int i = 0; i < infoList.size(); i++) {
			if (infoList.get(i).getId() == index) {
				contains = true;
				break;
			}
		}
		return contains;
	}

	public final void showAddLayout() {
		if (menuLayoutTool.getVisibility() == View.VISIBLE) {
			menuLayoutTool.setVisibility(View.GONE);
		}
		if (addLayoutTool.getVisibility() != View.VISIBLE) {
			addLayoutTool.setVisibility(View.VISIBLE);
		}
	}

	public void resetSelection() {
		// While the edit menu is open, the selection is kept.
		if (menuLayoutTool.getVisibility() == View.VISIBLE) {
			return;
		}
		if (currentInfo != null) {//水印
			currentInfo.getObject().quitEditCaptionMode(true);
			if (menuLayoutTool.getVisibility() == View.VISIBLE) {
				isNewItem = false;
				menuLayoutTool.setVisibility(View.GONE);
				addLayoutTool.setVisibility(View.VISIBLE);
				applyStyle(styles.get(lastStyleId));
				currentInfo.getObject().quitEditCaptionMode(true);
			}
			currentInfo = null;
		}
		selectedId = -1;
		thumbNailLines.clearSelection();
		moAdapter.selectPosition(-1);
		cropView.setVisibility(View.GONE);
		isSelecting = false;
		isEditingMode = false;
		setPlayIcon(R.drawable.veliteuisdk_tool_edit_music_play);
	}

	public final void hideCrop() {
		cropView.setVisibility(View.GONE);
	}

	public final void deleteCurrent() {
		if (currentInfo != null) {
			// Removes the thumb, the object and the list entry, then replays a touch-up to resync
			// the text and overlay.
			thumbNailLines.removeSubInfo(currentInfo.getId());
			currentInfo.getObject().remove();
			int index = indexOfInfo(currentInfo.getId());
			if (index >= 0) {
				MOInfo info = infoList.remove(index);
				if (info != currentInfo) {
					info.getObject().remove();
				}
			}
			currentInfo = null;
			videoView.refresh();
		}
		showAddLayout();
		timelineTouchListener.onActionUp();
		hideCrop();
	}

	public final void onCropChanged() {
		if (currentInfo != null) {
			if (videoPlayer != null && videoPlayer.isPlaying()) {
				pausePlayer();
			}
			// Each crop start or end stores the rect, updates the list and keeps the selection.
			currentInfo.setShowRectF(cropView.getCropF());
			currentInfo.getObject().quitEditCaptionMode(true);
			putInfo(currentInfo);
			moAdapter.updateItems(infoList, moAdapter.currentSelection());
		}
	}

	public final void finishAdd(float progress) {
		if (currentInfo != null) {
			pausePlayer();
			// Only a new item takes its end from progress; existing items keep theirs.
			if (isNewItem) {
				currentInfo.setEnd(TimeUtils.toMilliseconds(progress));
			}

			// A range with start at or after end loses its thumb, but the item stays in infoList.
			if (currentInfo.getStart() < currentInfo.getEnd()) {
				thumbNailLines.updateSubInfoRangeLong(currentInfo.getId(), currentInfo.getStart(), currentInfo.getEnd());
				putInfo(currentInfo);

			} else {
				thumbNailLines.removeSubInfo(currentInfo.getId());
			}
			updateTitle();
			moAdapter.updateItems(infoList, -1);

			currentInfo = null;
		}
		isNewItem = false;
		cropView.setVisibility(View.GONE);
		// After the first add, the list is shown and the add button shrinks to its content.
		moRecyclerView.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams param = addOsdButton.getLayoutParams();
		param.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		addOsdButton.setLayoutParams(param);
		lockPanel();
	}

	// 点击预览区域：查找当前时间点击到的贴图，重叠时取面积最小的
	public boolean hitTestInfo(float x, float y) {
		nearTouch = false;
		RectF finRectF = new RectF(0, 0, 0, 0);
		ArrayList<MOInfo> moinfolist = infoList;
		if (moinfolist.size() <= 0) {
			return nearTouch;
		}
		// First pass: counts the items that contain the point and are visible at currentTime.
		int count = 0;
		for (int i = 0; i < moinfolist.size(); i++) {
			RectF sfinRectF = moinfolist.get(i).getShowRectF();
			float cx0 = sfinRectF.left * previewWidth;
			float cy0 = sfinRectF.top * previewHeight;
			float cx1 = sfinRectF.right * previewWidth;
			float cy1 = sfinRectF.bottom * previewHeight;
			if (cx0 <= x && x <= cx1 && cy0 <= y && cy1 >= y) {
				if (moinfolist.get(i).getStart() <= currentTime && currentTime <= moinfolist.get(i).getEnd()) {
					count++;
				}
			}
		}

		// Starts high so the first hit replaces it. With two or more hits the smallest normalized
		// area wins; with one hit that item is used.
		float smallestSize = 960 * 1024;
		int currentInfoId = -1;
		for (int i = 0; i < moinfolist.size(); i++) {
			RectF sfinRectF = moinfolist.get(i).getShowRectF();
			float cx0 = sfinRectF.left * previewWidth;
			float cy0 = sfinRectF.top * previewHeight;
			float cx1 = sfinRectF.right * previewWidth;
			float cy1 = sfinRectF.bottom * previewHeight;
			if (cx0 <= x && x <= cx1 && cy0 <= y && cy1 >= y) {
				if (moinfolist.get(i).getStart() <= currentTime && currentTime <= moinfolist.get(i).getEnd()) {
					if (count >= 2) {
						float currentSize = moinfolist.get(i).getShowRectF().width() * moinfolist.get(i).getShowRectF().height();
						if (currentSize < smallestSize) {
							currentInfoId = i;
							smallestSize = currentSize;
						}
					} else {
						currentInfoId = i;
					}
				}
			}
			// A 50 px margin marks touches near a visible item, which keeps onOsdStart from
			// clearing the selection.
			if (cx0 - 50f <= x && x <= cx1 + 50f && cy0 - 50f <= y && cy1 + 50f >= y) {
				if (moinfolist.get(i).getStart() <= currentTime && currentTime <= moinfolist.get(i).getEnd()) {
					nearTouch = true;
				}
			}

		}
		if (currentInfoId != -1) {
			selectInfo(moinfolist.get(currentInfoId));
			selectStyleButton();
		}
		return nearTouch;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		updateTitle();
		moAdapter.updateItems(infoList, -1);
		// The tool opens by adding a new item at the player's current time.
		addInfo();
	}

	@Override
	public void onPause() {
		super.onPause();
		showPlayIcon();
	}

	public final void updateTitle() {
		int infoCount = infoList.size();
		// With items present and not editing, the title is hidden.
		if (infoCount > 0 && !isEditingMode) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(isEditingMode || !goneBottomMenu ? View.VISIBLE : View.GONE);
			if (!goneBottomMenu) {
				setViewVisibility(R.id.tmpBar, true);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the pending refresh and releases the timeline's thumbs.
		pendingRefresh = false;
		handler.removeCallbacks(loadInfosTask);
		if (thumbNailLines != null) {
			thumbNailLines.release(true);
		}
		styles.clear();
	}

	@Override
	public void onDestroyView() {
		// Undoes the registrations made in initView and initData and removes the overlay from the
		// preview container.
		videoPlayer.unregisterPlaybackListener(playerListener);
		thumbNailLines.setSubtitleThumbNailListener(null);
		timelineScrollView.removeScrollListener(scrollListener);
		timelineScrollView.setViewTouchListener(null);
		previewContainer.removeView(cropView);
		super.onDestroyView();
	}

	@Override
	public int onBackPressed() {
		// Returns 1 when the single untouched item is removed (onLeftClick then closes), -1 when
		// handled here, and 0 when the confirm dialog is shown.
		if (hideMenuOnStart && infoList.size() == 1 && !hasChanges) {
			infoList.get(0).getObject().remove();
			return 1;
		}

		if (isEditingMode) {
			deleteCurrent();
			isEditingMode = false;
			moAdapter.updateItems(infoList, -1);
			lockPanel();
			updateTitle();
			isNewItem = false;
			selectedId = -1;
			updateTime(videoPlayer.getCurrentPosition());
			return -1;
		}
		// Exits without asking only if infoList equals the session's list and nothing changed.
		boolean isDefualt = StickerConfigReader.listEquals(infoList, EditorSession.getInstance().getMosaics());
		if (isDefualt && !hasChanges) {
			onExit(false);
			closeListener.onClose();
			return -1;
		}
		pausePlayer();
		showCancelDialog();
		return 0;
	}

	private void showCancelDialog() {
		DialogUtils.showAlertDialog(context, context.getString(R.string.veliteuisdk_dialog_tips),
				context.getString(R.string.veliteuisdk_cancel_all_changed),
				context.getString(R.string.veliteuisdk_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// nothing
					}
				},
				context.getString(R.string.veliteuisdk_sure),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming discards every edited item, reattaches the original copies,
						// and stores them back in EditorSession before closing.
						currentInfo = null;
						for (MOInfo info : infoList) {
							info.getObject().remove();
						}
						for (MOInfo info : originalInfos) {
							try {
								info.getObject().setVirtualVideo(virtualVideo, videoView);
								info.getObject().quitEditCaptionMode(true);
							} catch (InvalidArgumentException e) {
								e.printStackTrace();
							}
						}
						EditorSession.getInstance().setMosaics(originalInfos);

						if (captionEditor != null) {
							captionEditor.onEvent(1);
						}
						onExit(false);
						dialog.dismiss();
						closeListener.onClose();
					}
				}, false, null).show();
	}

	@Override
	public void onLeftClick() {
		// Leaving the edit menu first makes back take the exit checks rather than delete the
		// current item.
		if (menuLayoutTool.getVisibility() == View.VISIBLE) {
			isEditingMode = false;
		}
		if (onBackPressed() == 1) {
			videoView.refresh();
			cropView.setVisibility(View.GONE);
			closeListener.onClose();
		}
	}

	public void setCloseListener(CloseListener listener) {
		closeListener = listener;
	}

	public static OSDToolFragment newInstance(boolean hideMenuOnStart, boolean smallMode) {
		OSDToolFragment fragment = new OSDToolFragment();
		Bundle bdl = new Bundle();
		// Stores the two flags under the argument keys; the returned fragment still needs a close
		// listener.
		bdl.putBoolean("param_gone_bottom_menu", hideMenuOnStart);
		bdl.putBoolean("Small_function", smallMode);
		fragment.setArguments(bdl);
		return fragment;
	}

	public void setRemoveWatermarkActivity(RemovewatermarkActivity activity) {
		removeWatermarkActivity = activity;
	}
}
