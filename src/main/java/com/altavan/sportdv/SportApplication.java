/*
 * Sets up process-wide services when the app starts. attachBaseContext wraps the base context
 * through ContextHelper first. onCreate then publishes the static instance, initializes MMKV and
 * runs initData. initData sets up analytics, the SDK, the region and Fresco on the main thread,
 * and hands the remaining setup (LoadSir pages, AutoSize adaptation, connections, the RxJava error
 * handler, monitors and services) to a background thread. The class also gives WorkManager a
 * configuration with the Hilt worker factory, maps request errors through RequestErrorData, and
 * clears Glide caches under memory pressure.
 */
package com.altavan.sportdv;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.hilt.work.HiltWorkerFactory;
import androidx.work.Configuration;

import com.bumptech.glide.Glide;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.kingja.loadsir.callback.SuccessCallback;
import com.kingja.loadsir.core.LoadSir;
import com.mob.MobSDK;
import com.altavan.sportdv.rxjava.RequestErrorData;
import com.tencent.mmkv.MMKV;
import com.dalrivio.publik.common.ConfigData;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.Locale;

import me.jessyan.autosize.AutoSizeConfig;
import me.jessyan.autosize.onAdaptListener;
import me.jessyan.autosize.unit.Subunits;
import me.jessyan.autosize.utils.AutoSizeLog;
import me.jessyan.autosize.utils.ScreenUtils;

import unnamed.LogHelper;
import unnamed.RegionUtils;
import unnamed.AnalyticsTracker;
import unnamed.ConnectionManager;
import unnamed.ContextHelper;
import unnamed.ErrorCallback;
import unnamed.TimeoutCallback;
import unnamed.LoadingCallback;
import unnamed.BaseApplication;
import unnamed.EmptyCallback;
import unnamed.DeviceMonitor;
import unnamed.SessionManager;
import unnamed.NetworkErrorCallback;
import unnamed.RequestErrorProvider;
import unnamed.AppInitializer;
import unnamed.SdkManager;
import unnamed.AppServices;

public class SportApplication extends BaseApplication implements RequestErrorProvider, Configuration.Provider {
    /**
     * Assigned only in onCreate, so getInstance returns null to anything that runs earlier, such
     * as attachBaseContext.
     */
    public static SportApplication instance;

    /**
     * Read by getWorkManagerConfiguration; it must hold the factory before WorkManager requests
     * its configuration.
     */
    public HiltWorkerFactory workerFactory;

    @Override
    public String getRequestErrorMessage(int resCode, String methodName) {
        return RequestErrorData.getRequestErrorData(resCode, methodName);
    }

    @Override
    public void attachBaseContext(Context base) {
        // Every later resource lookup on the application context uses the configuration
        // ContextHelper resolves from base.
        super.attachBaseContext(ContextHelper.wrapContext(base, ContextHelper.resolveConfig(base)));
    }

    public static SportApplication getInstance() {
        return instance;
    }

    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder()
                .setWorkerFactory(workerFactory)
                .build();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must precede MMKV.initialize and initData, which both obtain the context through
        // getInstance.
        instance = this;
        MMKV.initialize(getInstance());
        initData();
        LogHelper.logVerbose("Application 初始化完毕");
    }

    private void initData() {
        try {
            LogHelper.initLogger(getInstance());
            LogHelper.logVerbose("开始启动 initData");
            // isGooglePlayChannel returns true, so this branch runs on every start.
            if (isGooglePlayChannel()) {
                AnalyticsTracker.INSTANCE.init(getInstance(), "googleplay", "YOUR_APP_KEY");
                // 隐私注册
                MobSDK.submitPolicyGrantResult(true);
            }
            // Runs on every start, outside the channel check.
            SdkManager.INSTANCE.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET");
            ConfigData.setRegion(RegionUtils.getRegion(getInstance()));
            // for drawee
            // (byte buffers in Java memory: the build carries no native library of Fresco's)
            Fresco.initialize(getInstance(), ImagePipelineConfig.newBuilder(getInstance()).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
            AppInitializer.INSTANCE.init(this);
            // The steps below can finish after onCreate returns, so code that runs at launch
            // cannot count on the LoadSir defaults, the AutoSize listener or the RxJava handler
            // being in place yet.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Registers the loading, error, empty, network-error and timeout pages;
                    // screens start in the success state.
                    LoadSir.beginBuilder()
                            .addCallback(new LoadingCallback())
                            .addCallback(new ErrorCallback())
                            .addCallback(new EmptyCallback())
                            .addCallback(new NetworkErrorCallback())
                            .addCallback(new TimeoutCallback())
                            .setDefaultCallback(SuccessCallback.class)
                            .commit();
                    // for autosize
                    AutoSizeConfig.getInstance().setOnAdaptListener(new onAdaptListener() {
                        // The listener refreshes AutoSize's screen width and height before each
                        // adaptation. The chained units setting turns dp adaptation off and uses
                        // millimetres as subunits.
                        @Override
                        public void onAdaptBefore(Object target, Activity activity) {
                            ScreenUtils.getScreenSize(activity);
                            // Index 0 of the returned array is the width and index 1 is the
                            // height.
                            AutoSizeConfig.getInstance().setScreenWidth(ScreenUtils.getScreenSize(activity)[0]);
                            AutoSizeConfig.getInstance().setScreenHeight(ScreenUtils.getScreenSize(activity)[1]);
                            AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptBefore!", target.getClass().getName()));
                        }

                        @Override
                        public void onAdaptAfter(Object target, Activity activity) {
                            AutoSizeLog.d(String.format(Locale.ENGLISH, "%s onAdaptAfter!", target.getClass().getName()));
                        }
                    }).getUnitsManager().setSupportDP(false).setSupportSubunits(Subunits.MM);
                    ConnectionManager.init();
                    ContextHelper.init(SportApplication.getInstance());
                    // 处理 RxError
                    RxJavaPlugins.setErrorHandler(e -> {
                        // Any error that reaches RxJava's global handler is logged here, not
                        // rethrown.
                        reportUncaughtException(e);
                    });
                    DeviceMonitor.getInstance().init(SportApplication.getInstance());
                    SessionManager.getInstance().init(SportApplication.getInstance());
                    AppServices.start(SportApplication.getInstance());
                }
            }).start();
        } catch (Exception e) {
            // Only failures in the main-thread part land here; startup goes on after the stack
            // trace is printed. Exceptions inside the background thread are not caught by this
            // block.
            e.printStackTrace();
        }
    }

    private static void reportUncaughtException(Throwable e) throws Exception {
        LogHelper.logError("未捕获的异常:", e);
    }

    public final boolean isGooglePlayChannel() {
        return true;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Drops Glide's in-memory caches.
        Glide.get(this).clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // When the UI becomes hidden the memory cache is cleared fully. For every level, Glide
        // then trims to match that level.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
