/*
 * Shows the privacy agreement with links to the full privacy policy and the terms of use, each
 * opened by PrivacyDescActivity with its document constant. Agreeing stores a flag in preferences,
 * hands off to SplashActivity's start-up and closes this screen. Disagreeing only closes it.
 */
package com.altavan.sportdv.ui.privacy;

import android.view.View;
import android.widget.TextView;

import com.altavan.commlib.base.BaseActivity;
import com.altavan.sportdv.R;
import com.altavan.sportdv.ui.SplashActivity;

import unnamed.SpHelper;

/**
 * The privacy agreement shown on the first launch: agreeing stores the consent and goes on into
 * the app, disagreeing leaves it.
 */
public class PrivacyAgreementActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_agreement;
    }

    @Override
    public void initView() {
        TextView privacyPolicy = findViewById(R.id.tv_privacy_agreement);
        TextView termsOfUse = findViewById(R.id.tv_terms_of_use);
        privacyPolicy.setOnClickListener(v -> PrivacyDescActivity.launch(this, PrivacyDescActivity.PRIVACY_POLICY));
        termsOfUse.setOnClickListener(v -> PrivacyDescActivity.launch(this, PrivacyDescActivity.TERMS_OF_USE));
        findViewById(R.id.btn_agree).setOnClickListener(this::onAgree);
        findViewById(R.id.btn_disagree).setOnClickListener(v -> finish());
    }

    public void onAgree(View view) {
        // The flag is stored before the hand-off, so the consent is already saved when start-up
        // begins.
        SpHelper.put("SP_READED_PRIVACY", true);
        SplashActivity.initAndNavigate(this, true);
        finish();
    }
}
