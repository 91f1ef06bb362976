/*
 * Base RxJava observer for API calls. It shows a loading indicator on an optional BaseView while
 * the request runs and hides it on completion or error. Failures become one onErrorMsg(code,
 * message) callback that subclasses implement.
 */
package com.altavan.sportdv.rxjava;

import com.altavan.commlib.exception.ApiException;

import io.reactivex.observers.ResourceObserver;

import unnamed.BaseView;
import unnamed.DeviceInitializer;
import unnamed.LogHelper;

public abstract class HttpObserver<T> extends ResourceObserver<T> {
    /**
     * Null when built with the no-argument constructor, and every view call checks for that.
     */
    private BaseView iBaseView;

    public abstract void onErrorMsg(int code, String msg);

    public HttpObserver() {
    }

    public HttpObserver(BaseView baseView) {
        iBaseView = baseView;
    }

    /**
     * ResourceObserver calls this from onSubscribe, before any item arrives.
     */
    @Override
    public void onStart() {
        if (iBaseView != null) {
            iBaseView.showLoading();
        }
    }

    @Override
    public void onComplete() {
        if (iBaseView != null) {
            iBaseView.hideLoading();
        }
    }


    @Override
    public void onError(Throwable e) {
        LogHelper.logError(HttpObserver.class.getSimpleName(), "onError: ", e);
        if (iBaseView != null) {
            iBaseView.hideLoading();
        }
        // TOKEN_FAIL (502) has no case in this switch, so it still reaches onErrorMsg with its
        // code.
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // token errors are not passed to onErrorMsg
            switch (((ApiException) e).getCode()) {
                case RequestErrorData.TOKEN_ERROR:
                    break;
                case RequestErrorData.TOKEN_NULL:
                    break;
                case RequestErrorData.TOKEN_EXPIRE:
                    break;
                default:
                    onErrorMsg(apiException.getCode(), apiException.getMessage());
                    break;
            }
        } else {
            // Any other throwable is reported with code -1.
            String error = DeviceInitializer.getErrorMessage(e);
            onErrorMsg(-1, error);
        }
    }
}
