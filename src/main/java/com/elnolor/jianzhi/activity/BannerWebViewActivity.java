/*
 * Shows a web page whose address arrives as the "link" extra of the starting intent, with
 * JavaScript on and password and form-data saving off. onCreate sets the layout and calls
 * initView, which reads the link, wires the back image and back title to onClick and loads the
 * page. The back key and both back views close the screen through finishMine.
 */
package com.elnolor.jianzhi.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnolor.jianzhi.R;
import com.elnolor.jianzhi.core.base.BaseActivity;
import com.elnolor.jianzhi.core.base.BaseApplication;

/**
 * 轮播图链接网页页面
 */
public class BannerWebViewActivity extends BaseActivity implements
		View.OnClickListener {

	private BaseApplication application;
	private Context context;
	private WebView webview;
	private ImageView backImg;
	private TextView backText;
	private String link;

	public BannerWebViewActivity() {
		this.context = this;
	}

	// ------------------View初始化-------------------
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_webview_banner);
		application = getBaseApplication();
		initView();
	}

	/**
	 * View初始化
	 */
	private void initView() {
		// The intent must carry extras holding a "link" string; without extras getExtras() returns
		// null and this line throws.
		link = this.getIntent().getExtras().getString("link");
		backImg = (ImageView) findViewById(R.id.ui_webViewBanner_back_image);
		backText = (TextView) findViewById(R.id.ui_webViewBanner_back_title);
		webview = (WebView) findViewById(R.id.ui_webViewBanner_webview);
		backImg.setOnClickListener(this);
		backText.setOnClickListener(this);

		WebSettings webSettings = webview.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setSaveFormData(false);
		Log.e("Test", link + "");
		webview.loadUrl(link);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key always closes this screen instead of stepping back through the web
			// view's history.
			finishMine();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ui_webViewBanner_back_image:
		case R.id.ui_webViewBanner_back_title:
			finishMine();
			break;
		default:
			break;
		}
	}
}
