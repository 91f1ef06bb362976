/*
 * Previews one or more media paths, or a single mp3, by turning them into a VirtualVideo (one
 * scene per path plus optional music) played in a VirtualVideoView. onCreate resolves the input
 * from a VIEW intent, a single path or a path list, then builds the video once the needed read
 * permissions are held. When the player reports it is prepared, setupPlaybackUi sizes the seek bar
 * to the duration in milliseconds and starts playback. Position callbacks keep the bar and labels
 * in step, and seek-bar drags seek the player. Static flags set before launching can make the back
 * button delete the previewed file.
 */
package com.dalrivio.publik;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alvaza.PlayerControl;
import com.alvaza.VirtualVideo;
import com.alvaza.VirtualVideoView;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.exception.InvalidArgumentException;
import com.alvaza.exception.InvalidStateException;
import com.alvaza.models.MediaObject;
import com.alvaza.models.MediaType;
import com.alvaza.models.Scene;
import com.alvaza.utils.Log;

import java.util.ArrayList;
import java.util.List;

import unnamed.BitmapLoader;
import unnamed.ContentPathResolver;
import unnamed.PlaybackTimeFormatter;
import unnamed.TimeUtils;

/**
 * 预览视频的activity
 */
@SuppressLint("HandlerLeak")
public class VideoPreviewActivity extends BaseActivity {

    public TextView currentPosText;
    public TextView durationText;
    public SeekBar progressBar;
    public VirtualVideoView playerView;
    public ImageView playStateIcon;
    public VirtualVideo virtualVideo;
    public float resumePosition;

    public ImageView audioThumb;
    public String musicPath;

    /**
     * Static, so values set through setDeleteFlags before launching reach the next instance.
     * deleteOnBack is cleared after one deletion; useContentDelete stays as set.
     */
    public static boolean deleteOnBack;
    public static boolean useContentDelete;
    /**
     * Set only from the action_path extra; deleteMediaFile works on this value.
     */
    public String mediaPath;

    /**
     * One scene is built per entry; the list is empty for an audio-only preview.
     */
    public List<String> mediaPaths;

    public View.OnClickListener viewClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            clickView(v);
        }
    };
    /**
     * Bar progress is in milliseconds, because its max becomes the duration in ms once prepared;
     * TimeUtils.toSeconds converts it for the player.
     */
    public SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        // Remembers whether playback was running when the drag began, so release can resume it.
        public boolean wasPlayingOnTouch;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Only user drags seek; progress set by the position callback must not seek the player
            // back onto itself.
            if (fromUser) {
                seekToProgress(progress);
            }
        }

        public final void seekToProgress(int progress) {
            currentPosText.setText(formatTime(progress));
            playerView.seekTo(TimeUtils
                    .toSeconds(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            if (playerView.isPlaying()) {
                pausePlayback();
                wasPlayingOnTouch = true;
            } else {
                wasPlayingOnTouch = false;
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The final thumb position is applied once more on release, before playback resumes.
            seekToProgress(seekBar.getProgress());

            if (wasPlayingOnTouch) {
                startPlayback();
            }
        }
    };

    /**
     * Call before starting the activity; the flags are read in onBackPressed.
     */
    public static void setDeleteFlags(boolean onBack, boolean useContent) {
        deleteOnBack = onBack;
        useContentDelete = useContent;
    }

    private String formatTime(int time) {
        return PlaybackTimeFormatter.format(time, false, true);
    }

    public static void startWithSinglePath(Context context, String mediaPath) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra("action_path", mediaPath);
        context.startActivity(intent);
    }

    public static void startWithPathList(Context context, ArrayList<String> pathList) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putStringArrayListExtra("param_list_path", pathList);
        // NEW_TASK allows starting from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void setupPlayerListeners() {
        playerView.setPreviewAspectRatio(0);
        playerView.setOnPlaybackListener(new PlayerControl.PlayerListener() {

            @Override
            public void onGetCurrentPosition(float currentTime) {
                // The player reports seconds; converting to milliseconds matches the seek bar's
                // scale.
                int position = TimeUtils.toMilliseconds(currentTime);
                progressBar.setProgress(position);
                currentPosText.setText(formatTime(position));
            }

            @Override
            public void onPlayerCompletion() {
                resetPlayback();
            }

            @Override
            public boolean onPlayerError(int error, int extra) {
                Log.e(TAG, "onPlayerError: " + error + " extra:" + extra);
                onToast(R.string.preview_error);
                return false;
            }

            @Override
            public void onPlayerPrepared() {
                // Duration is converted to milliseconds for the bar maximum; setupPlaybackUi then
                // starts playback.
                setupPlaybackUi(TimeUtils.toMilliseconds(playerView
                        .getDuration()));
            }
        });
        playerView.setOnClickListener(viewClickListener);
    }

    private void openDynamicDraft(View view) {
        // Hands the custom-scheme URI to whatever handles it and closes the preview.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("scheme://community/dynamicDraft"));
        startActivity(intent);
        finish();
    }

    /**
     * Used on completion: returns to the start and shows the play icon, so the next tap replays
     * from 0.
     */
    private void resetPlayback() {
        seekPlayerTo(0);

        progressBar.setProgress(0);
        playStateIcon.setImageResource(R.drawable.vepub_btn_play);
        playStateIcon.setVisibility(View.VISIBLE);
        currentPosText.setText(PlaybackTimeFormatter.format(0L, false, true));
    }

    private void seekPlayerTo(int milliseconds) {
        playerView.seekTo(TimeUtils
                .toSeconds(milliseconds));
    }

    private void pausePlayback() {
        if (playerView.isPlaying()) {
            playerView.pause();
        }
        // The play icon is shown even when the player was already paused, which keeps the icon
        // right when called from buildVideo or onPause.
        playStateIcon.setImageResource(R.drawable.vepub_btn_play);
        playStateIcon.setVisibility(View.VISIBLE);
    }

    private void startPlayback() {
        playerView.start();
        playStateIcon.setImageResource(R.drawable.vepub_btn_pause);
        // The fade-out is attached before hiding, so the pause icon fades instead of vanishing.
        playStateIcon.setAnimation(AnimationUtils.loadAnimation(
                this, android.R.anim.fade_out));
        playStateIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Playback is paused and earlier scenes are cleared before rebuilding. Paths rejected with
     * InvalidArgumentException are skipped, and music is added only if its file exists. A failed
     * build toasts and closes the activity. Playback itself starts later, in onPlayerPrepared.
     */
    private void buildVideo() {

        pausePlayback();
        virtualVideo.reset();

        final int pathCount = mediaPaths.size();
        for (int i = 0; i < pathCount; i++) {
            Scene scene = VirtualVideo.createScene();
            try {
                scene.addMedia(mediaPaths.get(i));
                virtualVideo.addScene(scene);
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }
        if (FileUtils.isExist(musicPath)) {
            try {
                virtualVideo.addMusic(VirtualVideo
                        .createMusic(musicPath));
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
            }
        }

        try {
            virtualVideo.build(playerView);
        } catch (InvalidStateException e) {
            e.printStackTrace();
            onToast(R.string.preview_error);
            finish();
        }
    }

    /**
     * Taps on the player view toggle between pause and play.
     */
    @Override
    public void clickView(View v) {
        if (playerView.isPlaying()) {
            pausePlayback();
        } else {
            startPlayback();
        }
    }

    /**
     * 删除媒体文件
     */
    public final void deleteMediaFile() {
        // In this mode mediaPath is treated as a content URI and deleted through the resolver.
        if (useContentDelete) {
            Uri uri = Uri.parse(mediaPath);
            getContentResolver().delete(uri, null, null);
        } else {
            try {
                Uri contentUri;
                MediaObject mediaObject = new MediaObject(this, mediaPath);
                // Video files use the video collection and other types the image collection. Rows
                // whose _data equals the path are removed. If no row matches, or MediaObject
                // throws, the file is deleted from disk directly.
                if (mediaObject.getMediaType() == MediaType.MEDIA_VIDEO_TYPE) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }
                int resultCount = getContentResolver().delete(contentUri, "_data = ? ", new String[]{mediaPath});
                if (resultCount < 1) {
                    FileUtils.deleteAll(mediaPath);
                }
            } catch (InvalidArgumentException e) {
                e.printStackTrace();
                FileUtils.deleteAll(mediaPath);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(playerView != null && playerView.isPlaying()){
            pausePlayback();
        }
        // Deletion happens once per flag set, because the flag is cleared straight after.
        if (deleteOnBack) {
            deleteMediaFile();
            deleteOnBack = false;
        }
        super.onBackPressed();
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStrActivityPageName = getString(R.string.priview_title);
        setContentView(R.layout.vepub_activity_video_prieview);

        Intent intent = getIntent();

        audioThumb = (ImageView) $(R.id.ivAudioThumb);
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            mediaPaths = new ArrayList<>();
            // A file URI contributes its plain path and other schemes the full URI string. Null
            // data leaves the list empty, so the activity finishes below.
            if (uri != null) {
                String scheme = uri.getScheme();
                if ("file".equalsIgnoreCase(scheme)) {
                    mediaPaths.add(uri.getPath());
                } else {
                    mediaPaths.add(uri.toString());
                }
            }
        } else {
            mediaPath = intent
                    .getStringExtra("action_path");
            if (!TextUtils.isEmpty(mediaPath)) {
                mediaPaths = new ArrayList<>();
                // Audio is detected by an "mp3" suffix. For a URI string, the resolved file path
                // is checked as well; for example, a content URI resolving to /music/a.mp3 becomes
                // musicPath instead of a scene.
                boolean isAudio = mediaPath.endsWith("mp3");
                if (!isAudio && BitmapLoader
                        .isUri(mediaPath)) {
                    String path = ContentPathResolver.getPath(this, Uri.parse(mediaPath));
                    isAudio = path.endsWith("mp3");
                }
                if (isAudio) {
                    musicPath = mediaPath;
                    audioThumb.setVisibility(View.VISIBLE);
                } else {
                    mediaPaths.add(mediaPath);
                }
            } else {
                // Used when action_path is empty; may be null, which the check below handles.
                mediaPaths = intent.getStringArrayListExtra("param_list_path");
            }
        }

        currentPosText = (TextView) findViewById(R.id.tvEditorCurrentPos);
        durationText = (TextView) findViewById(R.id.tvEditorDuration);
        progressBar = (SeekBar) findViewById(R.id.sbEditor);
        playStateIcon = (ImageView) findViewById(R.id.ivPlayerState);
        playerView = (VirtualVideoView) findViewById(R.id.vvPriview);
        findViewById(R.id.btnLeft).setOnClickListener(view -> onBackPressed());
        ((TextView) findViewById(R.id.tvTitle)).setText(mStrActivityPageName);

        progressBar.setOnSeekBarChangeListener(seekListener);

        // Interim maximum; setupPlaybackUi replaces it with the duration in milliseconds.
        progressBar.setMax(100);
        // -1 means no position was saved by onPause.
        resumePosition = -1;

        // Needs at least one media path or an audio path; otherwise there is nothing to play and
        // the activity closes.
        if ((mediaPaths != null && !mediaPaths.isEmpty()) || !TextUtils.isEmpty(musicPath)) {
            virtualVideo = new VirtualVideo();
            setupPlayerListeners();
            // API 33 and above asks for the three READ_MEDIA permissions, while API 23 to 32 asks
            // for READ_EXTERNAL_STORAGE. Below 23, or when everything is already held, the video
            // is built at once; otherwise building waits for onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                List<String> permissions = new ArrayList<>();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
                    }
                    if (checkSelfPermission(Manifest.permission.READ_MEDIA_VIDEO) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
                    }
                    if (checkSelfPermission(Manifest.permission.READ_MEDIA_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
                    }
                } else {
                    if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                    }
                }
                if (!permissions.isEmpty()) {
                    // Request code 1 matches the case handled in onRequestPermissionsResult.
                    requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
                } else {
                    buildVideo();
                }
            } else {
                buildVideo();
            }
            findViewById(R.id.btnRight).setOnClickListener(view -> openDynamicDraft(view));
        } else {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops the player and cleans it up before releasing the video that was built into it.
        if (playerView != null) {
            playerView.stop();
            playerView.cleanUp();
            playerView = null;
        }
        if (virtualVideo != null) {
            virtualVideo.release();
            virtualVideo = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (playerView != null) {
            // Saved in seconds; onResume converts it back and resumes playback.
            resumePosition = playerView.getCurrentPosition();
            pausePlayback();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                boolean allGranted = true;
                // A single denied permission closes the activity with a toast; only a full grant
                // builds the video.
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    buildVideo();
                } else {
                    onToast(R.string.permission_external_storage_error);
                    finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A saved position of exactly 0 is not resumed, so the player stays paused there.
        if (resumePosition > 0 && playerView != null) {
            seekPlayerTo(TimeUtils.toMilliseconds(resumePosition));
            resumePosition = -1;
            startPlayback();
        }
    }

    /**
     * Takes the duration in milliseconds; for example, 65000 sets the bar max to 65000 and the
     * label to the formatted 65 s.
     */
    public final void setupPlaybackUi(int duration) {
        if (playStateIcon.getVisibility() != View.VISIBLE) {
            playStateIcon.setVisibility(View.VISIBLE);
        }

        seekPlayerTo(0);
        durationText.setText(formatTime(duration));
        progressBar.setMax(duration);
        // The current-time label is reset only when no resume is pending, so a position restored
        // after onPause isn't overwritten.
        if (resumePosition == -1) {
            currentPosText.setText(formatTime(0));
        }
        startPlayback();
    }
}
