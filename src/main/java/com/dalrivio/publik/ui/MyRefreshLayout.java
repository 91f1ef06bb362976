/*
 * Pull to refresh comes from the parent class. Paging comes from a scroll listener that is
 * attached to any ListView child when it is added. When the list's last row comes into view,
 * loadMore calls the OnLoadListener. The loading flag then blocks further calls until the caller
 * clears it with setLoading(false), and no call is made while load-more is disabled or a refresh
 * is running.
 */
package com.dalrivio.publik.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull to refresh over a list, and "load more" when the list is scrolled to its last row (while
 * more is enabled and no load is running).
 */
public class MyRefreshLayout extends SwipeRefreshLayout {
    public interface OnLoadListener {
        void onLoad();
    }

    private OnLoadListener loadListener;
    /**
     * Set by loadMore itself and cleared only by the caller. If it is never cleared, no further
     * page is requested.
     */
    private boolean loading;
    private boolean loadMoreEnabled = true;

    public MyRefreshLayout(Context context) {
        super(context);
    }

    public MyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only ListView children are watched. setOnScrollListener holds a single listener, so any
        // listener the list had before is replaced.
        if (child instanceof ListView) {
            ((ListView) child).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // With 10 rows above the screen, 5 visible and 15 in all, 10 + 5 reaches 15
                    // and a load is asked for. The totalItemCount check keeps an empty list (0 + 0
                    // ≥ 0) from asking.
                    if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        loadMore();
                    }
                }
            });
        }
    }

    /** Asks the listener for the next page, once until setLoading(false). */
    public void loadMore() {
        // onScroll fires many times while the last row is visible; the loading flag turns these
        // into one request.
        if (loadListener != null && loadMoreEnabled && !loading && !isRefreshing()) {
            loading = true;
            loadListener.onLoad();
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void enableLoadMore() {
        loadMoreEnabled = true;
    }

    public void disableLoadMore() {
        loadMoreEnabled = false;
    }
}
