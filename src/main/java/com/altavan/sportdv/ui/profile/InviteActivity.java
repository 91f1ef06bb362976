/*
 * Shows the user's invite code, lets the user share it as text, and sends a friend's code.
 * initData wires the buttons and fetches the code with the stored token. shareInviteCode puts the
 * code shown at that moment into a share chooser. submitInviteCode checks the entered code and
 * sends it, clearing the field when it succeeds. An error from either request is shown as a
 * message.
 */
package com.altavan.sportdv.ui.profile;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.BaseResponse;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;

import unnamed.ApiService;
import unnamed.SpHelper;

/**
 * Invite friends: shows the user's own invite code to share, and takes the code of the friend who
 * invited the user.
 */
public class InviteActivity extends Hilt_InviteActivity {
    public ApiService apiService;

    public TextView tvInviteCode;
    public EditText etInviteCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_invite;
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.mine_invite);
        tvInviteCode = findViewById(R.id.tv_invite_code);
        etInviteCode = findViewById(R.id.et_invite_code);
        findViewById(R.id.iv_left_button).setOnClickListener(v -> finish());
        findViewById(R.id.btn_share_invite).setOnClickListener(v -> shareInviteCode());
        findViewById(R.id.btn_submit_invite).setOnClickListener(v -> submitInviteCode());
        // The observer receives the code as a String and puts it straight into the text view.
        apiService.getInviteCode(getToken())
                .compose(RxUtils.handleDataResult())
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<String>(this) {
                    @Override
                    public void onNext(String code) {
                        tvInviteCode.setText(code);
                    }

                    @Override
                    public void onErrorMsg(int code, String msg) {
                        showMessage(msg);
                    }
                });
    }

    public final void shareInviteCode() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text view is read when the user shares, so sharing before the fetch finishes shares
        // whatever the view holds at that moment.
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_share_text, tvInviteCode.getText()));
        startActivity(Intent.createChooser(intent, getString(R.string.mine_invite)));
    }

    public final void submitInviteCode() {
        // Because the code is trimmed, a code made only of spaces counts as empty and is not sent.
        String code = etInviteCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            showMessage(getString(R.string.invite_code_empty));
            return;
        }
        apiService.acceptInvite(getToken(), code)
                .compose(RxUtils.checkDataResultError())
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // The field is cleared only on success, so after an error the user can
                        // correct the same code and send it again.
                        etInviteCode.setText("");
                        showMessage(getString(R.string.invite_success));
                    }

                    @Override
                    public void onErrorMsg(int errorCode, String msg) {
                        showMessage(msg);
                    }
                });
    }

    /**
     * Returns an empty string when no token is stored.
     */
    public static String getToken() {
        return SpHelper.getPreferences().getString("SP_USER_TOKEN", "");
    }
}
