package com.dalrivio.publik;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideoView;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.listener.ExportListener;
import com.alvaza.models.AspectRatioFitMode;
import com.alvaza.models.BlendParameters;
import com.alvaza.models.EffectInfo;
import com.alvaza.models.MediaObject;
import com.alvaza.models.VisualFilterConfig;
import com.alvaza.models.Scene;
import com.alvaza.models.caption.CaptionLiteObject;
import com.alvaza.models.Transition;
import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.pro.CoverActivity;
import com.dalrivio.pro.api.SdkEntry;
import com.dalrivio.lite.RecorderActivity;
import com.dalrivio.lite.VideoMattingActivity;
import com.dalrivio.lite.demo.ClipVideoImgActivity;
import com.dalrivio.lite.demo.ae.AECropRotateMirrorActivity;
import com.dalrivio.lite.demo.ExtractSoundActivity;
import com.dalrivio.lite.demo.GIFActivity;
import com.dalrivio.lite.demo.MusicAlbumActivity;
import com.dalrivio.lite.demo.RemovewatermarkActivity;
import com.dalrivio.lite.demo.fragment.VideoTransitionFragment;
import com.dalrivio.lite.demo.zishuo.InscriptionFragment;
import com.dalrivio.lite.demo.zishuo.ZishuoFragment;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.publik.fragment.SubtitleFragment;
import com.dalrivio.publik.fragment.AlphaFragment;
import com.dalrivio.publik.fragment.BackgroundNewFragment;
import com.dalrivio.publik.fragment.AudioFragment;
import com.dalrivio.publik.fragment.AudioInfo;
import com.dalrivio.publik.fragment.CollageFragment;
import com.dalrivio.publik.model.CollageInfo;
import com.dalrivio.publik.model.EffectsTag;
import com.dalrivio.publik.adapter.EffectsDataAdapter;
import com.dalrivio.publik.fragment.GraffitiFragment;
import com.dalrivio.publik.fragment.ClipeditVolumeFragment;
import com.dalrivio.publik.fragment.BaseFragment;
import com.dalrivio.publik.fragment.EffectFreezeFragment;
import com.dalrivio.publik.fragment.EffectsFragment;
import com.dalrivio.publik.fragment.FilterConfigFragment;
import com.dalrivio.publik.fragment.FilterFragmentLookup;
import com.dalrivio.publik.fragment.FilterFragmentLookupBase;
import com.dalrivio.publik.fragment.MaskFragment;
import com.dalrivio.publik.fragment.MediaTrimFragment;
import com.dalrivio.publik.fragment.MusicManyFragment;
import com.dalrivio.publik.fragment.SoundSelectionFragment;
import com.dalrivio.publik.fragment.MusicEffectFragment;
import com.dalrivio.publik.fragment.OSDFragment;
import com.dalrivio.publik.fragment.MixedModeFragment;
import com.dalrivio.publik.fragment.ProportionFragment;
import com.dalrivio.publik.fragment.TransitionFragment;
import com.dalrivio.publik.fragment.SpeedFragment;
import com.dalrivio.publik.fragment.StickerFragment;
import com.dalrivio.publik.fragment.VolumeFragment;
import com.dalrivio.publik.fragment.WatermarkFragment;
import com.dalrivio.publik.model.ExtSceneParam;
import com.dalrivio.publik.model.AudioMusicInfo;
import com.dalrivio.publik.model.MediaCoverInfo;
import com.dalrivio.publik.model.ShortVideoInfoImp;
import com.dalrivio.publik.model.SoundInfo;
import com.dalrivio.publik.ui.SubInfo;
import com.dalrivio.publik.utils.IMediaParamImp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollageCallback;
import unnamed.CollageUtils;
import unnamed.DefaultVolumeController;
import unnamed.EditResultCallback;
import unnamed.EditorHost;
import unnamed.EffectItem;
import unnamed.EditConfig;
import unnamed.PreviewHost;
import unnamed.EditorSession;
import unnamed.FilterHost;
import unnamed.FragmentHost;
import unnamed.MediaEditor;
import unnamed.MusicEditor;
import unnamed.PreviewController;
import unnamed.SceneHost;
import unnamed.TextStyle;
import unnamed.TimeUtils;
import unnamed.TransitionCallback;
import unnamed.VolumeController;

/**
 * The editing screen: the picked media as one scene each, a preview, and a menu that opens each
 * edit panel below the preview. Next keeps the edit as a draft: opened for a result, the screen
 * hands the draft back; else it exports the edit and previews the video.
 */
public class VideoEditActivity extends BaseActivity implements PreviewHost, SceneHost, MusicEditor, MediaEditor, FragmentHost, TransitionCallback, EditResultCallback, FilterHost, EditorHost, PreviewController,
        VideoTransitionFragment.SceneHost, VideoTransitionFragment.SceneEditor, CollageCallback {
    public static final String PARAM_LIST_PATH = "param_list_path";
    /** The draft being edited again (none: a new draft). */
    public static final String PARAM_DRAFT_ID = "param_draft_id";
    private static final int REQUEST_COVER = 614;
    private static final int REQUEST_CROP_ROTATE = 615;
    private static final int REQUEST_REMOVE_WATERMARK = 616;
    /** The collage panel's replace and crop ask with these codes. */
    private static final int REQUEST_COLLAGE_MEDIA = 617;
    private static final int REQUEST_COLLAGE_CROP = 618;
    private static final int REQUEST_CLIP = 619;
    /** The scene list's picker and text picture ask with this code. */
    private static final int REQUEST_SCENE_MEDIA = 800;

    public final VirtualVideo virtualVideo = new VirtualVideo();
    public DefaultVolumeController volumeController = new DefaultVolumeController();
    public EditConfig editConfig = new EditConfig();
    /** Each media's colour adjustment. */
    public final Map<MediaObject, IMediaParamImp> toningParams = new HashMap<>();
    public VirtualVideoView playerView;
    public int currentScene;
    private ArrayList<String> mediaPaths;
    private Fragment panel;
    /** The collage panel while it is open, and the picture in picture its menu acts on. */
    private CollageFragment collagePanel;
    private MediaObject collageMedia;
    /** The back key is being handed to the open panel's own cancel. */
    private boolean backFromPanel;
    /** Those that hear the preview's playback (the open panel). */
    /** The edit's cover, as the cover screen last handed it back. */
    public MediaCoverInfo coverInfo = new MediaCoverInfo();
    /** The text video's caption style, as its style panel last chose it. */
    public TextStyle textStyle;
    /** The edit's special effects and freezes, as the effect panels last set them. */
    public final ArrayList<EffectInfo> effects = new ArrayList<>();
    /** The effects as an effects panel found them, put back when it leaves its editing. */
    private final ArrayList<EffectInfo> effectsBeforeEdit = new ArrayList<>();
    /** Each scene's transition and its length as the transition panel found them, put back when it is left by its back. */
    private final List<Transition> transitionsBefore = new ArrayList<>();
    private final List<Float> durationsBefore = new ArrayList<>();
    /** The panels hearing the preview's playback. */
    private final List<PlaybackListener> playbackListeners = new ArrayList<>();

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
        // A draft opened again brings its edit as it was kept.
        ShortVideoInfoImp draft = (ShortVideoInfoImp) SdkEntry.getDraftById(this, getIntent().getIntExtra(PARAM_DRAFT_ID, 0));
        if (draft != null) {
            draft.layOn(virtualVideo);
        }
        for (String path : draft != null ? Collections.<String>emptyList() : mediaPaths) {
            Scene scene = VirtualVideo.createScene();
            try {
                scene.addMedia(new MediaObject(this, path));
                virtualVideo.addScene(scene);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        EditorSession.getInstance().init(getDuration());
        if (draft != null && draft.getSession() != null) {
            EditorSession.getInstance().restore(draft.getSession());
            volumeController = draft.getVolume();
            editConfig = draft.getConfig();
            coverInfo = draft.getCoverInfo();
            effects.addAll(draft.getEffects());
            playerView.setPreviewAspectRatio(editConfig.getProportionAsp());
        }
        playerView.setOnPlaybackListener(new PlayerControl.PlayerListener() {
            @Override
            public void onPlayerPrepared() {
                for (PlaybackListener listener : new ArrayList<>(playbackListeners)) {
                    listener.onPrepared();
                }
            }

            @Override
            public void onPlayerCompletion() {
                for (PlaybackListener listener : new ArrayList<>(playbackListeners)) {
                    listener.onCompletion();
                }
            }

            @Override
            public void onGetCurrentPosition(float position) {
                for (PlaybackListener listener : new ArrayList<>(playbackListeners)) {
                    listener.onProgress(TimeUtils.toMilliseconds(position), getDuration());
                }
            }
        });
        build();
        $(R.id.btnLeft).setOnClickListener(v -> finish());
        $(R.id.btnRight).setOnClickListener(v -> onNext());
        $(R.id.btnBackground).setOnClickListener(v -> showBackground());
        $(R.id.btnTransition).setOnClickListener(v -> showTransition());
        $(R.id.btnMosaic).setOnClickListener(v -> showMosaic(true));
        $(R.id.btnDewatermark).setOnClickListener(v -> showMosaic(false));
        $(R.id.btnTrim).setOnClickListener(v -> showTrim());
        $(R.id.btnSpeed).setOnClickListener(v -> showSpeed());
        $(R.id.btnVolume).setOnClickListener(v -> showPanel(VolumeFragment.newInstance()));
        $(R.id.btnProportion).setOnClickListener(v -> showPanel(new ProportionFragment()));
        $(R.id.btnAlpha).setOnClickListener(v -> showAlpha());
        $(R.id.btnClipVolume).setOnClickListener(v -> showClipVolume());
        $(R.id.btnMixedMode).setOnClickListener(v -> showMixedMode());
        $(R.id.btnMask).setOnClickListener(v -> showMask());
        $(R.id.btnToning).setOnClickListener(v -> showToning());
        $(R.id.btnCover).setOnClickListener(v -> openCover());
        $(R.id.btnSoundEffect).setOnClickListener(v -> showSoundEffect());
        $(R.id.btnWatermark).setOnClickListener(v -> showWatermark());
        $(R.id.btnZishuo).setOnClickListener(v -> showZishuo());
        $(R.id.btnRecorder).setOnClickListener(v -> startActivity(new Intent(this, RecorderActivity.class)));
        $(R.id.btnSplice).setOnClickListener(v -> startActivity(new Intent(this, com.dalrivio.lite.splice.SpliceActivity.class)
                .putStringArrayListExtra("extra_media_list", mediaPaths)));
        $(R.id.btnEditPicture).setOnClickListener(v -> {
            // The picture editor takes the current scene's picture (a video has none to edit).
            MediaObject media = getCurrentScene().getAllMedia().get(0);
            if (media.getMediaType() == com.alvaza.models.MediaType.MEDIA_IMAGE_TYPE) {
                com.dalrivio.lite.demo.editpicture.EditPictureActivity.start(this, media.getMediaPath(), 0);
            }
        });
        $(R.id.btnGif).setOnClickListener(v -> startActivity(new Intent(this, GIFActivity.class)
                .putStringArrayListExtra("extra_media_list", mediaPaths)));
        $(R.id.btnExtractSound).setOnClickListener(v -> startActivity(new Intent(this, ExtractSoundActivity.class)
                .putExtra("extra_media_list", getCurrentScene().getAllMedia().get(0))));
        $(R.id.btnClipVideo).setOnClickListener(v -> startActivityForResult(new Intent(this, ClipVideoImgActivity.class)
                .putExtra("intent_extra_scene", getCurrentScene()), REQUEST_CLIP));
        $(R.id.btnMatting).setOnClickListener(v -> startActivity(new Intent(this, VideoMattingActivity.class)
                .putStringArrayListExtra("extra_media_list", mediaPaths)));
        $(R.id.btnCropRotate).setOnClickListener(v -> AECropRotateMirrorActivity.show(this, getCurrentScene(),
                playerView.getPreviewAspectRatio(), false, REQUEST_CROP_ROTATE));
        $(R.id.btnMusicAlbum).setOnClickListener(v -> {
            keepSessionThrough(MusicAlbumActivity.class);
            startActivity(new Intent(this, MusicAlbumActivity.class).putStringArrayListExtra("extra_media_list", mediaPaths));
        });
        $(R.id.btnRemoveWatermark).setOnClickListener(v -> {
            keepSessionThrough(RemovewatermarkActivity.class);
            RemovewatermarkActivity.launch(this, getCurrentScene(), "OSD", REQUEST_REMOVE_WATERMARK);
        });
        $(R.id.btnAudio).setOnClickListener(v -> {
            AudioFragment audioFragment = AudioFragment.newInstance(false, false);
            audioFragment.setSelectionListener(this::showSoundEffect);
            showPanel(audioFragment);
        });
        $(R.id.btnGraffiti).setOnClickListener(v -> showGraffiti());
        $(R.id.btnCollage).setOnClickListener(v -> showCollage());
        $(R.id.btnSticker).setOnClickListener(v -> showSticker());
        $(R.id.btnSceneList).setOnClickListener(v -> showPanel(VideoTransitionFragment.newInstance()));
        $(R.id.btnFilter).setOnClickListener(v -> showFilter());
        $(R.id.btnSubtitle).setOnClickListener(v -> showSubtitle());
        $(R.id.btnFreeze).setOnClickListener(v -> showFreeze());
        $(R.id.btnMusic).setOnClickListener(v -> showPanel(musicPanel()));
        $(R.id.btnSound).setOnClickListener(v -> showSounds());
        $(R.id.btnEffects).setOnClickListener(v -> {
            String url = BaseSdkEntry.getSdkService().getUIConfig().mResTypeUrl;
            showPanel(EffectsFragment.newInstance(url, url, false, false));
        });
    }

    private void onNext() {
        ShortVideoInfoImp draft = SdkEntry.saveDraft(this, getIntent().getIntExtra(PARAM_DRAFT_ID, 0), virtualVideo.getScenes(),
                EditorSession.getInstance(), volumeController, editConfig, coverInfo, effects);
        if (draft == null) {
            // The draft could not be kept; the edit still goes on to its export.
            onToast(R.string.mall_text_131);
        } else {
            // A later Next keeps to this draft.
            getIntent().putExtra(PARAM_DRAFT_ID, draft.getId());
        }
        if (getCallingActivity() != null) {
            setResult(RESULT_OK, new Intent().putExtra(SdkEntry.EDIT_DRAFT_RESULT, draft));
            finish();
            return;
        }
        String[] outPath = {""};
        outPath[0] = SdkEntry.exportVideo(this, virtualVideo, editConfig.getProportionAsp(), new ExportListener() {
            @Override
            public void onExportStart() {
            }

            @Override
            public boolean onExporting(int progress, int max) {
                return true;
            }

            @Override
            public void onExportEnd(int result, int extra, String info) {
                if (result >= VirtualVideo.RESULT_SUCCESS) {
                    VideoPreviewActivity.startWithSinglePath(VideoEditActivity.this, outPath[0]);
                } else {
                    onToast(R.string.export_failed);
                }
            }
        });
    }

    /**
     * The tool shares the edit's session and empties it once it is destroyed, which comes after
     * this screen is back: the edit as it is now is put back then.
     */
    private void keepSessionThrough(Class<? extends Activity> tool) {
        int duration = EditorSession.getInstance().getDuration();
        EditorSession kept = new EditorSession();
        kept.restore(EditorSession.getInstance());
        getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity.getClass() == tool) {
                    getApplication().unregisterActivityLifecycleCallbacks(this);
                    // Posted: the tool may empty the session after its super.onDestroy.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        EditorSession.getInstance().init(duration);
                        EditorSession.getInstance().restore(kept);
                    });
                }
            }

            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        });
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
        } else if (requestCode == REQUEST_COLLAGE_MEDIA && resultCode == RESULT_OK && data != null) {
            try {
                collagePanel.replaceCurrentMedia(new MediaObject(this, data.getStringExtra(SelectMediaActivity.EXTRA_MEDIA_LIST)));
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        } else if (requestCode == REQUEST_COLLAGE_CROP && resultCode == RESULT_OK && data != null) {
            MediaObject cropped = ((Scene) data.getParcelableExtra("intent_extra_scene")).getAllMedia().get(0);
            collageMedia.setClipRectF(cropped.getClipRectF());
            collageMedia.setShowRectF(cropped.getShowRectF());
            collagePanel.reloadCurrentCollage();
        } else if (requestCode == REQUEST_CROP_ROTATE && resultCode == RESULT_OK && data != null) {
            // The crop screen hands back the scene with its first media cropped, turned and mirrored.
            MediaObject edited = ((Scene) data.getParcelableExtra("intent_extra_scene")).getAllMedia().get(0);
            MediaObject media = getCurrentScene().getAllMedia().get(0);
            media.setClipRectF(edited.getClipRectF());
            media.setShowRectF(edited.getShowRectF());
            media.setShowAngle(edited.getShowAngle());
            media.setFlipType(edited.getFlipType());
            build();
        } else if (requestCode == REQUEST_CLIP && resultCode == 713 && data != null) {
            // The clip screen hands back its trimmed copy of the scene's first media (code 713).
            MediaObject trimmed = data.<MediaObject>getParcelableArrayListExtra("edit_result").get(0);
            getCurrentScene().getAllMedia().get(0).setTimeRange(trimmed.getTrimStart(), trimmed.getTrimEnd());
            build();
        } else if (requestCode == REQUEST_REMOVE_WATERMARK && resultCode == RESULT_OK && data != null) {
            // The watermark tool hands back its export of the current scene: the scene plays it.
            try {
                getCurrentScene().getAllMedia().set(0, new MediaObject(this, data.getStringExtra("edit_result")));
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
            build();
        } else if (panel != null) {
            if (panel instanceof VideoTransitionFragment && requestCode == REQUEST_SCENE_MEDIA
                    && resultCode == RESULT_OK && data != null) {
                addPickedScenes((VideoTransitionFragment) panel, data);
            }
            // A panel that opened the album picker takes its answer.
            panel.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The scene list's picker or text picture handed back media: each becomes a scene after the
     * current one (a text picture is marked as one), and the preview is built again.
     */
    private void addPickedScenes(VideoTransitionFragment sceneList, Intent data) {
        ArrayList<String> paths = data.getStringArrayListExtra(SelectMediaActivity.ALBUM_RESULT);
        String textPicture = data.getStringExtra(ExtPhotoActivity.EXTRA_PATH);
        if (paths == null) {
            paths = new ArrayList<>();
        }
        if (textPicture != null) {
            paths.add(textPicture);
        }
        int position = Math.min(currentScene + 1, virtualVideo.getScenes().size());
        for (String path : paths) {
            try {
                MediaObject media = new MediaObject(this, path);
                Scene scene = VirtualVideo.createScene();
                scene.addMedia(media);
                sceneList.addScene(media, position++, scene, path.equals(textPicture) ? 1 : 0, null);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        build();
    }

    /**
     * Builds the edit, its effects on each media, into the preview; the engine refuses while its
     * licence is not accepted.
     */
    @Override
    public void build() {
        ShortVideoInfoImp.layEffects(virtualVideo, effects);
        try {
            virtualVideo.build(playerView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
        }
    }

    private void showPanel(Fragment fragment) {
        playerView.pause();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (panel != null && panel == collagePanel) {
            // A panel that the collage panel's menu opens goes over it, which comes back after.
            transaction.hide(panel).add(R.id.flPanel, fragment);
        } else {
            transaction.replace(R.id.flPanel, fragment);
        }
        panel = fragment;
        transaction.commitNow();
        setViewVisibility(R.id.llMenu, false);
    }

    private void closePanel() {
        if (panel != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().remove(panel);
            if (panel == collagePanel) {
                collagePanel = null;
            } else if (collagePanel != null) {
                transaction.show(collagePanel);
            }
            panel = collagePanel;
            transaction.commitNow();
        }
        setViewVisibility(R.id.llMenu, panel == null);
    }

    /** The media a panel edits: the collage panel's picture in picture while it is open, else the current scene's. */
    private MediaObject editedMedia() {
        return collagePanel != null ? collageMedia : getCurrentScene().getAllMedia().get(0);
    }

    /**
     * The current scene's background (a colour, a picture or a blur of its media) with its media's
     * frame over the preview; the panel changes the scene itself, the host copies it to every
     * scene when asked.
     */
    private void showBackground() {
        BackgroundNewFragment backgroundFragment = BackgroundNewFragment.newInstance();
        backgroundFragment.setSceneData(currentScene, getCurrentScene(), 0);
        backgroundFragment.setContainer((FrameLayout) $(R.id.flWatermark));
        backgroundFragment.setPreviewImage($(R.id.ivPlayState));
        backgroundFragment.setListener(new BackgroundNewFragment.BackgroundListener() {
            @Override
            public void onModeChanged() {
            }

            @Override
            public void onPathSelected(int sceneId, Scene scene, String path, boolean applyAll) {
                for (Scene other : applyAll ? virtualVideo.getScenes() : Collections.<Scene>emptyList()) {
                    MediaObject background = null;
                    try {
                        background = path == null ? null : new MediaObject(VideoEditActivity.this, path);
                        if (background != null) {
                            background.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                        }
                    } catch (InvalidArgumentException e) {
                        e.printStackTrace();
                    }
                    other.setBackground(background);
                    sceneParam(other).setBgPath(path);
                }
            }

            @Override
            public void onColorSelected(int sceneId, Scene scene, int color, boolean applyAll) {
                for (Scene other : applyAll ? virtualVideo.getScenes() : Collections.<Scene>emptyList()) {
                    other.setBackground(color);
                    sceneParam(other).setColor(color);
                    sceneParam(other).setBgBlur(-1);
                }
            }

            @Override
            public void onBlurSelected(int sceneId, Scene scene, float value, boolean applyAll) {
                for (Scene other : applyAll ? virtualVideo.getScenes() : Collections.<Scene>emptyList()) {
                    if (other != scene) {
                        MediaObject blurred = other.getAllMedia().get(0).copy();
                        blurred.changeFilter(65548, value);
                        blurred.setAspectRatioFitMode(AspectRatioFitMode.KEEP_ASPECTRATIO_EXPANDING);
                        blurred.setAudioMute(true);
                        other.setBackground(blurred);
                    }
                    sceneParam(other).setColor(-1);
                    sceneParam(other).setBgBlur(value);
                }
            }
        });
        showPanel(backgroundFragment);
    }

    /**
     * The transition after the current scene (or, for all, after each scene but the last): the
     * engine's built-in ones and those of the resource server.
     */
    private void showTransition() {
        TransitionFragment transitionFragment = new TransitionFragment();
        transitionFragment.setResource(BaseSdkEntry.getSdkService().getUIConfig().mResTypeUrl, "transition");
        transitionFragment.setStartIndex(currentScene, getCurrentScene().getTransition());
        transitionFragment.setRandomCount(Math.max(1, virtualVideo.getScenes().size() - 1));
        transitionsBefore.clear();
        durationsBefore.clear();
        for (Scene scene : virtualVideo.getScenes()) {
            transitionsBefore.add(scene.getTransition());
            durationsBefore.add(scene.getTransition() == null ? 0f : scene.getTransition().getDuration());
        }
        showPanel(transitionFragment);
    }

    @Override
    public void applyTransitions(List<Transition> transitions, boolean applyToAll) {
        if (applyToAll) {
            for (int i = 0; i < virtualVideo.getScenes().size() - 1; i++) {
                virtualVideo.getScenes().get(i).setTransition(transitions.get(i % transitions.size()));
            }
        } else {
            getCurrentScene().setTransition(transitions.get(0));
        }
    }

    @Override
    public void updateDuration(float duration, boolean applyToAll) {
        for (Scene scene : applyToAll ? virtualVideo.getScenes() : Collections.singletonList(getCurrentScene())) {
            if (scene.getTransition() != null) {
                scene.getTransition().setDuration(duration);
            }
        }
    }

    @Override
    public float getVideoRatio() {
        float asp = playerView.getPreviewAspectRatio();
        return asp > 0 ? asp : 16 / 9f;
    }

    /**
     * Mosaic (or watermark removal) boxes over the preview on a timeline; the panel keeps them in
     * the edit's session and on its video.
     */
    private void showMosaic(boolean mosaic) {
        OSDFragment osdFragment = OSDFragment.newInstance(false, false);
        osdFragment.setMosaicMode(mosaic);
        osdFragment.setFinishCallback(this::onBack);
        showPanel(osdFragment);
    }

    private static ExtSceneParam sceneParam(Scene scene) {
        if (!(scene.getTag() instanceof ExtSceneParam)) {
            scene.setTag(new ExtSceneParam());
        }
        return (ExtSceneParam) scene.getTag();
    }

    /** Trims the current clip: the panel reports the kept range in seconds. */
    private void showTrim() {
        final MediaObject media = getCurrentScene().getAllMedia().get(0);
        MediaTrimFragment trimFragment = MediaTrimFragment.newInstance(media);
        trimFragment.setmListener(new MediaTrimFragment.TrimListener() {
            @Override
            public void onPause() {
                playerView.pause();
            }

            @Override
            public void onSeek(int position) {
                playerView.seekTo(TimeUtils.toSeconds(position));
            }

            @Override
            public void onRangeChanged(float start, float end) {
            }

            @Override
            public void onRangeFinished(float start, float end) {
                media.setTimeRange(start, end);
                onSure();
            }

            @Override
            public void onCancel() {
                onBack();
            }
        });
        showPanel(trimFragment);
    }

    private void showSpeed() {
        final MediaObject media = editedMedia();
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
                if (collagePanel != null) {
                    // A picture in picture's line on the timeline takes its new length.
                    collagePanel.trimCollage(media.getTrimStart(), media.getTrimEnd());
                }
            }
        });
        showPanel(speedFragment);
    }

    private void showAlpha() {
        final List<MediaObject> media = Collections.singletonList(editedMedia());
        AlphaFragment alphaFragment = AlphaFragment.newInstance();
        alphaFragment.setHideCheckAll(collagePanel != null);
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
                media.get(0).setAlpha((int) (alpha * 255));
                for (Scene scene : useAll ? virtualVideo.getScenes() : Collections.<Scene>emptyList()) {
                    scene.getAllMedia().get(0).setAlpha((int) (alpha * 255));
                }
                onSure();
            }
        });
        showPanel(alphaFragment);
    }

    /** The current clip's own sound: its share in the mix and its fades, for it or for every clip. */
    private void showClipVolume() {
        final MediaObject media = editedMedia();
        ClipeditVolumeFragment volumeFragment = ClipeditVolumeFragment.newInstance();
        volumeFragment.setApplyToAll(collagePanel != null);
        volumeFragment.setVolumeValues(media.getMixFactor(), media.getAudioFadeIn(), media.getAudioFadeOut());
        volumeFragment.setListener(new ClipeditVolumeFragment.VolumeListener() {
            @Override
            public void onFactorChanged(int volume, boolean confirm) {
                media.setMixFactor(volume);
            }

            @Override
            public void onVolumeInChanged(float volume) {
                media.setAudioFadeInOut(volume, media.getAudioFadeOut());
            }

            @Override
            public void onVolumeOutChanged(float volume) {
                media.setAudioFadeInOut(media.getAudioFadeIn(), volume);
            }

            @Override
            public void onVolumeChangeEnd() {
            }

            @Override
            public void onCancel(int factor, float volumeIn, float volumeOut) {
                media.setMixFactor(factor);
                media.setAudioFadeInOut(volumeIn, volumeOut);
                onBack();
            }

            @Override
            public void onConfirm(boolean applyToAll, int factor, float volumeIn, float volumeOut) {
                media.setMixFactor(factor);
                media.setAudioFadeInOut(volumeIn, volumeOut);
                for (Scene scene : applyToAll ? virtualVideo.getScenes() : Collections.<Scene>emptyList()) {
                    scene.getAllMedia().get(0).setMixFactor(factor);
                    scene.getAllMedia().get(0).setAudioFadeInOut(volumeIn, volumeOut);
                }
                onSure();
            }
        });
        showPanel(volumeFragment);
    }

    private void showMixedMode() {
        final MediaObject media = editedMedia();
        MixedModeFragment mixedModeFragment = MixedModeFragment.newInstance();
        mixedModeFragment.applyParameters(media.getBlendParameters());
        mixedModeFragment.setListener(new MixedModeFragment.Listener() {
            @Override
            public void onPreview(BlendParameters parameters) {
                media.setBlendParameters(parameters);
            }

            @Override
            public void onSelected(BlendParameters parameters) {
                // The panel hands back the committed mode when it is left without confirming.
                media.setBlendParameters(parameters);
                onBack();
            }

            @Override
            public void onSure() {
                VideoEditActivity.this.onSure();
            }
        });
        showPanel(mixedModeFragment);
    }

    /** The mask is drawn and dragged over the preview. */
    private void showMask() {
        MediaObject media = editedMedia();
        if (media.getShowRectF() == null) {
            media.setShowRectF(new RectF(0, 0, 1, 1));
        }
        MaskFragment maskFragment = MaskFragment.newInstance();
        maskFragment.setContainer((FrameLayout) $(R.id.flPreview));
        maskFragment.setMediaObject(media, playerView);
        maskFragment.setTouchListener(new MaskFragment.MaskListener() {
            @Override
            public void onMaskChanged(PointF start, float angle, float disf, float cornerRadius, float width, float height, float feather) {
            }

            @Override
            public void onSure() {
                VideoEditActivity.this.onSure();
            }

            @Override
            public void onCancel() {
                onBack();
            }
        });
        showPanel(maskFragment);
    }

    private void showToning() {
        FilterConfigFragment toningFragment = FilterConfigFragment.newInstance();
        toningFragment.setMediaEditor(this);
        toningFragment.setInitialParam(getMediaParam().copy());
        toningFragment.setListener(new FilterConfigFragment.FilterActionListener() {
            @Override
            public void onCancel() {
                onBack();
            }

            @Override
            public void onSure() {
                VideoEditActivity.this.onSure();
            }
        });
        showPanel(toningFragment);
    }

    /** The current clip's sound effect. */
    private void showSoundEffect() {
        MusicEffectFragment effectFragment = MusicEffectFragment.newInstance();
        effectFragment.setMedia(getCurrentScene().getAllMedia().get(0));
        showPanel(effectFragment);
    }

    /**
     * Subtitles over time ranges of the edit, in the styles of the resource server, dubbed where
     * speech synthesis is set up.
     */
    private void showSubtitle() {
        UIConfiguration config = BaseSdkEntry.getSdkService().getUIConfig();
        SubtitleFragment subtitleFragment = SubtitleFragment.newInstance(config.subUrl, config.fontUrl, false, false, 1002, null);
        subtitleFragment.setSceneProvider(virtualVideo::getScenes);
        subtitleFragment.setKeyboardAnchor($(R.id.flPanel));
        showPanel(subtitleFragment);
    }

    /** The resource server's sounds by category; the one picked is laid on the edit from the playhead. */
    private void showSounds() {
        SoundSelectionFragment soundFragment = SoundSelectionFragment.newInstance(
                BaseSdkEntry.getSdkService().getUIConfig().soundTypeUrl, BaseSdkEntry.getSdkService().getUIConfig().soundUrl);
        soundFragment.setListener(new SoundSelectionFragment.SoundSelectionListener() {
            @Override
            public void onSoundSelected(AudioMusicInfo sound) {
                addSound(sound);
                closePanel();
            }

            @Override
            public void onCancel() {
                closePanel();
            }
        });
        showPanel(soundFragment);
    }

    /** A picked sound from the playhead for its length (to the edit's end at most), at half volume as the music panel lays it. */
    private void addSound(AudioMusicInfo sound) {
        int start = getCurrentPosition();
        SoundInfo info = new SoundInfo();
        info.setId(TimeUtils.nextId());
        info.setName(sound.getName());
        info.setPath(sound.getPath());
        info.setDuration(sound.getDuration());
        info.setStart(start);
        info.setEnd(Math.min(getDuration(), start + sound.getTrimEnd() - sound.getTrimStart()));
        info.setTrmeStart(sound.getTrimStart());
        info.setTrmeEnd(sound.getTrimStart() + info.getEnd() - start);
        info.setMixFactor(50);
        ArrayList<SoundInfo> sounds = EditorSession.getInstance().getSounds();
        sounds.add(info);
        EditorSession.getInstance().saveSounds(sounds);
        refreshAudio(true);
    }

    /** Drawings are made on a canvas over the preview and laid over the edit. */
    private void showGraffiti() {
        GraffitiFragment graffitiFragment = GraffitiFragment.newInstance(false, false);
        graffitiFragment.setPaintView($(R.id.paintView));
        graffitiFragment.setFinishListener(this);
        graffitiFragment.setCaptionListener(new GraffitiFragment.CaptionListener() {
            @Override
            public void onCaptionAdded(CaptionLiteObject caption) {
                virtualVideo.updateSubtitleObject(caption);
            }

            @Override
            public void onCaptionRemoved(CaptionLiteObject caption) {
                virtualVideo.deleteSubtitleObject(caption);
            }
        });
        showPanel(graffitiFragment);
    }

    /** Pictures in picture, placed over the preview; the panel keeps them in the edit's session. */
    private void showCollage() {
        CollageFragment collageFragment = CollageFragment.newInstance(false, false);
        collageFragment.dragContainer = $(R.id.flWatermark);
        collageFragment.setEditCallback(this);
        collageFragment.setCollageCallback(this);
        collagePanel = collageFragment;
        collageFragment.setCollageListener(new CollageFragment.CollageListener() {
            @Override
            public void onCollageExit() {
                closePanel();
            }

            @Override
            public void onCollageReady() {
            }

            @Override
            public void onCollagesChanged(List<CollageInfo> list) {
                closePanel();
            }

            @Override
            public void onOutOfRange() {
            }
        });
        showPanel(collageFragment);
    }

    /** The collage panel's menu acts on this picture in picture: its collage is the panel's current one. */
    @Override
    public void onSelectMedia(MediaObject mediaObject) {
        collageMedia = mediaObject;
        for (CollageInfo info : collagePanel.collageManager.getList()) {
            if (info.getMediaObject() == mediaObject) {
                collagePanel.currentCollage = info;
            }
        }
    }

    /** Another picture or video of the same kind takes the collage's place. */
    @Override
    public void onReplace() {
        SelectMediaActivity.startSelectMedia(this, TimeUtils.isImage(collageMedia), REQUEST_COLLAGE_MEDIA);
    }

    @Override
    public void onVolume() {
        showClipVolume();
    }

    @Override
    public void onSpeed() {
        showSpeed();
    }

    /** A copy of the collage over the same time, with its own media and timeline line. */
    @Override
    public void onCopy() {
        CollageInfo copy = new CollageInfo(collagePanel.currentCollage);
        copy.setSubInfo(new SubInfo(copy.getStart(), copy.getEnd(), copy.getMediaObject().hashCode()));
        collagePanel.addCollageAndSeek(copy);
    }

    /**
     * The collage is cut at the playhead: it ends there and a copy of it plays on from there. The
     * cut is kept (cancelling cannot put the trimmed media back), so the panel's copies take it and
     * Back leaves the panel as after its other in-place changes.
     */
    @Override
    public void onSplit() {
        CollageInfo collage = collagePanel.currentCollage;
        CollageInfo rest = new CollageInfo(collage);
        float at = TimeUtils.toSeconds(getCurrentPosition());
        float trimAt = collageMedia.getTrimStart() + (at - collageMedia.getTimelineFrom()) * collageMedia.getSpeed();
        rest.getMediaObject().setTimeRange(trimAt, collageMedia.getTrimEnd());
        rest.fixMediaLine(at, collageMedia.getTimelineTo());
        rest.setSubInfo(new SubInfo(getCurrentPosition(), collage.getEnd(), rest.getMediaObject().hashCode()));
        collageMedia.setTimeRange(collageMedia.getTrimStart(), trimAt);
        collage.fixMediaLine(collageMedia.getTimelineFrom(), at);
        CollageUtils.save(collage);
        collagePanel.replaceCollage(collage, rest);
        collagePanel.collageCopies.clear();
        for (CollageInfo info : collagePanel.collageManager.getList()) {
            collagePanel.collageCopies.add(new CollageInfo(info));
        }
    }

    @Override
    public void onDelete() {
        collagePanel.onCollageDelete(collagePanel.dragMediaView);
    }

    /** Turned upside down. */
    @Override
    public void onFlip() {
        collagePanel.cycleFlipBackward();
    }

    /** Turned left to right. */
    @Override
    public void onMirror() {
        collagePanel.cycleFlipForward();
    }

    @Override
    public void onRotate() {
        collagePanel.rotateMedia();
    }

    /** The crop screen on a copy of the collage's media; its crop comes back in onActivityResult. */
    @Override
    public void onCrop() {
        AECropRotateMirrorActivity.show(this, VirtualVideo.createScene().addMedia(collageMedia.copy()),
                playerView.getPreviewAspectRatio(), true, REQUEST_COLLAGE_CROP);
    }

    @Override
    public void onAlpha() {
        showAlpha();
    }

    @Override
    public void onFilter() {
        showFilter();
    }

    @Override
    public void onMask() {
        showMask();
    }

    /** No beauty panel takes a media; the collage panel's own handling is all. */
    @Override
    public void onBeauty() {
    }

    @Override
    public void onAdjust() {
        showToning();
    }

    /** No animation panel takes a media; the collage panel's own handling is all. */
    @Override
    public void onAnimation() {
    }

    @Override
    public void onMix() {
        showMixedMode();
    }

    /**
     * Stickers from the online sticker list, laid over the preview on a timeline; the panel keeps
     * them in the edit's session and on its video.
     */
    private void showSticker() {
        UIConfiguration uiConfig = BaseSdkEntry.getSdkService().getUIConfig();
        StickerFragment stickerFragment = StickerFragment.newInstance(uiConfig.mResTypeUrl, uiConfig.stickerUrl, false, false);
        stickerFragment.setContainer((FrameLayout) $(R.id.flWatermark));
        showPanel(stickerFragment);
    }

    /** The watermark is placed over the preview; its picture comes from the album picker. */
    private void showWatermark() {
        WatermarkFragment watermarkFragment = new WatermarkFragment();
        watermarkFragment.setContainer((FrameLayout) $(R.id.flWatermark));
        showPanel(watermarkFragment);
    }

    /**
     * The text video's style panel: its caption style is kept for the edit; its tabs open the
     * text step (lines laid on the edit in that style) and the sticker, sound effect, music and
     * background panels.
     */
    private void showZishuo() {
        ZishuoFragment zishuoFragment = ZishuoFragment.newInstance();
        zishuoFragment.setListener(new ZishuoFragment.ZishuoFragmentListener() {
            @Override
            public void onStyleSelected(TextStyle style, String styleName) {
                textStyle = style;
            }

            @Override
            public void onWord() {
                showPanel(InscriptionFragment.newInstance(textStyle));
            }

            @Override
            public void onSticker() {
                showSticker();
            }

            @Override
            public void onSoundEffect() {
                showSoundEffect();
            }

            @Override
            public void onMusic() {
                showPanel(musicPanel());
            }

            @Override
            public void onBackground() {
                showBackground();
            }
        });
        showPanel(zishuoFragment);
    }

    /** The music panel; its Add music opens the editor's online music list. */
    private MusicManyFragment musicPanel() {
        UIConfiguration uiConfig = BaseSdkEntry.getSdkService().getUIConfig();
        MusicManyFragment musicFragment = MusicManyFragment.newInstance();
        musicFragment.setMusicInfo(uiConfig.newCloudMusicTypeUrl, uiConfig.newCloudMusicUrl, true, uiConfig.mCloudAuthorizationInfo);
        return musicFragment;
    }

    /**
     * The resource server's filters over the current scene's media: each one chosen is laid over
     * it at once; confirming keeps the last one chosen, cancelling puts back the filters it had.
     */
    private void showFilter() {
        UIConfiguration uiConfig = BaseSdkEntry.getSdkService().getUIConfig();
        FilterFragmentLookup filterFragment = FilterFragmentLookup.newInstance(uiConfig.filterUrl, false);
        filterFragment.setResourceUrls(uiConfig.mResTypeUrl, uiConfig.filterUrl);
        filterFragment.setPreviewView(playerView);
        MediaObject media = editedMedia();
        List<VisualFilterConfig> before = new ArrayList<>(media.getFilterList());
        filterFragment.setSureListener(new FilterFragmentLookupBase.SureListener() {
            @Override
            public void cancel() {
                media.changeFilterList(before);
                onBack();
            }

            @Override
            public void onSure() {
                applyFilter(filterFragment.getCurrentConfig(), filterFragment.selectedIndex, filterFragment.currentSortId);
                VideoEditActivity.this.onSure();
            }
        });
        showPanel(filterFragment);
    }

    /**
     * The resource server's freeze effects over a timeline of the edit: a freeze the panel adds
     * holds the frame at its start for its length, and is one of the edit's effects; reopened, the
     * panel lists the edit's freezes.
     */
    private void showFreeze() {
        String url = BaseSdkEntry.getSdkService().getUIConfig().mResTypeUrl;
        EffectFreezeFragment freezeFragment = EffectFreezeFragment.newInstance(url, url, false, false);
        freezeFragment.setPreviewController(this);
        freezeFragment.setEffectCallback(new EffectFreezeFragment.EffectCallback() {
            @Override
            public void onFreezeRemoved(float seek) {
                for (int i = effects.size() - 1; i >= 0; i--) {
                    if (isFreeze(effects.get(i)) && effects.get(i).getStartTime() <= seek && seek <= effects.get(i).getEndTime()) {
                        effects.remove(i);
                    }
                }
                ShortVideoInfoImp.layEffects(virtualVideo, effects);
            }

            @Override
            public boolean onFreezeAdded(EffectItem effect) {
                float start = TimeUtils.toSeconds(getCurrentPosition());
                EffectInfo freeze = new EffectInfo(effect.getFilterId());
                freeze.setTimelineRange(start, start + effect.getDuration());
                freeze.setTag(new EffectsTag(effect.getUrl(), effect.getName(), effect.getEffectType(), TimeUtils.nextId()));
                effects.add(freeze);
                ShortVideoInfoImp.layEffects(virtualVideo, effects);
                return true;
            }
        });
        ArrayList<EffectInfo> freezes = new ArrayList<>();
        for (EffectInfo effect : effects) {
            if (isFreeze(effect)) {
                freezes.add(effect);
            }
        }
        freezeFragment.setTimelineEffects(freezes);
        showPanel(freezeFragment);
    }

    @Override
    public void updateEffects(List<EffectInfo> effects) {
        this.effects.clear();
        this.effects.addAll(effects);
        ShortVideoInfoImp.layEffects(virtualVideo, this.effects);
    }

    @Override
    public ArrayList<EffectInfo> getEffectInfos() {
        return new ArrayList<>(effects);
    }

    @Override
    public void applyEffects(List<EffectInfo> effects) {
        updateEffects(effects);
        onSure();
    }

    @Override
    public void updateEffectsAndSeek(List<EffectInfo> effects, int position) {
        updateEffects(effects);
        seekTo(position);
    }

    @Override
    public void startEffectEdit() {
        effectsBeforeEdit.clear();
        effectsBeforeEdit.addAll(effects);
    }

    @Override
    public void cancelEffectEdit() {
        updateEffects(effectsBeforeEdit);
    }

    @Override
    public VirtualVideo getVirtualVideo() {
        return virtualVideo;
    }

    /** An effect panel tries an effect: the preview plays from the position. */
    @Override
    public void startPreview(int position, EffectItem item) {
        seekTo(position);
        start();
    }

    @Override
    public void stopPreview(int position) {
        pause();
        seekTo(position);
    }

    @Override
    public void onCancel() {
        onBack();
    }

    /** The filter panel's choice, on the edited media (null: no filter). */
    @Override
    public void applyFilter(VisualFilterConfig config, int index, String folder) {
        editedMedia().changeFilterList(config == null ? null : Collections.singletonList(config));
    }

    /** Whether the (tagged) effect is a freeze, by its tag's sort, as the freeze panel tells them. */
    private static boolean isFreeze(EffectInfo effect) {
        return EffectsDataAdapter.isFreezeType(((EffectsTag) effect.getTag()).getEffectType());
    }

    /** The video's length with the edit's freezes, each holding a frame for its length. */
    @Override
    public int getDuration() {
        float freezes = 0;
        for (EffectInfo effect : effects) {
            if (effect.getTag() instanceof EffectsTag && isFreeze(effect)) {
                freezes += effect.getEndTime() - effect.getStartTime();
            }
        }
        return TimeUtils.toMilliseconds(virtualVideo.getDuration() + freezes);
    }

    @Override
    public int getCurrentPosition() {
        return TimeUtils.toMilliseconds(playerView.getCurrentPosition());
    }

    @Override
    public VirtualVideoView getPlayer() {
        return playerView;
    }

    @Override
    public void onToningStart(int textRes, float value) {
        playerView.pause();
    }

    @Override
    public void onToningChanged(float value) {
    }

    @Override
    public IMediaParamImp getMediaParam() {
        MediaObject media = editedMedia();
        IMediaParamImp param = toningParams.get(media);
        if (param == null) {
            param = new IMediaParamImp();
            toningParams.put(media, param);
        }
        return param;
    }

    @Override
    public void commitToning() {
        build();
    }

    @Override
    public void onBackPressed() {
        // A timeline panel takes the back key first: -3 when it has nothing to keep.
        int handled = panel instanceof BaseFragment ? ((BaseFragment) panel).interceptBackPress() : 0;
        if (handled == -3) {
            closePanel();
        } else if (handled != 0) {
            // the panel handled it
        } else if (panel != null && backFromPanel) {
            // The panel's back button hands the key back to the screen: the panel closes.
            closePanel();
        } else if (panel != null) {
            // The open panel's own cancel (or its title bar's back) decides whether to ask, revert
            // and close.
            View cancel = panel.getView().findViewById(R.id.ivCancel);
            if (cancel == null || !cancel.isShown()) {
                cancel = panel.getView().findViewById(R.id.btnLeft);
            }
            if (cancel != null) {
                backFromPanel = true;
                cancel.performClick();
                backFromPanel = false;
            } else {
                // A panel with no cancel of its own (the text video's styles) just closes.
                closePanel();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public VirtualVideo getEditor() {
        return virtualVideo;
    }

    @Override
    public void start() {
        playerView.start();
    }

    @Override
    public void pause() {
        playerView.pause();
    }

    @Override
    public boolean isPlaying() {
        return playerView.isPlaying();
    }

    @Override
    public void seekTo(int position) {
        playerView.seekTo(TimeUtils.toSeconds(position));
    }

    @Override
    public FrameLayout getPreviewContainer() {
        return $(R.id.flWatermark);
    }

    @Override
    public void handlePrepared() {
        playerView.refresh();
    }

    @Override
    public void onSure() {
        closePanel();
        build();
    }

    @Override
    public void onBack() {
        // The voice-over panel writes its changes to the edit as it goes: leaving them asks, then puts the edit's back.
        if (panel instanceof AudioFragment && ((AudioFragment) panel).isAudioListChanged()) {
            AudioFragment audioFragment = (AudioFragment) panel;
            audioFragment.confirmCancel(() -> {
                audioFragment.resetAudio();
                closePanel();
            });
            return;
        }
        // The transition panel lays each pick on the edit at once: its back takes them off.
        for (int i = 0; panel instanceof TransitionFragment && i < transitionsBefore.size(); i++) {
            virtualVideo.getScenes().get(i).setTransition(transitionsBefore.get(i));
            if (transitionsBefore.get(i) != null) {
                transitionsBefore.get(i).setDuration(durationsBefore.get(i));
            }
        }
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

    /** The scene list picked a scene: it is the current one and the preview goes to its start. */
    @Override
    public void selectScene(int position) {
        currentScene = position;
        float start = 0;
        for (int i = 0; i < position; i++) {
            start += virtualVideo.getScenes().get(i).getDuration();
        }
        playerView.seekTo(start);
    }

    /**
     * The scene list's transition mark or add-transition button: the transition panel opens for
     * the transition after the scene at position.
     */
    @Override
    public void removeSceneAt(int position) {
        currentScene = position;
        showTransition();
    }

    /** The scene list took a scene out of the edit: the preview is built without it. */
    @Override
    public void onSceneRemoved(Scene scene) {
        currentScene = Math.max(0, Math.min(currentScene, virtualVideo.getScenes().size() - 1));
        build();
    }

    @Override
    public ArrayList<Scene> getScenes() {
        return virtualVideo.getScenes();
    }

    /** The edit's sounds are the voice-overs the audio panel saved. */
    @Override
    public void refreshAudio(boolean rebuild) {
        virtualVideo.clearMusic();
        for (AudioInfo info : EditorSession.getInstance().getAudioInfos()) {
            try {
                virtualVideo.addMusic(info.getAudio());
            } catch (InvalidArgumentException e) {
                // a clip without its recording is left out
            }
        }
        for (SoundInfo sound : EditorSession.getInstance().getSounds()) {
            try {
                virtualVideo.addMusic(sound.getmMusic());
            } catch (InvalidArgumentException e) {
                // a sound whose file is gone is left out
            }
        }
        virtualVideo.updateMusic(playerView);
    }

    @Override
    public void registerPlaybackListener(PlaybackListener listener) {
        playbackListeners.add(listener);
    }

    @Override
    public void unregisterPlaybackListener(PlaybackListener listener) {
        playbackListeners.remove(listener);
    }

    /** A panel's edit was applied: the preview takes it. */
    @Override
    public void onResult(int result) {
        build();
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
