// Stand-in for the camera SDK's MJPEG playback decoder (frames come from the SDK's native stream): the SDK stand-in delivers no frames, so it only keeps its decoding state.
package unnamed;

import android.view.TextureView;

import com.evsalor.pancam.customer.ICatchIPancamPreview;
import com.evsalor.pancam.customer.ICatchIPancamVideoPlayback;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;

/**
 * Decodes a camera file's MJPEG frames into a texture and reports each frame's time.
 */
public class MjpegDecoderThread {
    private volatile boolean decoding;

    public MjpegDecoderThread(ICatchIPancamPreview previewClient, ICatchIPancamVideoPlayback videoPlayback,
                              TextureView textureView, boolean live, ICatchVideoFormat videoFormat,
                              PtsChangeListener ptsChangeListener, ICatchIStreamProvider streamProvider) {
    }

    public void startDecoding(boolean enableAudio, boolean enableVideo) {
        decoding = true;
    }

    public void stopDecoding() {
        decoding = false;
    }

    public boolean isDecoding() {
        return decoding;
    }

    public void pauseDecoding() {
    }

    public void resumeDecoding() {
    }
}
