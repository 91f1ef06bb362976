/*
 * Asks the server to delete the signed-in account, guarded by a confirmation checkbox.
 * deleteAccount sends the stored user token through the API. Once the response passes
 * checkDataResultError, it signs out through LoginHelper and closes the screen. Any error message
 * is shown and the screen stays open.
 */
package com.altavan.sportdv.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.BaseResponse;
import com.altavan.sportdv.rxjava.HttpObserver;
import com.altavan.sportdv.rxjava.RxUtils;

import unnamed.LoginHelper;
import unnamed.ApiService;
import unnamed.SpHelper;

/**
 * Deletes the signed-in account once the user has confirmed it, then signs out.
 */
public class DeleteAccountActivity extends Hilt_DeleteAccountActivity {
    public ApiService apiService;

    /**
     * Read on each tap of delete, and its checked state is the only guard on the request.
     */
    public CheckBox cbConfirm;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, DeleteAccountActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_delete_account;
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.account_delete);
        cbConfirm = findViewById(R.id.cb_confirm);
        findViewById(R.id.iv_left_button).setOnClickListener(v -> finish());
        findViewById(R.id.btn_delete).setOnClickListener(v -> deleteAccount());
    }

    public final void deleteAccount() {
        // If the box is not ticked, no request is made.
        if (!cbConfirm.isChecked()) {
            showMessage(getString(R.string.account_delete_confirm_tip));
            return;
        }
        // A missing token is sent as an empty string instead of stopping here.
        String token = SpHelper.getPreferences().getString("SP_USER_TOKEN", "");
        apiService.deleteAccount(token)
                .compose(RxUtils.checkDataResultError())
                .compose(RxUtils.composeIoScheduler())
                .as(RxUtils.autoDispose(this))
                .subscribe(new HttpObserver<BaseResponse>(this) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Sign-out runs before finish, so the session is cleared as this screen
                        // closes.
                        LoginHelper.logout(0);
                        finish();
                    }

                    @Override
                    public void onErrorMsg(int code, String msg) {
                        showMessage(msg);
                    }
                });
    }
}
