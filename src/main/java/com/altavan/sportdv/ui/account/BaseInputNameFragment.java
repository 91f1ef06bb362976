/*
 * Provides the shared form for entering a last and a first name; subclasses supply onSubmitName.
 * This class handles the clear icons, the submit button's enabled state, back navigation and
 * validation. Focus listeners and text watchers on both fields keep each clear icon visible only
 * while its field is focused and non-empty, and every text change re-evaluates the button. A
 * submit click re-checks emptiness and InputChecker's character test, then passes the trimmed
 * names to the subclass with the first name first.
 */
package com.altavan.sportdv.ui.account;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.BarUtils;
import com.altavan.commlib.base.BaseFragment;
import com.altavan.sportdv.R;

import unnamed.InputChecker;
import unnamed.TextWatcherAdapter;

public abstract class BaseInputNameFragment extends BaseFragment {

    @BindView(R.id.btn_back)
    ImageView btnBack;
    @BindView(R.id.guideline_left)
    Guideline guidelineLeft;
    @BindView(R.id.guideline_right)
    Guideline guidelineRight;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_last_name)
    TextView tvLastName;
    @BindView(R.id.et_last_name)
    EditText etLastName;
    @BindView(R.id.tv_first_name)
    TextView tvFirstName;
    @BindView(R.id.et_first_name)
    EditText etFirstName;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.iv_clear_last_name)
    ImageView ivClearLastName;
    @BindView(R.id.iv_clear_first_name)
    ImageView ivClearFirstName;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register_nickname;
    }

    @Override
    public void initViews() {
        BarUtils.setStatusBarLightMode(requireActivity(), true);

        etLastName.setOnFocusChangeListener(this::onLastNameFocusChanged);
        etLastName.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(final Editable s) {
                // Same rule as the focus handler: the icon shows only with focus and at least one
                // character. Clearing the text through the icon therefore also hides the icon.
                ivClearLastName.setVisibility((!etLastName.hasFocus() || etLastName.length() <= 0) ? View.GONE : View.VISIBLE);
                updateLoginButton();
            }
        });
        etFirstName.setOnFocusChangeListener(this::onFirstNameFocusChanged);
        etFirstName.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void afterTextChanged(final Editable s) {
                ivClearFirstName.setVisibility((!etFirstName.hasFocus() || etFirstName.length() <= 0) ? View.GONE : View.VISIBLE);
                updateLoginButton();
            }
        });
        // Starts disabled; only updateLoginButton, run from the two text watchers, turns it on.
        btnLogin.setEnabled(false);
    }

    /**
     * Both trimmed names must be non-empty; for example, a last name of three spaces trims to ""
     * and keeps the button disabled.
     */
    public final void updateLoginButton() {
        String lastName = etLastName.getText().toString().trim();
        String firstName = etFirstName.getText().toString().trim();
        if (TextUtils.isEmpty(lastName) || TextUtils.isEmpty(firstName)) {
            btnLogin.setEnabled(false);
        } else {
            btnLogin.setEnabled(true);
        }
    }

    public LoginHostActivity getLoginHost() {
        // The cast assumes a LoginHostActivity host; getActivity returns null once the fragment is
        // detached.
        return (LoginHostActivity) getActivity();
    }

    public final void onFirstNameFocusChanged(final View view, final boolean hasFocus) {
        // The icon field is checked for null because unbinding clears it while a focus callback
        // may still arrive.
        if (ivClearFirstName != null) {
            ivClearFirstName.setVisibility(hasFocus && etFirstName.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    public final void onLastNameFocusChanged(final View view, final boolean hasFocus) {
        if (ivClearLastName != null) {
            ivClearLastName.setVisibility(hasFocus && etLastName.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_login, R.id.iv_clear_last_name, R.id.iv_clear_first_name})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                // Pops the host activity's fragment back stack rather than finishing the activity.
                getActivity().getSupportFragmentManager().popBackStack();
                break;

            case R.id.btn_login:
                final String lastName = etLastName.getText().toString().trim();
                final String firstName = etFirstName.getText().toString().trim();
                // Checked again at submit time; an empty name shows a message and stops before any
                // submission.
                if (TextUtils.isEmpty(lastName) || TextUtils.isEmpty(firstName)) {
                    showMessage(getString(R.string.name_not_null));
                    return;
                }
                // Both names must pass InputChecker; either one failing shows the format error and
                // nothing is submitted.
                if (InputChecker.hasIllegalChars(firstName) || InputChecker.hasIllegalChars(lastName)) {
                    showMessage(getString(R.string.name_format_error));
                    return;
                }
                // Argument order is first name, then last name, the reverse of the order the
                // fields are read above.
                onSubmitName(firstName, lastName);
                break;
            case R.id.iv_clear_last_name:
                // Setting empty text fires the watcher, which hides this icon and disables the
                // submit button.
                etLastName.setText("");
                break;
            case R.id.iv_clear_first_name:
                etFirstName.setText("");
                break;
        }
    }

    /**
     * Receives names that are trimmed, non-empty and passed the illegal-character check.
     */
    public abstract void onSubmitName(final String firstName, final String lastName);
}
