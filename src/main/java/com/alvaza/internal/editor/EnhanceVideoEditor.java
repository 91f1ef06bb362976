/*
 * Wraps a native video engine for playback, snapshots and export, while keeping a Java-side list
 * of the media being edited. The static init passes licence data to native code and stores the
 * application context, and every later call depends on that having run. Each instance builds a
 * MediaList, a RenderNode and a MessageHandler, then registers itself with native code through a
 * weak reference. build, buildAsync and the export methods size the output with calcAspectRatio,
 * push feature arrays and then call into native code. Native code calls back through
 * postEventFromNative, which either answers at once (image decode, bounds, media info, custom
 * drawing, media lookup, extra-frame drawing) or posts a message that dispatchMessage routes to
 * the listeners. Live and cached sources sit in static registries shared by all instances.
 */
package com.alvaza.internal.editor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.SparseArray;

import com.alvaza.base.ireader.ExImageReader;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.graphics.Canvas;
import com.alvaza.graphics.RenderNode;
import com.alvaza.internal.engine.model.AudioWaveData;
import com.alvaza.internal.engine.model.NativeSource;
import com.alvaza.internal.editor.modal.AspectRatioMedia;
import com.alvaza.internal.editor.modal.EngineAudioConfig;
import com.alvaza.internal.editor.modal.AudioObject;
import com.alvaza.internal.editor.modal.ClipModel;
import com.alvaza.internal.editor.modal.CustomDrawM;
import com.alvaza.internal.editor.modal.ImageObject;
import com.alvaza.internal.editor.modal.M;
import com.alvaza.internal.editor.modal.MGroup;
import com.alvaza.internal.editor.modal.MediaInfo;
import com.alvaza.internal.editor.modal.SEO;
import com.alvaza.internal.editor.modal.SizeAware;
import com.alvaza.internal.editor.modal.VideoObject;
import com.alvaza.internal.editor.modal.VisualM;
import com.alvaza.internal.editor.utils.DataWriter;
import com.alvaza.internal.editor.utils.EditorLog;
import com.alvaza.internal.editor.utils.EditorUtils;
import com.alvaza.models.AudioWavePointInfo;
import com.alvaza.models.ExtraDrawFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 视频编辑类：读取媒体、拼接、导出
 */
public final class EnhanceVideoEditor implements EditorApi {

	/**
	 * Invoked from extraDrawData when native code raises event 99. It is called straight from
	 * postEventFromNative, not through the handler, and its long result is returned to native code
	 * boxed as a Long.
	 */
	public static interface ExtraDrawListener {
		/**
		 * 扩展帧绘制回调
		 * 
		 * @param media
		 *            扩展帧所属的媒体，可能为null
		 * @param time
		 *            扩展帧背后的背景所处时间
		 * @param extraFrame
		 *            扩展帧数据
		 * @see ExtraDrawFrame
		 * @param extras
		 *            预留参数
		 * @return 返回值交给底层
		 */
		long onExtraDraw(M media, long time,
				ExtraDrawFrame extraFrame, Object extras);

	}

	/**
	 * Receives message 4 from dispatchMessage, with the message's arg1 passed as the percent.
	 */
	public static interface ProgressListener {
		void onProgress(EnhanceVideoEditor editor, int percent);
	}

	/**
	 * Stored in nativeCallbacks under getId(). A native event type of 1000 or more reaches the
	 * callback whose id is the type minus 1000, and the first argument it receives is the event's
	 * first argument rather than the type itself.
	 */
	public static interface NativeCallback {
		Object onNativeEvent(int nEventType, int nArg1, Object oData);

		int getId();
	}

	/**
	 * Called for message 200 when arg1 falls outside 101–103. The what parameter receives arg1 and
	 * nArg0 receives arg2.
	 */
	public static interface CustomMessageListener {
		boolean onCustomMessage(EnhanceVideoEditor editor, int what, int nArg0,
				Object obj);
	}

	/**
	 * 播放完毕监听
	 */
	public static interface CompletionListener {
		/**
		 * Callback when all sources have been played.
		 * 
		 * @param editor
		 */
		public void onCompletion(EnhanceVideoEditor editor);

	};

	/**
	 * Ready listener called when the engine is ready to play.
	 */
	public static interface ReadyListener {
		/**
		 * Called when the engine is ready to play.
		 * 
		 * @param editor
		 */
		public void onReady(EnhanceVideoEditor editor);
	};

	/**
	 * error listener when an error occurs in the engine.
	 * 
	 */
	public static interface ErrorListener {
		/**
		 * Called when an error occurs.
		 * 
		 * @param what
		 *            error code
		 * @param extra
		 * @return if this method handled the error, true, otherwise, false.
		 */
		public boolean onError(EnhanceVideoEditor editor, int what, int extra);

	}

	/**
	 * Listener when an export request has a progress
	 * 
	 * 
	 */
	public static interface ExportListener2 {

		/**
		 * Called when the exporting is about to start.
		 * 
		 * @param editor
		 */
		public void onStart(EnhanceVideoEditor editor);

		/**
		 * Called when an export returns a certain progress of the whole
		 * operation , {@code progress*100/max } is the exact percentage
		 * 
		 * @param editor
		 * @param progress
		 *            current
		 * @param max
		 *            max of progress
		 */
		public void onProgress(EnhanceVideoEditor editor, int progress, int max);

		/**
		 * Called when an export finished.
		 * 
		 * @param editor
		 * @param nError
		 *            result code from the engine
		 */
		public void onFinish(EnhanceVideoEditor editor, int nError);
	};

	/**
	 * Only the two static accessors below read or write this field; init passes its resPath
	 * argument to native code and does not store it here.
	 */
	private static String resourcePath = null;

	/** true if sdk initialized */
	private static boolean initialized = false;

	/**
	 * nativeCallback
	 */
	private static SparseArray<NativeCallback> nativeCallbacks = new SparseArray<EnhanceVideoEditor.NativeCallback>();

	/**
	 * Live source ids start here, and cached ids start at 256. Because cacheSource stops at 256
	 * cached entries, cached ids stay within 256–511, below the live range.
	 */
	private static final int LIVESOURCE_BEGIN = 512;

	private static final int CACHESOURCE_BEGIN = 256;

	/** Event types posted from native code */
	private static final int EXTRA_DRAW_DATA = 99;
	/**
	 * Event types 300 and 301 form the range that postEventFromNative answers by decoding an image
	 * or reading its bounds.
	 */
	private static final int IMAGE_DECODE = 300;
	private static final int IMAGE_BOUNDS = 301;
	private static final int MEDIA_INFO = 400;
	/**
	 * DRAW_MEDIA reuses the base value. Events from 500 through 598 go to the drawing branch,
	 * since the range check excludes 599.
	 */
	private static final int DRAW_CANVAS_BASE = 500;
	private static final int DRAW_MEDIA = 500;
	private static final int DRAW_CANVAS_SIZE = 501;
	private static final int DRAW_CANVAS_END = 599;
	private static final int FIND_MEDIA = 600;
	/**
	 * This check runs before the editor's weak reference is resolved, so registered callbacks get
	 * events even after the editor has been collected.
	 */
	private static final int NATIVE_CALLBACK_BEGIN = 1000;

	/**
	 * Registered live sources
	 */
	private static SparseArray<NativeSource> liveSources = new SparseArray<NativeSource>();

	/**
	 * Sources cached from files
	 */
	private static SparseArray<NativeSource> cachedSources = new SparseArray<NativeSource>();

	/**
	 * Its an long that contains the pointer of native
	 */
	private long m_lNativeContext;

	/**
	 * decode ops use capablity only
	 */
	private BitmapFactory.Options decodeOptions;
	/**
	 * Shared result of loadImageBounds, handed to native code and overwritten by the next call.
	 */
	private Rect cropRect;
	/**
	 * Copy of the extra-draw parameter buffer, reallocated only when the incoming length changes.
	 */
	private byte[] pixelBuffer;

	/**
	 * canvas size
	 */
	private int canvasWidth, canvasHeight;
	/**
	 * Most recent decoded bitmap. It is recycled by the next loadBitmap or by release, so a
	 * returned bitmap is valid only until then.
	 */
	private Bitmap bitmap;
	private Rect outPadding;

	/**
	 * Bit 0 is toggled by setPlayFlagEnabled; applyFeatures shifts the flags left by 10 before
	 * sending them to native code.
	 */
	private int playFlags;

	@SuppressLint("StaticFieldLeak")
	private static Context appContext; // 给部分画面绘制使用，如文字等

	/**
	 * Set by exportFastReverse and exportReverse. exportInternal shifts it into bits 8 and up of
	 * the export flag, and it keeps its value for later exports until one of those methods sets it
	 * again.
	 */
	private int exportFlags;
	/**
	 * These listeners are called from dispatchMessage, which runs on the looper chosen in
	 * setupHandler.
	 */
	private CompletionListener completionListener;
	private ProgressListener progressListener;
	private InfoListener infoListener;
	private ReadyListener readyListener;
	private ExportListener2 exportListener;
	private ErrorListener errorListener;
	private CustomMessageListener customListener;

	private ExtraDrawListener extraDrawListener;
	/**
	 * A single frame object reused across every extra-draw callback, so listeners must not keep it
	 * beyond the call.
	 */
	private ExtraDrawFrame extraDrawFrame;// 参数
	private MessageHandler handler;

	/** */
	private double aspectRatio;
	/** */
	private int defaultWidth = 640;
	/** */
	private int defaultHeight = 360;

	/**
	 * Painted into a snapshot bitmap before native code draws, so any area native code leaves
	 * untouched shows this color.
	 */
	private int backgroundColor = Color.BLACK;

	/**
	 * Tracks whether native snapshot resources are allocated; captureSnapshot sets it and
	 * releaseSnapshot or clearSnapshot clears it.
	 */
	private boolean snapshotReady = false;

	/**
	 * Takes effect only inside build, and only when its input argument is true, where it adds bit
	 * 2 to the build flags.
	 */
	private boolean autoRepeat;

	/**
	 * Long side passed to calcAspectRatio. setMaxSide keeps it at least 112, and exportInternal
	 * overwrites it with the larger export dimension.
	 */
	private int maxSide = 720;

	/**
	 * Reused by queryMediaInfo for every native media-info request; release sets it to null.
	 */
	private MediaInfo mediaInfo = new MediaInfo();

	/**
	 * Partial wake lock held while an export runs.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * Serialises custom drawing into renderNode.
	 */
	private final Object renderLock = new Object();

	/**
	 * Top-level media known to this editor, indexed by id; group children are never added
	 * directly.
	 */
	private MediaList mediaList;

	private RenderNode renderNode;

	/**
	 * 初始化引擎
	 * 
	 * @param context
	 *            application context
	 * @param resPath
	 *            resource directory for JNI to read.
	 * @param versionName
	 *            appended to the package name
	 * @param licence
	 *            licence
	 * @param corePath
	 *            engine core path
	 */
	public static void init(Context context, String resPath, String versionName,
			String licence, String corePath) {
		// Checked first because getApplicationContext is called on the argument right after.
		if (context == null) {
			throw new IllegalArgumentException("Context invalid.");

		}
		Context applicationContext = context.getApplicationContext();
		// The array order (resource path, licence, package-version string, app signature, core
		// path) is the order the native init receives them in.
		String[] libLic = { resPath, licence,
				applicationContext.getPackageName() + "-" + versionName,
				EditorUtils.getAppSignature(applicationContext), corePath };
		// initialized is cleared during native setup, so an exception from the calls below leaves
		// it false and the app context unchanged.
		initialized = false;
		SurfaceRenderer.initNatives();

		native_init(EditorUtils.isDebuggable(), EditorUtils.getLibraryDir(),
				libLic, applicationContext.getAssets());
		// Initialize the Image Reader
		if (CoreUtils.hasKitKat()) {
			// The image reader's native setup runs only on KitKat or later.
			ExImageReader.native_init();
		}

		appContext = applicationContext;
		initialized = true;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static Context getAppContext() {
		return appContext;
	}

	public static void setResourcePath(String resPath) {
		resourcePath = resPath;
	}

	public static String getResourcePath() {
		return resourcePath;
	}

	/**
	 * Sends an opcode to the engine if it is initialized.
	 * 
	 * @param eOpCode
	 */
	public static void sendOpcode(int eOpCode) {
		if (initialized) {
			// The opcode goes in bits 8 and up and the low bits carry 2; sendOpcode(5), as
			// exportInternal uses it, sends 5 << 8 | 2 = 1282.
			native_opC(eOpCode << 8 | 2);
		}
	}

	/**
	 * 应用引擎特性
	 * 
	 * @param type
	 *            特性类型
	 */
	public void applyFeature(int type) {
		// Feature action 3; applyFeatures uses actions 1 and 2.
		native_applyFeature(3, type, 0, null);

	}

	/**
	 * Builds audio with the device's output sample rate and buffer size.
	 */
	public boolean buildDefaultAudio() {
		EngineAudioConfig config = createAudioConfig();
		return buildAudio(config);
	}

	/**
	 * 将{@link ClipModel}源注册到底层sdk，防止java层的销毁而导致源失效。
	 * 
	 * @param source
	 * @return source id if success, or a negative value on failure.
	 */
	public int addFilter(ClipModel source) {
		// registerNativeSource returns -1 only for sources that are not NativeSource, so the cast
		// is reached only for NativeSource. A negative native result is returned as it is, and the
		// source stays in liveSources.
		if (registerNativeSource(source) != -1) {
			int errorCode = native_customFilter(0,
					((NativeSource) source).toByteArray());
			if (errorCode >= 0)
				return source.getId();
			else
				return errorCode;
		}
		return -1;
	}

	/**
	 * Called for event 501; drawCustomMedia uses these dimensions to open its canvas.
	 */
	private void setCanvasSize(int width, int height) {
		canvasWidth = width;
		canvasHeight = height;
	}

	/**
	 * frameIndex goes to mediaAt, which matches ids, not list positions. Media that are not
	 * CustomDrawM are ignored, and end runs in finally so the render node is closed even when draw
	 * throws.
	 */
	private void drawCustomMedia(int frameIndex, int width) {
		M media = mediaAt(frameIndex);
		if (media instanceof CustomDrawM) {
			synchronized (renderLock) {

				CustomDrawM drawer = (CustomDrawM) media;
				Canvas canvas = renderNode.start(canvasWidth, canvasHeight);
				try {
					drawer.draw(canvas, width);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					renderNode.end(canvas);
				}
			}
		}

	}

	/**
	 * Keeps only videos, groups, and images that are neither SEO nor CustomDrawM, then delegates.
	 * The limit argument is passed as the other overload's up flag, which selects 16-pixel rather
	 * than 2-pixel alignment.
	 */
	public static float calcAspectRatio(List<M> mediaList,
			float preferredAspectRatio, int maxSide, Size outSize,
			boolean limit, boolean square) {
		List<AspectRatioMedia> tempList = new ArrayList<AspectRatioMedia>();
		try {
			for (M m : mediaList) {
				if ((m instanceof VideoObject) || (m instanceof MGroup)
						|| ((m instanceof ImageObject)
								&& !(m instanceof SEO) && !(m instanceof CustomDrawM))) {
					tempList.add((AspectRatioMedia) m);
				}
			}
			return calcAspectRatio(tempList, outSize, preferredAspectRatio,
					maxSide, limit, square);
		} finally {
			tempList.clear();
		}
	}

	/**
	 * 
	 * @param mediaList
	 *            media object to be checked
	 * @param preferredAspectRatio
	 *            will be used if positive
	 * @param outSize
	 *            receives the calculated size if not null
	 * @return aspect ratio
	 */
	public static float calcAspectRatio(List<M> mediaList,
			float preferredAspectRatio, Size outSize) {
		// Uses a long side of 720 with 16-pixel alignment and the square rule turned on.
		return calcAspectRatio(mediaList, preferredAspectRatio, 720, outSize,
				true, true);

	}

	/**
	 * With no positive preferred ratio, the media are scanned and mixed ratios across two or more
	 * media fall back to 16:9 or 9:16 by the first one's orientation. For example, portrait media
	 * at 0.5 and 0.75 give 9:16; the height becomes 720 and the width 405 is aligned to 416 when
	 * up is true, or 406 otherwise. A single media keeps its own ratio.
	 */
	public static float calcAspectRatio(List<AspectRatioMedia> mediaList,
			Size outSize, float preferredAspectRatio, int lastSize, boolean up,
			boolean square) {
		AspectState s = new AspectState();

		if (preferredAspectRatio <= 0 && mediaList != null
				&& mediaList.size() > 0) {
			for (AspectRatioMedia m : mediaList) {
				if (!accumulateAspect(m, s, preferredAspectRatio)) {
					break;
				}
			}
			if (!s.aspectSet && s.count > 1 && s.aspect != 1.0f) {
				if (s.aspect > 1.0f) {
					s.aspect = (16.0f / 9.0f);
				} else {
					s.aspect = (9.0f / 16.0f);
				}
			}
		} else {
			// A positive preference skips the scan entirely, and an empty or null list with no
			// preference defaults to 16:9.
			s.aspect = (preferredAspectRatio > 0) ? preferredAspectRatio
					: (16.0f / 9.0f);
		}
		int width = 0;
		int height = 0;
		if (s.aspect >= 1.0f) {
			if (s.aspect == 1.0f) {
				// The square side is the geometric mean of lastSize and the 16:9 short side
				// derived from it, so the square has roughly the pixel area of a 16:9 frame with
				// that long side.
				if (square) {
					width = (int) Math.floor(Math.pow(lastSize
							* alignUp((int) (lastSize / (16.0f / 9.0f)), 2),
							0.5));
					width = alignUp(width, up ? 16 : 2);
				} else {
					width = alignUp(lastSize, up ? 16 : 2);
				}
				height = width;
			} else {
				width = alignUp(lastSize, up ? 16 : 2);
				height = alignUp((int) (width / s.aspect), 2);
			}
		} else {
			// A ratio of zero or less, for example when every media reports 0, becomes 16:9 but
			// still goes through this branch. The height is then lastSize and the width is about
			// 16/9 of it.
			if (s.aspect <= 0) {
				s.aspect = (16.0f / 9.0f);
			}
			height = alignUp(lastSize, 2);
			width = alignUp((int) (height * s.aspect), up ? 16 : 2);
		}
		if (outSize != null) {
			outSize.width = width;
			outSize.height = height;
		}

		return s.aspect;
	}

	/**
	 * Rounds up to a multiple of a power-of-two alignment, for example alignUp(405, 16) = 416 and
	 * alignUp(405, 2) = 406; other alignments would give wrong results.
	 */
	private static int alignUp(int value, int alignment) {
		return (value + alignment - 1) & (~(alignment - 1));
	}

	/**
	 * Folds one media into the running state; returning false stops the scan. The first media sets
	 * s.aspect, and later media are only compared with it. After the loop, aspectSet tells whether
	 * every later media matched the first. If any
	 * media is square, or the orientations disagree, the result collapses to 1.0 with aspectSet
	 * false.
	 */
	private static boolean accumulateAspect(AspectRatioMedia m, AspectState s,
			float preferredAspectRatio) {
		s.count++;
		if (s.aspect == 0.0f) {
			s.aspect = m.getDisAspectRatio(preferredAspectRatio);
		} else if (s.aspect == 1.0f
				|| m.getDisAspectRatio(preferredAspectRatio) == 1.0f
				|| ((s.aspect > 1.0f) && (m
						.getDisAspectRatio(preferredAspectRatio) < 1.0f))
				|| ((s.aspect < 1.0f) && (m
						.getDisAspectRatio(preferredAspectRatio) > 1.0f))) {
			s.aspect = 1.0f;
			s.aspectSet = false;
			return false;
		} else {
			// Equality here is exact float comparison. Once a later media differs, aspectSet stays
			// false for the rest of the scan, because each step needs it already true unless this
			// is the second media.
			s.aspectSet = (s.count == 2 || s.aspectSet) && (s.aspect == m
					.getDisAspectRatio(preferredAspectRatio));
		}
		return true;
	}

	/**
	 * Mutable holder that calcAspectRatio fills in. Equality and hash use width and height only.
	 */
	public static class Size {
		public int width;
		public int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}

		public Size() {
		}

		@Override
		public boolean equals(Object obj) {
			if (!(obj instanceof Size))
				return false;

			Size other = (Size) obj;
			return this.width == other.width && this.height == other.height;
		}

		@Override
		public int hashCode() {

			return width * 32713 + height;
		}
	}

	/**
	 * Any non-negative native result counts as success.
	 */
	public boolean refresh() {
		int iCode = 0;
		iCode = native_refresh();
		return iCode >= 0;

	}

	/**
	 * Only top-level media in mediaList are sized and prepared here. This has to run before
	 * native_build, which is given defaultWidth and defaultHeight.
	 */
	private void updateSize(float preferredAR, boolean limit, boolean square) {

		Size size = new Size(0, 0);
		this.aspectRatio = calcAspectRatio(mediaList, preferredAR, getMaxSide(),
				size, limit, square);
		defaultWidth = size.width;
		defaultHeight = size.height;
		for (int i = 0; i < mediaList.size(); i++) {
			if (mediaList.get(i) instanceof SizeAware)
				((SizeAware) mediaList.get(i)).setSize(defaultWidth,
						defaultHeight, this);
			mediaList.get(i).prepare();
		}

	}

	/**
	 * Set video max side size, at least 112.
	 * 
	 * @param maxSide
	 */
	public void setMaxSide(int maxSide) {
		// For example, setMaxSide(100) stores 112.
		this.maxSide = Math.max(maxSide, 112);
	}

	public int getMaxSide() {
		return maxSide;
	}

	/**
	 * Seek to a certain point in engine time, in millisecond.
	 * 
	 * @param msec
	 *            the msec to seek to
	 */
	public void seekTo(int msec, int extra) {

		// Clamped to the range 0 to duration, so with a 5000 ms timeline a request for 6000 seeks
		// to 5000 and one for -10 seeks to 0.
		native_seekTo(Math.max(Math.min(msec, getDuration()), 0), extra);
	}

	/**
	 * Dispatch the message to proper listener.
	 * 
	 * @param message
	 *            the message need to be processed.
	 */
	private void dispatchMessage(Message message) {
		// The target handler is needed to re-post export progress polls and to remove them when
		// the export ends.
		Handler target = message.getTarget();
		switch (message.what) {
		case 0:
			break;
		case 1:
			if (completionListener != null) {
				completionListener.onCompletion(this);
			}
			break;
		case 2:
			if (readyListener != null) {
				readyListener.onReady(this);
			}
			break;
		case 4:
			if (progressListener != null) {
				progressListener.onProgress(this, message.arg1);
			}
			break;
		case 5:
			if (infoListener != null) {
				infoListener.onInfo(this, message.arg1, message.arg2);
			}
			break;
		// Errors are always logged, and the listener's boolean result is ignored.
		case 100:
			EditorLog.e("AlvaZa(Editor)", "Error (" + message.arg1 + ","
					+ message.arg2 + ")");
			if (errorListener != null) {
				errorListener.onError(this, message.arg1, message.arg2);
			}
			break;
		// Message 200 with arg1 101 (start) or 103 (progress) schedules another 103 after 100 ms,
		// so progress is polled while an export runs. 102 (end) cancels all pending 200 messages
		// and returns. Without an export listener nothing is polled, but 102 still releases the
		// wake lock.
		case 200:
			// 101: export start, 102: export end, 103: export progress
			if (message.arg1 >= 101 && message.arg1 <= 103) {
				if (message.arg1 == 102) {
					releaseWakeLock();
				}
				if (exportListener != null) {
					switch (message.arg1) {
					case 102:
						exportListener.onFinish(this, message.arg2);
						target.removeMessages(200);
						return;
					case 103:
						// The native progress is capped at 1000 to match the max reported to the
						// listener.
						int thisTotal = Math.min(native_getSavingProgress(),
								1000);
						exportListener.onProgress(this, thisTotal, 1000);
						break;
					default:
						exportListener.onStart(this);
						break;
					}
					target.sendMessageDelayed(
							target.obtainMessage(200, 103, 0), 100);
				}
			} else if (customListener != null) {
				customListener.onCustomMessage(this, message.arg1,
						message.arg2, message.obj);
			}
			break;
		default:
			EditorLog.e("AlvaZa(Editor)",
					"Unknown message type " + message.what);
			break;
		}
	}

	/**
	 * Returns the bounds of the image scaled to the requested size.
	 */
	private synchronized Rect loadImageBounds(String fileName, int reqWidth,
			int reqHeight) {
		InputStream input = null;
		try {
			ensureDecodeBuffers();
			input = openInput(appContext, fileName);
			// The options object is shared with decodeBitmap, so the sample size left from a
			// previous full decode is cleared first.
			decodeOptions.inSampleSize = 0;
			decodeOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(input, null, decodeOptions);
			if (decodeOptions.outWidth <= 0 || decodeOptions.outHeight <= 0)
				return null;
			// Non-positive requested sizes fall back to the editor's current output size.
			if (reqWidth <= 0 || reqHeight <= 0) {
				reqWidth = defaultWidth;
				reqHeight = defaultHeight;
			}
			int sampleSize = EditorUtils.calculateInSampleSize(decodeOptions, reqWidth,
					reqHeight);
			int inWidth = decodeOptions.outWidth / sampleSize;
			int inHeight = decodeOptions.outHeight / sampleSize;
			cropRect.set(inWidth, inHeight, decodeOptions.outWidth,
					decodeOptions.outHeight);
			return cropRect;
		} catch (Exception error) {
			EditorLog.e("AlvaZa(Editor)",
					"loadImageBounds unable to decode stream: " + error);
			return null;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Decodes the image scaled to the requested size.
	 */
	private synchronized Bitmap loadBitmap(int reqWidth, int reqHeight,
			String fileName) {
		releaseBitmap();
		ensureDecodeBuffers();

		if (reqWidth <= 0 || reqHeight <= 0) {
			reqWidth = defaultWidth;
			reqHeight = defaultHeight;
		}
		if (decodeBitmap(fileName, true, 0)) {
			int sampleSize = EditorUtils.calculateInSampleSize(decodeOptions, reqWidth,
					reqHeight);
			if (decodeBitmap(fileName, false, sampleSize)) {
				return bitmap;
			}
		}
		return null;
	}

	private synchronized void releaseBitmap() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * When ops is true only the bounds are read and the null bitmap from that pass is still
	 * reported as success. A full decode that is not ARGB_8888 is copied into an ARGB_8888 bitmap
	 * and the original is recycled. Only IOException and OutOfMemoryError are caught here, and
	 * postEventFromNative catches runtime exceptions.
	 */
	private boolean decodeBitmap(String fileName, boolean ops,
			int inSampleSize) {
		InputStream input = null;
		try {
			input = openInput(appContext, fileName);
			decodeOptions.inSampleSize = inSampleSize;
			decodeOptions.inJustDecodeBounds = ops;
			bitmap = BitmapFactory.decodeStream(input, outPadding,
					decodeOptions);
			if (!ops) {
				if (null != bitmap) {
					if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
						Bitmap converted = Bitmap.createBitmap(bitmap.getWidth(),
								bitmap.getHeight(), Bitmap.Config.ARGB_8888);
						android.graphics.Canvas canvas = new android.graphics.Canvas(converted);
						canvas.drawBitmap(bitmap, 0, 0, null);
						// Detaches the temporary canvas from the converted bitmap.
						canvas.setBitmap(null);
						bitmap.recycle();
						bitmap = converted;
					}
					return null != bitmap;
				}
				return false;
			}
			return true;
		} catch (IOException error) {
			EditorLog.e("AlvaZa(Editor)",
					"decodeBitmap while unable to decode stream: " + error);
			return false;
		} catch (OutOfMemoryError error) {
			EditorLog.e("AlvaZa(Editor)",
					"decodeBitmap while unable to decode stream: " + error);
			return false;
		} finally {
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Allocated lazily because release sets these fields to null.
	 */
	private void ensureDecodeBuffers() {
		if (decodeOptions == null) {
			decodeOptions = new BitmapFactory.Options();
		}

		if (cropRect == null) {
			cropRect = new Rect();
		}
		if (outPadding == null) {
			outPadding = new Rect();
		}
	}

	public void setCompletionListener(CompletionListener listener) {
		completionListener = listener;
	}

	/**
	 * Register a callback to be invoked when {@code onProgress} callbacks come
	 * from nativeThread.
	 * 
	 * @param listener
	 *            The callback that will be run
	 */
	public void setProgressListener(ProgressListener listener) {
		progressListener = listener;
	}

	public static interface InfoListener {
		/**
		 * An generic callback for info come from nativeThread during the
		 * operation.
		 * 
		 * @param editor
		 * @param what
		 * @param extra
		 */
		abstract public void onInfo(EnhanceVideoEditor editor, int what,
				int extra);
	}

	/**
	 * Register a callback to be invoked when {@code onInfo} callbacks come from
	 * nativeThread.
	 * 
	 * @param listener
	 *            The callback that will be run
	 */
	public void setInfoListener(InfoListener listener) {
		infoListener = listener;
	}

	/**
	 * Register a callback to be invoked when {@code onReady} callbacks come
	 * from nativeThread.
	 * 
	 * @param listener
	 *            The callback that will be run
	 */
	public void setReadyListener(ReadyListener listener) {
		readyListener = listener;
	}

	/**
	 * Register a callback to be invoked when {@code onError} callbacks come from
	 * nativeThread.
	 * 
	 * @param listener
	 *            The callback that will be run
	 */
	public void setErrorListener(ErrorListener listener) {
		errorListener = listener;
	}

	/**
	 * Register a callback to be invoked when {@code onCustomMessage} callbacks
	 * come from nativeThread.
	 * 
	 * @param listener
	 *            The callback that will be run
	 */

	public void setCustomListener(CustomMessageListener listener) {
		customListener = listener;
	}

	/**
	 * A duplicate id is rejected and the first registered callback stays in place.
	 */
	public static boolean registerNativeCallback(NativeCallback callback) {
		if (nativeCallbacks.get(callback.getId()) != null) {
			return false;
		}
		nativeCallbacks.put(callback.getId(), callback);
		return true;
	}

	@SuppressWarnings({ "unused", "rawtypes" })
	private static Object postEventFromNative(Object ref_o, int nEventType,
			int nArg0, int nArg1, Object oData) {
		if (nEventType >= NATIVE_CALLBACK_BEGIN) {
			NativeCallback nc = nativeCallbacks.get(nEventType
					- NATIVE_CALLBACK_BEGIN);
			if (nc != null) {
				return nc.onNativeEvent(nArg0, nArg1, oData);
			}
		}

		// Once the editor has been collected, every event except registered native callbacks gets
		// null.
		@SuppressWarnings("unchecked")
		EnhanceVideoEditor me = ((WeakReference<EnhanceVideoEditor>) ref_o)
				.get();
		if (me == null) {
			return null;
		}

		if (nEventType >= EnhanceVideoEditor.IMAGE_DECODE
				&& nEventType <= EnhanceVideoEditor.IMAGE_BOUNDS) {
			try {

				if (nEventType == EnhanceVideoEditor.IMAGE_DECODE) {
					return me.loadBitmap(nArg0, nArg1, (String) oData);

				} else if (nEventType == EnhanceVideoEditor.IMAGE_BOUNDS) {
					return me.loadImageBounds((String) oData, nArg0, nArg1);
				}
			} catch (RuntimeException e) {
				return null;
			}
		} else if (EnhanceVideoEditor.MEDIA_INFO == nEventType) {
			return me.queryMediaInfo((String) oData);
		} else if (nEventType >= DRAW_CANVAS_BASE
				&& nEventType < DRAW_CANVAS_END) {
			switch (nEventType) {
			case DRAW_MEDIA:
				me.drawCustomMedia(nArg0, nArg1);
				break;
			case DRAW_CANVAS_SIZE:
				me.setCanvasSize(nArg0, nArg1);
				break;
			}
		} else if (nEventType == EnhanceVideoEditor.FIND_MEDIA) {
			return me.findMedia(nArg0, nArg1);
		} else if (nEventType == EXTRA_DRAW_DATA) {
			return me.extraDrawData(nArg0, nArg1, oData);
		} else if (null != me.handler) {

			Message m = me.handler.obtainMessage(nEventType, nArg0, nArg1,
					oData);
			me.handler.sendMessage(m);
		}
		return null;
	}

	private M findMedia(int mediaId, int groupId) {

		// The lookup is by id, not list position. If mediaId is not a top-level media, groupId is tried
		// as a group id and mediaId's child is selected inside it. The group itself is returned, not
		// the child.
		M media = mediaList.findById(mediaId);
		if (media == null) {
			media = mediaList.findById(groupId);
			if (media instanceof MGroup) {
				((MGroup) media).selectChild(mediaId, true);
			}
		}
		return media;
	}

	/**
	 * Synchronized because the shared mediaInfo field is filled and converted here. The duration
	 * comes from the platform retriever, and the bit rate is always reported as 1200000.
	 */
	private synchronized int[] queryMediaInfo(String mediaPath) {

		int len = readMediaInfo(mediaPath, mediaInfo);
		if (len < 0)
			return null;

		mediaInfo.setDuration(len);

		mediaInfo.setBitRate(1200000);
		return mediaInfo.toArray();
	}

	/**
	 * The buffer holds a double time value followed by the ints width, height, degrees, media id
	 * and group id. When a media is found the double is treated as a percentage of its length, so
	 * 25.0 on an 8000 ms media gives 2000. With no ids the raw value is passed on, and if ids are
	 * given but no media matches, null is returned without calling the listener.
	 */
	private Long extraDrawData(int iThingId, int iPts, Object oData) {
		if (null != extraDrawListener) {
			if (extraDrawFrame == null)
				extraDrawFrame = new ExtraDrawFrame();

			extraDrawFrame.textureId = iThingId;
			extraDrawFrame.flags = iPts;

			M me = null;
			long tm = 0;
			if (oData instanceof ByteBuffer) {

				ByteBuffer buffer = (ByteBuffer) oData;
				DataWriter writer = DataWriter.obtain();
				try {
					int paramLen = buffer.limit();
					if (pixelBuffer == null
							|| pixelBuffer.length != paramLen) {
						pixelBuffer = new byte[paramLen];
					}
					// Copies the whole buffer, up to its limit, into the reusable array before
					// DataWriter parses it.
					buffer.get(pixelBuffer);

					writer.setData(pixelBuffer, 0, paramLen);

					double nPresentationTimeUs = writer.readDouble();
					extraDrawFrame.width = writer.readInt();
					extraDrawFrame.height = writer.readInt();
					extraDrawFrame.degress = writer.readInt();

					int iId = writer.readInt();
					int iId_acknowledge = writer.readInt();

					if (iId > 0 || iId_acknowledge > 0) {
						// look up the media directly, otherwise inside its group
						me = mediaAt(iId);
						if (me == null) {
							me = mediaAt(iId_acknowledge);
							if (me instanceof MGroup) {
								me = ((MGroup) me).getChild(iId);
							}
						}
						if (me == null)
							return null;
					}

					tm = (long) (me != null ? nPresentationTimeUs / 100.0
							* me.getLength() : nPresentationTimeUs);

				} catch (Exception e) {
					if (EditorUtils.isDebuggable())
						e.printStackTrace();
				} finally {
					writer.recycle();
				}
			}
			return extraDrawListener.onExtraDraw(me, tm, extraDrawFrame, null);
		}
		return null;
	}

	/**
	 * true if auto repeat; default false
	 * 
	 * @param autoRepeat
	 * 
	 * @return this editor
	 */

	public EnhanceVideoEditor setAutoRepeatEnabled(boolean autoRepeat) {
		// Only stored here; the engine sees it at the next build with input true. setAutoRepeat
		// below applies a setting to the engine immediately.
		this.autoRepeat = autoRepeat;
		return this;
	}

	public boolean setAutoRepeat(boolean enabled) {
		return native_setAutoRepeat(enabled) >= 0;
	}

	/**
	 * Does not recompute the size, so it builds with the dimensions from the last updateSize, or
	 * 640x360 if there was none, and passes 0 as the last build argument.
	 */
	public boolean buildAudio(EngineAudioConfig config) {
		applyFeatures(null, config.toArray(), aspectRatio,
				ExportMode.EXPORT_MODE_NORMAL.ordinal());
		return native_build(defaultWidth, defaultHeight,
				EnhancePlaybackView.getRenderFlags(), 0) >= 0;

	}

	/**
	 * native prepare and build
	 * 
	 * @param input
	 *            true to apply media features
	 * @param preferredAspectRatio
	 *            preferredAspectRatio
	 * @param buildAudio
	 *            buildAudio
	 * @param limit
	 *            limit
	 * @param square
	 *            square
	 * @param limitMb
	 * @return true if build succeeded
	 */
	public boolean build(boolean input, float preferredAspectRatio,
			boolean buildAudio, boolean limit, boolean square, int limitMb) {
		// Bit 0 is the input flag and bit 1 auto-repeat. Media features are pushed only when input
		// is true, while the size is always recomputed.
		int buildFlags = input ? 1 : 0;
		updateSize(preferredAspectRatio, limit, square);
		if (buildFlags != 0) {
			MediaInfo mi = new MediaInfo();
			mi.setAudioEnabled(buildAudio);
			mi.setMemoryLimit(limitMb);
			applyFeatures(mi.toArray(), null, aspectRatio,
					ExportMode.EXPORT_MODE_NORMAL.ordinal());
			if (autoRepeat)
				buildFlags |= 2;
		}
		return native_build(defaultWidth, defaultHeight,
				EnhancePlaybackView.getRenderFlags(), buildFlags) >= 0;
	}

	/**
	 * The limit argument is passed as updateSize's square flag, and alignment is always 2 pixels
	 * here. Audio settings come from the device only when buildAudio is true, and input reaches
	 * native code as forceAspectRatio.
	 */
	public void buildAsync(boolean input, float preferredAspectRatio,
			int mem2Store, boolean buildAudio, boolean limit) {
		boolean forceAspectRatio = input;
		updateSize(preferredAspectRatio, false, limit);
		applyFeatures(null, buildAudio ? createAudioConfig().toArray() : null,
				aspectRatio, ExportMode.EXPORT_MODE_NORMAL.ordinal());
		native_buildAsync(defaultWidth, defaultHeight, mem2Store, -1,
				forceAspectRatio);

	}

	/**
	 * Action 1 carries the mode flag with the play flags in bits 10 and up, and the aspect ratio
	 * scaled by 10000; 16:9 is sent as 17777. Action 2 then carries the audio array, which may be
	 * null.
	 */
	private void applyFeatures(int[] mediaInfo, int[] audioInfo,
			double aspectRatio, int flag) {
		native_applyFeature(1, flag | playFlags << 10,
				(int) (aspectRatio * 10000), mediaInfo);
		native_applyFeature(2, 0, 0, audioInfo);
	}

	@Override
	public void setPlayFlagEnabled(boolean enabled) {
		// Only bit 0 changes; the other play flags keep their values.
		playFlags = (int) (enabled ? playFlags | 1L : playFlags & ~1L);
	}

	/**
	 * 获取指定时间的快照，首次调用时申请快照资源
	 * 
	 * @param blurBk
	 *            蒙版图片是否模糊
	 */
	public boolean captureSnapshot(int posTime, Bitmap bitmap, boolean blurBk) {
		// Native snapshot resources are allocated on first use. blurBk only matters for that
		// allocation, until releaseSnapshot or clearSnapshot.
		if (!this.snapshotReady) {
			// Mode 4 or 0 allocates the resources with or without a blurred background, mode 1
			// captures and mode 2 releases.
			int iCode = native_getSnapshot(blurBk ? 4 : 0, 0, null);
			if (iCode >= 0) {
				this.snapshotReady = true;
			}
		}
		if (this.snapshotReady) {

			android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
			canvas.drawColor(backgroundColor);
			canvas.setBitmap(null);

			return native_getSnapshot(1, posTime, bitmap) >= 0;
		}

		return false;

	}

	/**
	 * 释放快照资源
	 * 
	 * @return true if released
	 */
	public boolean releaseSnapshot() {
		if (snapshotReady) {
			int iCode = native_getSnapshot(2, 0, null);
			if (iCode >= 0) {
				snapshotReady = false;
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears the native snapshot; the next capture allocates it again.
	 * 
	 * @return result
	 */
	public boolean clearSnapshot() {
		// Unlike releaseSnapshot, this calls the native release even when snapshotReady is not set.
		int iCode = native_getSnapshot(2, 0, null);
		if (iCode >= 0)
			snapshotReady = false;
		return iCode >= 0;
	}

	public boolean cancelExport() {
		int iCode = native_cancelExport();
		return iCode >= 0;
	}

	/**
	 * @param path
	 *            export to file path
	 * @param listener
	 *            The callback that will be run
	 * @return result code
	 */
	public int exportJoin(String path, ExportListener2 listener) {
		// Uses a default MediaInfo and whatever exportFlags a previous reverse export left behind.
		return exportWithMode(path, null, null, listener, 0f,
				ExportMode.EXPORT_MODE_FASTJOIN,null);
	}

	public int exportFastReverse(String path, int extras,
			ExportListener2 listener) {
		exportFlags = extras;
		return exportWithMode(path, null, null, listener, 0f,
				ExportMode.EXPORT_MODE_FAST_REVERSE, null);
	}

	/**
	 * Goes only to the engine, and the audio is not added to mediaList.
	 */
	public boolean addAudioSource(AudioObject source, boolean merge2End) {
		return native_addAudioSource(source, merge2End) >= 0;
	}

	@Override
	public boolean addDataSource(M media) {
		// Rejects null media, group children and ids already in the list, logging each case. The
		// media is prepared after it enters the list; if the native add fails the method returns
		// false but the media stays in mediaList.
		String message;
		if (media == null) {
			message = "Data source invlid";
		} else if (media instanceof VisualM
				&& ((VisualM) media).getParent() != null) {
			message = "Add Group child source id:" + media.getId();
		} else if (mediaList.findById(media.getId()) == null) {
			boolean added = false;
			if (mediaList.add(media)) {
				media.prepare();
				if (native_addDataSource(media) >= 0) {
					added = true;
				}
			}
			return added;
		} else {
			message = "Duplicate addDataSource id:" + media.getId();
		}
		EditorLog.w("AlvaZa(Editor)", message);
		return false;
	}

	public boolean updateDataSource(M media, M currentMedia, M nextMedia,
			boolean bChangeRenderPts, boolean bRefresh) {
		// The old media leaves the list before the native call. In finally, a top-level
		// currentMedia is added back even if the update fails or throws, and because add appends,
		// it moves to the end of the list while keeping any sort weight it already had.
		mediaList.removeMedia(media);
		if (currentMedia instanceof SizeAware) {
			((SizeAware) currentMedia).setSize(defaultWidth, defaultHeight,
					this);
		}
		int result;
		try {
			result = native_updateDataSource(media, currentMedia, nextMedia,
					bChangeRenderPts, bRefresh);
			if (result < 0) {
				EditorLog.e("AlvaZa(Editor)",
						"Update source failed,result: " + result);
			}
		} finally {
			if (currentMedia instanceof VisualM
					&& ((VisualM) currentMedia).getParent() == null) {
				mediaList.add(currentMedia);
				currentMedia.prepare();
			}
		}
		return result >= 0;
	}

	/** Reversed the video, and export to the filePath */
	public int exportReverse(String noreverse_filePath, String reverse_filePath,
			MediaInfo mediaInfo, EngineAudioConfig audioConfig, int extras,
			ExportListener2 listener, float preferredAspectRatio) {
		// reverse_filePath is passed through as the destination path of exportInternal.
		exportFlags = extras;
		return exportWithMode(noreverse_filePath, mediaInfo, audioConfig,
				listener, preferredAspectRatio, ExportMode.EXPORT_MODE_REVERSE,reverse_filePath);
	}

	/**
	 * The argument is matched as a media id, and the fallback looks up id 0 as a group.
	 */
	public M mediaAt(int index) {
		return findMedia(index, 0);
	}

	/**
	 * Always enables the automatic square rule and takes the hardware choice from the media info.
	 */
	private int exportWithMode(String path, MediaInfo mediaInfo,
			EngineAudioConfig config, ExportListener2 listener,
			float preferredAspectRatio, ExportMode mode, String dstPath) {
		MediaInfo mf2;
		if (mediaInfo == null) {
			mf2 = new MediaInfo();
		} else {
			mf2 = mediaInfo;
		}

		return exportInternal(path, mf2, config, listener, preferredAspectRatio,
				mf2.isHardwareEncode(), true, mode,dstPath);
	}

	/**
	 * 
	 * @param noreverse_filePath
	 *            export to file path
	 * @param listener
	 *            The callback that will be run
	 * @param preferredAspectRatio
	 *            预设比例
	 * @return result code
	 */
	public int exportWithConfig(String noreverse_filePath, MediaInfo mediaInfo,
			EngineAudioConfig audioConfig, int extras, ExportListener2 listener,
			float preferredAspectRatio) {
		// Passes a null reverse path but still runs in EXPORT_MODE_REVERSE, so exportInternal also
		// forces the 1200000 bit rate.
		return exportReverse(noreverse_filePath, null, mediaInfo, audioConfig,
				extras, listener, preferredAspectRatio);
	}

	/**
	 * 导出
	 * 
	 * @param outPath
	 * @param mediaInfo
	 * @param config
	 * @param listener
	 * @param preferredAspectRatio
	 * @return result code
	 */
	public int export(String outPath, MediaInfo mediaInfo,
			EngineAudioConfig config, ExportListener2 listener,
			float preferredAspectRatio) {
		return exportWithMode(outPath, mediaInfo, config, listener,
				preferredAspectRatio, ExportMode.EXPORT_MODE_NORMAL, null);
	}

	/**
	 * 
	 * @param outPath
	 *            export to file path
	 * @param listener
	 *            The callback that will be run
	 * @return result code
	 */
	public int exportFlagged(String outPath, MediaInfo mediaInfo,
			EngineAudioConfig config, boolean accurate, ExportListener2 listener) {
		return exportNamedFlagged(outPath, null, mediaInfo, config, accurate,
				listener);
	}

	/**
	 * 
	 * @param outputPath
	 *            export to file path
	 * @param dstPath
	 * @param listener
	 *            The callback that will be run
	 * @return result code
	 */
	public int exportNamedFlagged(String outputPath, String dstPath,
			MediaInfo mediaInfo, EngineAudioConfig config, boolean accurate,
			ExportListener2 listener) {
		// A preferred ratio of -1 makes exportInternal use the media info's width divided by its
		// height, and accurate is passed as its automatic square flag.
		MediaInfo info;
		if (mediaInfo == null) {
			info = new MediaInfo();
		} else {
			info = mediaInfo;
		}
		return exportInternal(outputPath, info, config, listener, -1f,
				info.isHardwareEncode(), accurate, ExportMode.EXPORT_MODE_NORMAL,dstPath);
	}

	public int exportNamed(String outputPath, MediaInfo mediaInfo,
			EngineAudioConfig config, ExportListener2 listener,
			float preferredAspectRatio, boolean hardware, String dstPath) {
		// Passes false for the automatic square flag, so exportInternal's square flag is always
		// false on this path.
		return exportInternal(outputPath, mediaInfo, config, listener,
				preferredAspectRatio, hardware, false,
				ExportMode.EXPORT_MODE_NORMAL,dstPath);
	}

	@SuppressLint("WakelockTimeout")
	private int exportInternal(String outPath, MediaInfo mediaInfo,
			EngineAudioConfig config, ExportListener2 listener,
			float preferredAspectRatio, boolean hardware, boolean autoAspect2,
			ExportMode mode, String dstPath) {

		// Sends opcode 5, sets the long side from the media info, recomputes the output size,
		// writes the final size back into the info, then pushes features and starts the native
		// export. For example, REVERSE (ordinal 2) with extras 3 sends flag 2 | 3 << 8 = 770. The
		// hardware argument selects 16-pixel alignment in updateSize.
		MediaInfo info;
		if (mediaInfo == null) {
			info = new MediaInfo();
		} else {
			info = mediaInfo;
		}

		sendOpcode(5);
		outPath = EditorUtils.resolvePath(getAppContext(), outPath);
		setMaxSide(Math.max(info.getWidth(), info.getHeight()));
		// Square sizing is asked for only when the requested width and height differ and automatic
		// aspect is on.
		boolean square = (info.getWidth() != info.getHeight() && autoAspect2);
		updateSize(
				preferredAspectRatio == -1 ? (float) info.getWidth()
						/ (float) info.getHeight() : preferredAspectRatio, hardware,
				square);
		info.setSize(defaultWidth, defaultHeight);
		int[] jsonInfo = config == null ? null : config.toArray();

		if (mode == ExportMode.EXPORT_MODE_REVERSE) {
			info.setBitRate(1200000);
		}

		int flag = mode.ordinal() | (exportFlags << 8);

		applyFeatures(info.toArray(), jsonInfo, aspectRatio, flag);

		// Stored before the native call so that start and progress messages find it.
		exportListener = listener;
		PowerManager pm = (PowerManager) getAppContext().getSystemService(Context.POWER_SERVICE);
		if (pm != null) {
			// The lock is not reference-counted and has a 10-minute timeout. Release happens when
			// the export-end message is dispatched, or at once if the export fails to start, and a
			// failure to acquire just leaves no lock.
			releaseWakeLock();
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,"alvaza:WakeLock");
			try {
				wakeLock.setReferenceCounted(false);
				wakeLock.acquire(600 * 1000L /* 10 minutes */);
			} catch (Exception ex) {
				wakeLock = null;
			}
		}

		// The free space on the target volume is passed in megabytes.
		int errorCode = native_export(outPath, dstPath,
				getAvailableStorageMb(outPath));
		if (errorCode < 0) {
			releaseWakeLock();
		}
		return errorCode;
	}

	/** Releases the export's wake lock, if one is held, and forgets it. */
	private void releaseWakeLock() {
		// Any exception from release is swallowed, and the field is cleared in finally so a later
		// export starts with no lock.
		if (wakeLock != null) {
			try {
				wakeLock.release();
			} catch (Exception ignored) {
			} finally {
				wakeLock = null;
			}
		}
	}

	/**
	 * An absolute path is used as a directory if it exists as one, otherwise its parent is used;
	 * relative or missing paths fall back to the data directory. Four blocks are held back, so
	 * 1004 free blocks of 4096 bytes give 1000 × 4096 / 1048576 = 3.90625 MB.
	 */
	private double getAvailableStorageMb(String targetPath) {
		File targetDir = null;
		if (targetPath.startsWith(File.separator)) {
			targetDir = new File(targetPath);
			if (!targetDir.exists() || targetDir.isFile()) {
				targetDir = targetDir.getParentFile();
			}
		}
		if (targetDir == null || !targetDir.exists()) {
			targetDir = Environment.getDataDirectory();
		}
		StatFs fs = new StatFs(targetDir.getAbsolutePath());
		// The long-valued StatFs getters are used only from Jelly Bean MR2 on.
		long blockSize = EditorUtils.hasJellyBeanMR2() ? fs.getBlockSizeLong()
				: fs.getBlockSize();
		long available = EditorUtils.hasJellyBeanMR2() ? fs
				.getAvailableBlocksLong() : fs.getAvailableBlocks();
		available -= 4;
		return (double) blockSize * (double) available / 1024.0 / 1024.0;
	}

	/**
	 * set renderer
	 * 
	 */

	public void setRenderer(SurfaceRenderer renderer) {
		// A null renderer is passed to native code as null.
		if (renderer != null)
			renderer.resetSurfaceSize();
		native_setRenderer(renderer);
	}

	public void start() {
		native_start();
	}

	public void stop() {
		native_stop();
	}

	public void pause() {
		native_pause();
	}

	public boolean isPlaying() {
		return native_isPlaying();
	}

	public int getCurrentPosition() {
		return native_getCurrentPosition();
	}

	public int getDuration() {
		return native_getDuration();
	}

	/**
	 * Clears the snapshot, the media list and the native state, destroys the render node, drops
	 * most listeners and the handler, and releases native memory only when the native context is
	 * non-zero. The progress and extra-draw listeners are not cleared here. Nothing in this
	 * class's Java code assigns m_lNativeContext.
	 */
	public void release() {
		reset();
		mediaList.clear();

		if (renderNode != null) {
			renderNode.destroy();
			renderNode = null;
		}

		readyListener = null;
		errorListener = null;
		customListener = null;
		completionListener = null;
		exportListener = null;
		infoListener = null;
		if (null != handler) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		mediaInfo = null;
		if (m_lNativeContext != 0) {
			native_release();
		}
		releaseBitmap();
		decodeOptions = null;
		outPadding = null;
		cropRect = null;
	}

	@Override
	public void finalize() throws Throwable {
		try {
			release();
		} finally {
			super.finalize();
		}
	}

	/**
	 * The snapshot is released before the native reset. mediaList can be null here, so it is
	 * checked.
	 */
	public void reset() {
		if (snapshotReady) {
			releaseSnapshot();
		}
		if (null != mediaList)
			mediaList.clear();

		native_reset();
	}

	/**
	 * Sets the extra draw listener.
	 * 
	 * @param extraDrawListener
	 *            the callback.
	 */
	@Override
	public void setExtraDrawListener(ExtraDrawListener extraDrawListener) {
		this.extraDrawListener = extraDrawListener;

	}

	/**
	 * exportInternal sends the ordinal in the low bits of the export flag, so reordering or
	 * inserting constants changes what the engine receives.
	 */
	public static enum ExportMode {
		EXPORT_MODE_NORMAL,

		/** 拼接（一键合成） */
		EXPORT_MODE_FASTJOIN,

		/** 倒放音视频 */
		EXPORT_MODE_REVERSE,

		/** 快速倒放 */
		EXPORT_MODE_FAST_REVERSE,

		/** gif */
		EXPORT_MODE_GIF,
		/** webp */
		EXPORT_MODE_WEBP,

		/** 转码 */
		EXPORT_MODE_CONVERT;

	}

	/**
	 * Reads the device's output sample rate and frames per buffer, falling back to 44100 and 192
	 * when either property is missing or not a number. Without an AudioManager the config keeps
	 * its own defaults.
	 */
	private EngineAudioConfig createAudioConfig() {

		AudioManager am = (AudioManager) appContext
				.getSystemService(Context.AUDIO_SERVICE);
		EngineAudioConfig config = new EngineAudioConfig();
		if (am != null) {
			int samplerate, frame_bufsize;
			String samplerateseted = am
					.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
			if (samplerateseted == null) {
				samplerate = 44100;
			} else {
				try {
					int sp = Integer.parseInt(samplerateseted);
					samplerate = sp;
				} catch (Exception e) {
					samplerate = 44100;
				}
			}
			String bufsizeseted = am
					.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
			if (bufsizeseted == null) {
				frame_bufsize = 192;
			} else {
				try {
					int bufsize = Integer.parseInt(bufsizeseted);
					frame_bufsize = bufsize;
				} catch (Exception e) {
					frame_bufsize = 192;
				}

			}
			config.setFramesPerBuffer(frame_bufsize);
			config.setSampleRate(samplerate);
		}
		return config;
	}

	/**
	 * 注册源到底层
	 * 
	 * @param source
	 *            待注册的源
	 * @return source id, or -1 if the source is not a native source
	 */
	public static int registerNativeSource(ClipModel source) {
		// Only NativeSource can be registered. Live ids start at 512 and take the lowest free
		// slot. An id of -1 means unregistered, and a source that already has an id keeps
		// it.
		if (source instanceof NativeSource) {
			NativeSource ns = (NativeSource) source;
			if (ns.getId() == -1) {
				int id = LIVESOURCE_BEGIN;
				// Linear probe for the lowest free id; if 512 and 513 are taken the source gets
				// 514, and an id freed by removeSource is reused.
				while (liveSources.get(id) != null) {
					id++;
				}
				ns.setId(id);
				liveSources.put(ns.getId(), ns);
				return ns.getId();
			}
			return ns.getId();
		}
		return -1;
	}

	public static ClipModel newSource() {
		return new NativeSource();
	}

	/**
	 * Cached sources come first, then live ones, each in ascending id order as SparseArray stores
	 * them.
	 */
	public static List<ClipModel> allSources() {
		List<ClipModel> allSources = new ArrayList<ClipModel>();
		for (int index = 0; index < cachedSources.size(); index++) {
			allSources.add(cachedSources.valueAt(index));
		}
		for (int index = 0; index < liveSources.size(); index++) {
			allSources.add(liveSources.valueAt(index));
		}
		return allSources;
	}

	/**
	 * 将{@link String}(保存在本地的源)放入底层sdk缓存
	 * 
	 * @param path
	 *            待缓存的文件路径
	 * @return 缓存的源id 如果成功，或者-1： 失败
	 */
	public static int cacheSource(Context context, String path) {
		InputStream fis = null;
		try {
			if (TextUtils.isEmpty(path))
				return -1;
			if (path.startsWith("asset:/") && context != null) {
				fis = context.getAssets().open(path.replaceFirst("asset:///", "").replaceFirst(
						"asset://", ""));
			} else {
				fis = new FileInputStream(path);
			}

			// The 256-entry cap keeps cached ids below the live range that starts at 512.
			if (fis.available() > 0 && cachedSources.size() < 256) {
				int id = CACHESOURCE_BEGIN;
				while (cachedSources.get(id) != null) {
					id++;
				}
				NativeSource nativeSource = new NativeSource();
				nativeSource.setId(id);
				nativeSource.setValue(1, path);
				cachedSources.put(id, nativeSource);
				return id;
			} else {
				return -1;
			}

		} catch (FileNotFoundException e) {
			return -1;
		} catch (IOException e) {
			return -1;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
				}
			}
		}

	}

	/**
	 * 清除所有源
	 * 
	 * @return true
	 */
	public static boolean clearSources() {
		// Ids already set on the sources are not reset, so a cleared live source still has its id
		// and registerNativeSource returns that id without putting it back in the registry.
		cachedSources.clear();
		liveSources.clear();
		return true;
	}

	/**
	 * 移除源
	 * 
	 * @param id
	 * @return true if removed
	 */
	public static boolean removeSource(int id) {
		// The id is set back to -1 so that registerNativeSource will assign a new one.
		NativeSource nativeSource = liveSources.get(id);
		if (nativeSource != null) {
			nativeSource.setId(-1);
			liveSources.remove(id);
			return true;
		}
		nativeSource = cachedSources.get(id);
		if (nativeSource != null) {
			cachedSources.remove(id);
			nativeSource.setId(-1);
			return true;
		}
		return false;
	}

	/**
	 * Only a MediaList is sorted, using its own sort-weight comparator; any other list is left as
	 * it is.
	 */
	public static void sortMedia(List<M> list) {
		if (list.size() > 1 && list instanceof MediaList)
			Collections.sort(list, ((MediaList) list));
	}

	/**
	 * Only a native result of exactly 1 counts as all key frames.
	 */
	public static boolean isAllKeyFrame(String path) {
		if (!initialized) {
			EditorLog.w("AlvaZa(Editor)", "AlvaZa not initialized!");
			return false;
		} else {
			return native_checkVideoIsAllKeyFrame(path) == 1;
		}
	}

	public static M loadMedia(String path) {
		return createMedia(appContext, path);
	}

	/**
	 * Class-level synchronization serialises all retriever use. A 90 or 270 degree rotation swaps
	 * the keys read, so a stored 1920x1080 video rotated by 90 reports 1080x1920. A missing key
	 * makes parseInt fail and returns -1, so with a non-null mediaInfo a file without video
	 * metadata gives -1 even if it has a duration.
	 */
	private static synchronized int readMediaInfo(String mediaPath, MediaInfo mediaInfo) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			Uri uri = EditorUtils.toUri(mediaPath);
			if (uri != null)
				retriever.setDataSource(EnhanceVideoEditor.getAppContext(), uri);
			else
				retriever.setDataSource(mediaPath);

			if (mediaInfo != null) {
				mediaInfo.setRotation(Integer.parseInt(retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)));

				int width, height;
				boolean rotated = mediaInfo.getRotation() % 180 != 0;
				width = Integer
						.parseInt(retriever
								.extractMetadata(rotated ? MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT
										: MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
				height = Integer
						.parseInt(retriever
								.extractMetadata(rotated ? MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH
										: MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
				mediaInfo.setHasAudio("yes".equals(retriever
						.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO)));
				mediaInfo.setSize(width, height);
			}
			return Integer.parseInt(retriever
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
		} catch (RuntimeException e) {

			return -1;
		} finally {
			try {
				retriever.release();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * 读取媒体信息
	 * 
	 * @param path
	 *            低端机耗时较长
	 * @param mediaInfo
	 *            返回mediaInfo
	 * @return 时长
	 */

	public static int probeMedia(String path, MediaInfo mediaInfo,
			EngineAudioConfig audioConfig) {
		return probeMedia(path, mediaInfo, audioConfig, false);
	}

	/**
	 * 
	 * 返回时长
	 * 
	 * @param path
	 * @param mediaInfo
	 * @param uncheck
	 * @return 时长
	 */
	public static int probeMedia(String path, MediaInfo mediaInfo,
			EngineAudioConfig audioConfig, boolean uncheck) {

		return probeMedia(path, mediaInfo, audioConfig, null, uncheck);
	}
    /**
     * With uncheck set, the retriever step is skipped. A result of -1 then falls to the native
     * probe if the SDK is initialized, or to the retriever otherwise. Null arguments are replaced
     * only by local defaults, so a caller passing null mediaInfo gets no details back. Any
     * exception returns 0.
     */
    public static int probeMedia(String path, MediaInfo mediaInfo,
                                 EngineAudioConfig audioConfig, String[] result,
                                 boolean uncheck) {

        try {

            int durationMs = -1;
            String oriPath = EditorUtils.resolvePath(
                    EnhanceVideoEditor.getAppContext(), path);
            if (uncheck) {
                durationMs = -1;
            } else {
                durationMs = readMediaInfo(oriPath, mediaInfo);
            }

            if (durationMs == -1) {
                if (EnhanceVideoEditor.isInitialized()) {

                    if (mediaInfo == null) {
                        mediaInfo = new MediaInfo();
                    }
                    if (audioConfig == null) {
                        audioConfig = new EngineAudioConfig();
                    }

                    audioConfig.prepare();
                    durationMs = native_getMediaInfo(oriPath,
                            mediaInfo.toArray(), audioConfig.toArray(),
                            result);
                    // The audio flag is taken from the native-filled audio config rather than from
                    // the retriever.
                    mediaInfo.setHasAudio(audioConfig.hasAudio());
                } else {
                    durationMs = readMediaInfo(oriPath, mediaInfo);
                    EditorLog.w("AlvaZa(Editor)","AlvaZa not initialized!");
                }
            }
            if (mediaInfo != null)
                mediaInfo.setBitRate(1200000);
            return durationMs;
        } catch (Exception e) {
        }
        return 0;
    }

	/**
	 * 获取音频波形点
	 * 
	 * @param path
	 * @param startTime
	 *            开始时间（毫秒）
	 * @param duration
	 *            持续时间（毫秒）
	 * @param point_cnt
	 *            波形点个数
	 * @return wave points, or null
	 */
	public static AudioWavePointInfo getAudioWavePoint(String path,
			int startTime, int duration, int point_cnt) {
		if (!isInitialized()) {
			EditorLog.w("AlvaZa(Editor)", "AlvaZa not initialized!");
			return null;

		}
		// Null native data yields null, and any other result is wrapped as AudioWaveData.
		byte[] ret = native_getAudioWavePoint(path, startTime, duration,
				point_cnt);
		if (ret != null)
			return new AudioWaveData(ret);
		return null;
	}

	/**
	 * Checks whether the file or content uri can be opened.
	 * 
	 * @return true if accessible
	 */
	public static boolean canAccess(String path) {
		// A plain file check comes first, then a read-only descriptor is opened for a content uri;
		// only IOException counts as not accessible.
		if (FileUtils.isExist(appContext, path)) {
			return true;
		}
		Uri uri = EditorUtils.toUri(path);
		if (uri != null) {
			try {
				ParcelFileDescriptor fd = appContext.getContentResolver()
						.openFileDescriptor(uri, "r");
				if (fd != null)
					fd.close();
				return true;
			} catch (IOException ex) {
				// no op
			}
		}
		return false;

	}

	/**
	 * 获取文件的快照
	 * 
	 * @param inputPath
	 *            文件路径
	 */
	public static boolean captureSnapshot(String inputPath, Bitmap outBitmap,
			int extras, boolean isScaleToFitThumbSize) {
		if (!initialized) {
			EditorLog.w("AlvaZa(Editor)", "AlvaZa not initialized!");
			return false;
		}

		return native_getSnapshot(
				EditorUtils.resolvePath(EnhanceVideoEditor.getAppContext(),
						inputPath), outBitmap, extras, isScaleToFitThumbSize) >= 0;
	}

	/**
	 * Asset paths have their prefix stripped, uris go through the content resolver, and anything
	 * else is opened as a file. A NullPointerException, for instance from a null context on the
	 * uri path, becomes an IOException, and an IOException from the resolver retries the raw
	 * string as a file path.
	 */
	public static InputStream openInput(Context context, String filePath)
			throws IOException {
		InputStream inputStream = null;
		if (context == null) {
			context = EnhanceVideoEditor.getAppContext();
		}
		if (filePath.startsWith("asset:/") && context != null) {
			inputStream = context.getAssets().open(filePath.replaceFirst("asset:///", "")
					.replaceFirst("asset://", ""));
		} else {
			try {
				Uri uri = EditorUtils.toUri(filePath);
				if (uri != null) {
					inputStream = context.getContentResolver().openInputStream(uri);
				} else {
					inputStream = new FileInputStream(filePath);
				}
			} catch (NullPointerException e) {
				throw new IOException(e);
			} catch (IOException e) {
				inputStream = new FileInputStream(filePath);
			}
		}
		return inputStream;
	}

	public static M createMedia(Context context, String path) {

		return createMedia(context, path, false);
	}

	/**
	 * The media type is chosen from the mime type of the resolved path. With scan set, a video
	 * that has audio becomes an AudioObject. Images need readable bounds to produce a media;
	 * otherwise the result is null.
	 */
	public static M createMedia(Context context, String path,
			boolean scan) {
		if (context == null) {
			context = EnhanceVideoEditor.getAppContext();
		}

		if (TextUtils.isEmpty(path))
			return null;
		if (!isInitialized()) {
			EditorLog.w("AlvaZa(Editor)", "AlvaZa not initialized!");
			return null;
		}

		String realPath = EditorUtils.resolvePath(context, path);

		String mimeType = EditorUtils.getMimeType(realPath);
		M me = null;
		if (mimeType.contains("video")) {
			MediaInfo info = new MediaInfo();
			int length = probeMedia(realPath, info, null);
			if (scan && info.hasAudio()) {
				me = new AudioObject(realPath, length);
			} else {
				me = new VideoObject(realPath, length, info.getWidth(), info.getHeight(), info.hasAudio());

			}
		} else if (mimeType.contains("audio")) {
			int length = probeMedia(realPath, null, null);
			me = new AudioObject(realPath, length);

		} else if (mimeType.contains("image")) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			InputStream inputStream = null;
			try {
				inputStream = openInput(context, realPath);
				BitmapFactory.decodeStream(inputStream, null, options);
			} catch (IOException e) {
			} finally {
				if (null != inputStream) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}

			if (options.outWidth > 0 && options.outHeight > 0) {
				ImageObject imgObj = new ImageObject(realPath, 0,
						options.outWidth, options.outHeight);
				if (mimeType.contains("jpeg") || mimeType.contains("heic") || mimeType.contains("heif")) {
					InputStream input = null;
					try {
						ExifInterface exif;
						Uri uri = EditorUtils.toUri(realPath);
						if (uri != null) {
							input = context.getContentResolver()
									.openInputStream(uri);
							if (input != null) {
								// From Android N the EXIF data is read from the content stream;
								// before that the stream is closed and the path string is read
								// instead.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
									exif = new ExifInterface(input);
								} else {
									input.close();
									exif = new ExifInterface(realPath);
								}
							} else {
								exif = new ExifInterface(realPath);
							}
						} else {
							exif = new ExifInterface(realPath);
						}
						int orientation = exif.getAttributeInt(
								ExifInterface.TAG_ORIENTATION, 0);
						int rotate;
						// Only the three plain rotations are mapped; every other EXIF orientation,
						// flips included, leaves 0.
						switch (orientation) {
						case ExifInterface.ORIENTATION_ROTATE_90:
							rotate = 90;
							break;
						case ExifInterface.ORIENTATION_ROTATE_180:
							rotate = 180;
							break;
						case ExifInterface.ORIENTATION_ROTATE_270:
							rotate = 270;
							break;
						default:
							rotate = 0;
							break;
						}
						imgObj.setRotation(rotate);
					} catch (IOException e) {
						// keep the default rotation
					} finally {
						if (null != input) {
							try {
								input.close();
							} catch (IOException e) {
							}
						}
					}
				} else if (mimeType.contains("gif")
						|| mimeType.contains("apng")
						|| mimeType.contains("webp")) {

					// Animated formats are probed with uncheck set, which skips the retriever and
					// goes to the native probe, since initialization was checked above; only a
					// positive length marks the image as timed.
					int length = probeMedia(realPath, null, null, true);

					if (length > 0) {
						imgObj.setDuration(length);
						imgObj.setMotionType(VisualM.MotionType.STATIC);
					}

				}

				me = imgObj;
			}
		}
		if (me != null) {
			me.setMimeType(mimeType);
		}
		return me;
	}

	/*
	 * native interface definitions
	 */

	private native int native_addAudioSource(M source,
			boolean first2End);

	private native int native_addDataSource(M media);

	/**
	 * This class uses action 1 for media features, 2 for audio settings and 3 for applyFeature.
	 */
	private native Object native_applyFeature(int action, int param,
			int extras, Object params);

	private native int native_build(int width, int height,
			int nFlags, int audioOnly);

	private native void native_buildAsync(int width, int height,
			int mem2Store, int flags, boolean input);

	private native int native_cancelExport();

	public static native String native_ce(String inDir, String outDir,
			int subName);

	private static native int native_checkVideoIsAllKeyFrame(String path);

	private native int native_customFilter(int type,
			byte[] filterJson);

	private native int native_export(String path, String dstPath, double availableStorageMb);

	private native void native_finalize();

	private static native byte[] native_getAudioWavePoint(String path, int startTime,
			int duration, int point_cnt);

	private native int native_getCurrentPosition();

	private native int native_getDuration();

	private static native int native_getMediaInfo(String path, int[] iValue,
			int[] iValue2, String[] szData);

	private native int native_getSavingProgress();

	/**
	 * Called here with mode 0 or 4 to allocate, 1 to capture and 2 to release.
	 */
	private native int native_getSnapshot(int customType, int pos,
			Bitmap inputBitmap);

	private static native int native_getSnapshot(String resPath, Bitmap outImg,
			int maxSize, boolean limit);

	private static native void native_init(boolean debuggable,
			String libraryDir, String[] libLic, Object assets);

	private native boolean native_isPlaying();

	private static native void native_opC(int methodType,
			int... value);

	private native void native_pause();

	private native int native_refresh();

	private native void native_release();

	private native void native_reset();

	private native void native_seekTo(int msec, int flags);

	private native int native_setAutoRepeat(boolean enable);

	private native void native_setRenderer(SurfaceRenderer renderer);

	/**
	 * The weak reference passed here is what native code later passes back to postEventFromNative.
	 */
	private native void native_setup(Object weak_this, Object localParams);

	private native void native_start();

	private native void native_stop();

	private native int native_updateDataSource(M media,
			M currentMedia, M nextMedia, boolean bChangeRenderPts, boolean bRefresh);

	/**
	 * Every cached source and then every live source is sent to the new engine instance. Native
	 * results are ignored, and an exception stops the remaining registrations with only a log
	 * line.
	 */
	private void registerCustomFilters() {
		try {
			for (int index = 0; index < cachedSources.size(); index++) {
				native_customFilter(0, cachedSources.valueAt(index)
						.toByteArray());
			}
			for (int index = 0; index < liveSources.size(); index++) {
				native_customFilter(0, liveSources.valueAt(index)
						.toByteArray());
			}
		} catch (Exception e) {
			EditorLog.w("AlvaZa(Editor)", "Register custom filter failed."
					+ e.getMessage());
		}
	}

	/**
	 * The handler uses the constructing thread's looper if it has one, and the main looper
	 * otherwise, so listeners run on that thread. It is created before native_setup so that early
	 * native events have somewhere to go.
	 */
	private void setupHandler() {
		handler = null;
		Looper looper;
		if ((looper = Looper.myLooper()) != null) {
			handler = new MessageHandler(this, looper);
		} else if ((looper = Looper.getMainLooper()) != null) {
			handler = new MessageHandler(this, looper);
		}
		native_setup(new WeakReference<EnhanceVideoEditor>(this), renderNode);
	}

	/** Log level of the engine (5: errors only). */
	public static void setLogLevel(int level) {
		if (initialized) {
			native_opC(1, level);
		}
	}

	/** Drops every listener, so a released editor calls nobody back. */
	public void detachListeners() {
		completionListener = null;
		progressListener = null;
		infoListener = null;
		readyListener = null;
		errorListener = null;
		customListener = null;
		extraDrawListener = null;
	}

	/**
	 * Lets MessageHandler see whether the native side is still attached.
	 */
	public static long getNativeContext(EnhanceVideoEditor editor) {
		return editor.m_lNativeContext;
	}

	public static void dispatchMessage(EnhanceVideoEditor editor,
			Message message) {
		editor.dispatchMessage(message);
	}

	/**
	 * Creation order matters: setupHandler passes the render node to native setup, and custom
	 * filters can be sent only once setup has run.
	 */
	public EnhanceVideoEditor() {

		if (isInitialized() == false) {
			throw new IllegalStateException("AlvaZa not initialized!");
		}

		mediaList = new MediaList();

		renderNode = RenderNode.createRootNode();

		setupHandler();
		registerCustomFilters();
	}

	/**
	 * Running state for the aspect scan in accumulateAspect, created only inside this class.
	 */
	public static class AspectState {
		public int count = 0;
		public float aspect = 0.0f;
		public boolean aspectSet = false;

		private AspectState() {
		}
	}

	/**
	 * Keeps a strong reference to the editor and drops messages once the native context is zero.
	 */
	public static class MessageHandler extends Handler {
		private EnhanceVideoEditor editor;

		public MessageHandler(EnhanceVideoEditor mediaPlayer, Looper looper) {
			super(looper);
			editor = mediaPlayer;
		}

		@Override
		public void handleMessage(Message msg) {
			if (editor == null
					|| EnhanceVideoEditor.getNativeContext(editor) == 0) {
				EditorLog
						.w("AlvaZa(Editor)",
								"EnhanceVideoEditor went away with unhandled events");
				return;
			}

			EnhanceVideoEditor.dispatchMessage(editor, msg);
		}
	}

	/**
	 * ArrayList kept in step with an id index, so adds reject duplicate ids. Positional adds are
	 * blocked and every append goes through addMedia.
	 */
	public static class MediaList extends ArrayList<M> implements
			Comparator<M> {

		private SparseArray<M> byId = new SparseArray<M>();

		@Override
		public void add(int location, M object) {
			throw new UnsupportedOperationException("Not support!");
		}

		@Override
		public boolean addAll(int location,
				Collection<? extends M> collection) {
			throw new UnsupportedOperationException("Not support!");
		}

		/**
		 * With an anchor found, the media goes before it or right after it; otherwise it is
		 * appended. Inserting at index 1 in a three-item list gives any item from position 1
		 * onward without a sort weight its new position as the weight.
		 */
		public boolean addMedia(M object, M anchor,
				boolean after) {
			if (object == null) {
				return false;

			}
			if (object instanceof VisualM) {
				if (((VisualM) object).getParent() != null) {
					EditorLog.w("AlvaZa(Editor)", "Add invalid child media");
					return false;
				}
			}
			if (byId.get(object.getId()) != null) {
				return false;
			}

			int index = this.size();
			if (anchor != null) {
				for (int i = 0; i < this.size(); i++) {
					if (this.get(i).getId() == anchor.getId()) {
						index = after ? Math.min(i + 1, this.size()) : i;
						break;
					}
				}
			}
			try {
				super.add(index, object);
			} catch (Exception e) {
				return false;
			}
			byId.append(object.getId(), object);

			if (index < this.size()) {

				for (int i = index; i < this.size(); i++) {
					M media = this.get(i);
					if (media.isSortWeightUnset()) {
						media.setSortWeight(i);

					}

				}

			} else if (object.isSortWeightUnset()) {
				object.setSortWeight(this.size());
			}

			return true;
		}

		/**
		 * Removes the given object from the list and then the instance indexed under its id. If no
		 * media with that id is indexed, false is returned even though the first removal may have
		 * taken the object out of the list.
		 */
		public boolean removeMedia(M object) {
			if (object != null) {
				super.remove(object);

				M remove = byId.get(object.getId());
				if (remove == null) {
					return false;
				}
				byId.remove(object.getId());
				super.remove(remove);
				return true;
			}

			return false;
		}

		@Override
		public boolean add(M object) {
			return this.addMedia(object, null, false);
		}

		/**
		 * Skips ids already indexed, including duplicates inside the collection itself. Unset
		 * weights continue from the current size, and this path does not check for group children.
		 */
		@Override
		public boolean addAll(Collection<? extends M> collection) {

			List<M> medias = new ArrayList<M>();
			for (M media : collection) {
				if (byId.get(media.getId()) == null) {
					medias.add(media);
					byId.append(media.getId(), media);
				}
			}
			for (int i = 0; i < medias.size(); i++) {
				M media = medias.get(i);
				if (media.isSortWeightUnset()) {
					media.setSortWeight(size() + i);

				}

			}

			return super.addAll(medias);
		}

		@Override
		public void clear() {
			byId.clear();
			super.clear();
		}

		/** Releases the native object of every media in the list. */
		public void release() {
			for (M media : this) {
				media.release();
			}
		}

		public M findById(int id) {
			return byId.get(id);
		}

		public void resetAll() {

			for (M media : this) {
				media.resetSortWeight();

			}
		}

		@Override
		public int compare(M lhs, M rhs) {
			if (lhs != null && rhs != null) {
				if (lhs.getSortWeight() < rhs.getSortWeight())
					return -1;
				else if (lhs.getSortWeight() > rhs.getSortWeight())
					return 1;
			}
			return 0;
		}

	}

}
