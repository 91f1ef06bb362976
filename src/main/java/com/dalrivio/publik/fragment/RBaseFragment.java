package com.dalrivio.publik.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalrivio.publik.R;
import com.dalrivio.publik.ui.edit.ThumbNailLines;
import com.dalrivio.publik.widgets.TimelineHorizontalScrollView;

import unnamed.EditorPanel;

/**
 * Base for fragments whose layout holds tvTitle, btnLeft and btnRight. A layout without them fails
 * here with a NullPointerException.
 */
public abstract class RBaseFragment extends BaseFragment {
    public TextView titleView;
    /** The screen around the panel, when it has a menu of its own. */
    public EditorPanel editorPanel;
    /** Arguments: the screen shows no bottom menu; the panel offers its small set only. */
    public boolean goneBottomMenu;
    public boolean smallFunction;
    /** The timeline is moved by a finger rather than by playback. */
    public boolean timelineMode;
    /** The preview has its edit ready. */
    public boolean playerReady = true;
    /** A second line under the title. */
    public String subtitle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            goneBottomMenu = getArguments().getBoolean("param_gone_bottom_menu");
            smallFunction = getArguments().getBoolean("Small_function");
        }
    }

    /**
     * Lays the timeline out for a duration (ms): its thumbnails' width with offset pixels (half the
     * screen) before and after, so any time can sit under the screen's middle.
     */
    public void layoutThumbs(int offset, ThumbNailLines lines, int duration, TimelineHorizontalScrollView scrollView) {
        int[] size = lines.computeThumbLayout(duration, offset);
        ViewGroup.LayoutParams params = lines.getLayoutParams();
        params.width = size[0] + offset * 2;
        lines.setLayoutParams(params);
        scrollView.setHalfParentWidth(offset);
        scrollView.setLineWidth(size[0]);
        scrollView.setDuration(duration);
    }

    public void initThumbTimeline(int offset, ThumbNailLines lines, int duration, TimelineHorizontalScrollView scrollView) {
        layoutThumbs(offset, lines, duration, scrollView);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = findView(R.id.tvTitle);
        // title must be set before the view is created, as PhotoSelectFragment does in onCreate.
        titleView.setText(title);
        findView(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });

        findView(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });
    }

    /**
     * left click
     */
    public abstract void onLeftClick();

    /**
     * right click
     */
    public abstract void onRightClick();
}
