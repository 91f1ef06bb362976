/*
 * Builds one service component per manager, lazily. The first generatedComponent call takes the
 * application's SportApplicationComponent, gives the service to its builder and caches the result
 * for later calls.
 */
package unnamed;

import android.app.Service;

/**
 * Builds a service's component from the application's object graph, once per service.
 */
public class ServiceComponentManager {
    private final Service service;
    private volatile Object component;

    public ServiceComponentManager(Service service) {
        this.service = service;
    }

    public Object generatedComponent() {
        // Double-checked locking: the volatile field lets later calls skip the lock, and the
        // second null check stops two racing threads from building two components.
        if (component == null) {
            synchronized (this) {
                if (component == null) {
                    // Throws ClassCastException if the application does not implement
                    // GeneratedComponentManagerHolder.
                    SportApplicationComponent app = (SportApplicationComponent)
                            ((GeneratedComponentManagerHolder) service.getApplication()).generatedComponent();
                    component = app.serviceComponentBuilder().withService(service).build();
                }
            }
        }
        return component;
    }
}
