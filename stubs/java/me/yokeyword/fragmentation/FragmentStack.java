// Stand-in for Fragmentation (me.yokeyword.fragmentation): not served by any registry; the fragment stack operations on a FragmentManager.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

/** Each started fragment is added over the current top (which is hidden) in one back-stack entry named by its tag. */
final class FragmentStack {
    static final int STANDARD = 0;
    static final int SINGLETOP = 1;
    static final int SINGLETASK = 2;

    /** While above 0, fragments are not made visible (no transient show); settled when the operation ends. */
    static int batch;
    private static int counter;

    private FragmentStack() {
    }

    static List<SupportFragment> stack(FragmentManager fm) {
        List<SupportFragment> list = new ArrayList<>();
        for (Fragment f : fm.getFragments()) {
            if (f instanceof SupportFragment && f.isAdded() && !f.isRemoving()) {
                list.add((SupportFragment) f);
            }
        }
        return list;
    }

    static SupportFragment top(FragmentManager fm) {
        List<SupportFragment> list = stack(fm);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    @SuppressWarnings("unchecked")
    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> cls) {
        List<SupportFragment> list = stack(fm);
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getClass() == cls) {
                return (T) list.get(i);
            }
        }
        return null;
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment root) {
        SupportFragment to = (SupportFragment) root;
        String tag = tagFor(to);
        commit(fm, fm.beginTransaction().add(containerId, to, tag).addToBackStack(tag));
    }

    static void start(FragmentManager fm, int containerId, ISupportFragment fragment, int launchMode) {
        SupportFragment to = (SupportFragment) fragment;
        SupportFragment top = top(fm);
        if (launchMode == SINGLETOP && top != null && top.getClass() == to.getClass()) {
            top.onNewBundle(to.getArguments());
            return;
        }
        if (launchMode == SINGLETASK) {
            SupportFragment existing = find(fm, to.getClass());
            if (existing != null) {
                if (existing != top) {
                    popImmediate(fm, existing.getTag(), 0);
                }
                existing.onNewBundle(to.getArguments());
                return;
            }
        }
        String tag = tagFor(to);
        FragmentTransaction ft = fm.beginTransaction().add(containerId, to, tag);
        if (top != null) {
            ft.hide(top);
        }
        commit(fm, ft.addToBackStack(tag));
    }

    static void startForResult(FragmentManager fm, int containerId, SupportFragment starter,
                               ISupportFragment fragment, int requestCode) {
        SupportFragment to = (SupportFragment) fragment;
        to.resultTarget = starter;
        to.requestCode = requestCode;
        start(fm, containerId, to, STANDARD);
    }

    /** Removes {@code from} (and anything above it) from the stack, then starts {@code to} in its place. */
    static void startWithPop(FragmentManager fm, int containerId, SupportFragment from, ISupportFragment to) {
        batch++;
        try {
            if (from != null && from.getTag() != null) {
                popImmediate(fm, from.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
            start(fm, containerId, to, STANDARD);
        } finally {
            batch--;
        }
        refresh(fm);
    }

    /** Pops the top fragment when there is one below it, then hands its result to its starter. */
    static void pop(FragmentManager fm) {
        if (fm.getBackStackEntryCount() <= 1) {
            return;
        }
        SupportFragment top = top(fm);
        if (popImmediate(fm, null, 0) && top != null) {
            top.deliverResult();
        }
    }

    /** The top fragment's visible children are asked first, then the fragment itself. */
    static boolean dispatchBack(SupportFragment fragment) {
        if (fragment.isAdded()) {
            List<SupportFragment> children = stack(fragment.getChildFragmentManager());
            for (int i = children.size() - 1; i >= 0; i--) {
                SupportFragment child = children.get(i);
                if (child.supportVisible && dispatchBack(child)) {
                    return true;
                }
            }
        }
        return fragment.onBackPressedSupport();
    }

    static void refresh(FragmentManager fm) {
        for (SupportFragment f : stack(fm)) {
            f.updateVisibility();
        }
    }

    private static boolean popImmediate(FragmentManager fm, String name, int flags) {
        try {
            return fm.popBackStackImmediate(name, flags);
        } catch (IllegalStateException e) {
            Fragmentation.report(e);
            return false;
        }
    }

    private static void commit(FragmentManager fm, FragmentTransaction ft) {
        ft.commitAllowingStateLoss();
        try {
            fm.executePendingTransactions();
        } catch (IllegalStateException e) {
            // Already executing transactions: this one runs right after the current batch.
        }
    }

    private static String tagFor(SupportFragment f) {
        return f.getClass().getName() + "#" + (++counter);
    }
}
