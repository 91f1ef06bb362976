package com.altavan.sportdv.ui;

import android.webkit.WebView;

import com.altavan.commlib.base.BaseActivity;
import com.altavan.sportdv.R;

/**
 * The extended-warranty page offered after the first sign-in ("warranty" extra: its address).
 */
public class WarrantyShowActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_warranty_show;
    }

    @Override
    public void initView() {
        findViewById(R.id.iv_close).setOnClickListener(v -> finish());
        WebView webView = findViewById(R.id.webiew);
        webView.loadUrl(getIntent().getStringExtra("warranty"));
    }
}
