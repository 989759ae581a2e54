package cn.branonex.drivingtest.ui.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.config.AppPrefs;

/**
 * The main screen's sign-up tab: finding a driving school, a coach or a sparring coach, one
 * sub-tab each.
 */
public class SignupFragment extends Fragment {

    public static final int TAB_SCHOOL = 0;
    public static final int TAB_COACH = 1;
    public static final int TAB_SPARRING = 2;

    private static final String[] TITLES = {"找驾校", "找教练", "找陪练"};

    /** Preference flag: the coach tab has news (new coaches in the city) not seen yet. */
    public static final String KEY_COACH_RED_POINT = "signup_coach_red_point";

    private ViewPager viewPager;
    private TabLayout tabs;
    private int pendingTab = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signup, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = view.findViewById(R.id.signup_pager);
        viewPager.setOffscreenPageLimit(TITLES.length);
        viewPager.setAdapter(new TabsAdapter(getChildFragmentManager()));
        tabs = view.findViewById(R.id.signup_tabs);
        tabs.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == TAB_COACH) {
                    AppPrefs.getInstance().putBoolean(KEY_COACH_RED_POINT, false);
                    refreshRedPoint();
                }
            }
        });
        refreshRedPoint();
        if (pendingTab >= 0) {
            selectTab(pendingTab);
        }
    }

    /** Shows the sub-tab (0 school, 1 coach, 2 sparring); remembered until the view exists. */
    public void selectTab(int index) {
        if (index < 0 || index >= TITLES.length) {
            return;
        }
        if (viewPager == null) {
            pendingTab = index;
            return;
        }
        pendingTab = -1;
        viewPager.setCurrentItem(index, false);
    }

    /** Marks the coach tab while it has unseen news. */
    public void refreshRedPoint() {
        if (tabs == null) {
            return;
        }
        TabLayout.Tab coachTab = tabs.getTabAt(TAB_COACH);
        if (coachTab != null) {
            boolean news = AppPrefs.getInstance().getBoolean(KEY_COACH_RED_POINT, false);
            coachTab.setText(news ? TITLES[TAB_COACH] + " •" : TITLES[TAB_COACH]);
        }
    }

    private static class TabsAdapter extends FragmentPagerAdapter {
        TabsAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_COACH:
                    return FindCoachFragment.newInstance();
                case TAB_SPARRING:
                    return FindSparringFragment.newInstance();
                default:
                    return FindSchoolFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
