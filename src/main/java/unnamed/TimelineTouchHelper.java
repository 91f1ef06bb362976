package unnamed;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrivio.publik.adapter.BaseScrollAdapter;
import com.dalrivio.publik.adapter.EffectsAdapter;

/**
 * Joins the list of a timeline's items to the playhead: when the user scrolls the list, the
 * playhead goes to the start (ms) of the first item in view.
 */
public class TimelineTouchHelper {

    /** Hears the time the list's scroll moves the playhead to. */
    public interface ProgressListener {
        void onProgress(int progress);
    }

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final RecyclerView.Adapter<?> adapter;
    /** The start (ms) of the item at a position. */
    private final java.util.function.IntUnaryOperator startAt;
    private final ProgressListener listener;
    private boolean userScrolling;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                userScrolling = true;
            } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                userScrolling = false;
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            int position = layoutManager.findFirstVisibleItemPosition();
            if (userScrolling && position >= 0 && position < adapter.getItemCount()) {
                listener.onProgress(startAt.applyAsInt(position));
            }
        }
    };

    public TimelineTouchHelper(RecyclerView recyclerView, LinearLayoutManager layoutManager,
                               BaseScrollAdapter<?, ?> adapter, ProgressListener listener) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.adapter = adapter;
        this.listener = listener;
        startAt = position -> adapter.getItem(position).getStart();
    }

    /** For the special effects' list, whose items start in seconds. */
    public TimelineTouchHelper(RecyclerView recyclerView, LinearLayoutManager layoutManager,
                               EffectsAdapter adapter, ProgressListener listener) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.adapter = adapter;
        this.listener = listener;
        startAt = position -> TimeUtils.toMilliseconds(adapter.getItem(position).getStartTime());
    }

    /** For the collage panel's list. */
    public TimelineTouchHelper(RecyclerView recyclerView, LinearLayoutManager layoutManager,
                               com.dalrivio.publik.adapter.CollageAdapter adapter, ProgressListener listener) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.adapter = adapter;
        this.listener = listener;
        startAt = position -> adapter.getItem(position).getStart();
    }

    public void attach() {
        recyclerView.addOnScrollListener(scrollListener);
    }

    public void detach() {
        recyclerView.removeOnScrollListener(scrollListener);
        userScrolling = false;
    }
}
