/*
 * Hosts one BrowserFragment in the window's content area and routes everything to it. Start
 * intents and later intents carry the address and search state in as extras, Back is offered to
 * the fragment before the screen closes, and the category, term, address and share calls all
 * delegate to it. Messages are shown as toasts.
 */
package com.cyredor.vellavio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyredor.util.MessageDisplay;

/**
 * The old browser screen: shows BrowserFragment with the address, search category and search term
 * it was started with; the page's JavaScript bridge (JSInterface) reaches the browser through it.
 * Back goes back in the page (or closes the share panel) before closing the screen.
 */
public class BrowserActivity extends AppCompatActivity implements MessageDisplay {
    /**
     * Set in onCreate, either restored or newly added, so every later method uses it without a
     * null check.
     */
    private BrowserFragment browser;

    /**
     * Puts the three values under the same extra keys that onCreate and onNewIntent read back.
     */
    public static void start(Activity activity, String url, String category, String term) {
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.putExtra("com.cyredor.vellavio.extraurl", url);
        intent.putExtra("com.cyredor.vellavio.searchcategory", category);
        intent.putExtra("com.cyredor.vellavio.searchterm", term);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation such as rotation, the fragment manager has already restored the
        // fragment, so it is reused here. Adding another would stack a second browser in the same
        // container.
        browser = (BrowserFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (browser == null) {
            Intent intent = getIntent();
            browser = (BrowserFragment) BrowserFragment.newInstance(
                    intent.getStringExtra("com.cyredor.vellavio.extraurl"),
                    intent.getStringExtra("com.cyredor.vellavio.searchhint"),
                    intent.getStringExtra("com.cyredor.vellavio.searchcategory"),
                    intent.getStringExtra("com.cyredor.vellavio.searchterm"));
            // commitNow attaches the fragment synchronously, so it is in place when onCreate
            // returns rather than on a later pass of the main thread.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, browser).commitNow();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent with no address leaves the current page as it is. One with an address loads it
        // with that intent's hint, category and term.
        if (intent.getStringExtra("com.cyredor.vellavio.extraurl") != null) {
            browser.loadSearch(intent.getStringExtra("com.cyredor.vellavio.extraurl"),
                    intent.getStringExtra("com.cyredor.vellavio.searchhint"),
                    intent.getStringExtra("com.cyredor.vellavio.searchcategory"),
                    intent.getStringExtra("com.cyredor.vellavio.searchterm"));
        }
    }

    @Override
    public void onBackPressed() {
        // handleBack returns true when the fragment used the press itself; only otherwise does the
        // screen close.
        if (!browser.handleBack()) {
            super.onBackPressed();
        }
    }

    public String getSearchCategory() {
        return browser.getSearchCategory();
    }

    public void setSearchCategory(String category) {
        browser.setSearchCategory(category);
    }

    public String getSearchTerm() {
        return browser.getSearchTerm();
    }

    public void setSearchTerm(String term) {
        browser.setSearchTerm(term);
    }

    /** Opens the address in this browser, keeping the search category and term. */
    public void openInBrowser(String url) {
        // The hint is passed as null. The current category and term are read back from the
        // fragment, so the new page keeps the same search.
        browser.loadSearch(url, null, browser.getSearchCategory(), browser.getSearchTerm());
    }

    public void closeBrowser() {
        finish();
    }

    public void sharePage() {
        browser.share();
    }

    /**
     * dur goes straight to Toast, so it is expected to be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    @Override
    public void showMessage(String str, int dur) {
        Toast.makeText(this, str, dur).show();
    }

    @Override
    public void showShortMessage(String str) {
        showMessage(str, Toast.LENGTH_SHORT);
    }
}
