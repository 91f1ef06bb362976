package com.alvaza.utils.timeline;

import com.alvaza.internal.editor.modal.M;

/**
 * Where timeline objects go when they are not added to an editor directly.
 */
public interface EditTarget {
    void add(M media);
}
