package unnamed;

import com.alvaza.models.VisualFilterConfig;

/**
 * The screen a filter panel sits in: it lays the chosen filter over the edit.
 */
public interface FilterHost {

    /** The filter at index of the sort folder was chosen (null, index -1: none). */
    void applyFilter(VisualFilterConfig config, int index, String folder);
}
