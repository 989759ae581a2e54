/*
 * Shows a tag's questions in three tabs (solved, hot, pending): a ClTabsView drives a ViewPager of
 * FragmentMyQALabel pages, and a button asks a new question under the tag's title. onCreate sets
 * the layout and toolbar, then init() reads the tag and title extras before building views,
 * because the fragments are created with mTagId. The activity registers with EventBus while its
 * views are built and unregisters in onDestroy; a QuestionEvent switches it to the pending tab. As
 * a ScrollableHost it reports a header with no height and no movement.
 */
package cn.branonex.wzsearch.ui.tab_forum.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.bbs.forum.ForumSendTopicActivity;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.ui.bbs.forum.TopicsListActivity;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.wzsearch.ui.tab_forum.event.QuestionEvent;

import com.dratetia.libraries.clui.scroll.Scrollable;
import com.dratetia.libraries.clui.scroll.ScrollableHost;
import com.dratetia.libraries.clui.tab.ClTabsView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuestionLabelDetailActivity extends BaseActionBarActivity
        implements ScrollableHost {
    /**
     * Shared by enterQuestionLabel and getIntentParams, so a sender and this receiver always agree
     * on the keys.
     */
    private static final String KEY_TAG = "tag";
    private static final String KEY_TITLE = "title";
    private Fragment[] fragments;
    private ClTabsView mClTabView;
    private CustomAdapter mCustomAdapter;
    private ImageView mQuestionAsk;
    private List<String> mTabString;
    private String mTagId;
    private String mTitle;
    private ViewPager mVpContent;

    /**
     * The topicId argument is stored under KEY_TAG and read back as mTagId.
     */
    public static void enterQuestionLabel(Context context, String topicId, String title) {
        Intent intent = new Intent();
        intent.putExtra(KEY_TAG, topicId);
        intent.putExtra(KEY_TITLE, title);
        intent.setClass(context, QuestionLabelDetailActivity.class);
        context.startActivity(intent);
    }


    private void getIntentParams() {
        // With no extras both fields stay null: the toolbar shows the default title and every
        // fragment gets a null tag id.
        if (this.getIntent().getExtras() != null) {
            this.mTagId = getIntent().getExtras().getString(KEY_TAG);
            this.mTitle = getIntent().getExtras().getString(KEY_TITLE);
        }
        if(TextUtils.isEmpty(mTitle)) {
            this.getToolbar().setTitle("新车问答");
        }else {
            this.getToolbar().setTitle(mTitle);
        }
    }

    private void initViews() {
        // Paired with unregister in onDestroy. EventBus throws if the same subscriber registers
        // twice, so initViews must run only once per instance.
        EventBus.getDefault().register(this);
        // The menu is inflated straight onto the toolbar, so its clicks go through this listener
        // and never reach onOptionsItemSelected.
        getToolbar().inflateMenu(R.menu.question_mine_lable);
        getToolbar().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menu) {
                if (menu.getItemId() == R.id.menu_my_question) {
                    if (LoginUtils.isLoggedIn()) {
                        Intent intent = new Intent(QuestionLabelDetailActivity.this, TopicsListActivity.class)
                                .putExtra(TopicsListActivity.EXTRA_UID, AppPrefs.getUserPrefs().getUserId());
                        startActivity(intent);
                    } else {
                        LoginUtils.toLogin(QuestionLabelDetailActivity.this);
                    }
                }
                // Returning false reports the click as unhandled, even after the topic list or
                // login screen has been started.
                return false;
            }
        });
        // The order of these labels must match the fragments array; the tab view maps positions to
        // pages one for one.
        mTabString = new ArrayList<>();
        mTabString.add("已解决");
        mTabString.add("热门");
        mTabString.add("待解决");
        this.mVpContent = this.findViewById(R.id.vpContent);
        this.fragments = new Fragment[3];
        this.mClTabView = this.findViewById(R.id.clTabsView);
        this.mQuestionAsk = this.findViewById(R.id.question_ask);
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs never rebuilds a list.
        this.mVpContent.setOffscreenPageLimit(2);
        //已解决
        this.fragments[0] = FragmentMyQALabel.newInstance(3, mTagId, 0);
        //热门
        this.fragments[1] = FragmentMyQALabel.newInstance(3, mTagId, 1);
        //待解决
        this.fragments[2] = FragmentMyQALabel.newInstance(4, mTagId, 2);

        this.mCustomAdapter = new CustomAdapter(this.getSupportFragmentManager());
        this.mVpContent.setAdapter(this.mCustomAdapter);
        this.mClTabView.setupWithViewPager(mVpContent);
        // Selecting a tab moves the pager to the same position.
        mClTabView.setOnItemSelectListener(new ClTabsView.OnItemSelectListener() {
            @Override
            public void onSelect(int position, String title) {
                mVpContent.setCurrentItem(position);
            }
        });
        // Marks the first tab as selected, which matches the pager's starting page 0.
        mClTabView.setTabs(mTabString, 0);
        this.mQuestionAsk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (LoginUtils.isLoggedIn()) {
                    // Passes mTitle, which is null when the activity was opened without extras.
                    ForumSendTopicActivity.enterFromOperationToJiWen(QuestionLabelDetailActivity.this, mTitle);
                } else {
                    LoginUtils.toLogin(QuestionLabelDetailActivity.this);
                }
            }
        });

        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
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
    }

    protected void init() {
        getIntentParams();
        initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_label_detail);
        setSupportActionBar((Toolbar) this.findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(QuestionEvent event) {
        // Index 2 is the pending tab. With EventBus's default thread mode this runs on the thread
        // that posts the event, so posts must come from the main thread because this touches a
        // view.
        this.mClTabView.setCurrentPosition(2);
    }


    @Override
    public float getHeaderHeight() {
        return 0;
    }

    @Override
    public float getHeaderTransY() {
        return 0;
    }

    @Override
    public void onScroll(float fraction, int offsetY) {

    }

    @Override
    public void registerScrollView(Object holder, Scrollable scrollable) {

    }


    /**
     * There is no getPageTitle here; tab labels come from mTabString through ClTabsView.setTabs.
     */
    public class CustomAdapter extends FragmentPagerAdapter {

        public CustomAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

    }
}
