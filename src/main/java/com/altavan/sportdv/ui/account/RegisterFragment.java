/*
 * Collects the email address and password for email sign-up, checks them when Next is tapped, and
 * passes them on through the hosting LoginHostActivity. initData looks up the views, wires the
 * three buttons and may prefill the address from the "data" argument. onNextClicked reads both
 * fields and stops at the first failed check with a toast. When every check passes, it puts a
 * ReqMailRegister under the same "data" key and switches to EmailInputNameFragment.
 */
package com.altavan.sportdv.ui.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.altavan.commlib.base.BaseFragment;
import com.altavan.sportdv.R;
import com.altavan.sportdv.bean.req.ReqMailRegister;
import com.altavan.sportdv.widgets.EditTextMoveClearView;

/**
 * First step of email sign-up: the address (prefilled from "data" when given) and a password,
 * checked here, then handed to EmailInputNameFragment as a ReqMailRegister.
 */
public class RegisterFragment extends BaseFragment {
    public EditTextMoveClearView etEmail;
    public EditTextMoveClearView etPassword;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public String getName() {
        return "邮箱注册界面";
    }

    @Override
    public void initData() {
        View root = requireView();
        etEmail = root.findViewById(R.id.et_email);
        etPassword = root.findViewById(R.id.et_password);
        // Back pops the activity's fragment back stack instead of finishing the activity.
        root.findViewById(R.id.btn_back).setOnClickListener(v -> requireActivity().getSupportFragmentManager().popBackStack());
        root.findViewById(R.id.tv_to_login).setOnClickListener(v -> getLoginHost().switchFragment(null, EmailLoginFragment.class));
        root.findViewById(R.id.btn_next).setOnClickListener(v -> onNextClicked());
        Bundle bundle = getArguments();
        // A missing or empty "data" string leaves the email field blank.
        if (bundle != null && !TextUtils.isEmpty(bundle.getString("data"))) {
            etEmail.setText(bundle.getString("data"));
        }
    }

    /**
     * An unchecked cast: the fragment must be hosted by LoginHostActivity, or the buttons that
     * call this throw ClassCastException.
     */
    public LoginHostActivity getLoginHost() {
        return (LoginHostActivity) getActivity();
    }

    public final void onNextClicked() {
        // Both inputs are trimmed first, so a password of "  abc12  " counts as 5 characters and
        // fails the length check.
        String email = etEmail.getText().trim();
        String password = etPassword.getText().trim();
        if (TextUtils.isEmpty(email)) {
            showToast(getString(R.string.email_notnull));
            return;
        }
        // This only checks that an @ appears somewhere, so "a@" passes and "ab.c" fails.
        if (!email.contains("@")) {
            showToast(getString(R.string.login_email_format_error));
            return;
        }
        // The minimum is 6 characters after trimming; no upper limit or character rule is checked
        // here.
        if (password.length() < 6) {
            showToast(getString(R.string.password_verification));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", new ReqMailRegister(email, password));
        getLoginHost().switchFragment(bundle, EmailInputNameFragment.class);
    }
}
