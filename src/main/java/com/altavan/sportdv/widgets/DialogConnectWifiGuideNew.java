/*
 * Shows the camera's network name and password in an AlertDialog. Each time the user presses
 * continue, it reads the phone's current Wi-Fi through WifiManager. On a match the dialog
 * dismisses itself and reports the name to the listener; otherwise an OnConnectListener hears of
 * the failure and the system Wi-Fi settings open. waitingForSettings links that settings visit to
 * onResume, which runs one more check, without reopening settings, when the user returns. The
 * Listener methods have empty defaults, so callers override only the events they need.
 */
package com.altavan.sportdv.widgets;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.altavan.sportdv.R;

import java.util.regex.Pattern;

/**
 * Guides the user onto the camera's Wi-Fi: shows its name and password, and on "connect" reports
 * the phone's network when it is the camera's (its name matches the model's pattern), otherwise
 * opens the Wi-Fi settings and checks again when the user comes back.
 */
public class DialogConnectWifiGuideNew extends DialogFragment {

    public interface Listener {
        default void onStateChanged(int state) {
        }

        default void onSsidSelected(String ssid) {
        }

        default void onCancel() {
        }

        default void onTypeSelected(int type) {
        }

        default void onConnected(String ssid) {
        }

        default void onDismissed() {
        }
    }

    public interface OnConnectListener extends Listener {
        void onConnectFailed(int opWifi);

        void onConnectWifi(String wifiSsid);

        void onClose();
    }

    private Listener listener;
    private String ssid;
    private String password;
    private String ssidPattern;
    /**
     * Set only when settings were opened from a continue press, and cleared on the next onResume,
     * so an ordinary resume does not trigger a check.
     */
    private boolean waitingForSettings;

    public DialogConnectWifiGuideNew setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public DialogConnectWifiGuideNew showDialog(FragmentManager manager, String ssid, String password, String ssidPattern) {
        this.ssid = ssid;
        this.password = password;
        this.ssidPattern = ssidPattern;
        // Calling showDialog while the dialog is already added only updates the fields. The
        // message is built once in onCreateDialog, so the dialog on screen keeps the old name and
        // password.
        if (!isAdded()) {
            show(manager, "connect_wifi_guide");
        }
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // ssid and password are read here, so showDialog must have set them first; a null value
        // shows as the text "null".
        AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.device_wifi_con)
                .setMessage(getString(R.string.connect_tips_0) + "\n" + ssid + "\n" + password)
                .setPositiveButton(R.string.continue_txt, null)
                .setNegativeButton(R.string.cancel, (d, which) -> {
                    // After this handler returns the dialog closes as usual. It reports cancel,
                    // then dismissed, then close for an OnConnectListener, in that order.
                    if (listener != null) {
                        listener.onCancel();
                        listener.onDismissed();
                        if (listener instanceof OnConnectListener) {
                            ((OnConnectListener) listener).onClose();
                        }
                    }
                })
                .create();
        // the positive button checks the network without closing the dialog
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> checkNetwork(true)));
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks with openSettings false, so a still-wrong network reports failure again but does
        // not send the user back to settings.
        if (waitingForSettings) {
            waitingForSettings = false;
            checkNetwork(false);
        }
    }

    /**
     * The network the phone is on now when it is the camera's, else null.
     */
    private String currentCameraSsid() {
        WifiManager wifiManager = (WifiManager) requireContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing WifiManager or connection info gives null, which counts as not being on the
        // camera's network.
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return null;
        }
        // getSSID returns a UTF-8 name wrapped in double quotes, so the quotes are removed before
        // comparing.
        String current = info.getSSID().replace("\"", "");
        // An exact match with ssid is tried first. Otherwise a non-empty ssidPattern is searched
        // with find(), which matches anywhere in the name unless the pattern is anchored; for
        // example, "CAM" matches "MYCAM_01".
        boolean matches = current.equals(ssid)
                || (ssidPattern != null && !ssidPattern.isEmpty() && Pattern.compile(ssidPattern).matcher(current).find());
        return matches ? current : null;
    }

    private void checkNetwork(boolean openSettings) {
        String current = currentCameraSsid();
        if (current != null) {
            // The listener is copied before dismissing so the callbacks can still reach it.
            // dismissAllowingStateLoss also works when the fragment's state has already been
            // saved.
            Listener l = listener;
            dismissAllowingStateLoss();
            if (l != null) {
                // The callbacks fire in a fixed order: onSsidSelected, then onConnected, then
                // onConnectWifi for an OnConnectListener.
                l.onSsidSelected(current);
                l.onConnected(current);
                if (l instanceof OnConnectListener) {
                    ((OnConnectListener) l).onConnectWifi(current);
                }
            }
            return;
        }
        // Failure is reported with 0 on each miss, including the check made after returning from
        // settings.
        if (listener instanceof OnConnectListener) {
            ((OnConnectListener) listener).onConnectFailed(0);
        }
        if (openSettings) {
            waitingForSettings = true;
            // This is the fragment's startActivity, so it needs the fragment attached; the
            // fragment's onResume then handles the return.
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        }
    }
}
