/*
 * Connects OpenVipActivity's view fields to the views of its layout and later releases them. bind
 * looks up each id through the Finder, passing a description that names the target field, and
 * casts the found view into that field. unbind sets the same nineteen fields back to null. Every
 * field assigned in bind is cleared in unbind, so a field added to one method must also be added
 * to the other.
 */
package cn.branonex.drivingtest.ui.vip;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

/**
 * Typed to OpenVipActivity or a subclass, so bind can write straight into the activity's
 * package-visible view fields.
 */
public class OpenVipActivity$$ViewBinder<T extends OpenVipActivity> implements ButterKnife.ViewBinder<T> {
    @Override
	public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Scratch holder reused for each lookup. Every cast happens right after its own find.
        View view;
        view = (View) finder.findRequiredView(source, R.id.ll_wechat_pay, "field 'llWechatPay'");
        target.llWechatPay = finder.castView(view, R.id.ll_wechat_pay, "field 'llWechatPay'");
        view = (View) finder.findRequiredView(source, R.id.ll_alipay, "field 'llAlipay'");
        target.llAlipay = finder.castView(view, R.id.ll_alipay, "field 'llAlipay'");
        view = (View) finder.findRequiredView(source, R.id.tv_original_price, "field 'tvOriginalPrice'");
        target.tvOriginalPrice = finder.castView(view, R.id.tv_original_price, "field 'tvOriginalPrice'");
        view = (View) finder.findRequiredView(source, R.id.tv_discount_title, "field 'tvDiscountTitle'");
        target.tvDiscountTitle = finder.castView(view, R.id.tv_discount_title, "field 'tvDiscountTitle'");
        // The id and the field name differ here. The description string always names the field,
        // which is what a failure message reports.
        view = (View) finder.findRequiredView(source, R.id.tv_time_discount, "field 'tvDiscount'");
        target.tvDiscount = finder.castView(view, R.id.tv_time_discount, "field 'tvDiscount'");
        view = (View) finder.findRequiredView(source, R.id.activeLayout, "field 'activeLayout'");
        target.activeLayout = finder.castView(view, R.id.activeLayout, "field 'activeLayout'");
        view = (View) finder.findRequiredView(source, R.id.tvActiceTitle, "field 'tvActiceTitle'");
        target.tvActiceTitle = finder.castView(view, R.id.tvActiceTitle, "field 'tvActiceTitle'");
        view = (View) finder.findRequiredView(source, R.id.ivActiceCheck, "field 'ivActiceCheck'");
        target.ivActiceCheck = finder.castView(view, R.id.ivActiceCheck, "field 'ivActiceCheck'");
        view = (View) finder.findRequiredView(source, R.id.tv_active_price, "field 'tvActiceprice'");
        target.tvActiceprice = finder.castView(view, R.id.tv_active_price, "field 'tvActiceprice'");
        view = (View) finder.findRequiredView(source, R.id.conponLayout, "field 'conponLayout'");
        target.conponLayout = finder.castView(view, R.id.conponLayout, "field 'conponLayout'");
        view = (View) finder.findRequiredView(source, R.id.ivConponCheck, "field 'ivConponCheck'");
        target.ivConponCheck = finder.castView(view, R.id.ivConponCheck, "field 'ivConponCheck'");
        view = (View) finder.findRequiredView(source, R.id.tvUseOtherCoupn, "field 'tvUseOtherCoupn'");
        target.tvUseOtherCoupn = finder.castView(view, R.id.tvUseOtherCoupn, "field 'tvUseOtherCoupn'");
        view = (View) finder.findRequiredView(source, R.id.tv_conpon_price, "field 'tvConponPrice'");
        target.tvConponPrice = finder.castView(view, R.id.tv_conpon_price, "field 'tvConponPrice'");
        view = (View) finder.findRequiredView(source, R.id.conponNameLayout, "field 'conponNameLayout'");
        target.conponNameLayout = finder.castView(view, R.id.conponNameLayout, "field 'conponNameLayout'");
        view = (View) finder.findRequiredView(source, R.id.tv_conpon_name, "field 'tvConponName'");
        target.tvConponName = finder.castView(view, R.id.tv_conpon_name, "field 'tvConponName'");
        view = (View) finder.findRequiredView(source, R.id.tv_update, "field 'tvUpdate'");
        target.tvUpdate = finder.castView(view, R.id.tv_update, "field 'tvUpdate'");
        // The tv_total_pay view goes into tvTotalPayment, which both refreshPriceViews and
        // toggleActiveCoupon write the payable total into.
        view = (View) finder.findRequiredView(source, R.id.tv_total_pay, "field 'tvTotalPayment'");
        target.tvTotalPayment = finder.castView(view, R.id.tv_total_pay, "field 'tvTotalPayment'");
        view = (View) finder.findRequiredView(source, R.id.tvOriginalCount, "field 'tvOriginalCount'");
        target.tvOriginalCount = finder.castView(view, R.id.tvOriginalCount, "field 'tvOriginalCount'");
        view = (View) finder.findRequiredView(source, R.id.tvNowQuestionCount, "field 'tvNowQuestionCount'");
        target.tvNowQuestionCount = finder.castView(view, R.id.tvNowQuestionCount, "field 'tvNowQuestionCount'");
    }

    @Override
	public void unbind(T target) {
        target.llWechatPay = null;
        target.llAlipay = null;
        target.tvOriginalPrice = null;
        target.tvDiscountTitle = null;
        target.tvDiscount = null;
        target.activeLayout = null;
        target.tvActiceTitle = null;
        target.ivActiceCheck = null;
        target.tvActiceprice = null;
        target.conponLayout = null;
        target.ivConponCheck = null;
        target.tvUseOtherCoupn = null;
        target.tvConponPrice = null;
        target.conponNameLayout = null;
        target.tvConponName = null;
        target.tvUpdate = null;
        target.tvTotalPayment = null;
        target.tvOriginalCount = null;
        target.tvNowQuestionCount = null;
    }
}
