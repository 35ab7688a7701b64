// Stand-in for Fragmentation (me.yokeyword.fragmentation): not served by any registry; a stack fragment with visibility, lazy-init and result callbacks.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * Keeps a visibility flag recomputed on resume, pause, hide changes and visibility hints:
 * onLazyInitView runs once per created view, onSupportVisible or onSupportInvisible on each
 * change, then child fragments are rechecked. Starts and pops go through FragmentStack in this
 * fragment's container, and a fragment started for a result hands its code and data to the starter
 * once, since deliverResult clears the target.
 */
public class SupportFragment extends Fragment implements ISupportFragment {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected FragmentActivity _mActivity;

    boolean supportVisible;
    private boolean lazyDone;
    private Bundle savedState;

    SupportFragment resultTarget;
    int requestCode;
    private int resultCode;
    private Bundle resultData;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        _mActivity = (FragmentActivity) getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        savedState = savedInstanceState;
        // Posted to run right after onActivityCreated, without waiting for any enter animation,
        // unlike Fragmentation, which calls onEnterAnimationEnd when the enter animation ends.
        MAIN.post(() -> {
            if (isAdded() && getView() != null) {
                onEnterAnimationEnd(savedInstanceState);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        lazyDone = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isRemoving() && resultTarget != null) {
            MAIN.post(this::deliverResult);
        }
    }

    /** Called once the fragment has entered (posted after its view is set up). */
    public void onEnterAnimationEnd(@Nullable Bundle savedInstanceState) {
    }

    /** Called the first time the fragment becomes visible after its view is created. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /** Return true to consume the back press. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Called when a SINGLETOP/SINGLETASK start lands on this existing instance. */
    public void onNewBundle(Bundle args) {
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    /** Sets the result handed to the starter when this fragment leaves the stack. */
    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    public void start(ISupportFragment toFragment) {
        FragmentStack.start(requireFragmentManager(), getId(), toFragment, FragmentStack.STANDARD);
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        FragmentStack.startForResult(requireFragmentManager(), getId(), this, toFragment, requestCode);
    }

    /** Starts toFragment and removes this one from the stack. */
    public void startWithPop(ISupportFragment toFragment) {
        FragmentStack.startWithPop(requireFragmentManager(), getId(), this, toFragment);
    }

    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            FragmentStack.pop(fm);
        }
    }

    public ISupportFragment getTopFragment() {
        FragmentManager fm = getFragmentManager();
        return fm == null ? null : FragmentStack.top(fm);
    }

    /** Runs the action on the main thread after the current work (e.g. a returning transaction) ends. */
    public void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public void hideSoftInput() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = getView() != null ? getView() : activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showSoftInput(View view) {
        if (view == null || getContext() == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    void deliverResult() {
        SupportFragment target = resultTarget;
        resultTarget = null;
        if (target != null && target.isAdded()) {
            target.onFragmentResult(requestCode, resultCode, resultData);
        }
    }

    void updateVisibility() {
        Fragment parent = getParentFragment();
        boolean visible = isResumed() && !isHidden() && getUserVisibleHint()
                && !(parent instanceof SupportFragment && !((SupportFragment) parent).supportVisible);
        if (visible && FragmentStack.batch > 0) {
            return;
        }
        if (visible == supportVisible) {
            return;
        }
        supportVisible = visible;
        if (visible) {
            if (!lazyDone) {
                lazyDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        } else {
            onSupportInvisible();
        }
        if (isAdded()) {
            FragmentStack.refresh(getChildFragmentManager());
        }
    }
}
