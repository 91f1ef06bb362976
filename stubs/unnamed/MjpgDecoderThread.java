// Stand-in for the camera SDK's MJPEG live decoder (frames come from the SDK's native stream): the SDK stand-in delivers no frames, so it only keeps its running state.
package unnamed;

import android.view.TextureView;

import com.evsalor.pancam.customer.ICatchIPancamPreview;
import com.evsalor.pancam.customer.ICatchIPancamVideoPlayback;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;

/**
 * Decodes the camera's live MJPEG frames onto a view.
 */
public class MjpgDecoderThread {
    private volatile boolean running;

    public MjpgDecoderThread(ICatchIPancamPreview previewClient, ICatchIPancamVideoPlayback videoPlayback,
                             TextureView textureView, boolean live, ICatchVideoFormat videoFormat,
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
