/*
 * Hosts a tab strip over a ViewPager whose pages come from two parallel lists, fragments and
 * titles, which share indexes. Callers add pages with addTab or remove them all with clearTabs,
 * and each call notifies both the pager adapter and the strip. The adapter and strip are set up in
 * onCreateView and onViewCreated, so these calls must come after view creation. The strip is shown
 * only when there are at least two titles. A subject number passed to newInstance is turned into a
 * SubjectType in onCreate.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class BaseViewPaperFragment extends BaseFragment {

    protected final static String SUBJECT_ARG = "subject";

    /**
     * Inflated once and reused when the view is created again.
     */
    View rootView;
    PagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    TabPagerAdapter pagerAdapter;

    ArrayList<String> titles = new ArrayList<String>();
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Stays Subject_1 when no arguments are set.
     */
    protected SubjectType subject = SubjectType.Subject_1;

    public static BaseViewPaperFragment newInstance(int subject) {
        BaseViewPaperFragment fragment = new BaseViewPaperFragment();
        Bundle args = new Bundle();
        args.putInt(SUBJECT_ARG, subject);
        fragment.setArguments(args);
        return fragment;
    }

    public void addTab(Fragment fragment, String title) {
        // A null fragment is ignored, so fragments and titles stay the same length.
        if (fragment == null) return;
        fragments.add(fragment);
        titles.add(title);

        updateTabVisibility();

        pagerAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
    }

    public void clearTabs() {
        fragments.clear();
        titles.clear();

        updateTabVisibility();

        pagerAdapter.notifyDataSetChanged();
        tabStrip.notifyDataSetChanged();
    }

    void updateTabVisibility() {
        // Example: one tab hides the strip, and two tabs show it.
        if (titles.size() > 1) {
            tabStrip.setVisibility(View.VISIBLE);
        } else {
            tabStrip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (getArguments() != null) {
            // When the key is absent, the Subject_1 value is used as the default.
            subject = SubjectType.fromValue(getArguments().getInt(
                    BaseViewPaperFragment.SUBJECT_ARG, SubjectType.Subject_1.value()));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_tab_viewpager, null, false);
            tabStrip = rootView.findViewById(R.id.tabs);
            viewPager = rootView.findViewById(R.id.viewpager);
        } else {
            // The cached view must be detached from its old parent before it can be returned
            // again.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final int tabSize = getResources().getDimensionPixelSize(R.dimen.font_size_normal);
        tabStrip.setTextSize(tabSize);
        tabStrip.setActiveTextSize(tabSize);

        tabStrip.setTypeface(null, Typeface.NORMAL);

        updateTabVisibility();

        // A new adapter is built each time the view is created, over the same fragment list.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());

        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);

        tabStrip.setViewPager(viewPager);
    }

    class TabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.PageIconProvider {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // A Subject14FragmentLearn page reports position 0; every other page returns
            // POSITION_NONE, so notifyDataSetChanged recreates it.
            if(object instanceof Subject14FragmentLearn){
                return 0;
            }
            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getPageIconResId(int position) {
            return 0;
        }
    }

}
