/*
 * Screen that hosts MyOrdersFragment as its content. Other activities open it through start, and
 * its options menu is whatever BaseActivity builds.
 */
package com.cyredor.vellavio.ui;

import android.app.Activity;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import android.view.Menu;

import com.cyredor.vellavio.BaseActivity;

public class MyOrdersActivity extends BaseActivity {

    /**
     * The intent carries no extras, and createContentFragment builds the fragment without
     * arguments either.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MyOrdersActivity.class));
    }

    @Override
    protected Fragment createContentFragment() {
        return new MyOrdersFragment();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

}
