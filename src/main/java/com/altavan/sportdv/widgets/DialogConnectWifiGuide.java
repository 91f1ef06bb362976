package com.altavan.sportdv.widgets;

import androidx.fragment.app.FragmentManager;

/**
 * The Wi-Fi guide in the form the firmware update screen uses it.
 */
public class DialogConnectWifiGuide extends DialogConnectWifiGuideNew {

    public interface OnWifiStateListener extends Listener {
    }

    @Override
    public DialogConnectWifiGuide setListener(Listener listener) {
        super.setListener(listener);
        return this;
    }

    public DialogConnectWifiGuide showIn(FragmentManager manager, String ssid, String password, String ssidPattern) {
        showDialog(manager, ssid, password, ssidPattern);
        return this;
    }
}
