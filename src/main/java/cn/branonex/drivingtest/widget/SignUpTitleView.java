/*
 * Title bar of the sign-up screen, built from layout_sign_up_title. It shows the current location
 * text, a search icon, location and drop-down icons, and a message-center entry with an unread
 * dot. initViews inflates the layout into this LinearLayout, looks up the children, and attaches
 * click handlers that log an EventTracker event and open the matching screen. Callers then push
 * state in through updateMessageIndicator, applyNavBlock and setTitle, which only change the
 * existing child views.
 */
package cn.branonex.drivingtest.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.manager.MessageCenterManager;
import cn.branonex.drivingtest.model.wrap.MainTabConfig;
import cn.branonex.drivingtest.ui.SearchSchoolAndCoachActivity;
import cn.branonex.drivingtest.ui.apply.PoiListActivity;
import cn.branonex.drivingtest.ui.message.CLMessageCenterActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.utils.LocationManager;
import cn.branonex.drivingtest.utils.LoginUtils;

import com.bumptech.glide.Glide;

/**
 * 报名的title
 */

public class SignUpTitleView extends LinearLayout {

    private TextView titleView;
    private ImageView searchIcon;
    public ImageView locationIcon;
    public ImageView dropDownIcon;

    public SignUpTitleView(Context context) {
        super(context);
        initViews(context);
    }

    public SignUpTitleView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initViews(context);

    }

    public SignUpTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SignUpTitleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * Public so callers can reach these children directly.
     */
    public RelativeLayout rootLayout;
    private FrameLayout messageLayout;
    public ImageView messageIndicator;

    /**
     * Every constructor calls this, so all child fields are set before any public method runs. The
     * looked-up ids must exist in the layout, or the setOnClickListener calls below throw
     * NullPointerException.
     */
    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_sign_up_title, this);
        titleView = findViewById(R.id.tvTitle);
        rootLayout = findViewById(R.id.root_relative);
        searchIcon = findViewById(R.id.searchIcon);
        locationIcon = findViewById(R.id.img_location_icon);
        dropDownIcon = findViewById(R.id.img_arrow_icon);
        messageLayout = findViewById(R.id.messageLayout);

        messageIndicator = findViewById(R.id.menu_message_indicator);
        // getContext() must be an Activity here because of the cast.
        searchIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(getContext(), "600_top_menu_clicks", "搜索");
                SearchSchoolAndCoachActivity.enter((Activity) getContext());
            }
        });

        messageLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged with the application context rather than the view's context.
                EventTracker.onEvent(JKApplication.instance(), "600_top_menu_clicks", "点击消息中心");
                CLMessageCenterActivity.enter(getContext());
            }
        });


        // The title, location icon and drop-down icon share one action and one tracking label, so
        // all three open the location picker.
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(JKApplication.instance(), "600_top_menu_clicks", "修改当前位置");
                PoiListActivity.enter(getContext());
            }
        });

        locationIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(JKApplication.instance(), "600_top_menu_clicks", "修改当前位置");
                PoiListActivity.enter(getContext());
            }
        });


        dropDownIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.onEvent(JKApplication.instance(), "600_top_menu_clicks", "修改当前位置");
                PoiListActivity.enter(getContext());
            }
        });
    }


    /************************
     * 消息中心红点的显示
     *********************************/

    public void updateMessageIndicator() {
        // Logged-in users see the dot for their own unread count, and guests for the guest count;
        // a count of 0 or less hides it.
        if (LoginUtils.isLoggedIn()) {
            if (messageIndicator != null) {
                messageIndicator.setVisibility(MessageCenterManager.getInstance().getUnreadCount() > 0 ? VISIBLE : GONE);
            }
        } else {
            if (messageIndicator != null) {
                messageIndicator.setVisibility(MessageCenterManager.getInstance().getGuestUnreadCount() > 0 ? VISIBLE : GONE);
            }
        }
    }


    /**
     * Each field is optional, and null or empty values leave the current look unchanged.
     * navBlockBean itself must not be null.
     */
    public void applyNavBlock(MainTabConfig.NavConfig.NavBlockBean navBlockBean) {
        // Color.parseColor throws on a string it cannot parse; the empty catch leaves the previous
        // color in place.
        if (navBlockBean.text_color != null) {
            try {
                titleView.setTextColor(Color.parseColor(navBlockBean.text_color));
            } catch (Exception e) {
            }
        }


        if (navBlockBean.background_color != null) {
            try {
                rootLayout.setBackgroundColor(Color.parseColor(navBlockBean.background_color));
            } catch (Exception e) {
            }
        }

        // Remote icons replace the layout's defaults, and skipMemoryCache makes Glide skip its
        // memory cache for these loads.
        if (!TextUtils.isEmpty(navBlockBean.location_icon)) {
            try {
                Glide.with(getContext()).load(navBlockBean.location_icon).skipMemoryCache(true).into(locationIcon);
            } catch (Exception e) {
            }
        }

        if (!TextUtils.isEmpty(navBlockBean.drop_down_icon)) {
            try {
                Glide.with(getContext()).load(navBlockBean.drop_down_icon).skipMemoryCache(true).into(dropDownIcon);
            } catch (Exception e) {
            }
        }
        if (!TextUtils.isEmpty(navBlockBean.search_icon)) {
            try {
                Glide.with(getContext()).load(navBlockBean.search_icon).skipMemoryCache(true).into(searchIcon);
            } catch (Exception e) {
            }
        }
    }


    /**
     * A null or empty title is replaced by a message chosen by whether location service is
     * enabled: a location-failed text when it is on, and a location-off text when it is off.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            if (LocationManager.getInstance().isLocationServiceEnabled()) {
                titleView.setText("定位失败");
            } else {
                titleView.setText("定位未开启");
            }
        }
    }
}
