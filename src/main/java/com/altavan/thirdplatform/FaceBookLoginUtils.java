/*
 * Runs a Facebook login that asks for the public profile and reports the outcome to one
 * LoginListener. logIn registers a callback on the shared LoginManager and then starts the login.
 * The result arrives only once the host passes its activity results to the CallbackManager given
 * here, which getCallbackManager exposes.
 */
package com.altavan.thirdplatform;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.altavan.thirdplatform.facebook.bean.FaceBookLoginInfoBean;

import java.util.Collections;

/**
 * Facebook login: logIn asks the Facebook login manager for the public profile, and the host hands
 * every activity result to the callback manager.
 */
public class FaceBookLoginUtils {
    private final Activity activity;
    private final CallbackManager callbackManager;
    /**
     * Set through setCallback before the login finishes; every outcome is passed to it.
     */
    private LoginListener callback;

    public FaceBookLoginUtils(Activity activity, CallbackManager callbackManager) {
        this.activity = activity;
        this.callbackManager = callbackManager;
    }

    public void setCallback(LoginListener callback) {
        this.callback = callback;
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public void logIn() {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                // Only the user id of the new access token is handed on.
                callback.onSuccess(new FaceBookLoginInfoBean(result.getAccessToken().getUserId()));
            }

            @Override
            public void onCancel() {
                callback.onCancel("cancel");
            }

            @Override
            public void onError(@NonNull FacebookException error) {
                // String.valueOf gives the text "null" for a missing message, so the listener
                // still gets a non-null string.
                callback.onError(String.valueOf(error.getMessage()));
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public interface LoginListener {
        void onSuccess(@NonNull FaceBookLoginInfoBean faceBookLoginInfoBean);

        void onError(@NonNull String massage);

        void onCancel(@NonNull String massage);
    }
}
