/*
 * Opens a screen hosting IatFragment and keeps a search category, which it passes on when handing
 * a URL to BrowserActivity.
 */
package com.cyredor.vellavio.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;

import com.cyredor.vellavio.BaseActivity;

public class IatActivity extends BaseActivity {
    private String searchCategory;

    /**
     * Starts this activity with the category and the stat source as extras under package-prefixed
     * keys.
     */
    public static void launch(Activity activity, String category, String statSource) {
        activity.startActivity(buildIntent(activity, category, statSource));
    }

    private static Intent buildIntent(Activity activity, String category, String statSource) {
        Intent intent = new Intent(activity, IatActivity.class);
        intent.putExtra("com.cyredor.vellavio.searchcategory", category);
        intent.putExtra("com.cyredor.vellavio.mtastatsource", statSource);
        return intent;
    }

    public void openInBrowser(String url) {
        // Finishes this screen after starting the browser, so going back does not return here.
        BrowserActivity.start(this, url, searchCategory, null);
        finish();
    }

    @Override
    protected Fragment createContentFragment() {
        return new IatFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            searchCategory = intent.getStringExtra("com.cyredor.vellavio.searchcategory");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A later intent delivered to the existing instance replaces the category, so
        // openInBrowser uses the latest one.
        super.onNewIntent(intent);
        if (intent != null) {
            searchCategory = intent.getStringExtra("com.cyredor.vellavio.searchcategory");
        }
    }
}
