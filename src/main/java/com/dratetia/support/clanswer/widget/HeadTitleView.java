package com.dratetia.support.clanswer.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratetia.support.clanswer.CLAnswerManager;
import com.dratetia.support.clanswer.R;

/**
 * The top bar of the answer contest's screens: back, the title, the players online, the revive
 * cards, the user's invite code and a link to the rules (or to the cash-out rules).
 */
public class HeadTitleView extends LinearLayout {
    private final TextView titleView;
    private final TextView userCountView;
    private final TextView cardsView;
    private final TextView inviteCodeView;
    private final TextView ruleView;
    private String ruleUrl;

    public HeadTitleView(Context context) {
        this(context, null);
    }

    public HeadTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.clanswer_head_title_view, this, true);
        titleView = findViewById(R.id.clanswer_head_title);
        userCountView = findViewById(R.id.clanswer_head_user_count);
        cardsView = findViewById(R.id.clanswer_head_cards);
        inviteCodeView = findViewById(R.id.clanswer_head_invite_code);
        ruleView = findViewById(R.id.clanswer_head_rule);
        findViewById(R.id.clanswer_head_back).setOnClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).onBackPressed();
            }
        });
        ruleView.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(ruleUrl) && CLAnswerManager.getIns().getCLAnswerCallBack() != null) {
                CLAnswerManager.getIns().getCLAnswerCallBack().gotoWebActivity(getContext(), ruleUrl);
            }
        });
    }

    public void setMiddleTitle(String title) {
        titleView.setText(title);
    }

    public void setUserCount(String count) {
        userCountView.setText(TextUtils.isEmpty(count) ? "" : count + "人在线");
    }

    public void setCardCount(String cards) {
        cardsView.setText(cards);
    }

    public void setUserInviteCode(String code) {
        inviteCodeView.setText(TextUtils.isEmpty(code) ? "" : "我的邀请码 " + code);
    }

    public void setRuleUrl(String url) {
        this.ruleUrl = url;
    }

    public void setRuleVisible(boolean visible) {
        ruleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
