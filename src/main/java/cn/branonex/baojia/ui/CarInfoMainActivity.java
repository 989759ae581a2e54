/*
 * Shows the introduction screen for one car series inside a toolbar that has a compare badge, and
 * reacts to EventBus messages. onCreate registers with EventBus, creates the CompareManager and
 * reads the series name and id from the intent. If the name is missing, it is fetched
 * asynchronously, and then the toolbar and the introduction fragment are built. Event type 14100
 * animates a marker into the badge, 14200 opens the picture list, and 14300 stores the selected
 * item. setToolbarBg is called with a scroll fraction and fades the toolbar from transparent to
 * opaque.
 */
package cn.branonex.baojia.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.vectordrawable.graphics.drawable.ArgbEvaluator;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.ApiService;
import cn.branonex.baojia.event.EventMessage;
import cn.branonex.baojia.manager.CompareManager;
import cn.branonex.baojia.model.MarketAttribute;
import cn.branonex.baojia.model.ReferInfo;
import cn.branonex.baojia.model.Series;
import cn.branonex.baojia.model.SerialIntroResponse;
import cn.branonex.baojia.analytics.Analytics;
import cn.branonex.baojia.ui.fragment.follow.MulitTypeFollowkActivity;
import cn.branonex.baojia.ui.pic.PicMainListActivity;
import cn.branonex.baojia.utils.SeriesInfoUtils;
import cn.branonex.baojia.widget.toolbar.ClTextBadgeMenuItemProvider;
import cn.branonex.baojia.widget.toolbar.ToolbarBadgeUtils;

import com.dratetia.libraries.clui.toolbar.ClToolbar;
import com.dratetia.support.clutils.utils.StatusBarUtil;
import com.dratetia.support.network.ApiServiceFactory;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import cn.branonex.baojia.ui.fragment.FragmentCarIntroduction;

public class CarInfoMainActivity extends BaseActionBarActivity {

    private String seriesName;
    private String seriesIdValue;
    private String selectedItem;
    private FragmentCarIntroduction introFragment;
    private String sourceFlag;

    /**
     * Puts the arguments into the extras that onCreate and initViews read back by the same keys;
     * seriesId+"" records the text "null" when the id is null.
     */
    public static void enter(Context context, String seriesName, String seriesId, String pos, String refer, ReferInfo referInfo) {
        Intent intent = new Intent(context, CarInfoMainActivity.class);
        intent.putExtra("extra_string_series_name", seriesName);
        intent.putExtra("extra_string_series_id", seriesId);
        intent.putExtra("pos", pos);
        intent.putExtra("refer", refer);
        intent.putExtra("referInfo", referInfo);
        context.startActivity(intent);
        Analytics.trackEvent(context, "606_chexi", seriesId+"");

    }

    /**
     * 额外传入SOURCE_FLAG
     */
    public static void enter(Context context, String seriesName, String seriesId, String pos, String refer, ReferInfo referInfo ,String sourceFlag) {
        // Same as the other enter, with one more SOURCE_FLAG extra, which initViews passes to the
        // fragment.
        Intent intent = new Intent(context, CarInfoMainActivity.class);
        intent.putExtra("extra_string_series_name", seriesName);
        intent.putExtra("extra_string_series_id", seriesId);
        intent.putExtra("pos", pos);
        intent.putExtra("refer", refer);
        intent.putExtra("referInfo", referInfo);
        intent.putExtra("SOURCE_FLAG", sourceFlag);
        context.startActivity(intent);
        Analytics.trackEvent(context, "606_chexi", seriesId+"");

    }

    /**
     * The view that flies to the badge; it is visible only while animateToBadge runs.
     */
    private View compareAnimBadgeView;
    private CompareManager badgeHelper;
    /**
     * Created once by initNavigationBar; onResume, setToolbarBg and the animation all use it.
     */
    private MenuItem badgeMenuItem;

    /**
     * The end colours for setToolbarBg's interpolation; the first one is fully transparent black.
     */
    private int[] toolbarColors = new int[]{0X00000000, Color.parseColor("")};
    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    private String refer;

    ApiService remoteService = ApiServiceFactory.create(ApiService.class);
    /**
     * Tracks which icon and title set is shown, so setToolbarBg swaps them only when the fraction
     * crosses 1.
     */
    private boolean transparentToolbar = true;

    /**
     * 加车动画：从点击位置移动到菜单角标
     */
    private void animateToBadge(int[] location, int w, int h) {
        // The start point is offset by half the width and minus half the height, using integer
        // division. For location (100,400), w=60 and h=40, it starts at (130,380) and ends at the
        // badge's window position.
        View fromView = compareAnimBadgeView;
        View badgeView = ClTextBadgeMenuItemProvider.getBadgeView(badgeMenuItem);
        if (badgeView == null) {
            // If the badge view does not exist yet, there is no animation and the badge is not
            // refreshed.
            return;
        }
        int[] to = new int[2];
        badgeView.getLocationInWindow(to);
        // 设置动画
        ObjectAnimator moveX = ObjectAnimator.ofFloat(fromView, "translationX", new float[]{location[0] + w / 2, to[0]});
        ObjectAnimator moveY = ObjectAnimator.ofFloat(fromView, "translationY", new float[]{location[1] - h / 2, to[1]});
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveX, moveY);
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                compareAnimBadgeView.setVisibility(View.INVISIBLE);
                // The badge count is refreshed only after the animation ends, so the number
                // changes when the marker arrives.
                ToolbarBadgeUtils.refreshBadge(badgeMenuItem, badgeHelper.getCount());
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                compareAnimBadgeView.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    private void init() {
        // initData must run first, because initViews passes refer to the fragment.
        initData();
        initViews();
    }

    private void initData() {
        refer = getIntent().getStringExtra("refer");
    }

    private void initNavigationBar() {
        setTitle(" ");
        // The guard builds the menu item and the listener only once, although this runs from
        // onCreate and again from the async name callback.
        if (badgeMenuItem == null) {
            mToolbar.setNavigationIcon(R.drawable.bj_svg_generic_back_white_btn);
            mToolbar.setBackgroundColor(Color.parseColor(""));
            mToolbar.setMiddleTitleTextColor(Color.parseColor(""));
            ClToolbar.setFixedToolbarSize(this, mToolbar);
            badgeMenuItem = ToolbarBadgeUtils.createBadgeItem(mToolbar.getMenu(), CarInfoMainActivity.this, Menu.NONE, 1, 1, "");
            ToolbarBadgeUtils.setBadgeColor(badgeMenuItem, Color.WHITE);
            mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Reacts only to item id 1, and returns false so the event is not reported as
                    // consumed.
                    if (item.getItemId() == 1) {
                        MulitTypeFollowkActivity.Companion.newInstance(CarInfoMainActivity.this, 2);
                        Analytics.trackEvent(CarInfoMainActivity.this, "604_chexi", "");
                    }
                    return false;
                }
            });
        }

    }

    private void initViews() {
        compareAnimBadgeView = findViewById(R.id.bj_car_compare_anim_badge);
        String pos = getIntent().getStringExtra("pos");
        String sourceFlag = getIntent().getStringExtra("SOURCE_FLAG");
        // All arguments come from the intent; seriesName may still be empty if the async lookup
        // has not returned.
        ReferInfo referInfo= (ReferInfo) getIntent().getSerializableExtra("referInfo");

        introFragment = FragmentCarIntroduction.newInstance(seriesIdValue, seriesName, pos, refer,referInfo,sourceFlag);
        // Commits at once, so introFragment is attached before onCreate continues; the commit is
        // allowed even after state has been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_layout, introFragment).commitNowAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_car_info_main);

        // Balanced by the unregister in onDestroy.
        EventBus.getDefault().register(this);

        badgeHelper = new CompareManager(this);
        preSuperOnCreate();
        seriesName = getIntent().getStringExtra("extra_string_series_name");
        seriesIdValue = getIntent().getStringExtra("extra_string_series_id");
        sourceFlag =  getIntent().getStringExtra("SOURCE_FLAG");
        // Only when no name was passed is the series info loaded to fill it in; a failed load
        // leaves seriesName empty.
        if (TextUtils.isEmpty(seriesName)) {
            SeriesInfoUtils.loadSeriesInfo(seriesIdValue, new Callback<SerialIntroResponse>() {

                @Override
                public void onResponse(Call<SerialIntroResponse> call, Response<SerialIntroResponse> response) {

                    if (response != null && response.body() != null && response.body().getData() != null) {
                        seriesName = response.body().getData().getAliasName();
                        initNavigationBar();
                    }
                }

                @Override
                public void onFailure(Call<SerialIntroResponse> call, Throwable t) {

                }
            });
        }

        initNavigationBar();
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventMessage data) {
        switch (data.type) {
            case 14100:
                animateToBadge(data.startLocation, data.width, data.height);
                break;
            case 14200:
                // Each link of the intro data chain is checked for null, because the fragment may
                // not have loaded it yet; both branches open the picture list for the same series
                // id.
                if (introFragment != null && introFragment.getIntroData() != null && introFragment.getIntroData().getData() != null) {

                    Series seriesData = introFragment.getIntroData().getData();

                    Series.BottomButton bottomButton = seriesData.bottom_button;

                    MarketAttribute marketAttribute = seriesData.getMarket_attribute();

                    if (bottomButton != null) {
                        new Gson().toJson(bottomButton);
                    }

                    if (marketAttribute != null) {
                        marketAttribute.getOfficial_refer_price();
                    }

                    PicMainListActivity.enterActivity(CarInfoMainActivity.this, seriesIdValue);

                } else {
                    PicMainListActivity.enterActivity(CarInfoMainActivity.this, seriesIdValue);
                }

                break;

            case 14300:
                selectedItem = data.selectedItem;
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the badge shows the current compare count.
        ToolbarBadgeUtils.refreshBadge(badgeMenuItem, badgeHelper.getCount());
    }

    public void preSuperOnCreate() {
        StatusBarUtil.setImmersive(this, true);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor(""));
        StatusBarUtil.setLightMode(this, false);
    }

    public void setToolbarBg(Float fraction) {
        // The first time the fraction reaches 1, the dark back icon, the badge colour and the
        // series name as title are applied.
        if (fraction >= 1f && transparentToolbar) {
            transparentToolbar = false;
            mToolbar.setNavigationIcon(R.drawable.bj_svg_generic_back_btn);
            ToolbarBadgeUtils.setBadgeColor(badgeMenuItem, Color.parseColor(""));
            mToolbar.setTitle(TextUtils.isEmpty(seriesName) ? "" : seriesName);
        }
        // Dropping below 1 restores the white icon and badge and clears the title.
        if (fraction < 1f && !transparentToolbar) {
            transparentToolbar = true;
            mToolbar.setNavigationIcon(R.drawable.bj_svg_generic_back_white_btn);
            ToolbarBadgeUtils.setBadgeColor(badgeMenuItem, Color.WHITE);
            mToolbar.setTitle("");
        }
        // Blends linearly between the two colours; at fraction 0 the toolbar is fully transparent,
        // and at 0.5 it is half-way in both alpha and colour.
        int color1 = (Integer) argbEvaluator.evaluate(fraction, Integer.valueOf(toolbarColors[0]), Integer.valueOf(toolbarColors[1]));
        android.view.View toolbar = mToolbar;
        if (toolbar != null) {
            toolbar.setBackgroundColor(color1);
        }
    }
}
