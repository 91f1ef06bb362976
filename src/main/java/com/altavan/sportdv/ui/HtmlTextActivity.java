/*
 * Shows a titled web page in a WebView. start packs a title and URL into the Intent, and initData
 * reads them back, configures JavaScript, zoom and image loading, then loads the URL. The bar
 * title begins as the passed title and is replaced by the page's own title when the WebView
 * reports one. The activity registers itself as the JavaScript object android, so page scripts can
 * call startBtnClick to jump to MainActivity.
 */
package com.altavan.sportdv.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.altavan.commlib.base.BaseActivity;
import com.altavan.sportdv.R;

public class HtmlTextActivity extends BaseActivity {


	@BindView(R.id.webiew)
	WebView webiew;
	@BindView(R.id.iv_left_button)
	ImageView ivLeftButton;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.cl_title_bar)
	ConstraintLayout clTitleBar;

	/**
	 * The keys TITLE and HTML_URL must match the ones read in initData.
	 */
	public static void start(Context context, String title, String htmlurl) {
		Intent intent = new Intent(context, HtmlTextActivity.class);
		intent.putExtra("TITLE", title);
		intent.putExtra("HTML_URL", htmlurl);
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_html_text;
	}

	@Override
	public void setupActivity() {

	}

	@OnClick({R.id.iv_left_button, R.id.tv_title})
	public void onViewClicked(View view) {
		// The title is bound to this handler too, but a click on it does nothing; only the left
		// button closes the screen.
		switch (view.getId()) {
			case R.id.iv_left_button:
				finish();
				break;
			case R.id.tv_title:
				break;
		}
	}

	/**
	 * Callable from page scripts as android.startBtnClick(...). WebView runs such calls on its own
	 * background thread, not on the UI thread.
	 */
	@JavascriptInterface
	public void startBtnClick(String id) {
		MainActivity.startMainActivityAtPage(getActivity(), 2);
	}

	@Override
	public void initData() {
		String title = getIntent().getStringExtra("TITLE");
		String url = getIntent().getStringExtra("HTML_URL");
		// An empty or missing title leaves the layout's default text in place.
		if(!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
		}
		WebSettings settings = webiew.getSettings();
		settings.setJavaScriptEnabled((true));
		// 支持通过JS打开新窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 使用内置缩放机制
		settings.setBuiltInZoomControls(true);
		settings.setDisplayZoomControls(true);
		settings.setLoadWithOverviewMode(true);//设置视图是否要以尽可能大的比例显示
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);//放大/缩小 容纳回去/覆盖(两者之间切换)
		settings.setSupportZoom(false);//禁止缩小/放大,此段代码对应的是setBuiltInZoomControls,setDisplayZoomControls
		settings.setAllowFileAccess(true); //设置可以访问文件
		settings.setNeedInitialFocus(true); //当webview调用requestFocus时为webview设置节点
		//是否加载图片资源
		settings.setLoadsImagesAutomatically(true);
		//设置编码格式
		settings.setDefaultTextEncodingName("UTF-8");
		// Compatibility mode lets an HTTPS page load some HTTP subresources, such as images.
		settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		//加载图片资源
		settings.setLoadsImagesAutomatically(true);
		//允许通过JS打开新窗口
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		webiew.requestFocusFromTouch();
		webiew.setHorizontalFadingEdgeEnabled(true);
		webiew.setVerticalFadingEdgeEnabled(false);
		webiew.setVerticalScrollBarEnabled(false);
		// A non-empty page title overrides the one passed in the Intent.
		webiew.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if(!TextUtils.isEmpty(title)) {
					tvTitle.setText(title);
				}
			}
		});
		// Registered before loadUrl because an injected object only becomes visible to scripts on
		// the next page load.
		webiew.addJavascriptInterface(this, "android");
		webiew.loadUrl(url);
	}
}
