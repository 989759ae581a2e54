/*
 * Connects CLUserFragment's view fields and click handlers to an inflated layout, and clears those
 * fields again. bind looks up each view by resource id through the ButterKnife Finder, casts it to
 * the field's declared type and stores it on the target. Views that also carry handlers get a
 * debounced click listener that forwards to a method on the target. unbind sets back to null every
 * field that bind assigned, so it belongs after bind and before the fragment's views are dropped.
 * The two methods match field for field, so a view added to one needs a matching line in the
 * other.
 */
package cn.branonex.drivingtest.ui.fragment.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.MyTabCoachView;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;
import cn.branonex.drivingtest.widget.subject.CLWelfareMenuViewGroup;

import com.dratetia.support.ad.business.MixedAdBannerView;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Typed to any CLUserFragment or subclass, and it writes the fragment's package-private fields
 * directly, which only works from inside the same package.
 */
public class CLUserFragment$$ViewBinder<T extends CLUserFragment> implements ButterKnife.ViewBinder<T> {
    /**
     * source is the root view given to the Finder. findRequiredView throws when an id is missing
     * from the layout, and castView throws when the view is not of the expected class. Each error
     * carries the quoted description naming the field or method, so a layout change shows up here
     * at bind time rather than as a null later on.
     */
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each line looks up, casts and stores one view. The id and description are passed to both
        // calls, so either step can report which field failed.
        target.avatarView = (RoundedImageView) finder.castView((View) finder.findRequiredView(source, R.id.avatar_view, "field 'avatarView'"), R.id.avatar_view, "field 'avatarView'");
        target.avatarViewBar = (RoundedImageView) finder.castView((View) finder.findRequiredView(source, R.id.avatar_view_bar, "field 'avatarViewBar'"), R.id.avatar_view_bar, "field 'avatarViewBar'");
        target.userName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_name, "field 'userName'"), R.id.user_name, "field 'userName'");
        target.toolbar = (Toolbar) finder.castView((View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'"), R.id.toolbar, "field 'toolbar'");
        target.user_name_bar = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_name_bar, "field 'user_name_bar'"), R.id.user_name_bar, "field 'user_name_bar'");
        target.carType = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.car_type, "field 'carType'"), R.id.car_type, "field 'carType'");
        target.my_phone_num = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.my_phone_num, "field 'my_phone_num'"), R.id.my_phone_num, "field 'my_phone_num'");
        target.welfareView = (CLWelfareMenuViewGroup) finder.castView((View) finder.findRequiredView(source, R.id.welfare_view, "field 'welfareView'"), R.id.welfare_view, "field 'welfareView'");
        target.banner = (MixedAdBannerView) finder.castView((View) finder.findRequiredView(source, R.id.banner, "field 'banner'"), R.id.banner, "field 'banner'");
        target.mFragmentHomeMessageIndicator = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_home_message_indicator, "field 'mFragmentHomeMessageIndicator'"), R.id.fragment_home_message_indicator, "field 'mFragmentHomeMessageIndicator'");
        target.avatar_title_bar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.avatar_title_bar, "field 'avatar_title_bar'"), R.id.avatar_title_bar, "field 'avatar_title_bar'");
        target.mFragmentHomeMessageIndicatorBar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.fragment_home_message_indicator_bar, "field 'mFragmentHomeMessageIndicatorBar'"), R.id.fragment_home_message_indicator_bar, "field 'mFragmentHomeMessageIndicatorBar'");
        target.ivHG = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivHG, "field 'ivHG'"), R.id.ivHG, "field 'ivHG'");
        target.ivHG_bar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivHG_bar, "field 'ivHG_bar'"), R.id.ivHG_bar, "field 'ivHG_bar'");
        target.avatarTitle = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.avatar_title, "field 'avatarTitle'"), R.id.avatar_title, "field 'avatarTitle'");
        // Fields declared as plain View need no cast, so only the lookup is done for these six
        // rows.
        target.linear_my_collection = (View) finder.findRequiredView(source, R.id.linear_my_collection, "field 'linear_my_collection'");
        target.linear_my_video = (View) finder.findRequiredView(source, R.id.linear_my_video, "field 'linear_my_video'");
        target.linear_my_buy_video = (View) finder.findRequiredView(source, R.id.linear_my_buy_video, "field 'linear_my_buy_video'");
        target.linear_feedback = (View) finder.findRequiredView(source, R.id.linear_feedback, "field 'linear_feedback'");
        target.linear_call_us = (View) finder.findRequiredView(source, R.id.linear_call_us, "field 'linear_call_us'");
        target.linear_setting = (View) finder.findRequiredView(source, R.id.linear_setting, "field 'linear_setting'");
        target.mTabCoachView = (MyTabCoachView) finder.castView((View) finder.findRequiredView(source, R.id.mTabCoachView, "field 'mTabCoachView'"), R.id.mTabCoachView, "field 'mTabCoachView'");
        target.syncLayout = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.syncLayout, "field 'syncLayout'"), R.id.syncLayout, "field 'syncLayout'");
        target.user_top_bgk_enter_des = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_top_bgk_enter_des, "field 'user_top_bgk_enter_des'"), R.id.user_top_bgk_enter_des, "field 'user_top_bgk_enter_des'");
        target.user_top_bgk_enter_text = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_top_bgk_enter_text, "field 'user_top_bgk_enter_text'"), R.id.user_top_bgk_enter_text, "field 'user_top_bgk_enter_text'");
        target.user_top_vip_enter_des = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_top_vip_enter_des, "field 'user_top_vip_enter_des'"), R.id.user_top_vip_enter_des, "field 'user_top_vip_enter_des'");
        target.user_top_vip_enter_text = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.user_top_vip_enter_text, "field 'user_top_vip_enter_text'"), R.id.user_top_vip_enter_text, "field 'user_top_vip_enter_text'");
        // The field name and the id differ here: user_parent_layout is filled from
        // R.id.appBarLayout, and the description names the field, not the id.
        target.user_parent_layout = (AppBarLayout) finder.castView((View) finder.findRequiredView(source, R.id.appBarLayout, "field 'user_parent_layout'"), R.id.appBarLayout, "field 'user_parent_layout'");
        target.user_tool_bar_content = (ConstraintLayout) finder.castView((View) finder.findRequiredView(source, R.id.user_tool_bar_content, "field 'user_tool_bar_content'"), R.id.user_tool_bar_content, "field 'user_tool_bar_content'");
        // One lookup serves both the field and its click handler, so the description names both.
        // The local view is reassigned for the next such pair.
        View view = (View) finder.findRequiredView(source, R.id.user_top_bgk_enter, "field 'user_top_bgk_enter' and method 'passCardOnclick'");
        target.user_top_bgk_enter = (ConstraintLayout) finder.castView(view, R.id.user_top_bgk_enter, "field 'user_top_bgk_enter'");
        // DebouncingOnClickListener ignores further clicks until it re-enables itself from a
        // posted callback, so a quick double tap runs passCardOnclick once. The clicked view is
        // passed through.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.passCardOnclick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.user_top_vip_enter, "field 'user_top_vip_enter' and method 'enterVip'");
        target.user_top_vip_enter = (ConstraintLayout) finder.castView(view, R.id.user_top_vip_enter, "field 'user_top_vip_enter'");
        // enterVip takes no argument, so the clicked view is not forwarded.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.enterVip();
            }
        });
        target.banner_divider = (View) finder.findRequiredView(source, R.id.banner_divider, "field 'banner_divider'");
        target.userTopHightLightLeft = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.user_top_hight_light_left, "field 'userTopHightLightLeft'"), R.id.user_top_hight_light_left, "field 'userTopHightLightLeft'");
        target.userTopHightLightRight = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.user_top_hight_light_right, "field 'userTopHightLightRight'"), R.id.user_top_hight_light_right, "field 'userTopHightLightRight'");
        target.linear_call_wechat = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.linear_call_wechat, "field 'linear_call_wechat'"), R.id.linear_call_wechat, "field 'linear_call_wechat'");
        ((View) finder.findRequiredView(source, R.id.fragment_home_message_view, "method 'onMessageViewClick'")).setOnClickListener(new DebouncingOnClickListener() {
            // The message views have no fields and are looked up only to attach handlers. The
            // expanded header's and the collapsed toolbar's message view both route to
            // onMessageViewClick.
            public void doClick(View p0) {
                target.onMessageViewClick();
            }
        });
        ((View) finder.findRequiredView(source, R.id.fragment_home_message_view_bar, "method 'onMessageViewClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onMessageViewClick();
            }
        });
    }

    /**
     * Nulls all 35 fields that bind assigned, in the same order, so the fragment holds no views
     * once its view is gone. The click listeners set in bind stay on the views themselves and are
     * not removed here.
     */
    public void unbind(T target) {
        target.avatarView = null;
        target.avatarViewBar = null;
        target.userName = null;
        target.toolbar = null;
        target.user_name_bar = null;
        target.carType = null;
        target.my_phone_num = null;
        target.welfareView = null;
        target.banner = null;
        target.mFragmentHomeMessageIndicator = null;
        target.avatar_title_bar = null;
        target.mFragmentHomeMessageIndicatorBar = null;
        target.ivHG = null;
        target.ivHG_bar = null;
        target.avatarTitle = null;
        target.linear_my_collection = null;
        target.linear_my_video = null;
        target.linear_my_buy_video = null;
        target.linear_feedback = null;
        target.linear_call_us = null;
        target.linear_setting = null;
        target.mTabCoachView = null;
        target.syncLayout = null;
        target.user_top_bgk_enter_des = null;
        target.user_top_bgk_enter_text = null;
        target.user_top_vip_enter_des = null;
        target.user_top_vip_enter_text = null;
        target.user_parent_layout = null;
        target.user_tool_bar_content = null;
        target.user_top_bgk_enter = null;
        target.user_top_vip_enter = null;
        target.banner_divider = null;
        target.userTopHightLightLeft = null;
        target.userTopHightLightRight = null;
        target.linear_call_wechat = null;
    }
}
