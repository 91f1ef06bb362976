/*
 * Shows a paged list of remote sounds with pull-to-refresh and load-more. setupListView triggers
 * the first fetch through dataLoader. Each loader callback posts msgFinish to the handler. The
 * handler then either requests another page or calls buildItemList, which converts remoteSounds
 * into adapter items. buildItemList queues a clear message and then an update message, so the
 * adapter is emptied before it receives the rebuilt list. Paging state (currentPage, totalPages,
 * hasMore) is shared between the loader callbacks, the refresh callbacks and the handler.
 */
package com.dalrivio.publik.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alvaza.base.lib.utils.CoreUtils;
import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.MyRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.CloudSoundItem;
import unnamed.DialogUtils;
import unnamed.SoundDataLoader;
import unnamed.SoundInfo;
import unnamed.SoundListAdapter;

/**
 * 在线音乐页面，使用 {@link MyRefreshLayout} 分页加载远端数据。
 */
public class CloudSoundFragment extends BaseFragment {
    private ListView listView;
    private SoundListAdapter adapter;
    /**
     * Rebuilt from remoteSounds on every buildItemList call and handed to the adapter on
     * msgUpdate.
     */
    private ArrayList<SoundListAdapter.SoundItem> soundItems = new ArrayList<>();
    private CloudSoundFragment.CompleteListener completeListener;
    private SoundSelectionFragment.SoundSelectionListener soundListener;
    /**
     * Passed to the adapter as the current selection. msgUpdate resets it to empty when the file
     * no longer exists on disk.
     */
    private String selectedPath = "";
    private String keyword;
    private String categoryId;
    /**
     * onPageLoaded sets both paging fields. Comparing them decides whether another page can be
     * requested.
     */
    private int currentPage;
    private int totalPages;
    private String mediaType = "audio";
    private ArrayList<SoundInfo> remoteSounds = new ArrayList<>();
    private SoundDataLoader dataLoader;
    /**
     * True only until the first msgFinish after a reset. With totalPages 3 and currentPage 1, that
     * message fetches page 2 and clears the flag, and the next msgFinish builds the list. The
     * first screen therefore shows pages 1 and 2 together.
     */
    private boolean hasMore = true;
    /**
     * groupStart stays 0, and itemIndex numbers the items 0, 1, 2, … in list order.
     */
    private int groupStart = 0, itemIndex = 0;
    private MyRefreshLayout refreshLayout;
    private RelativeLayout loadingLayout;
    private final int msgClear = 1;
    private final int msgUpdate = 2;
    private final int msgFinish = 3;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case msgClear:
                    // Drops the message once the hosting activity is destroyed, so the adapter is
                    // not touched afterwards.
                    if (getActivity().isDestroyed())
                        return false;
                    adapter.clear();
                    break;
                case msgUpdate:
                    if (getActivity().isDestroyed())
                        return false;
                    adapter.setEditable(false);
                    if (!TextUtils.isEmpty(selectedPath)) {
                        if (!new File(selectedPath).exists())
                            selectedPath = "";
                    }
                    adapter.setData(soundItems, selectedPath);
                    adapter.setListView(listView);
                    // Runs once, on the first update that has items. It notifies the
                    // CompleteListener or, when none is set, dismisses the loading dialog.
                    if (needsUpdate && soundItems.size() > 0) {
                        if (completeListener != null)
                            completeListener.onComplete();
                        else
                            DialogUtils.dismissLoading();
                        needsUpdate = false;
                    }
                    break;
                case msgFinish:
                    if (getActivity().isDestroyed())
                        return false;
                    if (hasMore) {
                        if (totalPages > currentPage) {
                            currentPage++;
                            fetchSounds();
                        } else {
                            buildItemList();
                            refreshLayout.setLoading(false);
                            refreshLayout.setRefreshing(false);
                            refreshLayout.disableLoadMore();
                        }
                        hasMore = false;
                    } else {
                        buildItemList();
                        updateRefreshState();
                    }
                    break;
            }
            return false;
        }
    });
    private boolean needsUpdate = true;

    public CloudSoundFragment() {
        fragmentTag = "CloudSoundFragment";
    }

    /**
     * The clear message is queued before the list is rebuilt. Both messages run later, in order,
     * on the handler's thread.
     */
    private void buildItemList() {
        handler.sendEmptyMessage(msgClear);
        soundItems.clear();
        groupStart = 0;
        itemIndex = 0;
        if (remoteSounds.size() > 0) {
            for (int i = 0; i < remoteSounds.size(); i++) {
                final SoundListAdapter.SoundItem item = new SoundListAdapter.SoundItem();
                item.data = new CloudSoundItem(remoteSounds.get(i));
                item.type = 0;
                item.status = 1;
                item.groupPosition = groupStart;
                item.childPosition = itemIndex++;
                if (adapter != null) {
                    adapter.prepareItem(item);
                }
                soundItems.add(item);
            }
        }
        handler.sendEmptyMessage(msgUpdate);
    }

    private void fetchSounds() {
        // Requests a page only when checkNetworkInfo is non-zero. Otherwise no request is made and
        // no callback, and so no msgFinish, follows.
        if (CoreUtils.checkNetworkInfo(getActivity()) != 0) {
            dataLoader.loadSounds(categoryId, mediaType, keyword, currentPage);
        }
    }

    private void setupListView(Context pContext) {
        listView = (ListView) findViewById(R.id.expandable_mymusic);
        listView.setOnItemClickListener(this::onItemClick);
        adapter = new SoundListAdapter(pContext);
        adapter.setSoundListener(soundListener);
        listView.setAdapter(adapter);
        setupRefreshLayout();
        // The refresh and loading views must be looked up before the first fetch, because the
        // loader callbacks use loadingLayout and the handler uses refreshLayout.
        resetAndFetch();
    }

    private void setupRefreshLayout() {
        refreshLayout = (MyRefreshLayout) findViewById(R.id.swipe_sound);
        loadingLayout = (RelativeLayout) findViewById(R.id.rv_loading);
        refreshLayout.setOnLoadListener(this::onLoadMore);
        refreshLayout.setOnRefreshListener(this::onRefresh);
    }

    private void onItemClick(AdapterView pParent, View pView, int pPosition, long pId) {
        adapter.handleItemClick(pView, pPosition, false);
    }

    /**
     * Asks for the next page when one exists. Otherwise it stops the spinner and turns load-more
     * off.
     */
    private void onLoadMore() {
        if (totalPages > currentPage) {
            currentPage++;
            fetchSounds();
        } else {
            refreshLayout.setLoading(false);
            refreshLayout.disableLoadMore();
        }
    }

    /**
     * Without a network it only stops the spinner. Otherwise it drops cached sounds and restarts
     * at page 1 with hasMore set, so the handler again chains one extra page.
     */
    private void onRefresh() {
        if (CoreUtils.checkNetworkInfo(getActivity()) == 0) {
            refreshLayout.setRefreshing(false);
            return;
        }
        remoteSounds.clear();
        currentPage = 1;
        hasMore = true;
        fetchSounds();
    }

    public void setCompleteListener(CloudSoundFragment.CompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * Sets the query that fetchSounds sends. Paging is reset here and again by resetAndFetch.
     */
    public void setSearchParams(String keyword, String classifyId, String mediaType) {
        this.keyword = keyword;
        this.categoryId = classifyId;
        this.currentPage = 1;
        this.mediaType = mediaType;
        this.totalPages = 1;
    }

    private void resetAndFetch() {
        currentPage = 1;
        totalPages = 1;
        fetchSounds();
    }

    /**
     * Load-more is turned back on only while pages remain.
     */
    private void updateRefreshState() {
        refreshLayout.setLoading(false);
        refreshLayout.setRefreshing(false);
        if (totalPages > currentPage)
            refreshLayout.enableLoadMore();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onResult and onFailed post msgFinish without changing the paging fields. Only
        // onPageLoaded appends data and updates page and count.
        dataLoader = new SoundDataLoader(getActivity(), new SoundDataLoader.Callback<SoundInfo>() {
            @Override
            public void onResult(List data) {
                loadingLayout.setVisibility(View.GONE);
                handler.sendEmptyMessage(msgFinish);
            }

            @Override
            public void onFailed() {
                findView(R.id.tv_loading_error).setVisibility(View.VISIBLE);
                handler.sendEmptyMessage(msgFinish);
            }

            @Override
            public void onPageLoaded(List<SoundInfo> data, int page, int count) {
                currentPage = page;
                totalPages = count;
                if (data != null)
                    remoteSounds.addAll(data);
                loadingLayout.setVisibility(View.GONE);
                handler.sendEmptyMessage(msgFinish);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.vepub_ve_mysound_layout, container, false);
        setupListView(getActivity());
        return rootView;
    }

    /**
     * Cancels loading and removes queued messages so no pending update reaches the released
     * adapter.
     */
    @Override
    public void onDestroy() {
        if (dataLoader != null) {
            dataLoader.cancel();
        }
        handler.removeMessages(msgClear);
        handler.removeMessages(msgUpdate);
        handler.removeMessages(msgFinish);
        if (adapter != null) {
            adapter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (dataLoader != null) {
            dataLoader.cancel();
        }
    }

    @Override
    public void onPause() {
        if (adapter != null) {
            adapter.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.onResume();
        }
    }

    /**
     * Rebuilds the list from cached remoteSounds on every start, so returning to the page shows
     * sounds without fetching again. It relies on onCreateView having created the adapter.
     */
    @Override
    public void onStart() {
        super.onStart();
        adapter.onStart();
        adapter.refreshPlayState();
        buildItemList();
    }

    @Override
    public void onStop() {
        if (adapter != null) {
            adapter.onStop();
        }
        super.onStop();
    }

    public void setListener(SoundSelectionFragment.SoundSelectionListener pListener) {
        soundListener = pListener;
    }


    /**
     * Fired at most once, when the first non-empty list reaches the adapter.
     */
    public interface CompleteListener {
        void onComplete();
    }
}
