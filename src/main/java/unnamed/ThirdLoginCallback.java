/*
 * Receives a third-party login's outcome: platform info, cancellation, or failure.
 */
package unnamed;

import com.altavan.thirdplatform.bean.PlatformInfo;

public interface ThirdLoginCallback {
    void onSuccess(PlatformInfo platformInfo);

    void onCancel();

    void onFailed(Throwable t);
}
