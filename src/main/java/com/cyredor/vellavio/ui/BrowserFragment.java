package com.cyredor.vellavio.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyredor.vellavio.AppInitializer;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.WebViewHelper;
import com.cyredor.vellavio.data.AppConfig;
import com.cyredor.vellavio.data.DownloadRecord;
import com.cyredor.vellavio.downloadmanager.DownloadManager;
import com.cyredor.util.AppHelper;
import com.cyredor.view.TouchFixedWebView;

import java.util.Timer;

public class BrowserFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Static, so shared by every instance and kept after this fragment is gone. saveState
     * overwrites all four on pause, resetState sets currentUrl to null, and showLoadError sets it
     * to the WebView's URL before showing an error page.
     */
    public static String currentUrl = null;
    public static String searchHint = null;
    public static String searchCategory = null;
    public static String searchTerm = null;
    ProgressBar progressBar;
    private WebViewClient webViewClient;
    private Timer timer;
    private SharePanel sharePanel;
    // widgets
    private TouchFixedWebView webView;
    private View shareMask;
    private View loadingMask;
    private ViewGroup topBar;
    private ViewGroup bottomBar;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView homeButton;
    private ImageView refreshButton;
    private ImageView shareButton;
    private ImageView voiceSearchButton;
    private TextView searchEditText;
    // rvalues
    private String extraUrl;
    private String searchHintText;
    private String searchCategoryText;
    private String searchTermText;
    /**
     * Written together by setPageTag. getPageTag hands out pageTag only while the WebView still
     * shows pageTagUrl, so navigating away hides the tag without clearing either field.
     */
    private String pageTag;
    private String pageTagUrl;
    /**
     * Holds the last record from startDownload whose status was 1; any other result leaves it
     * unchanged.
     */
    DownloadRecord downloadTask;

    /**
     * onCreate reads these four keys back, so the key strings must match there. Any value may be
     * null, and a null url makes initWebView load the home URL.
     */
    public static Fragment newInstance(String url, String hint, String category, String text) {
        Fragment f = new BrowserFragment();
        Bundle args = new Bundle();
        args.putString("com.cyredor.vellavio.extraurl", url);
        args.putString("com.cyredor.vellavio.searchhint", hint);
        args.putString("com.cyredor.vellavio.searchcategory", category);
        args.putString("com.cyredor.vellavio.searchterm", text);
        f.setArguments(args);
        return f;
    }

    /**
     * Shows the primary error code in a long toast, then replaces the page with one of two bundled
     * SSL error pages, chosen by isUyghurLanguage.
     */
    public static void showSslError(Activity activity, WebView v, SslError e) {
        Toast.makeText(activity, "\nSSL Error: " + e.getPrimaryError(), Toast.LENGTH_LONG).show();
        String url;
        if (AppHelper.getInstance().isUyghurLanguage()) {
            url = "file:///android_asset/ssl-hata.html";
        } else {
            url = "file:///android_asset/ssl-hata-zh.html";
        }
        v.loadUrl(url);
    }

    /**
     * When the failing URL is itself an asset page, an inline message is rendered with loadData
     * instead of loading another asset. Otherwise the WebView's current URL is kept in currentUrl,
     * and the refresh button reloads it once the language-specific error asset is showing.
     */
    public static void showLoadError(androidx.fragment.app.FragmentActivity activity, WebView v, String u) {
        v.stopLoading();
        v.clearView();
        if (URLUtil.isAssetUrl(u)) {
            loadHtml(v, wrapHtml("<p>&nbsp;<br>&nbsp;</p><h3 style='align:center'>" + activity.getString(R.string.web_error) + "</h3>"));
        } else {
            currentUrl = v.getUrl();
            v.loadUrl(AppHelper.getInstance().isUyghurLanguage() ? "file:///android_asset/hata.html" : "file:///android_asset/hata-zh.html");
        }
    }

    /**
     * The charset in the MIME type, together with the UTF-8 encoding argument, makes non-ASCII
     * text such as the translated error string decode as UTF-8.
     */
    private static void loadHtml(WebView v, String html) {
        v.loadData(html, "text/html; charset=UTF-8", "UTF-8");
    }

    /**
     * Example: wrapHtml("<p>x</p>") returns a doctype, a head with a UTF-8 meta tag and the asset
     * stylesheet vellavio.css, then "<body><p>x</p></body></html>".
     */
    public static String wrapHtml(String html) {
        StringBuilder wrapper = new StringBuilder();
        wrapper.append("<!doctype html>");
        wrapper.append("<html><head>");
        wrapper.append("<meta charset=\"utf-8\"/>");
        wrapper.append("<link href=\"file:///android_asset/vellavio.css\" rel=\"stylesheet\" type=\"text/css\" />");
        wrapper.append("</head><body>");
        wrapper.append(html);
        wrapper.append("</body></html>");
        return wrapper.toString();
    }

    /**
     * Both top-bar views send their clicks to onClick. updateSearchText fills the field from the
     * values onCreate read, so this must run after onCreate.
     */
    private void bindTopBar(View v) {
        topBar = (ViewGroup) v.findViewById(R.id.browser_top_bar);
        voiceSearchButton = (ImageView) v.findViewById(R.id.top_search_asr);
        searchEditText = (TextView) v.findViewById(R.id.search_edtit_text);
        voiceSearchButton.setOnClickListener(this);
        searchEditText.setOnClickListener(this);
        updateSearchText();
    }

    /**
     * Needs both bars bound, so it is valid only after onCreateView has run; showBars has the same
     * precondition.
     */
    final void hideBars() {
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    final void showBars() {
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    /**
     * Follows the WebView's current back and forward history: an enabled button gets the normal
     * icon and a disabled one gets the greyed icon.
     */
    final void updateNavButtons() {
        if (webView.canGoBack()) {
            backButton.setEnabled(true);
            backButton.setImageResource(R.drawable.icon_prev);
        } else {
            backButton.setEnabled(false);
            backButton.setImageResource(R.drawable.preview__);
        }
        if (webView.canGoForward()) {
            forwardButton.setEnabled(true);
            forwardButton.setImageResource(R.drawable.icon_next);
        } else {
            forwardButton.setEnabled(false);
            forwardButton.setImageResource(R.drawable.next__);
        }
    }

    @Override
    public void showLoading() {
        loadingMask.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingMask.setVisibility(View.GONE);
    }

    /**
     * share
     */
    public void share() {
        sharePanel.show();
    }

    /**
     * cancel stops further runs and purge drops the cancelled task. Setting timer to null is
     * needed because a cancelled Timer throws on schedule, and startTimer only builds a new one
     * when the field is null.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * currentUrl receives extraUrl, the last URL requested of this fragment, not the URL the
     * WebView shows now.
     */
    private void saveState() {
        currentUrl = extraUrl;
        searchHint = searchHintText;
        searchCategory = searchCategoryText;
        searchTerm = searchTermText;
    }

    /**
     * Keeps the text after the last dot of the launching intent's action and appends the category.
     * Example: action "a.b.SEARCH" with category "web" gives "SEARCH_web". A null action becomes
     * "null" through the + "" concatenation, and an action with no dot is kept whole because
     * lastIndexOf returns -1.
     */
    private String buildPageName() {
        String action = getActivity().getIntent().getAction() + "";
        String activity = action.substring(action.lastIndexOf(".") + 1);
        String category = searchCategoryText;
        return activity + "_" + category;
    }

    /**
     * An empty or null title falls back to the URL, or to "" if that is null too. The share text
     * is built before the 30-character cut, so a 40-character title keeps all 40 characters in the
     * share text but only the first 30 in the title. A null tag from getPageTag is replaced later
     * by WebPage.getTag.
     */
    public WebPage buildWebPage() {
        String title = webView.getTitle();
        title = title == null ? "" : title.trim();
        if (title.length() == 0) {
            title = webView.getUrl() == null ? "" : webView.getUrl();
        }
        String shareTitle = "[vellavio] " + title;
        if (title.length() > 30) {
            title = title.substring(0, 30);
        }
        return new WebPage(webView.getUrl(), title, shareTitle, getPageTag());
    }

    /**
     * Returns whatever sharePanel.closeIfOpen() reports; handleBack treats true as meaning the
     * back press was used up.
     */
    public boolean isSharePanelOpen() {
        return sharePanel.closeIfOpen();
    }

    /**
     * Returns true when the share panel or the WebView history consumed the back press, and false
     * when neither did.
     */
    public boolean handleBack() {
        if (isSharePanelOpen()) {
            return true;
        }
        return goBackInWebView();
    }

    /**
     * Takes one step back, then keeps stepping back past asset pages. A true result means at least
     * the first step happened.
     */
    private boolean goBackInWebView() {
        boolean didGoBack = false;
        if (webView.canGoBack()) {
            webView.goBack();
            goBackIfAsset();
            didGoBack = true;
        }
        return didGoBack;
    }

    public String getSearchCategory() {
        return searchCategoryText;
    }

    public String getSearchTerm() {
        return searchTermText;
    }

    /**
     * Stops at the first URL that is not an asset page, or at the oldest history entry, so a
     * history made only of asset pages ends on its first entry. Back navigation uses this to step
     * over the bundled error pages.
     */
    private void goBackIfAsset() {
        while (URLUtil.isAssetUrl(webView.getUrl())) {
            if (!webView.canGoBack()) {
                break;
            } else {
                webView.goBack();
            }
        }
    }

    /**
     * Does the same walk as goBackIfAsset in the forward direction, stopping at the newest entry.
     */
    private void goForwardIfAsset() {
        while (URLUtil.isAssetUrl(webView.getUrl())) {
            if (!webView.canGoForward()) {
                break;
            } else {
                webView.goForward();
            }
        }
    }

    /**
     * The null check keeps a second onResume from starting a second timer. ProgressUpdateTask
     * first runs after 1000 ms and then every 1000 ms, on the Timer's own thread rather than the
     * UI thread.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new ProgressUpdateTask(this), 1000, 1000);
        }
    }

    /**
     * Sets both the term and the hint; when the term is null or empty, the hint shows.
     */
    private void updateSearchText() {
        searchEditText.setText(searchTermText);
        searchEditText.setHint(searchHintText);
    }

    public String getPageTag() {
        // the tag only belongs to the url it was set for
        if (webView.getUrl() != null && webView.getUrl().equals(pageTagUrl)) {
            return pageTag;
        }
        return null;
    }

    /**
     * Requires onCreate to have set extraUrl. Page script reaches JSInterface under the name
     * "I436", and the WebView client, chrome client, download listener and touch listener each
     * receive this fragment.
     */
    private void initWebView(View v) {
        progressBar = (ProgressBar) v.findViewById(R.id.browser_progressbar);
        webView = (TouchFixedWebView) v.findViewById(R.id.browser_webview);
        WebSettings settings = webView.getSettings();

        String nUA = AppHelper.getInstance().buildUserAgent(getActivity(), settings);
        settings.setUserAgentString(nUA);

        settings.setBuiltInZoomControls(true);
        // From API 11, pinch zoom stays on without the on-screen zoom buttons. Older versions turn
        // the built-in controls off but still allow zoom.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        } else {
            settings.setBuiltInZoomControls(false);
            settings.setSupportZoom(true);
        }
        settings.setJavaScriptEnabled(true);
        JSInterface js = new JSInterface(getActivity());
        webView.addJavascriptInterface(js, "I436");
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        webViewClient = new BrowserWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new BrowserChromeClient(this));
        webView.setDownloadListener(new BrowserDownloadListener(this));

        webView.setFixedOnTouchListener(new BrowserTouchListener(this));

        // With no URL from the arguments or from loadSearch, the configured home URL is used.
        if (extraUrl == null) {
            extraUrl = AppConfig.getInstance().getHomeUrl();
        }
        // A URL of 11 characters or fewer is not loaded, and the WebView stays empty.
        if (extraUrl.length() > 11) {
            webView.loadUrl(extraUrl);
        }
    }

    private void initBottomBar(View v) {
        bottomBar = (ViewGroup) v.findViewById(R.id.browser_bottom_bar);
        backButton = (ImageView) v.findViewById(R.id.browser_back);
        forwardButton = (ImageView) v.findViewById(R.id.browser_forward);
        homeButton = (ImageView) v.findViewById(R.id.browser_home);
        refreshButton = (ImageView) v.findViewById(R.id.browser_refresh);
        shareButton = (ImageView) v.findViewById(R.id.browser_share);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * SharePanel is created after initBottomBar because it takes shareButton, which is null until
     * then. Each rebuild of the view runs initWebView again and loads extraUrl anew.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_browser, container, false);

        AppInitializer.applyTo((ViewGroup) v);

        bindTopBar(v);
        initWebView(v);
        initBottomBar(v);

        shareMask = v.findViewById(R.id.masked_share);
        sharePanel = new SharePanel(this, shareButton, shareMask,
                shareMask.findViewById(R.id.masked_share_panel));
        shareMask.setOnClickListener(this);

        loadingMask = v.findViewById(R.id.masked_loading);

        return v;
    }

    @Override
    protected String getPageName() {
        return "Browser_" + buildPageName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // needed by share panel
        sharePanel.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back and forward both skip asset pages after their first step; forward calls goForward
     * without first checking canGoForward. Home opens SplashActivity on top of this screen. The
     * search field and the voice button clear the saved URL with resetState, open their next
     * screen and finish this activity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.browser_back: {
                goBackInWebView();
                break;
            }
            case R.id.browser_forward: {
                webView.goForward();
                goForwardIfAsset();
                break;
            }
            case R.id.browser_home:
                startActivity(new Intent(getActivity(), SplashActivity.class));
                break;
            case R.id.browser_refresh:
                // On an error asset page with a valid saved currentUrl, that saved page is loaded
                // again, since a plain reload would only repeat the error page. In any other case
                // the current page is reloaded.
                if (URLUtil.isAssetUrl(webView.getUrl()) && URLUtil.isValidUrl(currentUrl)) {
                    webView.loadUrl(currentUrl);
                } else {
                    webView.reload();
                }
                break;
            case R.id.browser_share:
                share();
                break;
            case R.id.masked_share:
                sharePanel.hide();
                break;
            case R.id.search_edtit_text:
                resetState();
                startActivity(new Intent(getActivity(), SplashActivity.class));
                getActivity().finish();
                break;
            case R.id.top_search_asr:
                resetState();
                IatActivity.launch(getActivity(), searchCategoryText, "topBar");
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * With extraUrl null, a later initWebView loads the home URL, and the next saveState on pause
     * copies null into currentUrl.
     */
    public void resetState() {
        currentUrl = null;
        extraUrl = null;
    }

    /**
     * setRetainInstance(true) keeps this instance and its fields across configuration changes, so
     * the arguments are read only once; the views are still rebuilt through onCreateView.
     * getArguments must be non-null, as newInstance ensures.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        Bundle args = getArguments();
        extraUrl = args.getString("com.cyredor.vellavio.extraurl");
        searchHintText = args.getString("com.cyredor.vellavio.searchhint");
        searchCategoryText = args.getString("com.cyredor.vellavio.searchcategory");
        searchTermText = args.getString("com.cyredor.vellavio.searchterm");
    }

    public void setSearchCategory(String category) {
        searchCategoryText = category;
    }

    /**
     * The file name is guessed from the URL, the Content-Disposition header and the MIME type. The
     * record is kept in downloadTask only when its status is 1.
     */
    public void startDownload(String url, String userAgent, String contentDisposition,
                              long contentLength, String mimetype) {
        DownloadRecord item = DownloadManager.INSTANCE.get(getActivity())
                .addDownload(url, URLUtil.guessFileName(url, contentDisposition, mimetype), "vellavio", contentLength, mimetype == null ? userAgent : mimetype);
        if (item.getStatus() == 1) {
            downloadTask = item;
        }
    }

    /**
     * The progress timer restarts here and stops again in onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        startTimer();
        WebViewHelper.resume(webView);
        if (webView != null) {
            // step back past any local asset pages
            goBackIfAsset();
        }
    }

    /**
     * State is saved before the timer and the WebView are paused, so the static fields reflect
     * this fragment as it left the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveState();
        cancelTimer();
        WebViewHelper.pause(webView);
    }

    /**
     * Binds the tag to the URL shown at the moment of the call; getPageTag drops it once the
     * WebView moves to another URL.
     */
    public void setPageTag(String tag) {
        pageTagUrl = webView.getUrl();
        pageTag = tag;
    }

    /**
     * "" + url turns null into the string "null". The hint is stored before setSearchTerm, whose
     * updateSearchText shows the new term and hint together. The page is loaded only when it
     * differs from the WebView's URL, so repeating the current search does not reload it.
     */
    public void loadSearch(String url, String hint, String category, String text) {
        extraUrl = "" + url;
        searchHintText = hint;
        setSearchCategory(category);
        setSearchTerm(text);
        String oldUrl = webView.getUrl();
        if (!extraUrl.equals(oldUrl)) {
            webView.loadUrl(extraUrl);
        }
    }

    public void setSearchTerm(String text) {
        searchTermText = text;
        updateSearchText();
    }

    /**
     * Carries a page's URL, title, share text and tag between components as a Parcelable, written
     * as a single array of four strings.
     */
    public static class WebPage implements Parcelable {
        public static final Parcelable.Creator CREATOR = new WebPageCreator();
        private String url;
        private String title;
        private String shareText;
        private String tag;

        /**
         * Reads the array that writeToParcel wrote. readStringArray needs an array of the same
         * length, four, and the order url, title, share text, tag must match on both sides.
         */
        public WebPage(Parcel p) {
            String[] strings = new String[4];
            p.readStringArray(strings);
            setUrl(strings[0]);
            setTitle(strings[1]);
            setShareText(strings[2]);
            setTag(strings[3]);
        }

        public WebPage(String url, String title, String shareText, String tag) {
            setUrl(url);
            setTitle(title);
            setShareText(shareText);
            setTag(tag);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel p, int flags) {
            // The tag field is written as stored, so a tag that is still null is parcelled as null
            // unless getTag has already filled it.
            p.writeStringArray(new String[] { url, title, shareText, tag });
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getShareText() {
            return shareText;
        }

        public void setShareText(String shareText) {
            this.shareText = shareText;
        }

        /**
         * A null tag is replaced by the default tag from AppConfig and then kept, so later calls
         * return it without asking AppConfig again.
         */
        public String getTag() {
            if (this.tag == null) {
                this.tag = AppConfig.getInstance().getDefaultTag();
            }
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
