/*
 * Fills a grid with a font list and lets the user pick an entry or download it. The constructor
 * wires the adapter and click listener, then loadTtfList gets the items in one of two ways. When
 * offline it reads a cached list on the calling thread. Otherwise a pool thread loads from a path
 * or through the network loader, then saves the result to the cache or falls back to it. Either
 * way it posts msgLoaded to uiHandler, which puts a default entry at index 0, hands the list to
 * the adapter, restores the selection and, when asked, resizes the grid to two rows.
 */
package com.dalrivio.publik;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;
import com.dalrivio.publik.ui.CircleProgressBarView;
import com.dalrivio.publik.ui.DownBgView;

import java.util.ArrayList;

import unnamed.TimeUtils;
import unnamed.TtfGridAdapter;
import unnamed.TtfItem;
import unnamed.TtfLoadCallbacks;
import unnamed.TtfLoader;
import unnamed.TtfManager;

public class TtfGridHelper {

    /**
     * Receives the chosen item's name and its grid position; position 0 is always the built-in
     * default entry added after loading.
     */
    public interface TtfSelectListener {

        void onTtfSelected(String path, int position);

    }

    public Context context;
    public GridView gridView;
    public TtfGridAdapter adapter;
    public ArrayList<TtfItem> items;
    public TtfSelectListener callback;
    public String ttfPath = null;
    /**
     * True when a non-empty path was given; it picks the path loader over the network loader and
     * tells the adapter and cache which list kind is in use.
     */
    public boolean hasPath = false;
    /**
     * When true, the grid is resized by scheduleGridLayout after each msgLoaded.
     */
    public boolean needsLayoutUpdate;
    private boolean destroyed = false;

    public final int msgLoaded = 0x04;
    public final int msgRefresh = 0x05;
    /**
     * Bound to the looper of the thread that creates the helper, so messages sent from the pool
     * thread in loadTtfList are handled there.
     */
    public Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // After destroy, late messages from a still-running load are dropped instead of
            // touching the released adapter.
            if (destroyed) {
                return;
            }
            switch (msg.what) {
                case msgLoaded:
                    if (items != null) {
                        TtfItem item = new TtfItem();
                        item.name = context.getString(R.string.default_ttf);
                        item.code = "defaultttf";
                        items.add(item);

                        // Shifts every entry one slot right so the default lands first. Example:
                        // [A,B] plus D gives [A,B,D], then i=1 gives [A,B,B], i=0 gives [A,A,B],
                        // and setting index 0 gives [D,A,B].
                        for (int i = items.size() - 2; i >= 0; i--) {
                            items.set(i + 1, items.get(i));
                        }
                        items.set(0, item);
                        adapter.setItems(items);
                        // Selection is restored 300 ms later, after the adapter has received the
                        // new list.
                        postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                adapter.updateSelection(gridView);
                            }
                        }, 300);
                        if (needsLayoutUpdate) {
                            scheduleGridLayout();
                        }
                    }
                    break;
                case msgRefresh:
                    if (adapter != null) {
                        // Redraws existing rows only; posted by the network loader's refresh
                        // callback.
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public TtfGridHelper(GridView gridView, TtfSelectListener listener,
                         boolean setColumns, String path) {
        context = gridView.getContext();
        callback = listener;
        this.gridView = gridView;
        ttfPath = path;
        hasPath = !TextUtils.isEmpty(ttfPath);
        needsLayoutUpdate = setColumns;
        adapter = new TtfGridAdapter(context, hasPath);
        this.gridView.setAdapter(adapter);
        this.gridView.setOnItemClickListener(itemClickListener);
        loadTtfList();
    }

    /**
     * The default entry (position 0) and downloaded items are selected at once. Any other item
     * starts a download drawn into the row's state icon, background and progress ring. If the icon
     * or ring view is missing, an error toast is shown instead.
     */
    public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            TtfItem item = adapter.getItem(position);
            if (item.isDownloaded() || position == 0) {
                callback.onTtfSelected(item.name, position);
                adapter.setChecked(position);
            } else {
                ImageView stateImage = (ImageView) TimeUtils.findView(view, R.id.ttf_state);
                DownBgView downBgView = (DownBgView) TimeUtils.findView(view, R.id.down_bg);
                CircleProgressBarView cpb = (CircleProgressBarView) TimeUtils.findView(view, R.id.ttf_pbar);
                if (stateImage != null && cpb != null) {
                    adapter.startDownload(position, stateImage,
                            downBgView, cpb);
                } else {
                    TimeUtils.showToast(parent.getContext(), R.string.download_error);
                }
            }
        }
    };

    public void cancelAdapterTasks() {
        if (adapter != null) {
            adapter.cancelTasks();
        }
    }

    public void destroy() {
        // The flag is set before clearing the queue, so pending msgLoaded or msgRefresh messages
        // and the delayed runnables are both neutralised.
        destroyed = true;
        uiHandler.removeCallbacksAndMessages(null);
        releaseAdapter();
        callback = null;
    }

    public void releaseAdapter() {
        adapter.release();
    }

    public void loadTtfList() {
        int count = adapter.getCount();
        // Loading runs only while the adapter holds zero or one item, so calls after a list is
        // shown do nothing.
        if (count == 0 || count == 1) {
            int networkStatus = CoreUtils.checkNetworkInfo(gridView.getContext().getApplicationContext());
            TtfManager.getInstance().init(context);
            // A status of 0 is treated as offline: toast, read the cache synchronously and post
            // msgLoaded right away.
            if (networkStatus == 0) {
                TimeUtils.showToast(gridView.getContext(), R.string.please_check_network);
                // 没有网络
                items = TtfManager.getInstance().getCachedList(hasPath);
                uiHandler.sendEmptyMessage(msgLoaded);
            } else {
                ThreadPoolUtils.execute(new Runnable() {

                    @Override
                    public void run() {
                        if (hasPath) {
                            items = TtfLoader.loadListFromPath(ttfPath);
                        } else {
                            items = TtfLoader.loadList(gridView.getContext(),
                                    new TtfLoadCallbacks.RefreshListener() {

                                        @Override
                                        public void onRefresh() {
                                            uiHandler.obtainMessage(
                                                    msgRefresh).sendToTarget();
                                        }
                                    });
                        }
                        // A successful load replaces the cache. A null result falls back to the
                        // cached list; if that is null too, msgLoaded skips its work.
                        if (items != null) {
                            TtfManager.getInstance().saveList(items);
                        } else {
                            items = TtfManager.getInstance().getCachedList(hasPath);
                        }
                        uiHandler.sendEmptyMessage(msgLoaded);
                    }
                });
            }
        }
    }

    public void show() {
        gridView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        gridView.setVisibility(View.GONE);
    }

    public void selectItem(int index) {
        adapter.setChecked(index);
    }

    /**
     * Runs one second later. Columns are ceil(count/2), giving two rows each half a screen wide.
     * Example: 5 items on a 1080 px screen gives columnCount 3 and size 540, so the grid is set to
     * 1620 px wide.
     */
    public final void scheduleGridLayout() {
        uiHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                DisplayMetrics metrics = CoreUtils.getMetrics();
                int count = adapter.getCount();
                int remain = count % 2;
                int columnCount = count / 2;
                if (remain != 0) {
                    columnCount++;
                }
                int size = metrics.widthPixels / 2;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        columnCount * size, LinearLayout.LayoutParams.MATCH_PARENT);
                gridView.setLayoutParams(params);
                gridView.setColumnWidth(size);
                gridView.setStretchMode(GridView.NO_STRETCH);
                gridView.setNumColumns(columnCount);
            }
        }, 1000);
    }
}
