package com.dalrivio.api.manager;

import com.dalrivio.publik.common.ConfigData;
import com.dalrivio.publik.model.CloudAuthorizationInfo;

/**
 * The editor's screen settings: the URLs of its online resource lists (null: none) and switches.
 */
public class UIConfiguration {
    public String mResTypeUrl = ConfigData.resourceUrl("sorts");
    public String filterUrl = ConfigData.resourceUrl("items");
    public String stickerUrl = ConfigData.resourceUrl("items");
    public String subUrl = ConfigData.resourceUrl("items");
    public String fontUrl;
    public String soundTypeUrl = ConfigData.resourceUrl("sorts");
    public String soundUrl = ConfigData.resourceUrl("items");
    public String newCloudMusicTypeUrl = ConfigData.resourceUrl("sorts");
    public String newCloudMusicUrl = ConfigData.resourceUrl("items");
    public CloudAuthorizationInfo mCloudAuthorizationInfo;
    /** Titles and special effects are edited on the outer (whole video) timeline. */
    public boolean enableTitlingAndSpecialEffectOuter = true;
}
