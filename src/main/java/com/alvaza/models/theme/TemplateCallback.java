package com.alvaza.models.theme;

/**
 * Told when a template has been loaded, with the template's path.
 */
public interface TemplateCallback {
    void onLoaded(String path);
}
