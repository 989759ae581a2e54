/*
 * Shows an app recommendation screen with tabs, a back button, a list and an ad area. onCreate
 * finds the views, attaches listener objects that hold this activity, and checks the first tab. It
 * then builds an ad view from a config object with slot string i, giving it the ad container from
 * the layout. It also builds a right-aligned clear button and its layout params, and hands both to
 * the ad load callback together with a Handler, without adding the button to any layout here.
 * onResume reports the page to PageTracker only for a logged-in user, and both analytics agents
 * are notified on resume and pause. onDestroy empties the ad container.
 */
package cn.branonex.drivingtest.ui;

import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.utils.session.UserSession;
import cn.branonex.stats.PageTracker;
import cn.branonex.drivingtest.widget.listview.UmengListView;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.newxp.c.a;

/**
 * 应用推荐
 */
public class SettingAppRecommendActivity extends FragmentActivity {

    /**
     * A single static instance shared by every instance of this activity; its field i is assigned
     * once, in the static block, when the class loads.
     */
    public static final a AD_CONFIG = new a();
    static {
        AD_CONFIG.i = "YOUR_UMENG_SLOT_ID_1";
    }

    private RadioGroup tabGroup;
    private ImageButton backButton;
    ViewGroup umengAdContainer;

    a adConfig;
    UmengListView listView;
    ViewGroup adContainer;

    com.umeng.newxp.view.g adView;

    private void initViews() {
        backButton = findViewById(R.id.g_left_view);
        tabGroup = findViewById(R.id.group_btn);

        // UMENG XPAD CONTAINER
        umengAdContainer = findViewById(R.id.umeng_ad);

        // A separate instance from AD_CONFIG, created per activity with no fields set here.
        adConfig = new a();
        adContainer = findViewById(R.id.ad);
        listView = findViewById(R.id.list);


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_recommend);

        initViews();

        backButton.setOnClickListener(new SettingBackClickListener(this));
        tabGroup.setOnCheckedChangeListener(new SettingCheckedListener(this));
        // init values
        ((RadioButton) tabGroup.findViewById(R.id.friendly_tip_tj01))
                .setChecked(true);


            // Right margin and padding are raw pixel values, not dp, so the button's spacing
            // shrinks on denser screens.
            RelativeLayout.LayoutParams clearButtonParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            clearButtonParams.rightMargin = 5;
            clearButtonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            clearButtonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            ImageView clearButton = new ImageView(this);
            clearButton.setPadding(5, 5, 5, 5);

            clearButton.setImageResource(R.drawable.clear_input_btn_icon);
            clearButton.setOnClickListener(new SettingClearClickListener(this));

            // 友盟推荐广告
            Handler handler = new Handler();
            a umengAdConfig = new a();
            umengAdConfig.i = "YOUR_UMENG_SLOT_ID_2";
            com.umeng.newxp.view.g xpadView = new com.umeng.newxp.view.g(this,
                    umengAdConfig);
            xpadView.a(umengAdContainer, 6, new String[0]);
            // 广告加载回调
            xpadView.a(new SettingAdLoadCallback(this, handler, clearButton, clearButtonParams));
        }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts only for a logged-in user; the analytics agents below run for every
        // user.
        if (UserSession.isLogin(this)) {
            // 用户登录后，进行统计
            PageTracker.onResume(this);
        }
        TCAgent.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPause(this);
        TCAgent.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        // Removes the ad views from the container so the container no longer holds them.
        if (umengAdContainer != null) {
            umengAdContainer.removeAllViews();
        }
        // System.gc() only requests a collection; the runtime decides whether one runs.
        System.gc();
        super.onDestroy();
    }


}
