/*
 * Injects UploadService's fields in onCreate, using a generated component cast to
 * SportServiceComponent. A service component manager holds that component; it is created lazily
 * under a lock and kept in a volatile field. A flag lets injection run only once per instance.
 */
package com.altavan.community.upload;

import android.app.Service;

import unnamed.GeneratedComponentManagerHolder;
import unnamed.ServiceComponentManager;
import unnamed.SportServiceComponent;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base for UploadService. Injection casts this to that type, so only that class should extend it.
 */
public abstract class Hilt_UploadService extends Service implements GeneratedComponentManagerHolder {
    /**
     * Volatile so the manager created inside the lock is visible to the unlocked null check.
     */
    public volatile ServiceComponentManager componentManager;

    public final Object componentManagerLock = new Object();

    public boolean injected = false;

    @Override
    public void onCreate() {
        // Injected before the service's own onCreate, so its fields are set when that runs.
        injectUploadService();
        super.onCreate();
    }

    public final ServiceComponentManager getUploadServiceComponentManager() {
        // Double-checked creation: at most one manager is made even if two threads arrive here
        // together.
        if (componentManager == null) {
            synchronized (componentManagerLock) {
                if (componentManager == null) {
                    componentManager = createUploadServiceComponentManager();
                }
            }
        }
        return componentManager;
    }

    public ServiceComponentManager createUploadServiceComponentManager() {
        return new ServiceComponentManager(this);
    }

    @Override
    public final Object generatedComponent() {
        return getUploadServiceComponentManager().generatedComponent();
    }

    public void injectUploadService() {
        if (injected) {
            return;
        }
        // Marked before the injector call, so any later call to injectUploadService returns at
        // once.
        injected = true;
        SportServiceComponent injector = ((SportServiceComponent) generatedComponent());
        UploadService uploadService = UnsafeCasts.unsafeCast(this);

        injector.injectIntoUploadService(uploadService);
    }
}
