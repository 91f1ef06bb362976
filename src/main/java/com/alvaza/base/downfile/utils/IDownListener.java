package com.alvaza.base.downfile.utils;

/**
 * A download listener that also hears of a failure with its error code.
 */
public interface IDownListener extends IDownFileListener {
    void onFailed(long mid, int nErrCode);
}
