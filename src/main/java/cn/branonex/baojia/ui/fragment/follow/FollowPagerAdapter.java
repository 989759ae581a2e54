package cn.branonex.baojia.ui.fragment.follow;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.branonex.baojia.ui.fragment.FragmentCarCompareList;
import cn.branonex.baojia.ui.fragment.FragmentMyCollection;

/**
 * The three pages of the follow screen: the followed cars, the footprints (the cars asked about)
 * and the compare list.
 */
public class FollowPagerAdapter extends FragmentPagerAdapter {

    public FollowPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public Fragment getItem(int position) {
        if (position == MulitTypeFollowkActivity.FOLLOW_TAB) {
            return FragmentMyCollection.newInstance(false);
        } else if (position == MulitTypeFollowkActivity.HISTORY_TAB) {
            return new FootprintFragment();
        }
        return FragmentCarCompareList.newInstanceHideTitle();
    }

    @Override
    public int getCount() {
        return 3;
    }
}
