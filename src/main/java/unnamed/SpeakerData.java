package unnamed;

import android.content.Context;

import com.dalrivio.publik.R;

import java.util.Arrays;
import java.util.List;

/**
 * The voices speech synthesis offers for dubbing a subtitle, by the name the engine takes.
 */
public class SpeakerData {
    public static List<String> getSpeakers(Context context) {
        return Arrays.asList(context.getResources().getStringArray(R.array.vepub_tts_speakers));
    }
}
