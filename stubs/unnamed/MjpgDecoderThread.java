// Stand-in for the camera SDK's MJPEG live decoder (frames come from the SDK's native stream): the SDK stand-in delivers no frames, so it only keeps its running state.
package unnamed;

import android.view.TextureView;

import com.evsalor.pancam.customer.ICatchIPancamPreview;
import com.evsalor.pancam.customer.ICatchIPancamVideoPlayback;
import com.evsalor.pancam.customer.stream.ICatchIStreamProvider;
import com.evsalor.reliant.customer.type.ICatchVideoFormat;

/**
 * Decodes the camera's live MJPEG frames onto a view; it runs and stops as H264DecoderThread does.
 */
public class MjpgDecoderThread extends H264DecoderThread {

    public MjpgDecoderThread(ICatchIPancamPreview previewClient, ICatchIPancamVideoPlayback videoPlayback,
                             TextureView textureView, boolean live, ICatchVideoFormat videoFormat,
                             VideoPlaybackListener playbackListener, ICatchIStreamProvider streamProvider) {
        super(previewClient, videoPlayback, null, live, videoFormat, playbackListener, streamProvider);
    }
}
