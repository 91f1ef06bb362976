// Stand-in for RxFFmpeg's RxFFmpegInvoke (native ffmpeg, not rebuilt): it encodes nothing; a command
// "-i <input> ... <output>" writes the input's bytes to the output and reports progress.
package io.microshow.rxffmpeg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            String input = null;
            // Only the last -i value is copied, even where ffmpeg would read several inputs, and
            // every other option, such as codecs or filters, has no effect.
            for (int i = 0; i < command.length - 1; i++) {
                if ("-i".equals(command[i])) {
                    input = command[i + 1];
                }
            }
            File in = input == null ? null : new File(input);
            if (in == null || !in.isFile()) {
                emitter.onError(new IllegalArgumentException("no input file: " + input));
                return;
            }
            File out = new File(command[command.length - 1]);
            long total = in.length();
            long done = 0;
            long start = System.currentTimeMillis();
            byte[] buffer = new byte[64 * 1024];
            try (InputStream is = new FileInputStream(in); OutputStream os = new FileOutputStream(out)) {
                int n;
                while ((n = is.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                    done += n;
                    emitter.onNext(new RxFFmpegProgress(total == 0 ? 100 : (int) (done * 100 / total),
                            System.currentTimeMillis() - start));
                }
            }
            emitter.onComplete();
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io());
    }
}
