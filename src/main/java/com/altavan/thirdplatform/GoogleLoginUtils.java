/*
 * Signs a user in with Google, asking for the default profile plus email. signIn starts the
 * sign-in activity for a result under RC_SIGN_IN. The host matches that code in its activity
 * result, builds the task from the returned data and passes it to handleSignInResult, which
 * reports the account or an error to the listener.
 */
package com.altavan.thirdplatform;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Google sign-in through Play services: signIn starts the account picker for a result, and the
 * host hands that result back to handleSignInResult.
 */
public class GoogleLoginUtils {
    /**
     * Request code of the sign-in activity; getRequestCode returns the same value.
     */
    public static final int RC_SIGN_IN = 9001;

    private final Activity activity;
    private final GoogleSignInClient client;
    private LoginListener callback;

    public GoogleLoginUtils(Activity activity, LoginListener callback) {
        this.activity = activity;
        this.callback = callback;
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        client = GoogleSignIn.getClient(activity, options);
    }

    public void setCallback(LoginListener callback) {
        this.callback = callback;
    }

    public int getRequestCode() {
        return RC_SIGN_IN;
    }

    public void signIn() {
        activity.startActivityForResult(client.getSignInIntent(), RC_SIGN_IN);
    }

    public void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult throws ApiException when sign-in failed, so only a finished sign-in
            // reaches onSuccess.
            callback.onSuccess(task.getResult(ApiException.class));
        } catch (ApiException e) {
            // The numeric status code is turned into its readable name for the listener.
            callback.onError(GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode()));
        }
    }

    public interface LoginListener {
        void onSuccess(@NonNull GoogleSignInAccount account);

        void onError(@Nullable String message);
    }
}
