package com.alvaza.internal.editor.modal;

import com.alvaza.internal.editor.EnhanceVideoEditor;

/**
 * A model that needs the output size before it is prepared.
 */
public interface SizeAware {
    void setSize(int width, int height, EnhanceVideoEditor editor);
}
