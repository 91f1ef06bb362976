/*
 * Drives the NUI SDK's native text-to-speech engine and routes its output. The credentials and the
 * token are static and shared by all instances; fetchToken fills the token from a saved copy and
 * refreshes it in the background. synthesize initializes the engine on first use, applies voice
 * settings, optionally opens a cache file and starts synthesis. The engine callback then feeds
 * audio chunks to the player and the file, and maps start, end, pause, resume and error events
 * onto the player and the listener. After a successful release, the next synthesize initializes
 * again and rereads the token.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeTtsCallback;
import com.alibaba.idst.nui.NativeNui;
import com.alvaza.base.lib.utils.CoreUtils;
import com.alvaza.base.lib.utils.ThreadPoolUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.json.JSONException;

/**
 * 文字转语音输出
 */
public class TtsSynthesizer {
    public String description =
        "语音合成服务，通过先进的深度学习技术，将文本转换成自然流畅的语音。目前有多种音色可供选择，并提供调节语速、语调、音量等功能。适用于智能客服、语音交互、文学有声阅读和无障碍播报等场景。";
    public TtsAudioPlayer controller;
    public TtsListener callback;
    public Context context;
    public String modelPath;
    /**
     * Static, so setCredentials and setToken affect every instance and any later initialization.
     */
    public static String appKey;
    public static String accessId;
    public static String accessSecret;
    public static String token;
    public OutputStream outputStream = null;
    /**
     * Byte count of the most recent audio chunk, empty chunks included; it is checked when the end
     * event arrives.
     */
    public int lastChunkSize;
    /**
     * Replaced on every synthesize call, and cleared by the callbacks when writing fails.
     */
    public boolean saveToFile = true;
    public String audioPath;
    public boolean initialized = false;

    public TtsSynthesizer(Context context, final TtsAudioPlayer controller,
        final TtsListener callback) {
        this.callback = callback;
        this.controller = controller;
        this.context = context;
        // modelPath is later passed to initialize and ends up as the workspace entry in
        // buildParams.
        modelPath = CommonUtils.getModelPath(context);
        CommonUtils.copyAssetsData(context);
    }

    public static String getAccessId() {
        return accessId;
    }

    public static String getAccessSecret() {
        return accessSecret;
    }

    /**
     * Returns its argument so it can be used inline.
     */
    public static String setToken(String token) {
        TtsSynthesizer.token = token;
        return token;
    }

    /**
     * tts 只有生成的aliyun apikey ,运行时生成token
     */
    public static void fetchToken(final Context context) {
        // A token already in memory ends the call at once, with no refresh.
        if (!TextUtils.isEmpty(token)) {
            return;
        }
        // A saved token is used right away. The refresh below still runs when the network check is
        // non-zero, and replaces it on success.
        String lastToken = FeatureUtils.getTtsToken();
        if (!TextUtils.isEmpty(lastToken)) {
            token = lastToken;
        }
        // A network check of 0 keeps whatever token was loaded, which may be none.
        if (CoreUtils.checkNetworkInfo(context) == 0) {
            return;
        }
        // Runs asynchronously, so a synthesize started right after may still initialize with the
        // old or empty token.
        ThreadPoolUtils.executeEx(new Runnable() {
            @Override
            public void run() {

                final TokenRequest request =new TokenRequest(getAccessId(), getAccessSecret());

                try {
                    request.execute();
                    // Only a non-empty token replaces the static one and is saved; an IOException
                    // leaves both unchanged.
                    if (!TextUtils.isEmpty(request.getToken())) {
                        TtsSynthesizer.setToken(request.getToken());
                        FeatureUtils.saveTtsToken(token);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final int initialize(String resourcePath) {
        // The callback passed here serves every later synthesis. Its events and audio chunks go to
        // controller, callback and the output stream opened by synthesize.
        int ret = NativeNui.GetInstance()
            .tts_initialize(new INativeTtsCallback() {
                @Override
                public void onTtsEventCallback(
                    INativeTtsCallback.TtsEvent ttsEvent, String eventInfo,
                    int code) {
                    if (ttsEvent
                        == INativeTtsCallback.TtsEvent.TTS_EVENT_START) {
                        // While saving, playback is not started here. The listener is told which
                        // mode is active.
                        if (!saveToFile) {
                            TtsSynthesizer.this.controller.play();
                        }
                        TtsListener callback =
                            TtsSynthesizer.this.callback;
                        callback.onProcessing(saveToFile);
                    } else if (ttsEvent
                        == INativeTtsCallback.TtsEvent.TTS_EVENT_END) {
                        TtsSynthesizer.this.controller.setFinished(true);
                        // If the last delivered chunk had 40 bytes, error 40 is reported and
                        // saving is switched off. Completion is then not reported; the file is
                        // closed either way.
                        if (getLastChunkSize(TtsSynthesizer.this)
                            == 40) {
                            saveToFile = false;
                            TtsSynthesizer.this.callback.onError(40);
                        }
                        if (saveToFile) {
                            TtsSynthesizer.this.callback.onSuccess();
                        }
                        closeOutputStream();
                    } else if (ttsEvent
                        == INativeTtsCallback.TtsEvent.TTS_EVENT_PAUSE) {
                        TtsSynthesizer.this.controller.pause();
                    } else if (ttsEvent
                        == INativeTtsCallback.TtsEvent.TTS_EVENT_RESUME) {
                        TtsSynthesizer.this.controller.play();
                    } else if (ttsEvent
                        == INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR) {
                        // An error closes the file stream but does not stop the player here.
                        TtsSynthesizer.this.callback.onError(code);
                        closeOutputStream();
                    }

                }

                @Override
                public void onTtsDataCallback(String info,
                    int infoLen, byte[] data) {
                    if (info.length() > 0) {
                        new StringBuilder().append("info: ").append(info);
                    }
                    // Set before the length check, so an empty final chunk records 0.
                    lastChunkSize = data.length;
                    if (data.length > 0) {

                        // Audio always goes to the player. It also goes to the stream opened by
                        // synthesize while saving is on.
                        TtsSynthesizer.this.controller.write(data);
                        if (saveToFile) {
                            try {
                                getOutputStream(TtsSynthesizer.this)
                                    .write(data);
                            } catch (IOException e) {
                                // A failed write stops further saving for this synthesis and
                                // reports -1; later chunks still reach the player.
                                e.printStackTrace();
                                saveToFile = false;
                                TtsSynthesizer.this.callback.onError(-1);
                            }
                        }
                    }

                }

                @Override
                public void onTtsVolCallback(int vol) {
                    new StringBuilder().append("tts vol ").append(vol);
                }
            }, this.buildParams(resourcePath),
                Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
        // Defaults applied right after initialization. applyVoiceParams may override the encoding
        // and sample rate for each synthesis.
        NativeNui.GetInstance().setparamTts("enable_subtitle", "1");
        NativeNui.GetInstance().setparamTts("encode_type", "pcm");
        NativeNui.GetInstance().setparamTts("sample_rate", "16000");
        NativeNui.GetInstance().setparamTts("volume", "1");
        return ret;
    }

    public final String buildParams(String resourcePath) {
        // The string is assigned only after every put succeeds, so a JSONException yields an empty
        // string. The token is read here once, so a token fetched later reaches the engine only
        // after release and a new initialize.
        SafeJson apps = new SafeJson();
        String asrParams = "";

        try {
            apps.put("app_key", appKey);
            apps.put("token", TtsSynthesizer.token);
            apps.put("device_id", TimeUtils.getDeviceId());
            apps.put("url",
                "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
            apps.put("workspace", resourcePath);
            asrParams = apps.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return asrParams;
    }

    public boolean ensureInitialized() {
        if (!initialized) {
            // A return of 0 from initialize counts as success. Any other value leaves the flag
            // false, so the next call tries again.
            if (0 == initialize(modelPath)) {
                initialized = true;
            }
        }
        return initialized;
    }


    /**
     * 设置音色、编码格式和采样率
     */
    public void applyVoiceParams(final String voice, String formatString,
            String sampleRateString) {

        // A null or empty sample rate or format keeps the engine's previous value, such as 16000
        // and pcm from initialize. The voice is always sent, even when null.
        if (sampleRateString != null && !sampleRateString.equals("")) {
            NativeNui.GetInstance().setparamTts("sample_rate", sampleRateString);
        }
        if (formatString != null && !formatString.equals("")) {
            NativeNui.GetInstance().setparamTts("encode_type", formatString);
        }
        NativeNui.GetInstance().setparamTts("font_name", voice);

    }


    /**
     * 开始合成语音。saveToFile 为 true 时同时将音频数据写入文件
     */
    public void synthesize(final String text, boolean saveToFile, final String voice, String formatString,
            String sampleRateString) {
        // Stored before the empty-text check, so an empty text still changes the mode seen by
        // later callback events.
        this.saveToFile = saveToFile;
        if (TextUtils.isEmpty(text)) {
            return;
        }

        ensureInitialized();
        applyVoiceParams(voice, formatString, sampleRateString);
        // Any stream from a previous synthesis is closed before a new one is opened.
        closeOutputStream();
        if (this.saveToFile) {
            // 创建用于保存合成音频的文件

            try {
                // The path is the app's external cache directory plus mit/<current millis>.mp3;
                // missing parent folders and the file are created first.
                audioPath = this.context.getExternalCacheDir()
                    .getAbsolutePath()
                    + "/mit/" + System.currentTimeMillis() + ".mp3";
                File file = new File(audioPath);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                outputStream = new FileOutputStream(audioPath);

            } catch (IOException e) {
                e.printStackTrace();
                this.saveToFile = false;
                this.callback.onError(-1);
                return;
            }
        }
        NativeNui.GetInstance().startTts("1", "", text);
    }

    private void closeOutputStream() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Static accessors that take the instance; the anonymous callback reads its fields through two
     * of them.
     */
    public static OutputStream getOutputStream(TtsSynthesizer TtsSynthesizer) {
        return TtsSynthesizer.outputStream;
    }

    public static TtsAudioPlayer getController(TtsSynthesizer TtsSynthesizer) {
        return TtsSynthesizer.controller;
    }

    public static TtsListener getCallback(TtsSynthesizer TtsSynthesizer) {
        return TtsSynthesizer.callback;
    }

    public static int getLastChunkSize(TtsSynthesizer TtsSynthesizer) {
        return TtsSynthesizer.lastChunkSize;
    }

    public static int setLastChunkSize(TtsSynthesizer TtsSynthesizer,
        int size) {
        TtsSynthesizer.lastChunkSize = size;
        return size;
    }

    /**
     * Checks only the three static credentials; the token is not considered.
     */
    public static boolean hasCredentials() {
        return !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(accessId)
            && !TextUtils.isEmpty(accessSecret);
    }

    public static void setCredentials(String appKey, String accessId,
        String accessSecret) {
        TtsSynthesizer.appKey = appKey;
        TtsSynthesizer.accessId = accessId;
        TtsSynthesizer.accessSecret = accessSecret;
    }

    /**
     * Stops playback, asks the engine to cancel and closes the file stream. The initialized flag
     * stays as it is.
     */
    public void cancel() {
        this.controller.stop();
        NativeNui.GetInstance().cancelTts("");
        closeOutputStream();
    }

    public void release() {
        this.controller.stop();
        int ret = NativeNui.GetInstance().tts_release();
        // Only a zero result clears the flag, so after a failed release the engine is still
        // treated as initialized.
        if (ret == 0) {
            initialized = false;
        }
    }
}
