/*
 * Shows an ad page in a WebView and offers share, dial and wechat actions taken from the ad URL's
 * query string. onCreate reads ad_url and previous_activity from the intent, extracts phone_number
 * and wechat_id from the query, then loads the page. The WebView callbacks switch between the
 * loading, network-error, other-error and page views, with hasLoadError as their shared flag.
 * Downloads started by the page are handed to DownloadManager, and while the activity is resumed a
 * Timer polls the last kept record and opens the file once it completes. Back navigation restarts
 * the splash or recognition dictionary screen when the user came from there.
 */
package com.cyredor.vellavio.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyredor.vellavio.utils.AppUtils;
import android.preference.PreferenceManager;

import com.cyredor.vellavio.language.LocaleUtils;
import com.cyredor.vellavio.utils.ToastUtils;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.tts.Speaker;
import com.cyredor.vellavio.data.DownloadRecord;
import com.cyredor.vellavio.downloadmanager.DownloadManager;
import com.cyredor.view.CustomTypefaceSpan;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class AdActivity extends androidx.appcompat.app.AppCompatActivity implements View.OnClickListener {

    private static final String TAG = AdActivity.class.getSimpleName();

    private String adUrl;
    private WebView webView;
    private View loadingView;
    private ViewGroup networkErrorView;
    private ViewGroup otherErrorView;
    /**
     * Set by onReceivedError and cleared only by the retry buttons; while it is true, the progress
     * and page-finished callbacks leave the error view in place.
     */
    private boolean hasLoadError;
    /**
     * Simple class name of the launching activity, taken from the "previous_activity" extra and
     * compared in onBackPressed.
     */
    private String previousActivity;

    /**
     * Holds the most recent download whose queue state was 1; the polling timer reads it on its
     * own thread, and it is cleared on the UI thread.
     */
    private DownloadRecord downloadRecord;
    private Timer pollTimer;

    @Override
    public void onBackPressed() {
        // When the activity was opened from the splash or recognition dictionary screen, that
        // screen is started again before this activity finishes; from anywhere else, back just
        // finishes.
        if (previousActivity != null
                && SplashActivity.class.getSimpleName().equals(previousActivity)) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
        } else if (previousActivity != null
                && RecognitionDictionaryActivity.class.getSimpleName().equals(previousActivity)) {
            Intent intent = new Intent(this, RecognitionDictionaryActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }

    private boolean isNetworkDisconnected() {
        // Returns true only when an active network exists but is not connected; no
        // ConnectivityManager or no active network gives false, which sends load errors to the
        // other-error view.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return !info.isConnected();
            }
        }
        return false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intent intent;
        // Ids 0, 1 and 2 match the items added in onCreateContextMenu: share the ad URL as plain
        // text, open the app for package com.tencent.mm with wechatId copied, or dial phoneNumber.
        switch (item.getItemId()) {
            case 0:
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, adUrl);
                intent.setType("text/plain");
                startActivity(intent);
                break;
            case 1:
                if (wechatId != null) {
                    intent = AppUtils.getInstance().getLaunchIntent(this, "com.tencent.mm");
                    // A null launch intent for com.tencent.mm is treated as the app not being
                    // installed.
                    if (intent != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        // The id is copied to the clipboard so the user can paste it once the app
                        // opens; the spoken hint plays only when pref_tts is on, which is the
                        // default.
                        AppUtils.getInstance().copyToClipboard(this, wechatId);
                        ToastUtils.show(this, getString(R.string.hint_ad_paste_in_wechat));
                        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_tts", true)) {
                            Speaker.getInstance(this).speak(getString(R.string.hint_ad_add_wechat_for_suggestion));
                        }
                    } else {
                        ToastUtils.show(this, getString(R.string.error_ad_no_wechat_installed));
                    }
                } else {
                    ToastUtils.show(this, getString(R.string.error_ad_no_wechat_id));
                }
                break;
            case 2:
                if (phoneNumber != null) {
                    intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                } else {
                    ToastUtils.show(this, getString(R.string.warning_ad_no_phone_number));
                }
                break;
        }
        // The superclass supplies the return value even after an item has been handled here.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Each menu title gets a span that applies the bundled UKIJEkran font over its full
        // length.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/UKIJEkran.otf");
        SpannableString sendToWechat = new SpannableString(getString(R.string.menu_ad_send_to_wechat));
        SpannableString addAccountToWechat = new SpannableString(getString(R.string.menu_ad_add_wechat_account));
        SpannableString phoneCall = new SpannableString(getString(R.string.menu_phone_call));

        sendToWechat.setSpan(new CustomTypefaceSpan(typeface), 0, sendToWechat.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        addAccountToWechat.setSpan(new CustomTypefaceSpan(typeface), 0, addAccountToWechat.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        phoneCall.setSpan(new CustomTypefaceSpan(typeface), 0, phoneCall.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Each item is in group 0, with its id and order both equal to its position;
        // onContextItemSelected switches on these ids.
        menu.add(0, 0, 0, sendToWechat);
        menu.add(0, 1, 1, addAccountToWechat);
        menu.add(0, 2, 2, phoneCall);
    }

    /**
     * Filled from the ad URL's query in onCreate, and left null when the parameter is absent.
     */
    String phoneNumber = null;
    String wechatId = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad);
        Intent intent = getIntent();
        adUrl = intent.getStringExtra("ad_url");
        previousActivity = getIntent().getStringExtra("previous_activity");
        if (adUrl != null) {
            try {
                URL url = new URL(adUrl);
                String query = url.getQuery();
                // A URL with no query gives null here, and the resulting NullPointerException is
                // caught below, leaving both fields null.
                String[] paramParts = query.split("&");
                for (String part : paramParts) {
                    // A part without "=" yields one element, so params[1] throws and only that
                    // part is skipped; for "a=b=c" the value kept is "b".
                    String[] params = part.split("=");
                    try {
                        String parameter = params[0];
                        if ("phone_number".equals(parameter)) {
                            phoneNumber = params[1];
                        } else if ("wechat_id".equals(parameter)) {
                            wechatId = params[1];
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            } catch (MalformedURLException | NullPointerException e) {
                e.printStackTrace();
            }
        }

        webView = (WebView) findViewById(R.id.webview_ad);
        WebViewClient viewClient = new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Shows the page only if no error was reported during this load.
                if (!hasLoadError) {
                    webView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    otherErrorView.setVisibility(View.GONE);
                    networkErrorView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every new load, including link navigation inside the WebView, switches back to
                // the loading view.
                loadingView.setVisibility(View.VISIBLE);
                networkErrorView.setVisibility(View.GONE);
                otherErrorView.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // The error view shown depends on isNetworkDisconnected, and the flag set
                // afterwards stops later progress and finish callbacks from hiding it.
                if (isNetworkDisconnected()) {
                    networkErrorView.setVisibility(View.VISIBLE);
                    otherErrorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                } else {
                    otherErrorView.setVisibility(View.VISIBLE);
                    networkErrorView.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    webView.setVisibility(View.GONE);
                }
                hasLoadError = true;
            }
        };
        WebChromeClient client = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (!hasLoadError) {
                    // Reveals the page once progress passes 70 percent, which can be before
                    // onPageFinished, unless an error was reported.
                    if (newProgress > 70) {
                        webView.setVisibility(View.VISIBLE);
                        otherErrorView.setVisibility(View.GONE);
                        networkErrorView.setVisibility(View.GONE);
                        loadingView.setVisibility(View.GONE);
                    }
                }
            }
        };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets a secure page load some insecure subresources, such as
            // images, which WebView blocks by default from Lollipop on.
            webView.getSettings().setMixedContentMode(
                    WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webView.setWebViewClient(viewClient);
        webView.setWebChromeClient(client);
        webView.loadUrl(adUrl);
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // This name is passed to enqueueDownload as the target directory.
                String downloadPath = "vellavio";
                // Without write permission the download is not enqueued; this call only requests
                // the permission, with request code 0, and does not retry the download.
                if (androidx.core.content.ContextCompat.checkSelfPermission(AdActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    String fileName = AppUtils.getInstance().guessFileName(url, contentDisposition, mimetype);
                    enqueueDownload(url, fileName, downloadPath, contentLength, null);
                    ToastUtils.show(AdActivity.this, getString(R.string.downloading_, fileName));
                } else {
                    ToastUtils.show(AdActivity.this, getString(R.string.error_no_write_external_storage_permission));
                    androidx.core.app.ActivityCompat.requestPermissions(AdActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                }
            }
        });
        // A long press on the WebView opens the menu built in onCreateContextMenu.
        registerForContextMenu(webView);

        loadingView = findViewById(R.id.pagestate_ad_loading);
        networkErrorView = (ViewGroup) findViewById(R.id.pagestate_ad_network_error);
        otherErrorView = (ViewGroup) findViewById(R.id.pagestate_ad_other_error);

        LocaleUtils.getInstance().applyTo(networkErrorView);
        LocaleUtils.getInstance().applyTo(networkErrorView);

        // The retry buttons of both error views, and the four toolbar buttons below, all route to
        // onClick.
        View retryButton = this.networkErrorView.findViewById(R.id.button_ad_network_error_retry);
        View retry2Button = this.otherErrorView.findViewById(R.id.button_ad_retry_other_error_retry);
        retryButton.setOnClickListener(this);
        retry2Button.setOnClickListener(this);

        findViewById(R.id.framelayout_ad_back_button).setOnClickListener(this);
        findViewById(R.id.framelayout_ad_phone_call_button).setOnClickListener(this);
        findViewById(R.id.framelayout_ad_open_wechat_button).setOnClickListener(this);
        findViewById(R.id.framelayout_ad_share_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.button_ad_network_error_retry:
            case R.id.button_ad_retry_other_error_retry:
                // Resets to the loading view and clears the error flag, so the next load's
                // callbacks can reveal the page again.
                loadingView.setVisibility(View.VISIBLE);
                networkErrorView.setVisibility(View.GONE);
                otherErrorView.setVisibility(View.GONE);
                webView.setVisibility(View.GONE);
                webView.loadUrl(adUrl);
                hasLoadError = false;
                break;
            case R.id.framelayout_ad_back_button:
                // Routes through onBackPressed, so this button also restarts the previous splash
                // or dictionary screen.
                onBackPressed();
                break;
            case R.id.framelayout_ad_share_button:
                // Sends the same plain-text share of adUrl as context item 0.
                intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, adUrl);
                intent.setType("text/plain");
                startActivity(intent);
                break;

            case R.id.framelayout_ad_phone_call_button:
                // Behaves the same as context item 2.
                if (phoneNumber != null) {
                    intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phoneNumber));
                    startActivity(intent);
                } else {
                    ToastUtils.show(this, getString(R.string.warning_ad_no_phone_number));
                }
                break;

            case R.id.framelayout_ad_open_wechat_button:
                // Behaves the same as context item 1.
                if (wechatId != null) {
                    intent = AppUtils.getInstance().getLaunchIntent(this, "com.tencent.mm");
                    if (intent != null) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        AppUtils.getInstance().copyToClipboard(this, wechatId);
                        ToastUtils.show(this, getString(R.string.hint_ad_paste_in_wechat));
                        if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_tts", true)) {
                            Speaker.getInstance(this).speak(getString(R.string.hint_ad_add_wechat_for_suggestion));
                        }
                    } else {
                        ToastUtils.show(this, getString(R.string.error_ad_no_wechat_installed));
                    }


                } else {
                    ToastUtils.show(this, getString(R.string.error_ad_no_wechat_id));
                }
                break;
        }
    }

    public void enqueueDownload(String url, String name, String directory, long size, String descriptionString) {

        // The description falls back to the file name when none is given; the download listener
        // always passes null.
        DownloadRecord downloadRecord = DownloadManager.INSTANCE.get(this).addDownload(url, name, directory, size, descriptionString == null ? name : descriptionString);
        // A record is kept for polling only when its queue state is 1; otherwise any record kept
        // earlier stays watched.
        if (downloadRecord.getQueueState() == 1) {
            this.downloadRecord = downloadRecord;
        }
    }

    // Checks the pending download every second and opens the file once it has finished.
    private void startDownloadPolling() {
        // The null check stops repeated onResume calls from starting a second timer.
        if (pollTimer == null) {
            pollTimer = new Timer();
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's background thread, and the status is read only after
                    // refresh reports true.
                    if (downloadRecord != null
                            && DownloadManager.INSTANCE.get(AdActivity.this).refresh(downloadRecord)) {

                        final long status = downloadRecord.getStatus();
                        if (status == android.app.DownloadManager.STATUS_SUCCESSFUL) {
                            // The file is opened, and the record cleared, on the UI thread, so
                            // later ticks find no record to act on.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.getInstance().openFile(AdActivity.this, downloadRecord.getFilePath());
                                    downloadRecord = null;
                                }
                            });
                        }

                    }
                }
            };
            // The first check runs one second after polling starts, then every second after that.
            pollTimer.schedule(task, 1000, 1000);
        }
    }

    private void stopDownloadPolling() {
        if (pollTimer != null) {
            // A cancelled Timer cannot be scheduled again, so it is dropped here and the next
            // onResume builds a new one.
            pollTimer.cancel();
            pollTimer.purge();
            pollTimer = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Polling stops while the activity is paused and starts again in onResume.
        stopDownloadPolling();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startDownloadPolling();
    }

}
