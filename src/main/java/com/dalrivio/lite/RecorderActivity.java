package com.dalrivio.lite;

import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alvaza.recorder.api.RecorderCore;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.publik.AbstractRecordActivity;
import com.dalrivio.publik.model.ISortApi;

import java.util.ArrayList;
import java.util.List;

import unnamed.EffectLoader;

/**
 * Recording with an AE template: the camera's controls, the template panel (one page of templates
 * for each of the resource server's recorder-template sorts) and the beauty panel, driven by
 * RecorderTempHandler. The camera is the recorder SDK's (not rebuilt), so nothing is captured.
 */
public class RecorderActivity extends AbstractRecordActivity implements RecorderTempHandler.OnTemplateListener {
    public final RecorderTempHandler handler = new RecorderTempHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.veliteuisdk_activity_recorder);
        handler.activity = this;
        handler.rootView = $(R.id.recorderRoot);
        handler.topLayout = (RelativeLayout) $(R.id.topLayout);
        handler.controlLayout = (LinearLayout) $(R.id.controlLayout);
        handler.toolLayout = (LinearLayout) $(R.id.toolLayout);
        handler.menuLayout = (LinearLayout) $(R.id.menuLayout);
        handler.moreMenuLayout = (LinearLayout) $(R.id.moreMenuLayout);
        handler.bottomPanel = (RelativeLayout) $(R.id.bottomPanel);
        handler.leftTabView = $(R.id.leftTab);
        handler.rightTabView = $(R.id.rightTab);
        handler.menuView = $(R.id.menuView);
        handler.tvRatio = (TextView) $(R.id.btnRatio);
        handler.tvDelay = (TextView) $(R.id.btnRecorderDelay);
        handler.tvBeauty = (TextView) $(R.id.btnRecorderBeauty);
        handler.tvAeTemplate = (TextView) $(R.id.aeTempletMenu);
        handler.tvSetting = (TextView) $(R.id.btnRecorderSetting);
        handler.btnFlash = (TextView) $(R.id.btnRecorderFlash);
        handler.ivCapture = (ImageView) $(R.id.ivRecorderFilter);
        handler.ivMusic = (ImageView) $(R.id.ivMusic);
        handler.ivIcon = $(R.id.ivIcon);
        handler.ivRecordButton = $(R.id.ivRecordButton);
        handler.progressView = $(R.id.progressView);
        handler.recordMode = 2;
        // The editor's resource list (its sorts, and each sort's templates); none is configured
        // by default, and the panel then has no pages.
        String resourceUrl = BaseSdkEntry.getSdkService().getUIConfig().mResTypeUrl;
        handler.templatePath = resourceUrl;
        handler.setListener(this);
        for (int id : new int[]{R.id.btnRatio, R.id.btnBack, R.id.btnRecorderMenuMore, R.id.btnRecorderSetting,
                R.id.btnRecorderDelay, R.id.btnRecorderFlash, R.id.tv_music_name, R.id.btnRecorderSwitchCamera,
                R.id.btnRecorderFullscreen, R.id.ivRecorderFilter, R.id.btnRecorderBeauty, R.id.aeTempletMenu}) {
            $(id).setOnClickListener(handler);
        }
        handler.updateLayoutForMode();
        // The template panel gets a page for each sort the resource server lists.
        new EffectLoader(new EffectLoader.Callback() {
            @Override
            public void onSortLoaded(ArrayList<ISortApi> list) {
                handler.sortApis = list;
                ((ViewPager) $(R.id.vpTemplates)).setAdapter(handler.new DataPageAdapter(getSupportFragmentManager()));
            }

            @Override
            public void onDataLoaded(List data, String path) {
            }

            @Override
            public void onLoadFinished() {
            }

            @Override
            public void onItemsLoaded(List list) {
            }
        }, resourceUrl, resourceUrl, "recorderAE").loadSorts();
    }

    @Override
    protected void onDestroy() {
        RecorderCore.clearAllResource(false);
        super.onDestroy();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onSure() {
        handler.showControls();
    }

    @Override
    public boolean onSwitchCamera() {
        // Only the back camera is there (the recorder SDK is not rebuilt): its flash stays usable.
        return !RecorderCore.isFaceFront();
    }

    // The rest act on the camera's capture, which the recorder SDK's stand-in does not open.
    @Override
    public void onRecOrPhoto(int millis) {
    }

    @Override
    public void onDeleteMusic() {
    }

    @Override
    public void onRatio() {
    }

    @Override
    public void onSegementRatio() {
    }

    @Override
    public int onDelete() {
        return 0;
    }

    @Override
    public void onDelay() {
    }

    @Override
    public void onAlbum() {
    }

    @Override
    public void onRecorder(MotionEvent event) {
    }

    @Override
    public void onFullScreen() {
    }

    @Override
    public void onMusic() {
    }

    @Override
    public void onSetting() {
    }

    @Override
    public void onFilter() {
    }
}
