/*
 * A process-wide event bus built on one PublishSubject. post pushes any object into it, and
 * toObservable or toFlowable narrow the stream to a single class. Subscribers get only events
 * posted after they subscribe, since nothing is replayed.
 */
package unnamed;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The app's event bus: what is posted reaches every subscriber of that event type.
 */
public class RxBus {
    private static final RxBus DEFAULT = new RxBus();

    /**
     * toSerialized lets posts from several threads reach the subject one at a time.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    public static RxBus getInstance() {
        return DEFAULT;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        return bus.ofType(eventType);
    }

    public <T> Flowable<T> toFlowable(Class<T> eventType) {
        // BUFFER holds every event a slow subscriber has not yet requested, with no upper bound.
        return bus.ofType(eventType).toFlowable(BackpressureStrategy.BUFFER);
    }
}
