package unnamed;

import com.alvaza.models.VisualFilterConfig;

/** The picture editor as its filter list sees it: a filter was chosen (position 0: none). */
public interface EditActionListener {
    void onFilterSelected(VisualFilterConfig filterType, int posotion, String filterPath);
}
