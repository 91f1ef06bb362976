package com.altavan.sportdv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altavan.backend.BackendServer;
import com.altavan.sportdv.db.LocalDataBase;
import com.altavan.user.bean.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import unnamed.ApiClient;
import unnamed.SpHelper;

/**
 * What the tests against the backend replacement share: starting it, an account signed up and
 * signed in, and waiting on the main looper.
 */
public final class BackendTestHelper {

    private BackendTestHelper() {
    }

    /** The backend replacement, started, with the app's API client made anew for it. */
    public static BackendServer startBackend() {
        BackendServer backend = new BackendServer().start();
        ApiClient.getInstance().clear();
        return backend;
    }

    /** Registers this email with the password "secret1" and these other fields, then signs in: the token. */
    public static String signUp(String email, Map<String, Object> fields) {
        Map<String, Object> register = new HashMap<>(fields);
        register.put("email", email);
        register.put("passWord", "secret1");
        ApiClient.getInstance().getService().registerByEmail(register).blockingFirst();
        return ApiClient.getInstance().getService().loginByEmail(email, "secret1").blockingFirst().getData();
    }

    /** Keeps the token as the app does once signed in and stores its user in the local database. */
    public static UserInfo keepSignedIn(String token) {
        SpHelper.putString("SP_USER_TOKEN", token);
        UserInfo user = ApiClient.getInstance().getService().getUserInfo(token).blockingFirst().getData();
        LocalDataBase.getDatabase().userInfoDao().insert(user);
        return user;
    }

    /** Idles the main looper until the check holds; fails after 10 s. */
    public static void waitFor(BooleanSupplier check) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!check.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
