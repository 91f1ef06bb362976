/*
 * Handles the recording screen's views and clicks, switching between the recording controls and
 * the side panels (filter, beauty, template). The owner fills the public view fields, activity,
 * rootView, recordMode and a listener; onClick ignores clicks until a listener is set, then either
 * forwards a button to the listener or changes visibility locally. showControls and hideControls
 * are the two layout states: the first restores the recording UI and hides the panels and beauty
 * fragment, the second slides in the bottom panel and shows the record button only when the slide
 * ends. DataPageAdapter builds one template page per sort entry; picking a template stores it,
 * starts recording for its duration and clears the check marks on the other pages.
 */
package com.dalrivio.lite;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.alvaza.base.lib.ui.ExtImageView;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.lite.ae.model.AETemplateInfo;
import com.dalrivio.lite.ae.model.PreProcessInfo;
import com.dalrivio.lite.fragment.RecorderTempFragment;
import com.dalrivio.publik.AbstractRecordActivity;
import com.dalrivio.publik.fragment.FilterFragmentLookupBase;
import com.dalrivio.publik.model.ISortApi;
import com.dalrivio.publik.recorder.BeautyFragment;
import com.dalrivio.publik.ui.CustomMenuView;
import com.dalrivio.publik.ui.ExtRoundRectSimpleDraweeView;
import com.dalrivio.publik.ui.RecorderProgressView;

import java.util.ArrayList;
import java.util.List;

import unnamed.EditorImageLoader;
import unnamed.TimeUtils;

/**
 * 录制界面控件点击监听和录制模板逻辑处理类
 *
 */
public class RecorderTempHandler implements View.OnClickListener, BeautyFragment.BeautyListener {
    /**
     * Five factors from 1/3 to 3, each below 1 being the reciprocal of one above it.
     */
    public static final double[] RATIOS = new double[]{1d / 3d, 1 / 2d, 1, 2, 3};
    /**
     * editMode makes showControls show delete and confirm buttons instead of the menu, and stops a
     * template pick from resetting the progress total.
     */
    public boolean lastFlashMode, editMode, isDelaying;
    public View rootView, rightTabView, leftTabView;
    public LinearLayout controlLayout;
    public CustomMenuView menuView;
    public LinearLayout menuLayout, moreMenuLayout;
    public RelativeLayout topLayout, bottomPanel;
    public TextView tvRatio, tvDelay, tvBeauty, tvAeTemplate, tvSetting, btnFlash;
    public LinearLayout toolLayout;
    public ExtImageView ivRecordButton;
    public AbstractRecordActivity activity;
    public ImageView ivCapture, ivMusic;
    public ExtRoundRectSimpleDraweeView ivIcon;
    public BeautyFragment beautyFragment;
    public OnTemplateListener listener;
    public RecorderProgressView progressView;
    public AETemplateInfo selectedTemplate;
    /**
     * 2 shows the menu and left tab, 0 and 1 show the right tab, and 1 also picks the photo image
     * for the record button; any other value hides both the menu and the tool layout.
     */
    public int recordMode;
    public String templatePath;
    public FilterFragmentLookupBase filterFragment;
    public ArrayList<ISortApi> sortApis;

    public final void showControls() {
        topLayout.setVisibility(View.VISIBLE);
        controlLayout.setVisibility(View.VISIBLE);
        // The mode layout is applied before the edit branch, so in edit mode the tool layout is
        // hidden even when the mode made it visible.
        updateLayoutForMode();
        if (editMode) {
            menuView.setVisibility(View.INVISIBLE);
            findViewById(R.id.btnDelete).setVisibility(View.VISIBLE);
            findViewById(R.id.btnSure).setVisibility(View.VISIBLE);
            toolLayout.setVisibility(View.GONE);
        } else
            menuView.setVisibility(View.VISIBLE);
        findViewById(R.id.rrltvTimer).setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.GONE);
        findViewById(R.id.ll_temp).setVisibility(View.GONE);
        findViewById(R.id.ll_filter).setVisibility(View.GONE);
        // The beauty fragment exists only after the beauty button has been clicked once.
        if (beautyFragment != null) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.hide(beautyFragment);
            transaction.commit();
        }
        progressView.setVisibility(View.VISIBLE);
        // While recording controls are shown, the progress view stands in for the record button.
        ivRecordButton.setVisibility(View.GONE);
    }

    /**
     * Codes 1 to 10 each switch one control (6 shows or hides the music row instead of enabling
     * it); 0 switches the main group but leaves settings and the music row alone, and flash is
     * enabled only when RecorderCore.isFaceFront() is false, so (0, true) on the front camera
     * still leaves flash disabled.
     */
    public void setControlEnabled(int control, boolean enabled) {
        switch (control) {
            case 1:
                ivCapture.setEnabled(enabled);
                break;
            case 2:
                tvRatio.setEnabled(enabled);
                break;
            case 3:
                tvDelay.setEnabled(enabled);
                break;
            case 4:
                btnFlash.setEnabled(enabled);
                break;
            case 5:
                ivMusic.setEnabled(enabled);
                break;
            case 6:
                findViewById(R.id.ll_music).setVisibility(enabled ? View.VISIBLE : View.GONE);
                break;
            case 7:
                tvBeauty.setEnabled(enabled);
                break;
            case 8:
                tvAeTemplate.setEnabled(enabled);
                break;
            case 9:
                tvSetting.setEnabled(enabled);
                break;
            case 10:
                ivIcon.setEnabled(enabled);
                break;
            case 0:
                ivCapture.setEnabled(enabled);
                tvRatio.setEnabled(enabled);
                tvDelay.setEnabled(enabled);
                btnFlash.setEnabled(enabled && !RecorderCore.isFaceFront());
                ivMusic.setEnabled(enabled);
                tvBeauty.setEnabled(enabled);
                tvAeTemplate.setEnabled(enabled);
                ivIcon.setEnabled(enabled);
                break;
            default:
                break;
        }


    }

    public final void hideControls() {
        topLayout.setVisibility(View.INVISIBLE);
        controlLayout.setVisibility(View.INVISIBLE);
        toolLayout.setVisibility(View.INVISIBLE);
        menuView.setVisibility(View.INVISIBLE);
        findViewById(R.id.rrltvTimer).setVisibility(View.INVISIBLE);
        progressView.setVisibility(View.GONE);
        menuLayout.setVisibility(View.GONE);
        // The panel is made visible before its animation starts so the slide-in is drawn.
        bottomPanel.setVisibility(View.VISIBLE);
        findViewById(R.id.btnDelete).setVisibility(View.GONE);
        findViewById(R.id.btnSure).setVisibility(View.GONE);

        Animation animation = AnimationUtils.loadAnimation(activity, R.anim.veliteuisdk_slide_in_from_bottom);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The record button appears only once the slide ends, so it does not show ahead of
                // the panel.
                ivRecordButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomPanel.startAnimation(animation);
    }

    /**
     * Requires selectedTemplate and listener to be set. Only the first pre-process entry is
     * checked; if it is a segment, the listener is asked for the segment ratio before recording
     * starts, and a null or empty list goes straight to recording.
     */
    public final void validateTemplate() {
        List<PreProcessInfo> infoList = selectedTemplate.getProcessInfoList();
        if (infoList != null && infoList.size() > 0) {
            PreProcessInfo processInfo = infoList.get(0);
            if (processInfo.isSegment()) {
                listener.onSegementRatio();
            }
        }
        startRecording();
    }

    /** The template panel closes and the recording runs for the template's length. */
    public final void startRecording() {
        showControls();
        // The template duration is cast to int milliseconds for the listener.
        listener.onRecOrPhoto((int) selectedTemplate.getDurationMs());
    }

    @Override
    public void onClick(View view) {
        // With no listener every click is ignored, including purely local ones such as the
        // more-menu toggle and flash.
        if (listener == null)
            return;
        int i = view.getId();
        if (i == R.id.btnRatio) {
            listener.onRatio();
        } else if (i == R.id.btnBack) {
            listener.onBack();
        } else if (i == R.id.btnRecorderMenuMore) {
            if (moreMenuLayout.getVisibility() == View.GONE) {
                moreMenuLayout.setVisibility(View.VISIBLE);
            } else {
                moreMenuLayout.setVisibility(View.GONE);
            }
        } else if (i == R.id.btnRecorderSetting) {
            listener.onSetting();
        } else if (i == R.id.btnRecorderDelay) {
            // During the countdown the main controls are disabled and all recording controls,
            // including the progress view, are hidden or disabled.
            isDelaying = true;
            listener.onDelay();
            setControlEnabled(0, false);
            topLayout.setVisibility(View.GONE);
            controlLayout.setVisibility(View.GONE);
            toolLayout.setVisibility(View.GONE);
            menuView.setVisibility(View.INVISIBLE);
            menuLayout.setVisibility(View.GONE);
            progressView.setEnabled(false);
        } else if (i == R.id.btnRecorderFlash) {
            // Flips the camera flash and mirrors the new state on the button.
            boolean flashMode = RecorderCore.getFlashMode();
            RecorderCore.setFlashMode(!flashMode);
            btnFlash.setSelected(!flashMode);
        } else if (i == R.id.tv_music_name) {
            listener.onMusic();
        } else if (i == R.id.btnRecorderSwitchCamera) {
            // Flash state is read before switching; when the listener returns true the button
            // keeps the earlier state and code 4 enables it, otherwise it is deselected and
            // disabled.
            lastFlashMode = RecorderCore.getFlashMode();
            boolean facing = listener.onSwitchCamera();
            if (facing)
                btnFlash.setSelected(lastFlashMode);
            else
                btnFlash.setSelected(false);
            setControlEnabled(4, facing);
        } else if (i == R.id.btnRecorderFullscreen) {
            listener.onFullScreen();
        } else if (i == R.id.ivRecorderFilter) {
            hideControls();
            // An existing filter panel is just shown; the listener is asked only when none exists
            // yet.
            if (filterFragment != null) {
                findViewById(R.id.ll_filter).setVisibility(View.VISIBLE);
            } else {
                listener.onFilter();
            }
            // In photo mode (1) the bottom button shows the photo image, otherwise the record
            // image.
            if (recordMode == 1) {//拍照状态下，使用拍照按钮的图片
                Drawable drawable = rootView.getResources().getDrawable(R.drawable.veliteuisdk_btn_photo_n);
                ivRecordButton.setImageDrawable(drawable);
            } else {
                Drawable drawable = rootView.getResources().getDrawable(R.drawable.veliteuisdk_recorder_recorder);
                ivRecordButton.setImageDrawable(drawable);
            }
        } else if (i == R.id.btnRecorderBeauty) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            // The beauty fragment is created and added to fragmentParent once; later clicks only
            // show it again, but the listener and a null config are set every time.
            if (beautyFragment == null) {
                beautyFragment = BeautyFragment.newInstance();
                transaction.add(R.id.fragmentParent, beautyFragment);
            }
            beautyFragment.setListener(this);
            beautyFragment.setConfig(null);
            transaction.show(beautyFragment);
            transaction.commit();
            hideControls();
        } else if (i == R.id.aeTempletMenu) {
            // With no network a toast warns the user, but the template panel still opens.
            if (CoreUtils.checkNetworkInfo(activity) == 0) {
                TimeUtils.showToast(activity, R.string.veliteuisdk_please_check_network);
            }
            findViewById(R.id.ll_temp).setVisibility(View.VISIBLE);
            hideControls();
        } else if (i == R.id.tv_music_name)
            listener.onMusic();

    }

    @Override
    public void onSure() {
        showControls();
    }

    public final void updateLayoutForMode() {
        if (recordMode == 2) {
            menuLayout.setVisibility(View.VISIBLE);
            toolLayout.setVisibility(View.VISIBLE);
            leftTabView.setVisibility(View.VISIBLE);
            rightTabView.setVisibility(View.GONE);
        } else if (recordMode == 0 || recordMode == 1) {
            menuLayout.setVisibility(View.GONE);
            toolLayout.setVisibility(View.VISIBLE);
            leftTabView.setVisibility(View.GONE);
            rightTabView.setVisibility(View.VISIBLE);
        } else {
            menuLayout.setVisibility(View.GONE);
            toolLayout.setVisibility(View.GONE);
        }
    }

    public void setListener(OnTemplateListener listener) {
        this.listener = listener;
    }

    public interface OnTemplateListener {
        void onRecOrPhoto(int millis);

        void onDeleteMusic();

        void onRatio();

        void onSegementRatio();

        int onDelete();

        void onDelay();

        void onAlbum();

        void onRecorder(MotionEvent event);

        boolean onSwitchCamera();

        void onFullScreen();

        void onMusic();

        void onBack();

        void onSetting();

        void onFilter();

        void onSure();

    }


    /**
     * Reads sortApis and templatePath from the enclosing handler when built, so sortApis must be
     * set first; the page count is fixed then.
     */
    public class DataPageAdapter extends FragmentPagerAdapter {
        private ArrayList<RecorderTempFragment> fragments = new ArrayList<>();

        public DataPageAdapter(FragmentManager fm) {
            super(fm);
            for (int i = 0; i < sortApis.size(); i++) {
                String templatePath = RecorderTempHandler.this.templatePath;
                String sortId = sortApis.get(i).getSortId();
                RecorderTempFragment fragment = RecorderTempFragment.newInstance(templatePath, sortId);
                // A pick stores the template, may ask for the segment ratio and starts recording,
                // then updates the progress total, the activity duration and the template icon.
                fragment.setListener((info, sortId1) -> {
                    selectedTemplate = info;
                    validateTemplate();
                    if (!editMode)
                        progressView.setTotalTime(TimeUtils.progressToMs(info.getDurationMs()));
                    activity.setDuration(info.getDurationMs());
                    EditorImageLoader.load(ivIcon, info.getIconPath());
                    // Passes the picked sort id to every page so pages other than the picked one
                    // can refresh their check marks.
                    clearChecked(sortId1);
                });
                fragments.add(fragment);
            }
        }

        private void clearChecked(String sortId) {
            for (RecorderTempFragment fragment : fragments) {
                fragment.refreshIfChanged(sortId);
            }
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles come from sortApis by position, which matches the fragments list because both
            // follow one loop order.
            return sortApis.get(position).getTitle();
        }
    }

    /**
     * Lookups are scoped to rootView, so it must be set before any method here touches a view by
     * id.
     */
    public final View findViewById(int id) {
        return rootView.findViewById(id);
    }

}
