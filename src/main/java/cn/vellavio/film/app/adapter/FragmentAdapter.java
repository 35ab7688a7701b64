/*
 * Feeds a ViewPager2 from a fragment list that the adapter owns. setFragments replaces the list's
 * contents, and removeAll empties it and tells the pager. Each page is built straight from the
 * list by its position and is identified by its fragment object's identity.
 */
package cn.vellavio.film.app.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

/** The pages of a ViewPager2, one fragment each. */
public class FragmentAdapter extends FragmentStateAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<Fragment> list) {
        fragments.clear();
        fragments.addAll(list);
    }

    public void removeAll() {
        fragments.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    @Override
    public long getItemId(int position) {
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public boolean containsItem(long itemId) {
        for (Fragment f : fragments) {
            if (System.identityHashCode(f) == itemId) return true;
        }
        return false;
    }
}
