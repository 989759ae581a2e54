/*
 * Shows a coach ranking screen with two tabs: a city-wide ranking and a same-driving-school
 * ranking. Each tab is a CoachListFragment built with the coach id and mobile number from the
 * Intent. initUI builds the titles and fragments in matching order, then attaches an adapter that
 * serves both lists by index. Finally it opens the tab given by the optional position extra. Page
 * switches are logged to EventTracker.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.ui.fragment.BaseFragment;
import cn.branonex.drivingtest.ui.fragment.CoachListFragment;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class CoachRankListActivity extends BaseActionBarActivity {

    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private ContentPageAdapter pagerAdapter;
    /**
     * Holds the tab titles in the same order as fragments. The adapter's count comes from this
     * list, so both lists must keep the same length.
     */
    public List<String> TITTLES = new ArrayList<>();
    private List<BaseFragment> fragments;
    private String title;

    private static final String EXTRA_COACH_MOBILE = "coachMobile";
    private static final String EXTRA_COACH_ID = "coachId";
    private static final String EXTRA_POSITION = "position";

    private String coachId;
    private String coachMobile;
    private int position = 0;

    public static void enter(Context context, String coachId, String coachMobile) {
        Intent intent = new Intent(context, CoachRankListActivity.class);
        intent.putExtra(EXTRA_COACH_ID, coachId);
        intent.putExtra(EXTRA_COACH_MOBILE, coachMobile);
        context.startActivity(intent);
    }

    /**
     * position picks the starting tab: 0 is the city ranking and 1 is the same-school ranking.
     */
    public static void enter(Context context, String coachId, String coachMobile, int position) {
        Intent intent = new Intent(context, CoachRankListActivity.class);
        intent.putExtra(EXTRA_COACH_ID, coachId);
        intent.putExtra(EXTRA_COACH_MOBILE, coachMobile);
        intent.putExtra(EXTRA_POSITION, position);
        context.startActivity(intent);
    }

    private void initUI() {
        EventTracker.onEvent(JKApplication.instance(), "676_super_coach_rank", "总榜页面");
        // Without the extra, the position is 0, so the city ranking opens first.
        position = getIntent().getIntExtra(EXTRA_POSITION,0);
        coachId = getIntent().getStringExtra(EXTRA_COACH_ID);
        coachMobile = getIntent().getStringExtra(EXTRA_COACH_MOBILE);
        CityInfo cityInfo = JKApplication.instance().getCityInfo();
        // The city title avoids a doubled suffix: 杭州 becomes 杭州市排名, 杭州市 stays 杭州市排名, and a missing
        // city name gives just 市排名.
        title = "市排名";
        if(cityInfo!= null && !TextUtils.isEmpty(cityInfo.getCityName())){
            if(cityInfo.getCityName().contains("市")){
                title = cityInfo.getCityName() +"排名";
            }else{
                title = cityInfo.getCityName() +"市排名";
            }

        }
        TITTLES.add(title);
        TITTLES.add("同驾校排名");
        fragments = new ArrayList<>();
        // The first argument is the list kind and matches the title index: 0 for the city ranking,
        // 1 for the same-school ranking.
        fragments.add(CoachListFragment.newInstance(0,coachId,coachMobile));
        fragments.add(CoachListFragment.newInstance(1,coachId,coachMobile));
        pagerAdapter = new ContentPageAdapter(getSupportFragmentManager());
        tabStrip =  findViewById(R.id.tabs);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);
        int textSize = getResources().getDimensionPixelSize(R.dimen.font_size_medium2);
        tabStrip.setTextSize(textSize);
        tabStrip.setActiveTextSize(textSize);
        tabStrip.setTypeface(null,0);
        // The strip is bound only after the adapter is set, so it can read both page titles.
        tabStrip.setViewPager(viewPager);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                if(position == 0){
                    EventTracker.onEvent(JKApplication.instance(), "676_super_coach_rank", "点击市排名");
                }else if(position ==1){
                    EventTracker.onEvent(JKApplication.instance(), "676_super_coach_rank", "点击同驾校排名");
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
        // The start tab is selected last, once the adapter and strip are in place.
        viewPager.setCurrentItem(position);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_coach_rank);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("教练排行榜");
        initUI();
    }

    /**
     * Serves the fragment instances built in initUI instead of creating new ones, and reads the
     * outer activity's lists directly.
     */
    public class ContentPageAdapter extends FragmentPagerAdapter {

        public ContentPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return TITTLES.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITTLES.get(position);
        }

        @Override
        public BaseFragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public int getItemPosition(Object object){
            // POSITION_NONE tells the pager that no item keeps its place, so after
            // notifyDataSetChanged every page is removed and fetched again.
            return POSITION_NONE;
        }
    }
}
