/*
 * Supplies a ViewPager with fragments from a replaceable list and titles from a parallel array,
 * and records which fragment is in front. With updateFlag off, pages are created and reused by
 * FragmentPagerAdapter's usual tag lookup. With it on, instantiateItem swaps the fragment the
 * manager already holds for a page with the one now in the list, under the same tag, so a list
 * passed to setFragments can appear. setPrimaryItem keeps currentFragment pointing at the visible
 * page.
 */
package cn.branonex.drivingtest.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class BookingPagerAdapter extends FragmentPagerAdapter {

    private Fragment currentFragment;

    /**
     * Indexed by page position in getPageTitle, so it must be set and at least as long as the
     * fragment list before titles are asked for.
     */
    private String titles[];
    private List<Fragment> fragments = new ArrayList<>();

    private final FragmentManager fragmentManager;

    private boolean updateFlag;

    public BookingPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public boolean isUpdateFlag() {
        return updateFlag;
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list don't
     * reach the pager.
     */
    public void setFragments(List<Fragment> fragments) {
        this.fragments.clear();
        this.fragments.addAll(fragments);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setUpdateFlag(boolean updateFlag) {
        this.updateFlag = updateFlag;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (updateFlag) {
            // The base call finds the fragment already attached under this position's tag, or
            // creates one through getItem. That tag is kept so the replacement is added under it
            // and found again next time.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            String tag = fragment.getTag();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.remove(fragment);
            fragment = getItem(position);
            // The transaction, including the remove, is committed only when the list's fragment is
            // not yet added. commitAllowingStateLoss lets the swap run even after the host's state
            // has been saved.
            if (!fragment.isAdded()) {
                ft.add(container.getId(), fragment, tag).attach(fragment).commitAllowingStateLoss();
            }
            return fragment;
        } else {
            return super.instantiateItem(container, position);
        }
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        if (object instanceof Fragment) {
            currentFragment = (Fragment) object;
        }
    }
}
