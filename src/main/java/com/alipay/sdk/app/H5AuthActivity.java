/*
 * Shows the URL from the launching intent's "url" extra in a full-window WebView, and wakes a
 * thread waiting on the AuthTask.a monitor each time finish() runs. onCreate checks the extra and
 * configures the WebView, closing early on bad input. onBackPressed may assign l.a before closing,
 * and because the notify sits in finish(), it always comes after that assignment.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alipay.sdk.util.k;

import java.lang.reflect.Method;

public class H5AuthActivity extends Activity {
	private WebView a = null;
	com.alipay.sdk.widget.a_2 b = null;
	
	Handler c = null;
	
	boolean d = false;
	
	boolean e = false;
	Runnable f = new b_2(this); 


	private static void a() {
		synchronized (AuthTask.a) {
			try {
				AuthTask.a.notify();
			} catch (Exception e) {
				
			}
		}
	}

	/**
	 * Creates b on first use and then calls b.b(); if that throws, b is dropped so a later call
	 * builds a new one.
	 */
	private void b() {
		if(b == null){
			b = new com.alipay.sdk.widget.a_2(this);
		}
		
		try {
			b.b();
		} catch (Exception e) {
			b = null;
		}
	}

	private void c() {
		if(b != null){
			if(b.a())
				b.c();
			
			b = null;
		}
	}

	/**
	 * Notifies while holding the AuthTask.a monitor, as Java requires, and before super.finish(),
	 * so the early exits in onCreate also release the waiting thread.
	 */
	@Override
	public void finish() {
		synchronized (AuthTask.a) {
			try {
				AuthTask.a.notify();
			} catch (Exception e) {

			}
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// With page history, back closes the activity only when e is true, after putting a result
		// built from m.NETWORK_ERROR into l.a; otherwise the press does nothing.
		if (a.canGoBack()) {
			if (e) {
				m result = m.a(m.NETWORK_ERROR.a());
				l.a = l.a(result.a(), result.b(), "");
				finish();
			}

		} else {
			l.a = l.a();
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String url = null;
		Bundle localBundle;
		super.onCreate(savedInstanceState);
		try {
			localBundle = getIntent().getExtras();
			if (localBundle != null)
				url = localBundle.getString("url");
		} catch (Exception e) {
			finish();
			return;
		}

		if (localBundle == null) {
			finish();
			return;
		}
		
		if (!k.a(url)) {
			finish();
			return;
		}

		// Feature 1 is Window.FEATURE_NO_TITLE, which the platform accepts only before
		// setContentView.
		super.requestWindowFeature(1);
		c = new Handler(getMainLooper());
		LinearLayout localLinearLayout = new LinearLayout(
				getApplicationContext());
		
		LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(
				-1, -1);
		localLinearLayout.setOrientation(1);
		setContentView(localLinearLayout, localLayoutParams);
		a = new WebView(getApplicationContext());
		
		localLayoutParams.weight = 1.0F;
		a.setVisibility(0);
		localLinearLayout.addView(a, localLayoutParams);
		WebSettings localWebSettings = a.getSettings();
		
		localWebSettings.setUserAgentString(localWebSettings.getUserAgentString() + k.c(getApplicationContext()));
		
		localWebSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		localWebSettings.setSupportMultipleWindows(true);
		localWebSettings.setJavaScriptEnabled(true);
		localWebSettings.setSavePassword(false);
		localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Raises the minimum font size by 8 over the reported value; for example, a reported 8
		// becomes 16.
		localWebSettings
				.setMinimumFontSize(8 + localWebSettings.getMinimumFontSize());
		localWebSettings.setAllowFileAccess(false);
		localWebSettings.setTextSize(WebSettings.TextSize.NORMAL);
		a.setVerticalScrollbarOverlay(true);
		
		a.setWebViewClient(new H5AuthActivity$a(this, (byte)0)); 
		a.setDownloadListener(new a_2(this));
		a.loadUrl(url);
		
		// From API level 7 onward, DOM storage is switched on through reflection, and any failure
		// is ignored.
		if (Build.VERSION.SDK_INT >= 7)
			try {
				Method localMethod2 = a.getSettings().getClass()
						.getMethod("setDomStorageEnabled", new Class[] { Boolean.TYPE });
				if (localMethod2 != null)
					localMethod2.invoke(a.getSettings(), new Object[] { Boolean.valueOf(true) });
				
			} catch (Exception localException2) {

			}
		try {
			Method m = a.getClass().getMethod("removeJavascriptInterface", new Class[]{ String.class });
			if (m != null)
				m.invoke(a, new Object[]{"searchBoxJavaBridge_"});
			
		} catch (Exception localException1) {

		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the field after destroy keeps the destroyed WebView from being reached again.
		if (a != null) {
			a.removeAllViews();
			a.destroy();
			a = null;
		}
	}
}
