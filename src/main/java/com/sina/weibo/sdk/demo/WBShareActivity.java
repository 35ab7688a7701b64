/*
 * Shares a browser page to Weibo when started with the just-share extra. onCreate creates
 * shareApi, reads the WebPage parcelable, copies its title, share text and URL into a
 * WebpageObject, and sends it in a request. A later intent is handed to shareApi, after which
 * BrowserActivity is brought forward and this activity finishes.
 */
package com.sina.weibo.sdk.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;

import com.cyredor.vellavio.ui.BrowserActivity;
import com.cyredor.vellavio.ui.BrowserFragment;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.h;
import com.sina.weibo.sdk.api.share.c;
import com.sina.weibo.sdk.api.share.f;
import com.sina.weibo.sdk.api.share.g;
import com.sina.weibo.sdk.api.share.i;
import com.sina.weibo.sdk.d.o;

public class WBShareActivity extends Activity implements f {
	/**
	 * Created in onCreate and reused in onNewIntent, so onNewIntent relies on onCreate having run
	 * first.
	 */
	private g shareApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 创建微博分享接口实例
		 */
		shareApi = com.sina.weibo.sdk.api.share.o.a(this, "YOUR_WEIBO_APP_KEY", false);

		shareApi.a();

		Intent intent = getIntent();
		boolean weiboJustShare = intent.getBooleanExtra("com.cyredor.vellavio.weibojustshare", false);
		// Without the extra nothing is sent, and the activity stays open until a new intent
		// arrives.
		if (weiboJustShare) {
			Parcelable webPageParcelable = intent.getParcelableExtra("com.cyredor.vellavio.webpage");
			// The sender must put a WebPage under this key; if it is missing, webPage is null and
			// createWebpageObject fails at getTitle().
			BrowserFragment.WebPage webPage = (BrowserFragment.WebPage) webPageParcelable;
			shareWebpage(createWebpageObject(this, webPage));
		}
	}

	private void shareWebpage(WebpageObject webpageObj) {
		h weiboMessage = new h();
		weiboMessage.c = webpageObj;

		i request = new i();
		request.a = String.valueOf(System.currentTimeMillis());
		request.b = weiboMessage;
		shareApi.a(this, request);
	}

	public WebpageObject createWebpageObject(Context context, BrowserFragment.WebPage webPage) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.c = o.a();
		mediaObject.d = webPage.getTitle();
		mediaObject.e = webPage.getShareText();
		mediaObject.a(BitmapFactory.decodeResource(context.getResources(), com.cyredor.vellavio.R.drawable.ic_launcher));
		mediaObject.a = webPage.getUrl();
		mediaObject.g = "app.example apk";
		return mediaObject;
	}


	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		shareApi.a(intent, this);

		Intent mIntent = new Intent(this, BrowserActivity.class);
		// REORDER_TO_FRONT brings an existing BrowserActivity forward instead of stacking a new
		// one.
		mIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(mIntent);
		finish();
	}


	@Override
	public void a(c baseResponse) {

	}
}
