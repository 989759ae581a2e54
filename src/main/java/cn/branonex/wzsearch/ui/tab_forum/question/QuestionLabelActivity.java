/*
 * Shows one tag's questions in two tabs, solved and unsolved, each a FragmentMyQALabel built from
 * the tag id in the launching intent. enter() packs a title, the tag id and a starting tab.
 * onCreate reads them into fields before init() builds the pager, because the fragments are
 * created from those fields. A toolbar menu item opens the current user's topic list, or sends the
 * user to log in first.
 */
package cn.branonex.wzsearch.ui.tab_forum.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.bbs.forum.TopicsListActivity;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.widget.PagerSlidingTabStrip;

public class QuestionLabelActivity extends BaseActionBarActivity {
    /**
     * These keys equal the literals written in enter() and onCreate(), which do not use the
     * constants, so renaming a key means changing all three places.
     */
    public static final String EXTRA_SET_INDEX = "index";
    public static final String EXTRA_TAGID = "tagId";
    public static final String EXTRA_TITLE = "title";
    private CustomAdapter adapter;
    private Fragment[] fragments;
    private PagerSlidingTabStrip pageTabs;
    private String tagId;
    /**
     * Tab titles are matched to fragments by index; getPageTitle reads this array by position, so
     * it must be as long as fragments.
     */
    private String[] tabs = new String[]{"已解决", "未解决"};
    private ViewPager viewPager;
    /**
     * Starting tab. It is 0 when the intent carries no index.
     */
    private int index = 0;

    public class CustomAdapter extends FragmentPagerAdapter {
        public CustomAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return QuestionLabelActivity.this.fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return QuestionLabelActivity.this.fragments[position];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return QuestionLabelActivity.this.tabs[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager treat every page as removed whenever notifyDataSetChanged is called,
            // so the pages are instantiated again.
            return POSITION_NONE;
        }
    }

    public static void enter(Activity activity, String title, String tagId, int index) {
        Intent intent = new Intent(activity, QuestionLabelActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("tagId", tagId);
        intent.putExtra("index", index);
        // If an instance of this activity is already in the task, the activities above it are
        // finished and it is brought back.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
    /**
     * Sends no extras, so tagId stays null, index is 0 and the default title is kept.
     */
    public static void enterQuestionLabelActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, QuestionLabelActivity.class);
        context.startActivity(intent);
    }

    private void initViews() {
        this.fragments = new Fragment[2];
        // The first argument is 3 for the solved tab and 4 for the unsolved tab at the same index;
        // the last argument is the tab position.
        this.fragments[0] = FragmentMyQALabel.newInstance(3, this.tagId, 0);
        this.fragments[1] = FragmentMyQALabel.newInstance(4, this.tagId, 1);
        this.viewPager = findViewById(R.id.view_pager);
        // With only two pages, a limit of 2 means neither page is ever destroyed when the user
        // switches tabs.
        this.viewPager.setOffscreenPageLimit(2);
        this.adapter = new CustomAdapter(getSupportFragmentManager());
        this.viewPager.setAdapter(this.adapter);
        this.pageTabs = findViewById(R.id.tabs);
        this.pageTabs.setTypeface(null, Typeface.NORMAL);
        this.pageTabs.setViewPager(this.viewPager);
        this.pageTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }
        });
        // Must run after setAdapter. An index above 1 is clamped by ViewPager to the last tab.
        this.viewPager.setCurrentItem(this.index);
    }

    protected void init() {
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_label);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // This default title stays unless the intent has a title. For example, the title "Battery"
        // shows as "#Battery".
        setTitle(R.string.topic_detail);
        String title = getIntent().getStringExtra("title");
        this.tagId = getIntent().getStringExtra("tagId");
        this.index = getIntent().getIntExtra("index", 0);
        if (!TextUtils.isEmpty(title)) {
            setTitle("#" + title);
        }
        init();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.question_mine_lable, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_my_question) {
            // Only a logged-in user has a user id to pass; anyone else is sent to the login flow.
            if (LoginUtils.isLoggedIn()) {
                startActivity(new Intent(this, TopicsListActivity.class)
                        .putExtra(TopicsListActivity.EXTRA_UID, AppPrefs.getUserPrefs().getUserId()));
            } else {
                LoginUtils.toLogin(this);
            }
        }
        // The base result is still returned, so the home/up item keeps its inherited handling.
        return super.onOptionsItemSelected(item);
    }
}
