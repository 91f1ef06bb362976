package unnamed;

import com.altavan.sportdv.ui.devicetest.HytHaisiTestActivity;

/**
 * The activity component's member injection of the camera test screen (Hilt_HytHaisiTestActivity).
 */
public interface ActivityInjector {
    HytHaisiTestActivity injectHytHaisiTestActivity(HytHaisiTestActivity instance);
}
