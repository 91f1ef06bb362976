package unnamed;

import com.blankj.utilcode.util.SPUtils;

import java.util.Observable;

/**
 * Editor feature state shared between panels: the selected position of the current feature list,
 * which observers hear when it changes.
 */
public class FeatureUtils extends Observable {
    private static final FeatureUtils INSTANCE = new FeatureUtils();

    private static final String TTS_TOKEN = "tts_token";
    private static final String AUDIO_TIP_SHOWN = "audio_tip_shown";
    private static final String HINT_SHOWN = "timeline_hint_shown";
    private int position;

    public static FeatureUtils getInstance() {
        return INSTANCE;
    }

    public void setPosition(int position) {
        this.position = position;
        setChanged();
    }

    public static void notifyChanged() {
        INSTANCE.notifyObservers(INSTANCE.position);
    }

    /** The speech service's token kept from an earlier start, or "". */
    public static String getTtsToken() {
        return SPUtils.getInstance().getString(TTS_TOKEN, "");
    }

    public static void saveTtsToken(String token) {
        SPUtils.getInstance().put(TTS_TOKEN, token);
    }

    /** The recording tip shows until a first recording is made. */
    public static boolean isAudioTipEnabled() {
        return !SPUtils.getInstance().getBoolean(AUDIO_TIP_SHOWN, false);
    }

    public static void disableAudioTip() {
        SPUtils.getInstance().put(AUDIO_TIP_SHOWN, true);
    }

    /** The timeline's drag hint shows until it was seen once. */
    public static boolean isHintEnabled() {
        return !SPUtils.getInstance().getBoolean(HINT_SHOWN, false);
    }

    public static void showHint() {
        SPUtils.getInstance().put(HINT_SHOWN, true);
    }
}
