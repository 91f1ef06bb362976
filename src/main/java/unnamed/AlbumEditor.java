package unnamed;

import android.widget.FrameLayout;

import com.alvaza.models.Scene;
import com.dalrivio.api.manager.ExportConfiguration;

import java.util.List;

/**
 * The music album as its panels see it: its scenes, the frame over its preview, its music
 * (refreshed, or the template's own removed), its filter's position, loading, export, and
 * its panels' confirm, back and close.
 */
public interface AlbumEditor extends FragmentCallback {
    Scene getCurrentScene();

    List<Scene> getSceneList();

    FrameLayout getOverlayContainer();

    boolean isMusicEnabled();

    void removeMvMusic(boolean remove);

    void refreshMusic(boolean isBuild);

    void showLoading(int resId);

    void hideLoading();

    ExportConfiguration getExportConfig();

    void startExport();

    void onProgress(float progress);

    void resetFilterIndex();

    void onSure();

    void onBack();

    void onClose();
}
