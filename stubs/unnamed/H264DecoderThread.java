// Stand-in for the camera SDK's H.264 live decoder (frames come from the SDK's native stream): the SDK stand-in delivers no frames, so it only keeps its running state.
package unnamed;

import android.view.Surface;

import com.evsalor.pancam.customer.ICatchIPancamPreview;
import com.evsalor.pancam.customer.ICatchIPancamVideoPlayback;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;

/**
 * Decodes the camera's live H.264 frames onto a surface.
 */
public class H264DecoderThread {
    private volatile boolean running;

    public H264DecoderThread(ICatchIPancamPreview previewClient, ICatchIPancamVideoPlayback videoPlayback,
                             Surface surface, boolean live, ICatchVideoFormat videoFormat,
                             VideoPlaybackListener playbackListener, ICatchIStreamProvider streamProvider) {
    }

    public void setPtsChangedListener(VideoPlaybackListener ptsChangedListener) {
    }

    public void startDecode(boolean enableAudio, boolean enableVideo) {
        running = true;
    }

    public void stopDecode() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }
}
