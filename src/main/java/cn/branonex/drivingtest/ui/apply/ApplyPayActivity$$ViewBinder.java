/*
 * Connects each @Bind field of ApplyPayActivity to its view in the inflated layout, and attaches
 * click listeners that forward to the activity's annotated handler methods. bind looks up every
 * view by resource id, checks its class, stores it on the target and wires the listeners. unbind
 * clears the same fields afterwards. The activity calls bind from onCreate right after
 * setContentView, so every id used here must exist in that layout. A missing id or a view of the
 * wrong class makes the lookup throw, and the quoted field text in the message names which binding
 * failed.
 */
package cn.branonex.drivingtest.ui.apply;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.FixedSwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.BreakLineViewGroup;
import cn.branonex.drivingtest.widget.SlideSwitch;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;
import cn.branonex.drivingtest.widget.listview.CustomMeasureHeightListView;

/**
 * Generic over T so the same binder can fill an ApplyPayActivity or any subclass of it. It writes
 * the activity's package-private fields directly, which only works from inside the same package.
 */
public class ApplyPayActivity$$ViewBinder<T extends ApplyPayActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Runs once per inflated layout. source is what the finder searches: the activity itself,
     * since ButterKnife.bind(this) is the call used. Each description string is only used to build
     * the exception message when a view is absent or has an unexpected type.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // contentView is declared as a plain View, so the found view needs no castView check.
        // Every typed field below goes through castView, which throws instead of handing back a
        // view of the wrong class.
        target.contentView = (View) finder.findRequiredView(source, R.id.content_view, "field 'contentView'");
        // castView receives the id and description a second time so that a type mismatch reports
        // the same field name as a missing view would.
        target.tipsView = (LoadingDataTipsView) finder.castView((View) finder.findRequiredView(source, R.id.tips_view,
                "field 'tipsView'"), R.id.tips_view, "field 'tipsView'");
        target.refreshLayout = (FixedSwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.refresh_layout, "field 'refreshLayout'"), R.id.refresh_layout, "field 'refreshLayout'");
        target.couponView = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.apply_class_pay_coupon,
                "field 'couponView'"), R.id.apply_class_pay_coupon, "field 'couponView'");
        (target.couponContainer = (View) finder.findRequiredView(source, R.id.apply_class_pay_coupon_container,
                "field 'couponContainer' and method 'onCouponClick'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            // The coupon container is stored as a field and also gets a listener. The debouncing
            // listener ignores clicks that arrive in quick succession, so a double tap opens the
            // coupon list only once.
            @Override
            public void doClick(View p0) {
                target.onCouponClick();
            }
        });
        target.couponRoot = (View) finder.findRequiredView(source, R.id.apply_class_pay_coupon_root, "field 'couponRoot'");
        (target.typeAlipay = (View) finder.findRequiredView(source, R.id.apply_class_pay_alipay,
                "field 'typeAlipay' and method 'onPayTypeClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // All four payment-type rows share onPayTypeClick and pass the tapped view on. The
                // activity decides which row to select by comparing that view's identity with
                // typeAlipay, typeWechat, typeBaidu and typeFenqi.
                target.onPayTypeClick(p0);
            }
        });
        (target.typeWechat = (View) finder.findRequiredView(source, R.id.apply_class_pay_wechat,
                "field 'typeWechat' and method 'onPayTypeClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPayTypeClick(p0);
            }
        });
        (target.typeBaidu = (View) finder.findRequiredView(source, R.id.apply_class_pay_baidu,
                "field 'typeBaidu' and method 'onPayTypeClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPayTypeClick(p0);
            }
        });
        (target.typeFenqi = (View) finder.findRequiredView(source, R.id.apply_class_pay_fenqi,
                "field 'typeFenqi' and method 'onPayTypeClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPayTypeClick(p0);
            }
        });
        // The divider is bound without a listener. The activity shows or hides it together with
        // typeFenqi, so both must exist in the layout.
        target.typeFenqiDivider = (View) finder.findRequiredView(source, R.id.apply_class_pay_fenqi_divider,
                "field 'typeFenqiDivider'");
        target.payDesc = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.apply_class_pay_desc,
                "field 'payDesc'"), R.id.apply_class_pay_desc, "field 'payDesc'");
        target.payAmount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.apply_class_pay_price,
                "field 'payAmount'"), R.id.apply_class_pay_price, "field 'payAmount'");
        target.tvNoPassButBaopeiWarn = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.tv_nopass_but_baopei_warn, "field 'tvNoPassButBaopeiWarn'"), R.id.tv_nopass_but_baopei_warn,
                "field 'tvNoPassButBaopeiWarn'");
        // payGo is looked up once, and that single View instance both fills the field and receives
        // the listener. The button the activity enables or disables is therefore the same one
        // whose clicks reach onPayGoClick.
        View view = (View) finder.findRequiredView(source, R.id.apply_class_pay_go,
                "field 'payGo' and method 'onPayGoClick'");
        target.payGo = (TextView) finder.castView(view, R.id.apply_class_pay_go, "field 'payGo'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPayGoClick();
            }
        });
        // tags is cast to BreakLineViewGroup because the activity hands it to TagViewUtils.setTags
        // to lay out the order's tags.
        target.tags = (BreakLineViewGroup) finder.castView((View) finder.findRequiredView(source,
                R.id.apply_class_pay_fenqi_tags, "field 'tags'"), R.id.apply_class_pay_fenqi_tags, "field 'tags'");
        target.headerIvIcon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_icon,
                "field 'headerIvIcon'"), R.id.iv_icon, "field 'headerIvIcon'");
        target.headerTvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name,
                "field 'headerTvName'"), R.id.tv_name, "field 'headerTvName'");
        target.headerTvPrice = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_price,
                "field 'headerTvPrice'"), R.id.tv_price, "field 'headerTvPrice'");
        target.headerTvOriginalprice = (TextView) finder.castView((View) finder.findRequiredView(source,
                R.id.tv_originalprice, "field 'headerTvOriginalprice'"), R.id.tv_originalprice,
                "field 'headerTvOriginalprice'");
        target.tagAddName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tagAddName,
                "field 'tagAddName'"), R.id.tagAddName, "field 'tagAddName'");
        target.orderInfoContainer = (RelativeLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.order_info_container, "field 'orderInfoContainer'"), R.id.order_info_container,
                "field 'orderInfoContainer'");
        target.ivCarFestival = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_car_festival,
                "field 'ivCarFestival'"), R.id.iv_car_festival, "field 'ivCarFestival'");
        target.applyYuyueDesc = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.apply_yuyue_desc,
                "field 'applyYuyueDesc'"), R.id.apply_yuyue_desc, "field 'applyYuyueDesc'");
        target.mViewSwitch = (SlideSwitch) finder.castView((View) finder.findRequiredView(source, R.id.mViewSwitch,
                "field 'mViewSwitch'"), R.id.mViewSwitch, "field 'mViewSwitch'");
        target.applyYuyueContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.apply_yuyue_container, "field 'applyYuyueContainer'"), R.id.apply_yuyue_container,
                "field 'applyYuyueContainer'");
        target.applyNamePhone = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.apply_name_phone,
                "field 'applyNamePhone'"), R.id.apply_name_phone, "field 'applyNamePhone'");
        target.applyClassIdentifyEt = (EditText) finder.castView((View) finder.findRequiredView(source,
                R.id.apply_class_identify_et, "field 'applyClassIdentifyEt'"), R.id.apply_class_identify_et,
                "field 'applyClassIdentifyEt'");
        target.applyClassPayIdentifyContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.apply_class_pay_identify_container, "field 'applyClassPayIdentifyContainer'"),
                R.id.apply_class_pay_identify_container, "field 'applyClassPayIdentifyContainer'");
        target.serverList = (CustomMeasureHeightListView) finder.castView((View) finder.findRequiredView(source,
                R.id.pay_serves_list, "field 'serverList'"), R.id.pay_serves_list, "field 'serverList'");
        // Same pattern as payGo: one lookup supplies the applyServicesName field and the view that
        // forwards clicks to the activity's no-argument onClick.
        View view1 = (View) finder.findRequiredView(source, R.id.apply_services_name,
                "field 'applyServicesName' and method 'onClick'");
        target.applyServicesName = (TextView) finder.castView(view1, R.id.apply_services_name, "field 'applyServicesName'");
        view1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.applyPaybackHint = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.apply_payback_hint,
                "field 'applyPaybackHint'"), R.id.apply_payback_hint, "field 'applyPaybackHint'");
        target.servicesRootView = (LinearLayout) finder.castView((View) finder.findRequiredView(source,
                R.id.services_root_view, "field 'servicesRootView'"), R.id.services_root_view,
                "field 'servicesRootView'");
        target.tvDownCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_downcount,
                "field 'tvDownCount'"), R.id.tv_downcount, "field 'tvDownCount'");
        ((View) finder.findRequiredView(source, R.id.apply_class_pay_help, "method 'onHelp'"))
                .setOnClickListener(new DebouncingOnClickListener() {
            // The help row is looked up only to attach onHelp. It is never stored in a field,
            // which is why it has no line in unbind.
            @Override
            public void doClick(View p0) {
                target.onHelp();
            }
        });
    }

    /**
     * Sets back to null every field that bind assigned, in the same order, so the activity stops
     * referencing those views once this runs. Listeners stay attached to the views themselves. Any
     * new bound field needs a line both in bind and here.
     */
    @Override
    public void unbind(T target) {
        target.contentView = null;
        target.tipsView = null;
        target.refreshLayout = null;
        target.couponView = null;
        target.couponContainer = null;
        target.couponRoot = null;
        target.typeAlipay = null;
        target.typeWechat = null;
        target.typeBaidu = null;
        target.typeFenqi = null;
        target.typeFenqiDivider = null;
        target.payDesc = null;
        target.payAmount = null;
        target.tvNoPassButBaopeiWarn = null;
        target.payGo = null;
        target.tags = null;
        target.headerIvIcon = null;
        target.headerTvName = null;
        target.headerTvPrice = null;
        target.headerTvOriginalprice = null;
        target.tagAddName = null;
        target.orderInfoContainer = null;
        target.ivCarFestival = null;
        target.applyYuyueDesc = null;
        target.mViewSwitch = null;
        target.applyYuyueContainer = null;
        target.applyNamePhone = null;
        target.applyClassIdentifyEt = null;
        target.applyClassPayIdentifyContainer = null;
        target.serverList = null;
        target.applyServicesName = null;
        target.applyPaybackHint = null;
        target.servicesRootView = null;
        target.tvDownCount = null;
    }
}
