/*
 * Drives an EnhanceVideoEditor from a GL view to preview edited media. Media and audio are
 * gathered in pendingModels and audioObjects before any editor exists. prepareEditor builds a
 * fresh editor from them asynchronously, and the editor's completion callback (preparedListener
 * into onPrepared) marks it ready. Calls to start, pause or seek made before then trigger
 * preparation and are recorded in resumePending, wasPlaying and pendingSeekPos, which onPrepared
 * replays in a fixed order. While playing, progressRunnable reposts itself every progressDelayTime
 * ms to report the position. Each new editor is handed whatever renderer initRenderer created, and
 * destroy tears down the editor, renderer and listeners.
 */
package com.alvaza.internal.editor;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.ClipModel;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.MediaObject2;
import com.alvaza.internal.editor.modal.T;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.utils.EditorUtils;
import com.alvaza.internal.view.GL2ViewBase;

import java.util.ArrayList;
import java.util.Iterator;

public class EnhancePlaybackView extends GL2ViewBase implements EditorApi {
    private EnhanceVideoEditor editor;
    private boolean editorReady;
    private boolean prepared;
    /**
     * -1 means no pending seek; onPrepared only replays values of 0 or more.
     */
    private int pendingSeekPos = -1;
    private int pendingSeekArg = 0;
    private SurfaceRenderer renderer;
    private EnhanceVideoEditor.MediaList pendingModels;
    /**
     * Set when pause is called before the editor is ready; onPrepared then seeks to 0 and pauses
     * instead of leaving playback running.
     */
    private boolean wasPlaying;
    /**
     * Set by startPlayback when the editor is not ready; onPrepared clears it and calls start.
     */
    private boolean resumePending;
    private ArrayList<AudioObject> audioObjects = new ArrayList<>();
    private float fixedAspectRatio = 0;
    private int maxWH = 720;
    /**
     * 1024 * 400 = 409600, passed to editor.applyFeature at each build and by setSWDecoderSize.
     */
    private int swDecoderSize = 1024 * 400;
    private boolean calcSquare = true;
    /**
     * 0 or less means getPreviewFrameRate falls back to defaultFrameRate.
     */
    private int previewFrameRate = 0;
    private boolean keepAspect;

    /**
     * Static accessors expose private state so it can be read or driven from outside without
     * instance methods.
     */
    public static int progressDelayOf(EnhancePlaybackView v) {
        return v.progressDelayTime;
    }


    /**
     * Returns -4 when no ready editor exists; otherwise returns whatever editor.addFilter returns.
     */
    public int addClip(ClipModel this_) {
        if (!hasEditor())
            return -4;

        return editor.addFilter(this_);
    }

    /**
     * t is passed as clipInfo with no activeInfo, so placeModel skips its transition branch and
     * only updates the editor.
     */
    public boolean addTransition(T t, boolean action_mode) {
        return placeModel(t, null, null, false, action_mode);
    }

    /**
     * t is passed as activeInfo here, which makes placeModel add it to pendingModels next to vM
     * before updating the editor.
     */
    public boolean placeTransition(T t, VisualM vM, boolean next, boolean action_mode) {
        return placeModel(null, t, vM, next, action_mode);
    }

    public boolean placeTransition(T t, boolean action_mode) {
        return placeTransition(t, null, false, action_mode);
    }

    public boolean placeVisual(VisualM v, VisualM v2, boolean next, boolean action_mode) {
        return placeModel(null, v, v2, next, action_mode);
    }

    public boolean placeVisual(VisualM v, boolean action_mode) {
        return placeModel(v, null, null, false, action_mode);
    }

    /**
     * Only controls whether requestAudioFocus and abandonFocus call AudioManager at all; it is off
     * by default.
     */
    public void setRequestAudioFocus(boolean audioFocus) {
        audioFocusRequested = audioFocus;
    }


    public EnhancePlaybackView(final Context c, AttributeSet attrs) {
        super(c, attrs);

        // Uses the typed getSystemService(Class) lookup when EditorUtils reports it is available,
        // otherwise the string-keyed lookup with a cast.
        if (EditorUtils.hasTypedServices())
            audioManager = c.getSystemService(AudioManager.class);
        else
            audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 30 fps on devices EditorUtils classes as high end, 20 fps otherwise.
     */
    public static int defaultFrameRate() {
        return EditorUtils.isHighEndDevice() ? 30 : 20;
    }

    /**
     * Registered with setCompletionListener, so the editor's completion callback is what marks the
     * asynchronous build as finished.
     */
    private EnhanceVideoEditor.CompletionListener preparedListener = new EnhanceVideoEditor.CompletionListener() {
        @Override
        public void onCompletion(EnhanceVideoEditor mp) {
            onPrepared(mp);
        }
    };
    protected int videoWidth;
    protected int videoHeight;
    private boolean audioMuted;
    private boolean autoRepeat;
    /**
     * Stores the reported size and sets the renderer scale to width over height, e.g. 1280x720
     * gives 1.777.
     */
    private EnhanceVideoEditor.InfoListener videoSizeListener = new EnhanceVideoEditor.InfoListener() {
        @Override
        public void onInfo(EnhanceVideoEditor mp, int width, int height) {
            videoWidth = width;
            videoHeight = height;
            if (renderer != null)
                renderer.setScale((float) videoWidth / videoHeight);
        }
    };

    public int getPreviewFrameRate() {
        return previewFrameRate > 0 ? previewFrameRate : defaultFrameRate();
    }

    /**
     * Registered with setReadyListener, but routed to handleCompletion, which reports end of
     * playback.
     */
    private EnhanceVideoEditor.ReadyListener frameDrawnListener = new EnhanceVideoEditor.ReadyListener() {
        @Override
        public void onReady(EnhanceVideoEditor mp) {
            handleCompletion(mp);

        }
    };
    private boolean audioFocusRequested;
    private AudioManager audioManager;
    protected boolean completed;
    /**
     * Marks the build as ended and the playback as completed, and stops progress ticks; returns
     * the listener's verdict, or false with no listener.
     */
    private EnhanceVideoEditor.ErrorListener errorListener = new EnhanceVideoEditor.ErrorListener() {
        @Override
        public boolean onError(EnhanceVideoEditor mp, int what, int extra) {
            prepared = false;
            completed = true;
            removeCallbacks(progressRunnable);
            return playbackListener != null && playbackListener.onError(EnhancePlaybackView.this, what, extra);
        }
    };
    private EnhanceVideoEditor.ExtraDrawListener extraDrawListener;

    /**
     * Also requires editor.refresh() to return true, so this check calls into the editor every
     * time.
     */
    public boolean isEditorReady() {
        return editorReady && editor != null && editor.refresh();
    }

    /**
     * Resetting prepared lets a later prepareEditor build again, and the steps run in order: a
     * pending seek wins and clears wasPlaying; otherwise seek to 0 unless a pause or start is
     * pending. For example, seek(5000, 0) before readiness plays nothing and ends at 5000, while
     * start() before readiness starts from 0.
     */
    public void onPrepared(EnhanceVideoEditor editor) {
        synchronized (this) {
            editorReady = true;
            prepared = false;
            if (pendingSeekPos >= 0) {
                seek(pendingSeekPos, pendingSeekArg);
                pendingSeekPos = -1;
                pendingSeekArg = 0;
                // Clearing wasPlaying skips the seek-to-0-and-pause below, so the requested
                // position is kept.
                wasPlaying = false;
            } else if (!wasPlaying && !resumePending) {
                seek(0, 0);
            }
            if (resumePending) {
                resumePending = false;
                start();
            }
            // editorReady is already true here, so pause() pauses the editor and clears wasPlaying
            // rather than preparing again.
            if (wasPlaying) {
                seek(0, 0);
                pause();
            }
            if (playbackListener != null)
                playbackListener.onPrepared(EnhancePlaybackView.this);
        }
    }


    public static Runnable progressRunnableOf(EnhancePlaybackView v) {
        return v.progressRunnable;
    }

    public static EnhanceVideoEditor editorOf(EnhancePlaybackView v) {
        return v.editor;
    }

    public static EnhanceVideoEditor.CustomMessageListener infoListenerOf(EnhancePlaybackView v) {
        return v.infoListener;
    }

    public static SurfaceRenderer rendererOf(EnhancePlaybackView v) {
        return v.renderer;
    }

    /**
     * Before readiness this only starts preparation and sets wasPlaying, so the editor comes up
     * paused at position 0.
     */
    public void pause() {
        if (!editorReady) {
            prepareEditor();
            wasPlaying = true;
        } else {
            // Local copy so a concurrent release that nulls the field cannot cause a null
            // dereference between the check and the call.
            final EnhanceVideoEditor ve = editor;
            if (ve == null)
                return;
            ve.pause();
            removeCallbacks(progressRunnable);
            setKeepScreenOn(false);
            wasPlaying = false;
        }
    }

    private EnhanceVideoEditor.ProgressListener seekCompleteListener;
    private int progressDelayTime = 16;

    public static void abandonFocus(EnhancePlaybackView playbackView) {
        playbackView.abandonFocus();
    }

    /**
     * Always clears pending play and seek intent; only prepareEditor calls releaseInternal with
     * clearAll false.
     */
    private void release(boolean clearCallbacks) {
        releaseInternal(clearCallbacks, true);
    }

    /**
     * Only Activity contexts can route hardware volume keys; other contexts are left unchanged.
     */
    private void setVolumeStream(int stream) {
        if (getContext() instanceof Activity) {
            final Activity activity = (Activity) getContext();
            activity.setVolumeControlStream(stream);
        }
    }

    /**
     * True only while releaseInternal runs; prepareEditor returns early while it is set.
     */
    private boolean releasing;

    /**
     * Sets both the view's own background and the renderer background, unlike the overridden
     * setBackgroundColor, which only sets the renderer overlay.
     */
    public void setViewBackgroundColor(int color) {
        super.setBackgroundColor(color);
        if (renderer != null)
            renderer.setBackgroundColor(color);
    }

    /**
     * A transient loss while playing falls through to pause; a gain is ignored. A permanent loss
     * pauses and gives focus up. Any other nonzero value, such as ducking, is ignored, and 0
     * pauses only while playing.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
                if (!isPlaying())
                    return;
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
                return;
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                if (isPlaying())
                    EnhancePlaybackView.this.pause();
                abandonFocus(EnhancePlaybackView.this);
                return;
            } else if (focusChange != 0 || !isPlaying()) {
                return;
            }
            EnhancePlaybackView.this.pause();
        }
    };

    /**
     * Sets the flag and returns the value passed in.
     */
    public static boolean setPrepared(EnhancePlaybackView playbackView, boolean prepared) {
        playbackView.prepared = prepared;
        return prepared;
    }

    private EnhanceVideoEditor.CustomMessageListener infoListener;

    /**
     * 不超过屏幕较长的一边
     */
    public void setMaximumWH(int maximumWH) {
        // For example, a request of 4000 on a 1080x2340 display gives 2340, and a request of 1920
        // stays 1920.
        final DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        maxWH = Math.min(maximumWH, Math.max(dm.widthPixels, dm.heightPixels));
        if (renderer != null)
            renderer.setMaxSize(maxWH);
    }

    /**
     * With skipStateNotifications false it also takes audio focus, keeps the screen on, restarts
     * progress ticks and routes volume keys to music. Without a ready editor it only records
     * resumePending and prepares. Exceptions are printed and swallowed.
     */
    private void startPlayback(boolean skipStateNotifications) {
        try {
            if (editorReady && editor != null) {
                if (!skipStateNotifications) {
                    requestAudioFocus();
                    setKeepScreenOn(true);
                    // Removing first keeps a single chain of progress callbacks when start is
                    // called repeatedly.
                    removeCallbacks(progressRunnable);
                    postDelayed(progressRunnable, progressDelayTime);
                    setVolumeStream(AudioManager.STREAM_MUSIC);
                }
                if (!editor.isPlaying())
                    editor.start();
            } else {
                resumePending = true;
                prepareEditor();
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Media is accepted only while no editor is ready; afterwards this returns false and nothing
     * is added.
     */
    @Override
    public synchronized boolean addMedia(MediaObject2 m) {
        if (!editorReady && m != null) {
            if (pendingModels == null)
                pendingModels = new EnhanceVideoEditor.MediaList();
            return pendingModels.add((M) m);
        }
        return false;
    }

    /**
     * With adjust true, every AudioObject is removed from pendingModels and audioObjects is
     * cleared first, so the new audio replaces the old ones and a null audio just clears them. The
     * audio is kept in audioObjects for the next build even when no editor exists and this returns
     * false.
     */
    public synchronized boolean setAudio(AudioObject audio, boolean adjust) {
        if (adjust) {
            if (pendingModels != null) {
                final ArrayList<MediaObject2> audios = new ArrayList<>();
                for (Iterator iterator = pendingModels.iterator(); iterator.hasNext(); ) {
                    MediaObject2 m = (MediaObject2) iterator.next();
                    if (m instanceof AudioObject)
                        audios.add(m);
                }
                for (MediaObject2 mediaObject : audios) {
                    pendingModels.removeMedia((M) mediaObject);
                }
            }
            audioObjects.clear();

        }
        if (audio != null)
            audioObjects.add(audio);
        if (editor != null)
            return editor.addAudioSource(audio, adjust);
        return false;
    }

    /**
     * Needs a ready editor, otherwise it returns false. When activeInfo is a T, or a VisualM with
     * no reverse media, it is added to pendingModels next to a neighbour, and clipInfo defaults to
     * the pending entry with the same id. The editor is paused around updateDataSource and
     * restarted only if it was playing on entry.
     */
    private synchronized boolean placeModel(M clipInfo, M activeInfo, VisualM visual, boolean isAnim,
                                            boolean action_mode) {
        if (!editorReady || editor == null)
            return false;
        VisualM next = visual;
        boolean transitionR = false;
        if (activeInfo != null && (activeInfo instanceof T || activeInfo instanceof VisualM && ((VisualM) activeInfo).getReverseMedia() == null)) {
            if (visual != null) {
                // A neighbour that already has reverse media is dropped, and one without it is
                // asked to prepare its reverse first.
                if (visual.getReverseMedia() != null)
                    next = null;
                else
                    visual.prepareReverse();
            }
            // With no usable neighbour, a T supplies its own getToGroup result and the placement
            // is forced to animated.
            if (next == null && (activeInfo instanceof T)) {
                next = ((T) activeInfo).getToGroup();
                isAnim = true;
            }
            pendingModels.addMedia(activeInfo, next, isAnim);
            transitionR = true;
            if (clipInfo == null)
                clipInfo = pendingModels.findById(activeInfo.getId());
        }
        M diffVEObject = clipInfo;
        // Outside the transition branch, a clipInfo with the same id as activeInfo is not passed
        // as a separate object.
        if (!transitionR && diffVEObject != null && activeInfo != null && activeInfo.getId() == diffVEObject.getId()) {
            diffVEObject = null;
        }
        // Local value that shadows the field; it only records the editor state on entry so it can
        // be restored in finally.
        final boolean wasPlaying = editor.isPlaying();
        try {
            if (wasPlaying)
                editor.pause();
            return editor.updateDataSource(diffVEObject, activeInfo, next, isAnim, action_mode);
        } finally {
            // 临时附加的媒体用完后移除
            if (transitionR && diffVEObject != null && diffVEObject.getId() != activeInfo.getId())
                pendingModels.removeMedia(diffVEObject);
            if (wasPlaying)
                editor.start();
        }
    }

    public boolean isPlaying() {
        return this.editor != null && this.editor.isPlaying();
    }

    public EnhancePlaybackView setPreviewFrameRate(int previewFrameRate) {
        this.previewFrameRate = previewFrameRate;
        return this;
    }

    public interface PlaybackListener {
        void onPrepared(EnhancePlaybackView videoView);

        void onProgress(EnhancePlaybackView videoView, int msec);

        boolean onError(EnhancePlaybackView videoView, int what, int extra);

        void onCompletion(EnhancePlaybackView videoView);
    }

    protected PlaybackListener playbackListener;
    /**
     * Reports the position to the listener and reschedules itself only while playing, so the chain
     * stops on pause, completion or when no listener is set.
     */
    private Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            if (playbackListener != null) {
                playbackListener.onProgress(EnhancePlaybackView.this, getCurrentPosition());
                if (isPlaying())
                    postDelayed(this, progressDelayTime);
            }
        }
    };

    public void start() {
        startPlayback(false);
    }

    /**
     * Sends a final progress value equal to the duration unless completed was set by an error,
     * then signals completion, stops ticks and restores the default volume stream.
     */
    public void handleCompletion(EnhanceVideoEditor mp) {
        if (playbackListener != null) {
            if (!completed)
                playbackListener.onProgress(EnhancePlaybackView.this, getDuration());
            playbackListener.onCompletion(EnhancePlaybackView.this);

        }
        removeCallbacks(progressRunnable);
        setVolumeStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    public boolean hasEditor() {
        return editorReady && editor != null;
    }

    @Override
    public void setAudioMuted(boolean muted) {
        audioMuted = muted;
        if (editor != null)
            editor.setAudioMuted(muted);
    }

    /**
     * Throws unless EnhanceVideoEditor was initialized, and requests a GLES 3 context. Renderer
     * events 1 and 2 are forwarded to infoListener as custom messages 3 and 4 with the current
     * editor, which may be null.
     */
    @Override
    public void initRenderer(boolean active, int rgbBits, int depthBits) {
        if (!EnhanceVideoEditor.isInitialized())
            throw new IllegalStateException("AlvaZa not initialized!");
        setEGLContextClientVersion(3);
        initEGL(active, rgbBits, depthBits);
        renderer = new SurfaceRenderer(this);
        renderer.setEventListener(new SurfaceRenderer.EventListener() {
            @Override
            public void onEvent(SurfaceRenderer r, int w, int state, Object desc) {
                if (infoListener == null)
                    return;
                switch (w) {
                    case 1:
                        infoListener.onCustomMessage(editor, 3, state, desc);
                        break;
                    case 2:
                        infoListener.onCustomMessage(editor, 4, state, desc);
                        break;

                }

            }
        });
        setRenderer(renderer);
    }

    /**
     * With clearAll false the pending start, pause and seek intent survives, which lets
     * prepareEditor replace an old editor without losing requests made before the rebuild. With
     * clearCallbacks true the listeners and progressRunnable are dropped as well.
     */
    private void releaseInternal(boolean clearCallbacks, boolean clearAll) {
        synchronized (this) {
            releasing = true;
            completed = false;
            if (clearAll) {
                wasPlaying = false;
                resumePending = false;
                pendingSeekPos = -1;
            }
            if (this.editor != null) {
                if (this.editor.isPlaying())
                    this.editor.stop();
                this.editor.detachListeners();
                this.editor.release();
                this.editor = null;
                EnhancePlaybackView.this.removeCallbacks(progressRunnable);
                editorReady = false;
                prepared = false;
            }
            if (clearCallbacks) {
                progressRunnable = null;
                playbackListener = null;
                infoListener = null;
                EnhanceVideoEditor.setLogLevel(5);
            }
            setKeepScreenOn(false);
            releasing = false;
            abandonFocus();
        }
    }

    public EnhanceVideoEditor getEditor() {
        return editor;
    }

    public EnhanceVideoEditor getVideoEditor() {
        return editor;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public void setExtraDrawListener(EnhanceVideoEditor.ExtraDrawListener extraDrawListener) {
        this.extraDrawListener = extraDrawListener;
    }

    public int getGetProgressDelayTime() {
        return progressDelayTime;
    }

    /**
     * 当前播放位置
     */
    public int getCurrentPosition() {
        return editorReady && editor != null ? editor.getCurrentPosition() : 0;
    }

    /**
     * 总时长
     */
    public int getDuration() {
        return editor != null ? editor.getDuration() : 0;
    }


    /**
     * 定位；编辑器未就绪时先记下位置，就绪后再定位
     */
    public void seek(int msec, int param) {
        if (!editorReady) {
            prepareEditor();
            pendingSeekPos = msec;
            pendingSeekArg = param;
        } else if (editor != null)
            editor.seekTo(msec, param);
    }

    /**
     * Stored so the next buildAsync uses it, and also applied at once when an editor is already
     * ready.
     */
    public void setAutoRepeat(boolean autoRepeat) {
        this.autoRepeat = autoRepeat;
        if (editorReady && editor != null)
            editor.setAutoRepeat(autoRepeat);
    }

    public boolean getAutoRepeat() {
        return this.autoRepeat;
    }

    /**
     * Runs destroy when the view is garbage collected, then always defers to the superclass.
     */
    @Override
    public void finalize() throws Throwable {
        try {
            destroy();
        } finally {
            super.finalize();
        }
    }

    /**
     * stop and clearModels release the editor while keeping the listeners; the renderer is
     * released next, and release(true) finally drops the listeners.
     */
    public void destroy() {
        stop();
        clearModels();
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
        release(true);
    }

    /**
     * Drops all pending media and audio and releases the editor but keeps the listeners, so the
     * view can be filled again through addMedia.
     */
    public void clearModels() {
        if (pendingModels != null) {
            pendingModels.release();
            pendingModels.clear();
            pendingModels = null;
        }
        audioObjects.clear();
        this.removeCallbacks(progressRunnable);
        release(false);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // Lets an existing editor redraw onto the new surface.
        if (editor != null)
            editor.refresh();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The editor is paused before the renderer and the base class handle the lost surface.
        if (editor != null && editor.isPlaying())
            editor.pause();
        if (renderer != null)
            renderer.onSurfaceDestroyed(null);
        super.surfaceDestroyed(holder);
    }

    /**
     * 播放停止 - stop
     */
    public void stop() {
        final EnhanceVideoEditor ve = editor;
        if (editorReady && ve != null)
            ve.stop();
        removeCallbacks(progressRunnable);
        setKeepScreenOn(false);
        setVolumeStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    /**
     * 实现播放的监听功能
     */
    public void setOnPlaybackListener(PlaybackListener l) {
        playbackListener = l;
    }

    public void setOnSeekCompleteListener(EnhanceVideoEditor.ProgressListener l) {
        this.seekCompleteListener = l;
    }

    public void setOnInfoListener(EnhanceVideoEditor.CustomMessageListener l) {
        infoListener = l;
    }

    /**
     * Overrides the View method so the color only reaches the renderer overlay; setBackground
     * below ignores drawables.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (renderer != null)
            renderer.setOverlayColor(color);
    }

    @Override
    public void setBackground(Drawable background) {
    }

    /**
     * Returns at once while a build is in flight (prepared) or a release is running, and does
     * nothing if no media was ever added. An empty media list reports onError with code -275
     * instead of building.
     */
    private void prepareEditor() {
        synchronized (this) {
            if (prepared || releasing)
                return;
            if (pendingModels != null) {
                if (pendingModels.size() <= 0) {
                    prepared = false;
                    completed = true;
                    removeCallbacks(progressRunnable);
                    if (playbackListener != null) {
                        playbackListener.onError(this, -275, 0);
                    }
                    return;
                }
                // Custom message 2 is sent with a null editor before the old editor is torn down.
                if (infoListener != null)
                    infoListener.onCustomMessage(null, 2, 0, null);
                // clearAll false keeps the pending seek and start flags that onPrepared will
                // replay.
                releaseInternal(false, false);
                editor = new EnhanceVideoEditor();
                editor.setCompletionListener(preparedListener);
                editor.setInfoListener(videoSizeListener);
                editor.setReadyListener(frameDrawnListener);
                editor.setErrorListener(errorListener);
                editor.setCustomListener(infoListener);
                editor.setProgressListener(seekCompleteListener);
                editor.setExtraDrawListener(extraDrawListener);
                editor.setAudioMuted(audioMuted);
                // Media is sorted first and then added to the editor in that order.
                EnhanceVideoEditor.sortMedia(pendingModels);
                for (int i = 0; i < pendingModels.size(); i++) {
                    editor.addDataSource(pendingModels.get(i));
                }
                for (AudioObject audio : audioObjects) {
                    editor.addAudioSource(audio, false);
                }
                editor.setRenderer(renderer);
                editor.setMaxSide(maxWH);
                final int previewFrameRate = getPreviewFrameRate();
                editor.applyFeature(swDecoderSize);
                editor.buildAsync(autoRepeat, fixedAspectRatio, previewFrameRate, keepAspect, isCalcSquare());
                // Stays true until onPrepared or the error listener resets it, which blocks
                // duplicate builds.
                prepared = true;
                editorReady = false;
            }
        }
    }

    private void abandonFocus() {
        if (this.audioFocusRequested)
            audioManager.abandonAudioFocus(audioFocusListener);
    }

    /**
     * True only when focus handling is enabled and AudioManager grants full focus for the music
     * stream.
     */
    private boolean requestAudioFocus() {
        return audioFocusRequested && audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void setCalcSquare(boolean cSquare) {
        calcSquare = cSquare;
    }

    public boolean isCalcSquare() {
        return calcSquare;
    }

    public int getSWDecoderSize() {
        return swDecoderSize;
    }

    /**
     * Applied to a live editor at once; new editors get it in prepareEditor.
     */
    public void setSWDecoderSize(int maxPixelCount) {
        this.swDecoderSize = maxPixelCount;
        if (editor != null)
            editor.applyFeature(swDecoderSize);
    }

    public int getMaximumＷＨ() {
        return maxWH;
    }

    /**
     * Only read by prepareEditor, so a change takes effect at the next build; 0 is the default.
     */
    public void setFixedAspectRatio(float aspectRatio) {
        fixedAspectRatio = aspectRatio;
    }

    /**
     * Does nothing before initRenderer has created the renderer.
     */
    public void setLayoutMode(int mode) {
        if (renderer != null)
            renderer.setScaleMode(mode);
    }

}
