// Stand-in for Alibaba NUI (not served): the cloud speech synthesis engine is not rebuilt. It keeps the
// callback and the parameters; initialising without a token fails, and every synthesis ends in an error
// event, since no synthesis service can be reached.
package com.alibaba.idst.nui;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class NativeNui {
    /** Returned and reported when the synthesis service cannot be had. */
    public static final int ERROR_NO_SERVICE = -1;
    private static final NativeNui INSTANCE = new NativeNui();

    private INativeTtsCallback callback;
    private final Map<String, String> params = new HashMap<>();

    public static NativeNui GetInstance() {
        return INSTANCE;
    }

    public synchronized int tts_initialize(INativeTtsCallback callback, String parameters, Constants.LogLevel level, boolean saveLog) {
        String token = "";
        try {
            token = new JSONObject(parameters).optString("token");
        } catch (JSONException e) {
            return ERROR_NO_SERVICE;
        }
        if (token.isEmpty()) {
            return ERROR_NO_SERVICE;
        }
        this.callback = callback;
        return 0;
    }

    public synchronized int setparamTts(String name, String value) {
        params.put(name, value);
        return 0;
    }

    public synchronized int startTts(String priority, String taskId, String text) {
        if (callback == null) {
            return ERROR_NO_SERVICE;
        }
        callback.onTtsEventCallback(INativeTtsCallback.TtsEvent.TTS_EVENT_ERROR, taskId, ERROR_NO_SERVICE);
        return ERROR_NO_SERVICE;
    }

    public synchronized int cancelTts(String taskId) {
        return 0;
    }

    public synchronized int tts_release() {
        callback = null;
        params.clear();
        return 0;
    }
}
