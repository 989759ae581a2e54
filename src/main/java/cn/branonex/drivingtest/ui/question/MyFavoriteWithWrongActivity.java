/*
 * Shows a subject's wrong questions (tab 0) and favourites (tab 1) in a two-page pager, with a red
 * point on each tab driven by the new-wrong and new-favourite counts in AppPrefs. Selecting a tab
 * marks the other tab's items read and sets a pending flag for the selected one. On back,
 * markCurrentTabRead marks the current tab read and marks pending new items as viewed.
 * enterNewWrongOrNewFav opens practice on just the latest wrong or favourite questions. The static
 * enter methods pass the subject and an optional starting tab.
 */
package cn.branonex.drivingtest.ui.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.fragment.question.MyFavoriteFragment;
import cn.branonex.drivingtest.ui.fragment.question.MyWrongFragment;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class MyFavoriteWithWrongActivity extends BaseActionBarActivity implements ViewPager.OnPageChangeListener {

    public static final String SCHEMEPOSITION = "scheme_position";
    public static final String ARG_SUBJECT = "arg_subject";
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    Fragment currentFragment;
    protected int subject;
    TabPagerAdapter pagerAdapter;
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> titles = new ArrayList<>();
    private int schemePosition;

    /**
     * 标记当前 tab 的未读数为已读
     */
    private void markCurrentTabRead() {
        // Before the pager exists the position falls back to 0, so the wrong-question tab is the
        // one treated as current.
        int currentPosition = viewPager != null ? viewPager.getCurrentItem() : 0;
        if (currentPosition == 0) {
            AppPrefs.commonPrefs().markWrongRead(subject, "");
        } else {
            AppPrefs.commonPrefs().markFavoriteRead(subject, "");
        }
        // When leaving from the favourites tab while new wrong questions remain, the wrong flag is
        // dropped so they stay new. Example: the screen opened on tab 0 (flag set), the user
        // swiped to tab 1 and there are 3 new wrong questions; the flag is cleared and
        // markNewWrongViewed is skipped.
        if (currentPosition == 1 && AppPrefs.commonPrefs().getNewWrongCount(subject) > 0 && newWrongPending) {
            newWrongPending = false;
        }
        if (newWrongPending) {
            AppPrefs.commonPrefs().markNewWrongViewed(subject, "");
            newWrongPending = false;
        }
        if (newFavPending) {
            AppPrefs.commonPrefs().markNewFavoriteViewed(subject, "");
            newFavPending = false;
        }
    }

    @Override
    public void onBackPressed() {
        markCurrentTabRead();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favwithwrong);
        // Without the extra the subject defaults to Subject_1's value; without a start tab, tab 0
        // is used.
        this.subject = getIntent().getIntExtra(ARG_SUBJECT, SubjectType.Subject_1.value());
        schemePosition = getIntent().getIntExtra(SCHEMEPOSITION, 0);
        setSupportActionBar(findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        fragments.clear();
        titles.clear();
        MyWrongFragment wrongFrag = MyWrongFragment.newInstance(subject);
        fragments.add(wrongFrag);
        MyFavoriteFragment favFrag = MyFavoriteFragment.newInstance(subject);
        fragments.add(favFrag);

        titles.add("我的错题");
        titles.add("我的收藏");

        tabStrip = findViewById(R.id.tabs);
        tabStrip.setIsOnlyShowRedPoint(true);
        tabStrip.setTypeface(null, 0);

        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        // The limit equals the page count (2), so neither fragment is destroyed while the user
        // swipes.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        // The listener is added before setCurrentItem so a jump to another tab goes through
        // onPageSelected.
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(schemePosition);
        // The starting tab's pending flag is also set here, so a back press marks that tab's new
        // items viewed even if onPageSelected never ran for it.
        if (schemePosition == 0) {
            newWrongPending = true;
        } else if (schemePosition == 1) {
            newFavPending = true;
        }
    }

    /**
     * Returns without effect until onCreate has found the tab strip; otherwise it clears the
     * unread state of the given tab and redraws the red points.
     */
    public void clearData(int checkPosition) {
        if (tabStrip == null) {
            return;
        }
        if (checkPosition == 0) {
            AppPrefs.commonPrefs().markWrongRead(subject, "");
            tabStrip.notifyDataSetChanged(); //刷新红点
        } else {
            AppPrefs.commonPrefs().markFavoriteRead(subject, "");
            tabStrip.notifyDataSetChanged(); //刷新红点
        }
    }

    @Override
    protected void onDestroy() {
        AppPrefs.commonPrefs().putInt("KEY_NEED_SHOW_GG_AND_TYPE", 0);
        super.onDestroy();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The menu is rebuilt for each page change so it can follow currentFragment.
        currentFragment = fragments.get(position);
        invalidateOptionsMenu();
        // Selecting a tab clears the read state of the other tab, not the selected one. The
        // selected tab's read state is cleared on back by markCurrentTabRead.
        if (position == 0) {
            newWrongPending = true;
            AppPrefs.commonPrefs().markFavoriteRead(subject, "");
            tabStrip.notifyDataSetChanged(); //刷新红点
        } else if (position == 1) {
            newFavPending = true;
            AppPrefs.commonPrefs().markWrongRead(subject, "");
            tabStrip.notifyDataSetChanged(); //刷新红点
        }
    }

    /**
     * Declared after onCreate and onPageSelected, which use them; both start false. A true flag
     * means that tab's new items get marked viewed on back.
     */
    private boolean newWrongPending = false;
    private boolean newFavPending = false;

    /**
     * Unlike clearData this has no null check, so it may only be called after onCreate has set
     * tabStrip.
     */
    public void refresh(int checkPosition) {
        if (checkPosition == 0) {
            AppPrefs.commonPrefs().markWrongRead(subject, "");
        } else {
            AppPrefs.commonPrefs().markFavoriteRead(subject, "");
        }
        tabStrip.notifyDataSetChanged(); //刷新红点
    }

    public void enterNewWrongOrNewFav(int checkPosition) {
        refresh(checkPosition);

        // The event id stays the course-4 id only when subject is 4. For example, subject 1 logs
        // "640_course1_wrong" with the label for latest wrong questions. Both tabs use these
        // wrong-question ids and differ only in the label.
        String umengEventId = "640_course4_wrong";
        if (checkPosition == 0) {
            if (subject != 4) {
                umengEventId = "640_course1_wrong";
            }
            EventTracker.trackEventWithLabel(JKApplication.instance(), umengEventId, "最新错题");
            Intent intent = new Intent(this, WrongQuestionPracticeActivity.class);
            intent.putExtra("subject", subject);
            intent.putExtra("fromType", 1);
            intent.putExtra("extra_load_newwrong", true);
            startActivity(intent);
            // New wrong questions are marked viewed right after the practice screen is started,
            // before the user has seen them.
            AppPrefs.commonPrefs().markNewWrongViewed(subject, "");

        } else {
            if (subject != 4) {
                umengEventId = "640_course1_wrong";
            }
            EventTracker.trackEventWithLabel(JKApplication.instance(), umengEventId, "最新收藏");
            Intent intent = new Intent(this, FavoriteQuestionPracticeActivity.class);
            intent.putExtra("fromType", 1);
            intent.putExtra("subject", subject);
            intent.putExtra("extra_load_new_favorite", true);
            startActivity(intent);
            AppPrefs.commonPrefs().markNewFavoriteViewed(subject, "");
        }
    }

    public String getSubject() {
        // Any subject other than 1 maps to 科四; for example 2 and 4 both give 科四.
        return subject != 1 ? "科四" : "科一";
    }

    @Override
    public String getShotScreenUmengKey() {
        return getSubject() + "错题收藏";
    }

    public static void enter(Context context, int subject) {
        Intent intent = new Intent(context, MyFavoriteWithWrongActivity.class);
        intent.putExtra(ARG_SUBJECT, subject);
        context.startActivity(intent);

    }

    public static void enter(Context context, int subject, int schemePosition) {
        Intent intent = new Intent(context, MyFavoriteWithWrongActivity.class);
        intent.putExtra(ARG_SUBJECT, subject);
        intent.putExtra(SCHEMEPOSITION, schemePosition);
        context.startActivity(intent);

    }

    class TabPagerAdapter extends FragmentPagerAdapter implements PagerSlidingTabStrip.PageIconProvider {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever the adapter is
            // notified, so pages are re-added.
            return FragmentPagerAdapter.POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getBadgeCount(int position) {
            // Counts come from AppPrefs on each call. Because the strip is in red-point-only mode,
            // a count above 0 shows a dot.
            if (position == 0) {
                return AppPrefs.commonPrefs().getNewWrongCount(subject);
            } else {
                return AppPrefs.commonPrefs().getNewFavoriteCount(subject);
            }
        }
    }
}
