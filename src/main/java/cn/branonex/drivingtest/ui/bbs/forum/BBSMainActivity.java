/*
 * Shows the forum home as a two-page ViewPager: MyForumFragment at index 0 and FeaturedFragment at
 * index 1, switched by two radio tabs in the title bar. A tab click moves the pager. A page change
 * sets the tabs' checked state and calls onPageShown on that page's fragment. The person button
 * opens the person center for the stored uid when logged in. Otherwise it starts the login check
 * and sets waitingForLogin, so a login-success broadcast received before the screen resumes again
 * opens the person center. Each onResume clears that flag.
 */
package cn.branonex.drivingtest.ui.bbs.forum;

import android.content.Intent;
import android.content.IntentFilter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.bbs.BbsBaseActivity;
import cn.branonex.drivingtest.ui.bbs.user.PersonCenterReloadActivity;
import cn.branonex.drivingtest.utils.LoginUtils;
import cn.branonex.drivingtest.utils.session.UserSession;
import cn.branonex.drivingtest.widget.TitleLayout;

public class BBSMainActivity extends BbsBaseActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Set once in setupTitleBar and used to size the middle tab view.
	 */
	private int screenWidth;
	private ViewPager viewPager;

	private RadioButton jingxuanTab;
	private RadioButton myForumTab;

	public static final String EXTRA_TYPE = "extra_type"; // 需要传入的type
	public static final int TYPE_FIRST_TAB = 100;
	public static final int TYPE_DEFAULT = 101;

	private ForumPagerAdapter pagerAdapter;
	/**
	 * The adapter serves these exact instances, so array index equals page index; onPageSelected
	 * casts by index and relies on this order.
	 */
	private Fragment fragments[] = new Fragment[2];
	/**
	 * Set by PersonCenterClickListener when login is needed, cleared on every onResume, and read
	 * by doReceive.
	 */
	boolean waitingForLogin;

	public ViewPager getViewPager() {
		return viewPager;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_bbs_main;
	}

	@Override
	protected void initView() {
		this.setupTitleBar();

		this.viewPager = findViewById(R.id.bbs_viewpager);
		this.pagerAdapter = new ForumPagerAdapter(this.getSupportFragmentManager());

		// Order matters: index 0 must be the MyForumFragment and index 1 the FeaturedFragment, or
		// the casts in onPageSelected fail.
		this.fragments[0] = MyForumFragment.newInstance();
		this.fragments[1] = FeaturedFragment.newInstance();

		this.viewPager.setAdapter(pagerAdapter);
		// The page listener is only registered further down, so this setCurrentItem does not reach
		// onPageSelected; the tabs are therefore updated by hand first.
		if (getIntent().getIntExtra(EXTRA_TYPE, TYPE_DEFAULT) == TYPE_FIRST_TAB) {
			this.updateTabChecked(0);
			this.viewPager.setCurrentItem(0);
		}
		this.viewPager.setOnPageChangeListener(this);
	}


    @Override
    protected void onResume() {
        super.onResume();
        // A login broadcast that arrives after this point no longer opens the person center.
        waitingForLogin = false;
    }

    @Override
    protected void doReceive(Intent i) {
        // Both conditions are needed: the broadcast alone does not act unless the login was
        // started from this screen's person button.
        if ("receiver_login_success".equals(i.getAction()) && waitingForLogin) {
            PersonCenterReloadActivity.enterPersonCenter(this, UserSession.getString(this, UserSession.KEY_UID)); // first login , then start person center
        }
    }

    @Override
    protected boolean registerReceiver(IntentFilter mFilter) {
        // Subscribes this screen's receiver to the login-success action that doReceive checks for.
        mFilter.addAction("receiver_login_success");
        return true;
    }

	/**
	 * 设置头部栏
	 */
	private void setupTitleBar() {
		// back btn
		getTitleLayout().addItem(TitleLayout.Position.HORIZONTAL_LEFT, R.layout.widget_nb_item_back, new MainBackClickListener(this));

		// tab bar
		View midView = getTitleLayout().addItem(TitleLayout.Position.HORIZONTAL_CENTER,
				R.layout.widget_bbs_main_middleview, null);

		// The tab view gets 4/7 of the display width; for example 1080 px gives 1080 * 4 / 7 = 617
		// px with integer division, and multiplying first keeps the fraction from being lost.
		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		midView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth * 4/ 7,
                getResources().getDimensionPixelSize(R.dimen.navigation_bar_item_height)));

		this.jingxuanTab = midView.findViewById(R.id.jingxuan);
		// Both tabs report to this activity's onClick, which tells them apart by identity.
		this.jingxuanTab.setOnClickListener(this);
		this.myForumTab = midView.findViewById(R.id.my_forum);
		this.myForumTab.setOnClickListener(this);

		// personal center btn
		getTitleLayout().addImageItem(TitleLayout.Position.HORIZONTAL_RIGHT, new PersonCenterClickListener(this))
                .setImageResource(R.drawable.g_main_penson_icon_selector);
	}

	@Override
	public void onClick(View v) {
		// The jingxuan tab maps to page 1 and the my_forum tab to page 0, the reverse of their
		// order in the fields.
		if (v == this.jingxuanTab) {
			this.viewPager.setCurrentItem(1);
		} else if (v == this.myForumTab) {
			this.viewPager.setCurrentItem(0);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		this.updateTabChecked(position);
		
		// Any position other than 0 is treated as page 1, which holds as long as the array has two
		// entries.
		if(position==0){
			((MyForumFragment)fragments[0]).onPageShown();
		}else{
			((FeaturedFragment)fragments[1]).onPageShown();
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 根据ViewPager切换相应 更新RadioButton的checked属性
	 * 
	 * @param position
	 */
	private void updateTabChecked(int position) {
		// Positions other than 0 and 1 leave both tabs as they were.
		if (position == 0) {
			jingxuanTab.setChecked(false);
			myForumTab.setChecked(true);
		} else if (position == 1) {
			jingxuanTab.setChecked(true);
			myForumTab.setChecked(false);
		}
	}

	/**
	 * ViewPager适配器
	 * 
	 */
	private class ForumPagerAdapter extends FragmentStatePagerAdapter {

		/**
		 * A state adapter may drop and restore page fragments, but getItem always hands back the
		 * instances kept in the activity's array.
		 */
		public ForumPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments[position];
		}

		@Override
		public int getCount() {
			return fragments.length;
		}
		
	}


	/** The title bar's back item: closes the screen. */
	static class MainBackClickListener implements View.OnClickListener {
		/**
		 * Kept so the click can finish the screen that owns the title bar.
		 */
		private final BBSMainActivity activity;

		MainBackClickListener(BBSMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/**
	 * The title bar's person item: the user's person center, or first the sign-in, after which the
	 * login broadcast opens the person center.
	 */
	static class PersonCenterClickListener implements View.OnClickListener {
		private final BBSMainActivity activity;

		PersonCenterClickListener(BBSMainActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// When not logged in, the flag is set so the later login broadcast can finish the trip
			// to the person center.
			if (LoginUtils.isLogin()) {
				PersonCenterReloadActivity.enterPersonCenter(activity, UserSession.getString(activity, UserSession.KEY_UID));
			} else {
				LoginUtils.checkLogin(activity);
				activity.waitingForLogin = true;
			}
		}
	}
}
