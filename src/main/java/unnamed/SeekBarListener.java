package unnamed;

import android.view.View;

/**
 * Scrolling of an editing timeline: its start, each step and its end.
 */
public interface SeekBarListener {
    void onScrollBegin(View view, int scrollX, int progress, boolean fromUser);

    void onScrollProgress(View view, int scrollX, int progress, boolean fromUser);

    void onScrollEnd(View view, int scrollX, int progress, boolean fromUser);
}
