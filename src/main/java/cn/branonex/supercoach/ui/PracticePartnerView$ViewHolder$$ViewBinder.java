/*
 * Copies six views from an inflated item layout into the matching fields of a
 * PracticePartnerView.ViewHolder, and clears them again, under ButterKnife's ViewBinder contract.
 * bind looks up each view by resource id in the given source and casts it to the field's declared
 * type. unbind nulls the same six fields so the holder stops referring to those views.
 */
package cn.branonex.supercoach.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.SuperTextView;

public class PracticePartnerView$ViewHolder$$ViewBinder<T extends PracticePartnerView.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws when an id is absent from the source, and the quoted field name is
     * used in the error text. So every id listed here must exist in the layout the holder is bound
     * to. castView then assigns the found view to a TextView or SuperTextView field.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.practice_partner_item_cartype, "field 'mPracticePartnerItemCartype'");
        target.mPracticePartnerItemCartype = finder.castView(view, R.id.practice_partner_item_cartype, "field 'mPracticePartnerItemCartype'");
        view = finder.findRequiredView(source, R.id.practice_partner_item_supportcar, "field 'mPracticePartnerItemSupportcar'");
        target.mPracticePartnerItemSupportcar = finder.castView(view, R.id.practice_partner_item_supportcar, "field 'mPracticePartnerItemSupportcar'");
        view = finder.findRequiredView(source, R.id.practice_partner_item_period, "field 'mPracticePartnerItemPeriod'");
        target.mPracticePartnerItemPeriod = finder.castView(view, R.id.practice_partner_item_period, "field 'mPracticePartnerItemPeriod'");
        view = finder.findRequiredView(source, R.id.practice_partner_item_price, "field 'mPracticePartnerItemPrice'");
        target.mPracticePartnerItemPrice = finder.castView(view, R.id.practice_partner_item_price, "field 'mPracticePartnerItemPrice'");
        view = finder.findRequiredView(source, R.id.practice_partner_item_title, "field 'mPracticePartnerItemTitle'");
        target.mPracticePartnerItemTitle = finder.castView(view, R.id.practice_partner_item_title, "field 'mPracticePartnerItemTitle'");
        view = finder.findRequiredView(source, R.id.tv_class_enter, "field 'tv_class_enter'");
        target.tv_class_enter = finder.castView(view, R.id.tv_class_enter, "field 'tv_class_enter'");
    }

    /**
     * Nulls exactly the six fields that bind assigns, no more and no fewer.
     */
    @Override public void unbind(T target) {
        target.mPracticePartnerItemCartype = null;
        target.mPracticePartnerItemSupportcar = null;
        target.mPracticePartnerItemPeriod = null;
        target.mPracticePartnerItemPrice = null;
        target.mPracticePartnerItemTitle = null;
        target.tv_class_enter = null;
    }
}
