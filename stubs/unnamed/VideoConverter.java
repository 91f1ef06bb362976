// Stand-in for the super-steady engine's video converter (a native stabilisation engine, not rebuilt):
// it stabilises nothing; it writes the source's bytes to the output and reports progress.
package unnamed;

import com.altavan.supersteady.codec.NoAvailableCodecException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoConverter {

    public static class ConversionParams {
        public String mimeType;
        public int width;
        public int height;
        public int bitRate;
        public int frameRate;
    }

    public interface ConversionListener {
        void onError(int code, String message);

        void onComplete();

        void onProgress(float progress);
    }

    private final String model;
    private final String source;
    private final String output;
    private final ConversionParams params;
    private final ConversionListener listener;
    private volatile boolean released;

    public VideoConverter(String model, String source, String output, ConversionParams params, ConversionListener listener) {
        this.model = model;
        this.source = source;
        this.output = output;
        this.params = params;
        this.listener = listener;
    }

    /**
     * Starts the conversion on its own thread; a model without a loaded configuration or an
     * unknown video type cannot be converted.
     */
    public void start() throws NoAvailableCodecException {
        if (!ConfigManager.getInstance().hasConfig(model)) {
            throw new IllegalStateException("no super steady config for " + model);
        }
        if (params.mimeType == null || !params.mimeType.startsWith("video/")) {
            throw new NoAvailableCodecException("no codec for " + params.mimeType);
        }
        new Thread(this::convert, "super-steady").start();
    }

    private void convert() {
        File in = new File(source);
        long total = in.length();
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(output)) {
            int n;
            while (!released && (n = is.read(buffer)) > 0) {
                os.write(buffer, 0, n);
                done += n;
                listener.onProgress(total == 0 ? 1f : (float) done / total);
            }
        } catch (IOException e) {
            listener.onError(901, e.getMessage());
            return;
        }
        if (!released) {
            listener.onComplete();
        }
    }

    public void release() {
        released = true;
    }
}
