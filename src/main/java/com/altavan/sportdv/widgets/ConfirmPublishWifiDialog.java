/*
 * Builds its two fields in code inside a vertical LinearLayout and adds the buttons before show.
 * Once the dialog is created, the positive button's click handling is replaced. Confirming with a
 * blank name does nothing, and the dialog stays open after a confirm, so the listener decides when
 * to dismiss it.
 */
package com.altavan.sportdv.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.device.SSIDInfo;

/**
 * Asks for the network the camera streams through: its name (prefilled for a scanned network) and
 * password. Confirm hands the network to the listener.
 */
public class ConfirmPublishWifiDialog extends AlertDialog {

    public interface OnConfirmListener {
        void onConfirm(SSIDInfo info);
    }

    private final EditText etSsid;
    private final EditText etPassword;
    private OnConfirmListener onConfirmListener;

    public ConfirmPublishWifiDialog(Context context) {
        super(context);
        etSsid = new EditText(context);
        etSsid.setId(R.id.et_ssid);
        etSsid.setHint(R.string.press_wifi);
        etPassword = new EditText(context);
        etPassword.setId(R.id.et_password);
        etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(etSsid);
        layout.addView(etPassword);
        setView(layout);
        setTitle(R.string.device_wifi_con);
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), (dialog, which) -> dismiss());
        // The null listener only makes the button exist. Its real handler is set in onCreate,
        // because getButton returns the button only after the dialog's views are built.
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.sure), (DialogInterface.OnClickListener) null);
    }

    public ConfirmPublishWifiDialog setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the button's own OnClickListener bypasses AlertDialog's automatic dismissal, so
        // an empty name leaves the dialog open for correction.
        getButton(BUTTON_POSITIVE).setOnClickListener(v -> {
            // The name is trimmed before the emptiness check, so a name of only spaces counts as
            // empty; the password is passed exactly as typed, spaces included.
            String ssid = etSsid.getText().toString().trim();
            if (TextUtils.isEmpty(ssid)) {
                return;
            }
            SSIDInfo info = new SSIDInfo();
            info.setSsid(ssid);
            info.setPassword(etPassword.getText().toString());
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(info);
            }
        });
    }

    /**
     * Shows the dialog for a scanned network: its name is filled in, the password is asked.
     */
    public void showWifiInfo(SSIDInfo info) {
        // Both fields are overwritten, so text typed during an earlier showing is replaced.
        etSsid.setText(info.getSsid());
        etPassword.setText(info.getPassword());
        show();
    }
}
