/*
 * Shows a policy document in a WebView, loaded from the backend's agreement page for a document id
 * and the current language. initData reads the id that launch put in the intent, defaulting to the
 * privacy policy. Before that, it installs a client that toggles an error group as loads start and
 * fail. showDocument records the id, selects the matching tab and loads the page, and
 * onViewClicked switches tabs or reloads the recorded id.
 */
package com.altavan.sportdv.ui.privacy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;

import com.altavan.commlib.base.BaseActivity;
import com.altavan.sportdv.R;

import unnamed.LocaleHelper;
import unnamed.ProvideNetworkConfigFactory;

/**
 * One of the two policy documents (privacy policy or terms of use) from the backend, with a tab
 * for each and a retry when loading fails.
 */
public class PrivacyDescActivity extends BaseActivity {
    /**
     * Sent unchanged as the page's id parameter, and compared to choose which tab is selected.
     */
    public static final int PRIVACY_POLICY = 488;
    public static final int TERMS_OF_USE = 337;

    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.tv_terms_of_use)
    TextView tvTermsOfUse;
    @BindView(R.id.tv_privacy_agreement)
    TextView tvPrivacyAgreement;
    @BindView(R.id.webiew)
    WebView webiew;
    @BindView(R.id.btn_refresh)
    TextView btnRefresh;
    @BindView(R.id.group_error)
    Group webiewError;

    /**
     * The id shown last, which the refresh button reloads.
     */
    public int documentId;

    public static void launch(Context context, int documentId) {
        Intent intent = new Intent(context, PrivacyDescActivity.class);
        intent.putExtra("DOCUMENT_ID", documentId);
        context.startActivity(intent);
    }

    public static void start(Context context, int documentId) {
        launch(context, documentId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_privacy_desc;
    }

    @Override
    public void initData() {
        webiew.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Every new load starts with the error hidden, so a retry that succeeds clears an
                // earlier failure.
                webiewError.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // A failing sub-resource such as an image is ignored; only a failure of the page
                // itself shows the error group.
                if (request.isForMainFrame()) {
                    webiewError.setVisibility(View.VISIBLE);
                }
            }
        });
        showDocument(getIntent().getIntExtra("DOCUMENT_ID", PRIVACY_POLICY));
    }

    public void showDocument(int id) {
        documentId = id;
        // An id other than the two constants leaves both tabs unselected, but it is still loaded.
        tvPrivacyAgreement.setSelected(id == PRIVACY_POLICY);
        tvTermsOfUse.setSelected(id == TERMS_OF_USE);
        // The path is appended straight onto the configured base URL. For TERMS_OF_USE the query
        // reads id=337&language= followed by the language of the current locale.
        webiew.loadUrl(ProvideNetworkConfigFactory.provide().getBaseUrl() + "camhub/web/agreement?id=" + id
                + "&language=" + LocaleHelper.getLanguage(LocaleHelper.getLocale()));
    }

    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_terms_of_use) {
            showDocument(TERMS_OF_USE);
        } else if (id == R.id.tv_privacy_agreement) {
            showDocument(PRIVACY_POLICY);
        } else if (id == R.id.btn_refresh) {
            showDocument(documentId);
        }
    }
}
