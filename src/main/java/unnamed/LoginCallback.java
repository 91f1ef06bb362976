package unnamed;

import com.altavan.thirdplatform.bean.PlatFormProfile;

/**
 * Result of a live platform sign-in or profile load.
 */
public interface LoginCallback {
    void onSuccess(PlatFormProfile platFormProfile);

    void onFailed(Throwable throwable);
}
