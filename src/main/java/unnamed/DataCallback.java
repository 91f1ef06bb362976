package unnamed;

import java.util.List;

/**
 * The answer to a DataLoader request, on the main thread.
 */
public interface DataCallback<T> {
    void onSuccess(List<T> list);

    void onFailure();
}
