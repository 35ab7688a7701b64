// Stand-in for Fragmentation (me.yokeyword.fragmentation): not served by any registry; single-activity host of the SupportFragment stack.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

public class SupportActivity extends AppCompatActivity {
    private int containerId;

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        this.containerId = containerId;
        FragmentStack.loadRoot(getSupportFragmentManager(), containerId, toFragment);
    }

    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return FragmentStack.find(getSupportFragmentManager(), fragmentClass);
    }

    public ISupportFragment getTopFragment() {
        return FragmentStack.top(getSupportFragmentManager());
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, FragmentStack.STANDARD);
    }

    /** The current top fragment receives the result. */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentStack.startForResult(fm, container(), FragmentStack.top(fm), toFragment, requestCode);
    }

    /** Start with launch mode: 0 standard, 1 single-top, 2 single-task (existing instance gets onNewBundle). */
    public void start(ISupportFragment toFragment, int launchMode) {
        FragmentStack.start(getSupportFragmentManager(), container(), toFragment, launchMode);
    }

    /** Pushes toFragment when addToBackStack, otherwise puts it in place of the current top. */
    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        if (addToBackStack) {
            start(toFragment);
        } else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentStack.startWithPop(fm, container(), FragmentStack.top(fm), toFragment);
        }
    }

    public void pop() {
        FragmentStack.pop(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        SupportFragment top = FragmentStack.top(getSupportFragmentManager());
        if (top != null && FragmentStack.dispatchBack(top)) {
            return;
        }
        onBackPressedSupport();
    }

    /** Fallback when no fragment consumed back: pop, or close the activity at the root. */
    public void onBackPressedSupport() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            ActivityCompat.finishAfterTransition(this);
        }
    }

    private int container() {
        if (containerId == 0) {
            SupportFragment top = FragmentStack.top(getSupportFragmentManager());
            if (top != null) {
                containerId = top.getId();
            }
        }
        return containerId;
    }
}
