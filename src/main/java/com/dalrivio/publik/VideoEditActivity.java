package com.dalrivio.publik;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.Scene;
import com.dalrivio.pro.CoverActivity;
import com.dalrivio.publik.fragment.AlphaFragment;
import com.dalrivio.publik.fragment.ProportionFragment;
import com.dalrivio.publik.fragment.SpeedFragment;
import com.dalrivio.publik.fragment.VolumeFragment;
import com.dalrivio.publik.model.MediaCoverInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.DefaultVolumeController;
import unnamed.EditConfig;
import unnamed.EditorHost2;
import unnamed.MusicEditor;
import unnamed.SceneHost;
import unnamed.VolumeController;

/**
 * The editing screen: the picked media as one scene each, a preview, and a menu that opens each
 * edit panel below the preview. Next hands the media on to the preview.
 */
public class VideoEditActivity extends BaseActivity implements EditorHost2, SceneHost, MusicEditor {
    public static final String PARAM_LIST_PATH = "param_list_path";
    private static final int REQUEST_COVER = 614;

    public final VirtualVideo virtualVideo = new VirtualVideo();
    public final DefaultVolumeController volumeController = new DefaultVolumeController();
    public final EditConfig editConfig = new EditConfig();
    public VirtualVideoView playerView;
    public int currentScene;
    private ArrayList<String> mediaPaths;
    private Fragment panel;
    /** The edit's cover, as the cover screen last handed it back. */
    public MediaCoverInfo coverInfo = new MediaCoverInfo();

    public static void startWithPathList(Context context, ArrayList<String> pathList) {
        Intent intent = new Intent(context, VideoEditActivity.class);
        intent.putStringArrayListExtra(PARAM_LIST_PATH, pathList);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vepub_activity_video_edit);
        playerView = $(R.id.player);
        mediaPaths = getIntent().getStringArrayListExtra(PARAM_LIST_PATH);
        if (mediaPaths == null) {
            mediaPaths = new ArrayList<>();
        }
        for (String path : mediaPaths) {
            Scene scene = VirtualVideo.createScene();
            try {
                scene.addMedia(new MediaObject(this, path));
                virtualVideo.addScene(scene);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        build();
        $(R.id.btnLeft).setOnClickListener(v -> finish());
        $(R.id.btnRight).setOnClickListener(v -> VideoPreviewActivity.startWithPathList(this, mediaPaths));
        $(R.id.btnSpeed).setOnClickListener(v -> showSpeed());
        $(R.id.btnVolume).setOnClickListener(v -> showPanel(VolumeFragment.newInstance()));
        $(R.id.btnProportion).setOnClickListener(v -> showPanel(new ProportionFragment()));
        $(R.id.btnAlpha).setOnClickListener(v -> showAlpha());
        $(R.id.btnCover).setOnClickListener(v -> openCover());
    }

    /** The cover screen, at the preview's ratio (the first media's when the preview follows it). */
    private void openCover() {
        if (virtualVideo.getScenes().isEmpty()) {
            return;
        }
        float asp = playerView.getPreviewAspectRatio();
        MediaObject media = virtualVideo.getScenes().get(0).getAllMedia().get(0);
        if (asp <= 0 && media.getWidth() > 0 && media.getHeight() > 0) {
            asp = media.getWidth() / (float) media.getHeight();
        }
        CoverActivity.launch(this, virtualVideo.getScenes(), asp > 0 ? asp : 16 / 9f, coverInfo, REQUEST_COVER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COVER && resultCode == RESULT_OK && data != null) {
            coverInfo = data.getParcelableExtra("extra_cover");
        }
    }

    /** Builds the edit into the preview; the engine refuses while its licence is not accepted. */
    private void build() {
        try {
            virtualVideo.build(playerView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    private void showPanel(Fragment fragment) {
        playerView.pause();
        panel = fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.flPanel, fragment).commitNow();
        setViewVisibility(R.id.llMenu, false);
    }

    private void closePanel() {
        if (panel != null) {
            getSupportFragmentManager().beginTransaction().remove(panel).commitNow();
            panel = null;
        }
        setViewVisibility(R.id.llMenu, true);
    }

    private void showSpeed() {
        final MediaObject media = getCurrentScene().getAllMedia().get(0);
        SpeedFragment speedFragment = SpeedFragment.newInstance();
        speedFragment.setOriginalSpeed(media.getSpeed());
        speedFragment.setListener(new SpeedFragment.SpeedListener() {
            @Override
            public void onSpeedChanged(float speed, boolean fromUser) {
                media.setSpeed(speed);
            }

            @Override
            public void onRevert(float oldSpeed) {
                media.setSpeed(oldSpeed);
                onBack();
            }

            @Override
            public void onConfirm(float newSpeed) {
                media.setSpeed(newSpeed);
                onSure();
            }
        });
        showPanel(speedFragment);
    }

    private void showAlpha() {
        final List<MediaObject> media = getCurrentScene().getAllMedia();
        AlphaFragment alphaFragment = AlphaFragment.newInstance();
        alphaFragment.setAlpha(media.get(0).getAlpha() / 255f);
        alphaFragment.setListener(new AlphaFragment.AlphaListener() {
            @Override
            public void onRevert(float alpha) {
                media.get(0).setAlpha((int) (alpha * 255));
                onBack();
            }

            @Override
            public void onAlphaChanged(float alpha) {
                media.get(0).setAlpha((int) (alpha * 255));
            }

            @Override
            public void onConfirm(float alpha, boolean useAll) {
                for (Scene scene : useAll ? virtualVideo.getScenes() : Collections.singletonList(getCurrentScene())) {
                    scene.getAllMedia().get(0).setAlpha((int) (alpha * 255));
                }
                onSure();
            }
        });
        showPanel(alphaFragment);
    }

    @Override
    public void onBackPressed() {
        if (panel != null) {
            // The open panel's own cancel decides whether to ask, revert and close.
            panel.getView().findViewById(R.id.ivCancel).performClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public VirtualVideo getEditorVideo() {
        return virtualVideo;
    }

    @Override
    public void start() {
        playerView.start();
    }

    @Override
    public void onSure() {
        closePanel();
        build();
    }

    @Override
    public void onBack() {
        closePanel();
    }

    @Override
    public void setProportion(float proportion) {
        editConfig.setProportionAsp(proportion);
        playerView.setPreviewAspectRatio(proportion);
    }

    @Override
    public Scene getCurrentScene() {
        return virtualVideo.getScenes().get(currentScene);
    }

    @Override
    public VolumeController getVolumeController() {
        return volumeController;
    }

    @Override
    public EditConfig getVideoConfig() {
        return editConfig;
    }
}
