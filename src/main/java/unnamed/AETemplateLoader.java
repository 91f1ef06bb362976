package unnamed;

import com.dalrivio.lite.ae.model.AETemplateInfo;

import java.io.File;

/** Hands on a downloaded template for recording once its unpacked folder holds its config. */
public class AETemplateLoader {

    public interface Callback {
        void onSuccess(AETemplateInfo info);

        void onError(String msg);
    }

    public static void load(AETemplateInfo info, Callback callback) {
        if (info.getDataPath() != null && new File(info.getDataPath(), "config.json").isFile()) {
            callback.onSuccess(info);
        } else {
            callback.onError("template not unpacked: " + info.getDataPath());
        }
    }
}
