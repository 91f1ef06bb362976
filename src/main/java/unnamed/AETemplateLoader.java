package unnamed;

import android.content.Context;

import com.alvaza.base.http.MD5;
import com.dalrivio.lite.ae.model.AETemplateInfo;

import java.io.File;
import java.util.List;

/**
 * Hands on a downloaded template for recording once its unpacked folder holds its config; and
 * loads the music album's template lists, one category (group) at a time, with where each
 * template's zip is downloaded to.
 */
public class AETemplateLoader {

    /** The music album's templates on the resource server. */
    private static final String TYPE = "mvae2";

    /** What a loader hears; each user overrides the events it waits for. */
    public interface Callback<T> {
        default void onSuccess(AETemplateInfo info) {
        }

        default void onError(String msg) {
        }

        default void onLoaded(List<T> list) {
        }

        /** One category's templates, on the main thread. */
        default void onGroupLoaded(String groupId, List<T> list) {
        }

        default void onLoadFailed() {
        }
    }

    private final Callback<AETemplateInfo> callback;
    private boolean released;

    public AETemplateLoader(Context context, Callback<AETemplateInfo> callback) {
        this.callback = callback;
    }

    public static void load(AETemplateInfo info, Callback callback) {
        if (info.getDataPath() != null && new File(info.getDataPath(), "config.json").isFile()) {
            callback.onSuccess(info);
        } else {
            callback.onError("template not unpacked: " + info.getDataPath());
        }
    }

    /** Loads a category's templates from the data URL, each marked with the category. */
    public void loadTemplates(String dataUrl, String groupId) {
        new TemplateListLoader(new EffectLoader.Callback() {
            @Override
            public void onDataLoaded(List data, String path) {
                if (released) {
                    return;
                }
                if (data == null) {
                    callback.onLoadFailed();
                    return;
                }
                for (Object info : data) {
                    ((AETemplateInfo) info).setGroupId(groupId);
                }
                callback.onGroupLoaded(groupId, data);
            }

            @Override
            public void onLoadFinished() {
            }

            @Override
            public void onSortLoaded(java.util.ArrayList<com.dalrivio.publik.model.ISortApi> list) {
            }

            @Override
            public void onItemsLoaded(List list) {
            }
        }, null, dataUrl, TYPE).load(groupId);
    }

    /** Where a template's zip is downloaded to (unpacked beside it). */
    public String getLocalPath(String url) {
        return new File(FileNameUtils.getTemplateDir(), MD5.getMD5(url) + ".zip").getAbsolutePath();
    }

    /** Lists that arrive after this are dropped. */
    public void release() {
        released = true;
    }
}
