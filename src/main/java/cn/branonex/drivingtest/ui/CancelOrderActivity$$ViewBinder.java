/*
 * ButterKnife binder for CancelOrderActivity. bind looks up each required view in source by
 * resource id and casts it into the matching field of the target. unbind clears the same ten
 * fields.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

/**
 * The type parameter T lets the same binder serve CancelOrderActivity or any subclass of it.
 */
public class CancelOrderActivity$$ViewBinder<T extends CancelOrderActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the quoted field description when the id is absent from the
        // layout, and castView reports the same description when the view type does not match.
        target.makeshiftLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.makeshift_layout, "field 'makeshiftLayout'"),R.id.makeshift_layout, "field 'makeshiftLayout'");
        target.ivMakeshift = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_makeshift, "field 'ivMakeshift'"),R.id.iv_makeshift, "field 'ivMakeshift'");

        target.wrongDateLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.wrong_date_layout, "field 'wrongDateLayout'"),R.id.wrong_date_layout, "field 'wrongDateLayout'");
        target.ivSelectWrongDate = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_select_wrong_date, "field 'ivSelectWrongDate'"),R.id.iv_select_wrong_date, "field 'ivSelectWrongDate'");

        target.noStudyLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.no_study_layout, "field 'noStudyLayout'"),R.id.no_study_layout, "field 'noStudyLayout'");
        target.ivNoStudy = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_no_study, "field 'ivNoStudy'"),R.id.iv_no_study, "field 'ivNoStudy'");

        target.otherReasonLayout = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.other_reason_layout, "field 'otherReasonLayout'"),R.id.other_reason_layout, "field 'otherReasonLayout'");
        target.ivOtherReason = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_other_reason, "field 'ivOtherReason'"),R.id.iv_other_reason, "field 'ivOtherReason'");

        // editReason is bound from the generic id R.id.edit, so the layout must hold an EditText
        // with that id.
        target.editReason = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.edit, "field 'editReason'"),R.id.edit, "field 'editReason'");
        target.tvCancel = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'"),R.id.tv_cancel, "field 'tvCancel'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every field drops the view references when the activity calls ButterKnife.unbind
        // in onDestroy.
        target.makeshiftLayout = null;
        target.ivMakeshift = null;
        target.wrongDateLayout = null;
        target.ivSelectWrongDate = null;
        target.noStudyLayout = null;
        target.ivNoStudy = null;
        target.otherReasonLayout = null;
        target.ivOtherReason = null;
        target.editReason = null;
        target.tvCancel = null;
    }
}
