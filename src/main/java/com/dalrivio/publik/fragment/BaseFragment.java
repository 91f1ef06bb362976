package com.dalrivio.publik.fragment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.IdRes;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import unnamed.EditorPanel;

/**
 * Base of the editor's panels: the panel's root view and context, whether it is showing, and the
 * back key, which the host hands to the panel first.
 */
public class BaseFragment extends Fragment {
    public String TAG = getClass().getSimpleName();
    /** The panel's name, as it sets it. */
    public String fragmentTag;
    /** The panel's view, set by each panel in onCreateView. */
    public View rootView;
    public Context mContext;
    /** The same context, under the name most panels read it by. */
    public Context context;
    /** The application's context, for texts. */
    public Context appContext;
    /** The panel's title, set before its view is created. */
    public String title;
    /** Between onResume and onPause. */
    public boolean isRunning;
    /** The panel offers its small set only; it shows no title bar of its own. */
    public boolean smallFunction;
    public boolean hideTitleBar;
    /** The user has scrolled the panel's timeline since it opened. */
    public boolean userSeeking;
    /** The screen around the panel, when it has a menu of its own. */
    public EditorPanel panel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        this.context = context;
        appContext = context.getApplicationContext();
    }

    @Override
    public void onResume() {
        super.onResume();
        isRunning = true;
    }

    @Override
    public void onPause() {
        isRunning = false;
        super.onPause();
    }

    /** Shows a panel of this panel's own in one of its views. */
    public void showFragment(@IdRes int containerId, Fragment fragment) {
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).commitNow();
    }

    public void removeFragment(Fragment fragment) {
        if (fragment != null) {
            getChildFragmentManager().beginTransaction().remove(fragment).commitNow();
        }
    }

    /**
     * Lays out a panel's timeline for an edit of a length (ms): its thumbnails' width with half a
     * screen before and after, so each end can scroll to the middle.
     */
    public void initThumbNail(int halfScreenWidth, ThumbNailLines lines, int duration, TimelineHorizontalScrollView timeline) {
        int[] size = lines.computeThumbLayout(duration, halfScreenWidth);
        timeline.setHalfParentWidth(halfScreenWidth);
        timeline.setLineWidth(size[0]);
        timeline.setDuration(duration);
        ViewGroup.LayoutParams layoutParams = lines.getLayoutParams();
        layoutParams.width = size[0] + 2 * lines.getpadding();
        layoutParams.height = size[1];
        lines.setLayoutParams(layoutParams);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        return rootView == null ? null : (T) rootView.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        return (T) rootView.findViewById(id);
    }

    public void setViewVisibility(@IdRes int id, boolean visible) {
        findView(id).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The back key. A panel returns its own code when it handled it (left a sub-page, kept or
     * dropped its changes).
     *
     * @return 0: not handled, the host closes the panel
     */
    public int onBackPressed() {
        return interceptBackPress();
    }

    /** The back key, as the panels that take it before the host name it. */
    public int interceptBackPress() {
        return 0;
    }

    /** Lets go of what the panel holds; the base holds nothing. */
    public void recycle() {
    }

    public void showToast(String message) {
        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int messageId) {
        showToast(getString(messageId));
    }

    /** Shows how many items lie at the current time in a hint, when more than one does. */
    public static void setLayerCount(int count, View hint) {
        if (hint instanceof TextView) {
            ((TextView) hint).setText(String.valueOf(count));
        }
        hint.setVisibility(count > 1 ? View.VISIBLE : View.GONE);
    }

    public static void scrollToPosition(int index, RecyclerView recyclerView) {
        recyclerView.scrollToPosition(Math.max(0, index));
    }

    public static void smoothScrollTo(int index, RecyclerView recyclerView) {
        recyclerView.smoothScrollToPosition(Math.max(0, index));
    }

    /** Scrolls so the item sits in the middle of the list. */
    public static void scrollToCenter(int index, RecyclerView recyclerView) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            int offset = (recyclerView.getWidth() - (recyclerView.getChildCount() > 0
                    ? recyclerView.getChildAt(0).getWidth() : 0)) / 2;
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(Math.max(0, index), offset);
        } else {
            scrollToPosition(index, recyclerView);
        }
    }
}
