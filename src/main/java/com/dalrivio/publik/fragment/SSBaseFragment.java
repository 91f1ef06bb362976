/*
 * Abstract base for timeline-editing panels that show items of type E in a horizontal list above a
 * scrollable thumbnail timeline. onViewCreated calls initViews, which finds the views and wires
 * the buttons to abstract hooks. It then builds the subclass's adapter and a TimelineTouchHelper
 * whose drags seek the host player and then reach onSeek, and only then calls onInitViews. When
 * the host activity is a PreviewHost, onAttach keeps it as both player and callback. A local
 * broadcast receiver forwards download events to subclass hooks; it is registered only when
 * getActionFilter returns a filter, and removed when the view or the fragment is destroyed.
 */
package com.dalrivio.publik.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvaza.base.lib.ui.ExtButton;
import com.dalrivio.publik.R;
import com.dalrivio.publik.adapter.BaseScrollAdapter;
import com.dalrivio.publik.layoutmanager.WrapContentLinearLayoutManager;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.PreviewHost;
import unnamed.EditorPanel;
import unnamed.ItemClickListener;
import unnamed.SceneHost;
import unnamed.StickerItem;
import unnamed.StickerStyle;
import unnamed.TimelineTouchHelper;

/**
 * E is the item type handed to onItemClick, T is the adapter that createAdapter supplies and the
 * timeline helper drives, and M is the presenter released when the view or fragment is destroyed.
 */
public abstract class SSBaseFragment<E extends StickerItem, T extends BaseScrollAdapter, M extends BasePresenter> extends BaseFragment {

    /**
     * Built and attached in initViews with the list's layout manager and adapter, and detached in
     * onDestroyView, so it is null until the view has been created.
     */
    public TimelineTouchHelper scrollController;
    public T adapter;
    public TextView addProgressText;
    public View specialMenuLayout;

    public abstract T createAdapter();
    public List<E> itemList = new ArrayList<>();
    public List<E> secondaryItemList = new ArrayList<>();
    /**
     * Set only after registration in onViewCreated and cleared before unregistering, so
     * unregisterResourceReceiver acts at most once per registration.
     */
    public boolean receiverRegistered = false;

    /**
     * Both are set in onAttach only when the activity is a PreviewHost, and every use of player
     * here checks for null.
     */
    public PreviewHost player;
    public SceneHost callback;
    public ExtButton addButton;
    public ExtButton deleteButton;
    public ExtButton editButton;
    public ExtButton aiButton;
    public ExtButton textToMusicButton;
    public RecyclerView recyclerView;
    public LinearLayout timeLayout;
    public TextView totalDurationText;
    public ImageView fastStartButton;
    public ImageView fastEndButton;
    public ImageView playerStateView;
    public View subtitleAddLayout;

    public TimelineHorizontalScrollView subtitleScrollView;
    public LinearLayout subtitleMediaLayout;
    public ThumbNailLines thumbNailLines;
    public View wordHintView;
    public E currentItem;
    public M presenter;
    public E lastItem;
    /**
     * Read in onViewCreated to hide btnLeft and btnRight, so it has to be set before the view is
     * created.
     */
    public boolean hideNavButtons;
    public String logTag;
    /** The screen around the panel, when it has a menu of its own. */
    public EditorPanel editorPanel;
    /** The play button and the timeline's time marks are shown. */
    public boolean showStateView;
    /** The timeline has been scrolled since the panel opened: its position is the scroll's. */
    public boolean thumbSeekMode;
    /**
     * Broadcasts are dropped unless isRunning is set. Each branch matches one action string, and
     * any other action is ignored.
     */
    public BroadcastReceiver resourceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (isRunning) {
                // 按广播类型分发：下载中状态、贴纸/字幕下载完成、字体下载完成
                if (TextUtils.equals(action, "at least 1 downloading")) {
                    // A missing extra counts as downloading.
                    boolean downloading = intent.getBooleanExtra("item_is_downloading",
                            true);
                    onDownloadingChanged(downloading);
                } else if (TextUtils.equals("Sticker_download_success", action)
                    || TextUtils.equals("Caption_download_success", action)) {
                    StickerStyle groupItem = (StickerStyle) intent.getSerializableExtra
                            ("_group_item");
                    // This is -1 when the extra is absent, and the value goes to
                    // onGroupItemDownloaded unchecked.
                    int index = intent.getIntExtra("downloaded_item_position", -1);
                    onGroupItemDownloaded(index, groupItem);
                } else if (TextUtils.equals("action_ttf", action)) {
                    String ttfPath = intent.getStringExtra("ttf_item");
                    if (!TextUtils.isEmpty(ttfPath)) {
                        onTtfDownloaded(ttfPath);
                    }
                }
            }
        }

    };

    /**
     * Returning null leaves the receiver unregistered, so none of the download hooks are ever
     * called.
     */
    public abstract IntentFilter getActionFilter();
    public abstract void onGroupItemDownloaded(int index, StickerStyle groupItem);
    public abstract void onTtfDownloaded(String ttfPath);
    public abstract void onEdit();
    public abstract void onTextToMusic();
    public abstract void onDelete();
    public abstract void onAddItem();
    public abstract void onItemClick(int index, E item);
    public abstract void onDownloadingChanged(boolean downloading);
    public abstract void onHideMenu();
    public abstract void onBack();

    /**
     * Called as the last step of initViews, when every view, the adapter and the timeline helper
     * already exist.
     */
    public abstract void onInitViews();

    /**
     * fromUser is true for the seeks that come from dragging the timeline.
     */
    public abstract void onSeek(int progress, boolean fromUser);

    private void onBackButtonClick(View view) {
        onBack();
    }

    public final void initViews() {
        addButton = (ExtButton) findView(R.id.btn_add_item);
        deleteButton = (ExtButton) findView(R.id.btn_del_item);
        textToMusicButton =  (ExtButton) findView(R.id.btn_text_to_music_item);
        editButton = (ExtButton) findView(R.id.btn_edit_item);
        aiButton = (ExtButton) findView(R.id.btn_ai_distinguish);
        // Must follow the aiButton lookup; it also runs the subclass's isAiAvailable before
        // onInitViews, so that check cannot depend on state set up there.
        updateAiButtonState();
        timeLayout = (LinearLayout) findView(R.id.llTime);
        addProgressText = (TextView) findView(R.id.tvAddProgress);
        totalDurationText = (TextView) findView(R.id.tv_total_duration);
        fastStartButton = (ImageView) findView(R.id.btn_fast_start);
        fastEndButton = (ImageView) findView(R.id.btn_fast_end);
        specialMenuLayout = findView(R.id.special_menu_layout);
        addButton.setOnClickListener(this::onAddButtonClick);
        playerStateView = (ImageView) findView(R.id.ivPlayerState);

        subtitleAddLayout = findView(R.id.subtitle_add_layout);
        subtitleScrollView = (TimelineHorizontalScrollView) findView(R.id.priview_subtitle_line);
        subtitleScrollView.setScrollEnabled(true);
        subtitleMediaLayout = (LinearLayout) findView(R.id.subtitleline_media);
        thumbNailLines = (ThumbNailLines) findView(R.id.subline_view);
        thumbNailLines.setEnableRepeat(true);
        thumbNailLines.setScrollView(subtitleScrollView);
        thumbNailLines.setNeedOverall(true);
        wordHintView = findView(R.id.word_hint_view);
        deleteButton.setOnClickListener(this::onDeleteButtonClick);
        editButton.setOnClickListener(this::onEditButtonClick);
        // The text-to-music action is bound to the btnRight view, not to textToMusicButton.
        findView(R.id.btnRight).setOnClickListener(this::onTextToMusicButtonClick);

        recyclerView = (RecyclerView) findView(R.id.recyclerView);
        // Horizontal and not reversed; the same instance goes to the timeline helper below.
        WrapContentLinearLayoutManager layoutManager = new
                WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // createAdapter runs before onInitViews, so a subclass cannot rely on anything it prepares
        // there.
        adapter = createAdapter();
        // onListItemClick casts the item to E unchecked, so the adapter must only deliver items of
        // type E.
        adapter.setOnItemClickListener((ItemClickListener<StickerItem>) this::onListItemClick);
        recyclerView.setAdapter(adapter);
        scrollController = new TimelineTouchHelper(recyclerView, layoutManager,
                adapter, new TimelineTouchHelper.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                // player is null when the host activity is not an PreviewHost. The subclass is
                // still told about the seek.
                if (player != null) {
                    player.seekTo(progress);
                }
                onSeek(progress, true);
            }
        });
        scrollController.attach();
        onInitViews();
    }

    public final void onAddButtonClick(View view) {
        onAddItem();
    }

    public final void onDeleteButtonClick(View view) {
        onDelete();
    }

    public final void onEditButtonClick(View view) {
        onEdit();
    }

    public final void onTextToMusicButtonClick(View view) {
        onTextToMusic();
    }

    /**
     * Pauses a playing preview before the subclass handles the tapped item.
     */
    public final void onListItemClick(int position, StickerItem item) {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
        onItemClick(position, (E) item);
    }

    public abstract boolean isAiAvailable();

    /** A time (ms) brought into an item's range, so the preview shows the item. */
    public int clampToSticker(int time, StickerItem item) {
        // For example, an item spanning 1000–5000 turns time 7000 into 5000 and time 200 into
        // 1000; if start exceeds end, the start wins.
        return Math.max(item.getStart(), Math.min(item.getEnd(), time));
    }

    public void updateAiButtonState() {
        if (isAiAvailable()) {
            aiButton.setEnabled(true);
        } else {
            aiButton.setEnabled(false);
        }
    }

    /**
     * Called from both onDestroyView and onDestroy, and the flag makes the second call a no-op.
     */
    public final void unregisterResourceReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(resourceReceiver);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = getContext();
        // player and callback are set only when the activity implements PreviewHost, and the
        // SceneHost cast then assumes it implements that too. Otherwise both stay null.
        if (getActivity() instanceof PreviewHost) {
            player = (PreviewHost) getActivity();
            callback = (SceneHost) getActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterResourceReceiver();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // scrollController exists only because onViewCreated ran initViews for this view.
        scrollController.detach();
        unregisterResourceReceiver();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        if (hideNavButtons) {
            findView(R.id.btnLeft).setVisibility(View.GONE);
            findView(R.id.btnRight).setVisibility(View.GONE);
        }
        // The back handler is set even when the button was hidden above.
        findView(R.id.btnLeft).setOnClickListener(this::onBackButtonClick);
        IntentFilter filter = getActionFilter();
        // Reset so that a recreated view registers afresh and the flag reflects only this
        // registration.
        receiverRegistered = false;
        if (filter != null) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(resourceReceiver,
                    filter);
            receiverRegistered = true;
        }
    }

    @Override
    public int onBackPressed() {
        // 特殊菜单可见时只收起菜单，返回-1表示已处理
        int code = -1;
        // A missing menu layout counts as not visible, so back then goes to onBack and the
        // superclass.
        if (specialMenuLayout != null && specialMenuLayout.getVisibility() == View.VISIBLE) {
            onHideMenu();
        } else {
            onBack();
            code = super.onBackPressed();
        }
        return code;
    }
}
