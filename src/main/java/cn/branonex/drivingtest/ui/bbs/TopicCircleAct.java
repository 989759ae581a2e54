package cn.branonex.drivingtest.ui.bbs;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.manager.UnreadStore;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.ui.bbs.message.MessageActivity;
import cn.branonex.drivingtest.ui.fragment.TopicListFragment;
import cn.branonex.drivingtest.utils.LoginUtils;

/**
 * Topic circle screen that hosts the topic list fragment. It adds a toolbar message entry whose
 * badge shows whenever unread topics plus unread notices is above zero.
 */
public class TopicCircleAct extends BaseActionBarActivity {

    View couponView;
    View tagBadge;
    TextView couponText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_topic_circle);
        setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("驾考圈");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.container, TopicListFragment.newInstance());
        transaction.commit();

        // This must run in onCreate because onResume reads tagBadge, which is only assigned inside
        // initCouponView.
        initCouponView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This is rechecked on every resume so counts that changed while this screen was hidden
        // are shown. Visibility is only written when it differs.
        if (UnreadStore.getInstance().unreadTopicCount + UnreadStore.getInstance().unreadNoticeCount > 0) {
            if (tagBadge.getVisibility() == View.GONE) tagBadge.setVisibility(View.VISIBLE);
        } else {
            if (tagBadge.getVisibility() == View.VISIBLE) tagBadge.setVisibility(View.GONE);
        }
    }

    private void initCouponView() {
        couponView = LayoutInflater.from(this).inflate(R.layout.widget_red_bage_coupon, null);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(
                Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.RIGHT;
        // Without a toolbar the view is inflated but not attached. tagBadge and the click listener
        // still exist, so onResume keeps working.
        if (getToolbar() != null) {
            getToolbar().addView(couponView, lp);
        }
        couponText = couponView.findViewById(R.id.coupon_txt);
        couponText.setText("消息");

        tagBadge = couponView.findViewById(R.id.tag_bage);
        if (UnreadStore.getInstance().unreadTopicCount + UnreadStore.getInstance().unreadNoticeCount > 0) {
            tagBadge.setVisibility(View.VISIBLE);
        } else {
            tagBadge.setVisibility(View.GONE);
        }

        couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message screen is opened only when checkLogin returns true.
                if (LoginUtils.checkLogin(v.getContext())) {
                    Intent intent = new Intent(v.getContext(), MessageActivity.class).putExtra(MessageActivity.EXTRA_TYPE, 3);
                    startActivity(intent);
                }
            }
        });

    }
}
