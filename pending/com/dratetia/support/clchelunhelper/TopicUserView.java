/*
 * Binds a user's nickname, role icons, badge labels and floor label into an inflated header
 * layout, with one public binder per screen: main list, activity list, user-info header, topic
 * header and reply-to-me rows. Each binder stops early on a null user. Otherwise it sets the name
 * text and VIP color and hides or shows the level, gender, role and floor views. It hands the auth
 * badges to handleAuth, which reuses or adds TextView children of authLayout. The uid overloads
 * look the user up through ModelUtils.getUserInfo before binding, and every view is found once in
 * init, so the layout must contain every id used here.
 */
package com.dratetia.support.clchelunhelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import com.dratetia.support.clchelunhelper.model.user.chUserInfo;
import com.dratetia.support.clchelunhelper.utils.HandleImgUtil;
import com.dratetia.support.clchelunhelper.utils.ModelUtils;
import com.dratetia.support.clchelunhelper.utils.TextFormatUtil;
import com.dratetia.support.clchelunhelper.utils.UtilsKt;
import com.dratetia.support.clutils.utils.DipUtils;

/**
 * 帖子页面头部用户信息
 */
public class TopicUserView extends RelativeLayout {
    /**
     * 车卡消息
     */
    public static final int REQ_TYPE_CARCARD_MSG = 111;


    public TextView uName;
    public ImageView manangerIcon;
    public ImageView bazIcon;
    public TextView uLevel;
    public ImageView uSexIcon;
    public ImageView cheIcon;
    public TextView ujialing;
    /**
     * Intrinsic pixel height of the female gender drawable. It is read once in init and passed as
     * the size argument to every HandleImgUtil.handleCarIcon call.
     */
    private int sexHeight;
    /**
     * Holds the badge TextViews that handleAuth creates on demand. When both badges exist, child 0
     * shows identity_auth and child 1 shows ask_daren; when only one exists, child 0 shows it.
     */
    private LinearLayout authLayout;
    public TextView uLz, ulc;
    public ImageView subHuiZIv;
    /**
     * Container for the uLz and ulc labels; only the topic-head and reply-to-me binders make it
     * visible.
     */
    public View lc_layout;

    public View userInfoView;

    /**
     * Both constructors call init, so the layout is inflated whether the view is built in code or
     * from XML.
     */
    public TopicUserView(Context context) {
        super(context);
        init(context);
    }

    public TopicUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as root attaches the inflated children to this view, so the findViewById
        // calls below search them; the returned root is this view itself.
        userInfoView = inflater.inflate(R.layout.ch_include_person_info_item, this);
        // Only the drawable's height is kept; the drawable itself is not stored.
        Drawable drawable = getResources().getDrawable(R.drawable.ch_woman);
        sexHeight = drawable.getIntrinsicHeight();
        uName = findViewById(R.id.uname);
        manangerIcon = findViewById(R.id.manager_icon);
        bazIcon = findViewById(R.id.bazhu_icon);
        uLevel = findViewById(R.id.ulevel);
        uSexIcon = findViewById(R.id.usex);
        cheIcon = findViewById(R.id.che_icon);
        ujialing = findViewById(R.id.ujialing);
        authLayout = findViewById(R.id.honor_layout);
        lc_layout = findViewById(R.id.lc_layout);
        uLz = findViewById(R.id.ulz);
        ulc = findViewById(R.id.ulc);
        subHuiZIv = findViewById(R.id.sub_huiz_icon);
    }

    /**
     * 绑定列表中的用户信息
     *
     * @param user       用户信息
     * @param gatherName 圈子别名
     */
    public void handleMainListUser(chUserInfo user, String gatherName) {
        // A null user leaves every view as it was, so data from an earlier bind stays on screen.
        if (user != null) {
            uName.setText(TextFormatUtil.strAvoidNull(user.nick));
            // vip is a string, and only the exact value "1" selects the red name color; null or
            // any other value gives the non-VIP color.
            if (TextUtils.equals("1", user.vip)) {
                setVipColor(true);
            } else {
                setVipColor(false);
            }
            // A null or empty gatherName hides ujialing instead of showing blank text.
            if (TextUtils.isEmpty(gatherName)) {
                ujialing.setVisibility(View.GONE);
            } else {
                ujialing.setVisibility(View.VISIBLE);
                ujialing.setText(gatherName);
            }
            HandleImgUtil.handleCarIcon(cheIcon, user.auth == 1, user.small_logo, sexHeight, null);
            // Level, gender, both role icons and the floor container are hidden in list rows;
            // subHuiZIv is left in whatever state it had.
            uLevel.setVisibility(View.GONE);
            uSexIcon.setVisibility(View.GONE);
            bazIcon.setVisibility(View.GONE);
            manangerIcon.setVisibility(View.GONE);
            lc_layout.setVisibility(View.GONE);
            handleAuth(user);
            // Replaces any earlier listener on the name with one that does nothing, so tapping the
            // name in this list has no effect.
            uName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    /**
     * 绑定活动列表中的用户信息
     *
     * @param user 用户信息
     */
    public void handleActivityListUser(chUserInfo user) {
        // Same steps as the main list binding, except that ujialing is always hidden and tapping
        // the name calls UtilsKt.startPersonActivity with the user's uid.
        if (user != null) {
            ujialing.setVisibility(View.GONE);
            uName.setText(TextFormatUtil.strAvoidNull(user.nick));
            if (TextUtils.equals("1", user.vip)) {
                setVipColor(true);
            } else {
                setVipColor(false);
            }
            HandleImgUtil.handleCarIcon(cheIcon, user.auth == 1, user.small_logo, sexHeight, null);
            uLevel.setVisibility(View.GONE);
            uSexIcon.setVisibility(View.GONE);
            bazIcon.setVisibility(View.GONE);
            manangerIcon.setVisibility(View.GONE);
            uName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the user from this bind, so binding a reused view
                    // again installs a new listener for the new user.
                    UtilsKt.startPersonActivity(getContext(), user.uid);
                }
            });
            lc_layout.setVisibility(View.GONE);
            handleAuth(user);
        }
    }

    /**
     * An unknown uid, for which getUserInfo returns null, leaves the views unchanged.
     */
    public void initUserInfoView(final String uid) {
        chUserInfo user = ModelUtils.getUserInfo(uid);
        if (user != null) {
            initUserInfoView(user);
        }
    }

    /**
     * 初始化个人信息
     *
     * @param user 用户信息
     */
    public void initUserInfoView(final chUserInfo user) {
        if (user == null) return;
        uName.setText(TextFormatUtil.strAvoidNull(user.nick));
        if (TextUtils.equals("1", user.vip)) {
            setVipColor(true);
        } else {
            setVipColor(false);
        }
        // Resets the optional views first so the checks below only need to turn on what applies;
        // whether uLevel reappears depends on HandleImgUtil.handleLevel.
        uSexIcon.setVisibility(View.GONE);
        uLevel.setVisibility(View.GONE);
        ujialing.setVisibility(View.GONE);
        manangerIcon.setVisibility(View.GONE);
        bazIcon.setVisibility(View.GONE);

        //等级
        HandleImgUtil.handleLevel(uLevel, user.level);
        //大V
        handleAuth(user);

        //吧主
        if (user.is_manager == 1) {
            bazIcon.setVisibility(View.VISIBLE);
            bazIcon.setImageResource(R.drawable.ch_forum_generic_bazhu_icon);
        } else {
            bazIcon.setVisibility(View.GONE);
        }
        //小编
        if ("1".equals(user.admin_type)) {
            // manangerIcon gets its drawable as a background, while bazIcon and subHuiZIv use
            // setImageResource.
            manangerIcon.setVisibility(View.VISIBLE);
            manangerIcon.setBackgroundResource(R.drawable.ch_forum_generic_manager_icon);
        } else {
            manangerIcon.setVisibility(View.GONE);
        }

        //副吧主
        if (user.is_son_manager == 1) {
            subHuiZIv.setVisibility(View.VISIBLE);
            subHuiZIv.setImageResource(R.drawable.ch_forum_generic_fubazhu_icon);
        } else {
            subHuiZIv.setVisibility(View.GONE);
        }

        // This header never shows the floor labels.
        lc_layout.setVisibility(View.GONE);

        HandleImgUtil.handleCarIcon(cheIcon, user.auth == 1, user.small_logo, sexHeight, null);

        uName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilsKt.startPersonActivity(getContext(), user.uid);
            }
        });
    }

    /**
     * Builds the floor label from oid. Types 2 and 3 always append "楼". Type 1 and any other type
     * give "沙发" when oid is exactly "1" and otherwise append "楼". For example, oid "1" gives "1楼"
     * with type 2 but "沙发" with type 5, and oid "12" gives "12楼" for every type. A null model
     * throws NullPointerException.
     */
    public static String getLC(ReplyToMeModel replyToMeModel, int type) {
        String lc = "";
        switch (type) {
            case 3:
            case 2:
                lc = replyToMeModel.oid + "楼";
                break;
            case 1:
                if ("1".equals(replyToMeModel.oid)) {
                    lc = "沙发";
                } else {
                    lc = replyToMeModel.oid + "楼";
                }
                break;
            default:
                if ("1".equals(replyToMeModel.oid)) {
                    lc = "沙发";
                } else {
                    lc = replyToMeModel.oid + "楼";
                }
                break;
        }
        return lc;
    }

    /**
     * 处理v标志
     */
    private void handleAuth(chUserInfo user) {
        // authLayout is shown only when ask_daren, identity_auth or both are set. With neither,
        // the whole layout is hidden and its children are left untouched.
        if (user == null || (user.ask_daren == null && user.identity_auth == null)) {
            authLayout.setVisibility(View.GONE);
            return;
        }
        authLayout.setVisibility(View.VISIBLE);

        int childCount;
        if (user.ask_daren != null && user.identity_auth != null) {
            childCount = authLayout.getChildCount();
            // Adds only the missing children, so a reused view keeps its TextViews. With
            // childCount 0, child 0 is created without a margin and child 1 with one (i != 0);
            // with childCount 1, only child 1 is added.
            if (childCount < 2) {
                for (int i = childCount; i < 2; i++) {
                    authLayout.addView(getAuthView(i != 0));
                }
            }
            // Both casts need the children at index 0 and 1 to be TextViews.
            TextView sufMedal = (TextView) authLayout.getChildAt(0);
            TextView preMedal = (TextView) authLayout.getChildAt(1);
            initAuth(sufMedal, user.identity_auth.content, user.identity_auth.color,
                    getResources().getColor(R.color.ch_tv_rank_blue));
            initAuth(preMedal, user.ask_daren.name, user.ask_daren.color,
                    getResources().getColor(R.color.ch_tv_rank_red));
            return;
        }

        if (user.ask_daren != null) {
            childCount = authLayout.getChildCount();
            // Hides every child past index 0 left over from an earlier two-badge bind, so only one
            // badge shows.
            if (childCount >= 2) {
                for (int i = 1; i < childCount; i++) {
                    authLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
            TextView tvAuth = (TextView) authLayout.getChildAt(0);
            // getChildAt returns null on an empty layout, so the first single badge is created
            // here without a left margin.
            if (tvAuth == null) {
                tvAuth = getAuthView(false);
                authLayout.addView(tvAuth);
            }
            initAuth(tvAuth, user.ask_daren.name, user.ask_daren.color,
                    getResources().getColor(R.color.ch_tv_rank_red));
            return;
        }
        if (user.identity_auth != null) {
            childCount = authLayout.getChildCount();
            if (childCount >= 2) {
                for (int i = 1; i < childCount; i++) {
                    authLayout.getChildAt(i).setVisibility(View.GONE);
                }
            }
            TextView tvAuth = (TextView) authLayout.getChildAt(0);
            if (tvAuth == null) {
                tvAuth = getAuthView(false);
                authLayout.addView(tvAuth);
            }
            initAuth(tvAuth, user.identity_auth.content, user.identity_auth.color,
                    getResources().getColor(R.color.ch_tv_rank_blue));
        }
    }

    /**
     * Builds one badge with white text, 4dp left and right padding, 1dp bottom padding and a 3dp
     * left margin only when leftMargin is true. The margin separates a second badge from the
     * first.
     */
    private TextView getAuthView(boolean leftMargin) {
        TextView tvAuth = new TextView(getContext());
        LinearLayout.LayoutParams lp
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (leftMargin) {
            lp.leftMargin = DipUtils.dip2px(3);
        }
        int verticalPadding = DipUtils.dip2px(4);
        tvAuth.setPadding(verticalPadding, 0, verticalPadding, DipUtils.dip2px(1));
        tvAuth.setLayoutParams(lp);
        tvAuth.setTextColor(Color.WHITE);
        // getDimensionPixelSize already returns pixels, so COMPLEX_UNIT_PX keeps the size from
        // being scaled a second time.
        tvAuth.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.ch_g_text_size_small));
        return tvAuth;
    }

    /**
     * Paints medalTV with a background rounded to 2dp, colored from colors. A missing "#" is
     * added, so "FF0000" and "#FF0000" parse alike. A value that Color.parseColor rejects, such as
     * "red1" (which becomes "#red1"), makes it throw and fall back to defaultColor, as do null and
     * empty strings.
     */
    private void initAuth(@NonNull TextView medalTV, String name, String colors, int defaultColor) {
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(DipUtils.dip2px(2));
        int color;
        if (!TextUtils.isEmpty(colors)) {
            if (!colors.startsWith("#")) {
                colors = "#" + colors;
            }
            try {
                color = Color.parseColor(colors);
            } catch (Throwable e) {
                color = defaultColor;
            }
            gd.setColor(color);
        } else {
            gd.setColor(defaultColor);
        }

        // Visibility is forced here because handleAuth may have hidden this child during an
        // earlier single-badge bind.
        medalTV.setVisibility(View.VISIBLE);
        medalTV.setText(name);
        medalTV.setBackgroundDrawable(gd);
    }

    /**
     * VIP names use ch_tv_rank_red and other names a fixed hex color. The null check covers a
     * layout without R.id.uname.
     */
    public void setVipColor(boolean isVip) {
        if (uName == null) {
            return;
        }
        if (isVip) {
            uName.setTextColor(getResources().getColor(R.color.ch_tv_rank_red));
        } else {
            uName.setTextColor(Color.parseColor("#748BA1"));
        }
    }

    public void initTopicHeadUserView(final String uid) {
        chUserInfo user = ModelUtils.getUserInfo(uid);
        if (user != null) {
            initTopicHeadUserView(user);
        }
    }

    /**
     * Binds the topic header. It follows initUserInfoView's role-icon logic but leaves ujialing
     * untouched and shows the floor container with ulc restyled.
     */
    private void initTopicHeadUserView(final chUserInfo user) {
        if (user == null) return;
        uName.setText(TextFormatUtil.strAvoidNull(user.nick));
        if (TextUtils.equals("1", user.vip)) {
            setVipColor(true);
        } else {
            setVipColor(false);
        }
        uName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilsKt.startPersonActivity(getContext(), user.uid);
            }
        });
        uSexIcon.setVisibility(View.GONE);
        HandleImgUtil.handleLevel(uLevel, user.level);
        manangerIcon.setVisibility(View.GONE);
        bazIcon.setVisibility(View.GONE);

        //吧主
        if (user.is_manager == 1) {
            bazIcon.setVisibility(View.VISIBLE);
            bazIcon.setImageResource(R.drawable.ch_forum_generic_bazhu_icon);
        } else {
            bazIcon.setVisibility(View.GONE);
        }

        //小编
        if ("1".equals(user.admin_type)) {
            manangerIcon.setVisibility(View.VISIBLE);
            manangerIcon.setBackgroundResource(R.drawable.ch_forum_generic_manager_icon);
        } else {
            manangerIcon.setVisibility(View.GONE);
        }

        //副吧主
        if (user.is_son_manager == 1) {
            subHuiZIv.setVisibility(View.VISIBLE);
            subHuiZIv.setImageResource(R.drawable.ch_forum_generic_fubazhu_icon);
        } else {
            subHuiZIv.setVisibility(View.GONE);
        }
        HandleImgUtil.handleCarIcon(cheIcon, user.auth == 1, user.small_logo, sexHeight, null);
        handleAuth(user);

        // Shows the floor container with uLz hidden and ulc restyled to a transparent background,
        // 15sp text, 10dp left padding and 4dp top and bottom padding; ulc's text is not set here.
        lc_layout.setVisibility(View.VISIBLE);
        uLz.setVisibility(View.GONE);
        ulc.setBackgroundColor(Color.TRANSPARENT);
        // padDp is 1dp converted to pixels, so multiples of it give density-scaled padding.
        int padDp = DipUtils.dip2px(1);
        ulc.setPadding(padDp * 10, padDp * 4, 0, padDp * 4);
        ulc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);

    }


    /**
     * 回复我的消息
     *
     * @param replyToMeModel 回复我的消息模型
     * @param uid            用户uid
     * @param hostUid        楼主的uid，可为null
     * @param type           楼层显示类型
     */
    public void initRowItemUserInfo(final ReplyToMeModel replyToMeModel, String uid, String hostUid, int type) {
        // The looked-up user is passed on even when null; the private overload returns early in
        // that case.
        chUserInfo user = ModelUtils.getUserInfo(uid);
        initRowItemUserInfo(replyToMeModel, user, hostUid, type);
    }

    private void initRowItemUserInfo(final ReplyToMeModel replyToMeModel, final chUserInfo user, String hostUid, int type) {
        if (replyToMeModel == null || user == null) return;
        uName.setText(TextFormatUtil.strAvoidNull(user.nick));
        if (TextUtils.equals("1", user.vip)) {
            setVipColor(true);
        } else {
            setVipColor(false);
        }
        HandleImgUtil.handleLevel(uLevel, user.level);
        uName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilsKt.startPersonActivity(getContext(), user.uid);
            }
        });
        ujialing.setVisibility(View.GONE);

        //吧主
        if (user.is_manager == 1) {
            bazIcon.setVisibility(View.VISIBLE);
            bazIcon.setImageResource(R.drawable.ch_forum_generic_bazhu_icon);
        } else {
            bazIcon.setVisibility(View.GONE);
        }

        // Only sex "0" shows the female icon; null or any other value hides the gender icon.
        if ("0".equals(user.sex)) {
            //女
            uSexIcon.setVisibility(View.VISIBLE);
            uSexIcon.setImageResource(R.drawable.ch_woman);
        } else {
            uSexIcon.setVisibility(View.GONE);
        }
        HandleImgUtil.handleCarIcon(cheIcon, user.auth == 1, user.small_logo, sexHeight, null);

        handleAuth(user);

        //小编
        if ("1".equals(user.admin_type)) {
            manangerIcon.setVisibility(View.VISIBLE);
            manangerIcon.setBackgroundResource(R.drawable.ch_forum_generic_manager_icon);
        } else {
            manangerIcon.setVisibility(View.GONE);
        }

        //副吧主
        if (user.is_son_manager == 1) {
            subHuiZIv.setVisibility(View.VISIBLE);
            subHuiZIv.setImageResource(R.drawable.ch_forum_generic_fubazhu_icon);
        } else {
            subHuiZIv.setVisibility(View.GONE);
        }

        lc_layout.setVisibility(View.VISIBLE);
        // Car card messages (type 111) hide the floor container that was just shown; every other
        // type fills it.
        if (type == REQ_TYPE_CARCARD_MSG) {
            lc_layout.setVisibility(View.GONE);
        } else {
            //楼主
            if (hostUid == null) {
                uLz.setVisibility(View.GONE);
            } else {
                // Calls equals on user.uid, so user.uid must be non-null whenever hostUid is
                // given. The "楼主" label shows only when this user's uid equals hostUid.
                if (user.uid.equals(hostUid)) {
                    //楼主
                    uLz.setVisibility(View.VISIBLE);
                    uLz.setText("楼主");
                } else {
                    uLz.setVisibility(View.GONE);
                }
            }
            // type is passed straight to getLC; for example, type 1 with oid "1" shows "沙发".
            String lc = getLC(replyToMeModel, type);
            ulc.setVisibility(View.VISIBLE);
            ulc.setText(lc);
        }

    }
}
