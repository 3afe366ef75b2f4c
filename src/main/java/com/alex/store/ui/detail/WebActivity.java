/*
 * Full-screen web view with JavaScript enabled, a back control and a share panel. Links open
 * inside the same view, a progress dialog is shown from page start to page finish, and loads with
 * certificate errors are cancelled. Leaving by the back control or the back key destroys the web
 * view before finishing. The share text, link, image and title are read from the "share"
 * preferences on each share.
 */
package com.alex.store.ui.detail;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alex.store.BaseWidgetActivity;
import com.alex.store.R;
import com.alex.store.util.SharedPreferenceUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMWXHandler;
import com.umeng.socialize.media.CircleShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.WeiXinShareContent;

public class WebActivity extends BaseWidgetActivity implements View.OnClickListener {
	/**
	 * Protected so subclasses such as UrlActivity can load into it once onCreate has run
	 * initViews.
	 */
	protected WebView mWebView;
	private Context context;
	/**
	 * Progress dialog for the page being loaded; null until the first page starts.
	 */
	private ProgressDialog pd = null;
	final UMSocialService mController = UMServiceFactory.getUMSocialService(
			"com.umeng.share", RequestType.SOCIAL);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all);
		context = this;
		// initViews must come first: it assigns mWebView, which initEvents attaches the clients
		// to.
		initViews();
		initEvents();
	}

	protected void initViews() {
		findViewById(R.id.lilyBack).setVisibility(View.VISIBLE);
		setText((TextView) findViewById(R.id.tvShare), R.string.share);
		mWebView = (WebView) findViewById(R.id.webview);
		WebSettings ws = mWebView.getSettings();
		ws.setJavaScriptEnabled(true);
		findViewById(R.id.tvShare).setOnClickListener(this);
		findViewById(R.id.lilyBack).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lilyBack:
			mWebView.destroy();
			finish();
			break;
		case R.id.tvShare:
			share();
			break;
		default:
			break;
		}
	}

	private void share() {
		// All four share values come from the "share" preferences, so the panel shows whatever was
		// stored there last; the Weixin title uses the "type" key.
		String sharePicUrl = SharedPreferenceUtil.getSharedPreferences(context,
				"share", "sharePicUrl");
		String content = SharedPreferenceUtil.getSharedPreferences(context,
				"share", "content");
		String shareUrl = SharedPreferenceUtil.getSharedPreferences(context,
				"share", "shareUrl");
		mController.setShareContent(content);
		mController.setAppWebSite(SHARE_MEDIA.RENREN, shareUrl);
		// 设置QQ空间分享内容
		mController.setAppWebSite(SHARE_MEDIA.QZONE, shareUrl);

		String appID = "YOUR_WEIXIN_WEB_APP_ID";

		UMWXHandler wxHandler = mController.getConfig().supportWXPlatform(this,
				appID, shareUrl);
		wxHandler.setWXTitle(SharedPreferenceUtil.getSharedPreferences(context,
				"share", "type"));
		mController.setShareMedia(new UMImage(this, sharePicUrl));

		UMWXHandler circleHandler = mController.getConfig()
				.supportWXCirclePlatform(this, appID, shareUrl);
		circleHandler.setCircleTitle(content);

		UMImage mUMImgBitmap = new UMImage(this, sharePicUrl);
		WeiXinShareContent weixinContent = new WeiXinShareContent(mUMImgBitmap);
		weixinContent.setShareContent(content);
		mController.setShareMedia(weixinContent);

		CircleShareContent circleMedia = new CircleShareContent(new UMImage(
				this, sharePicUrl));
		circleMedia.setShareContent(content);
		mController.setShareMedia(circleMedia);

		// Only DOUBAN and QZONE are removed here, fewer than in DetailActivity; the panel is then
		// set to WEIXIN, WEIXIN_CIRCLE, SINA and RENREN.
		mController.getConfig().removePlatform(SHARE_MEDIA.DOUBAN,
				SHARE_MEDIA.QZONE);
		mController.getConfig()
				.setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
						SHARE_MEDIA.SINA, SHARE_MEDIA.RENREN);

		mController.openShare(this, false);
	}

	protected void initEvents() {
		mWebView.setWebChromeClient(new WebChromeClient() {
			// 这里进度改变
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Only calls super; loading is shown by the progress dialog instead.
				super.onProgressChanged(view, newProgress);
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 在当前Web打开
				mWebView.loadUrl(url);
				// Returning true tells the WebView the app handled the link, which it did by
				// loading it into this same view.
				return true;
			}


			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书错误时取消加载
				handler.cancel();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgress();
			}

			private void showProgress() {
				// pd is assigned only here, so dismissProgress relies on onPageStarted having run
				// for the page. A redirect or a second start keeps the dialog already shown.
				if (pd == null || !pd.isShowing()) {
					pd = ProgressDialog.show(context, null, "加载中");
				}
			}

			private void dismissProgress() {
				pd.dismiss();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dismissProgress();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Leaving while a page loads closes its dialog with the window.
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed on both press and release; only the press destroys the view and
		// finishes, so finish runs once per key stroke.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				mWebView.destroy();
				finish();
			}
			return true;
		}
		// Every key other than back goes to the default handling.
		return super.dispatchKeyEvent(event);
	}
}
