package unnamed;

import com.alvaza.models.MediaObject;

/**
 * What the collage panel's menu asks its host to do with the collage being edited: the menu's
 * actions (MenuListener) and the media picked for it.
 */
public interface CollageCallback extends MenuListener {
    void onSelectMedia(MediaObject mediaObject);
}
