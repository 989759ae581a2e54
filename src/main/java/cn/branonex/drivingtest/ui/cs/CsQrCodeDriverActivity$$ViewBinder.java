/*
 * Binds the twelve view fields of CsQrCodeDriverActivity to views found by id in its layout, and
 * clears the same fields on unbind. bind runs through the fields one by one: it finds each
 * required view in the source, then casts it to the field's declared type. The quoted field names
 * are only labels for the error raised when a lookup or cast fails. A field added to the activity
 * needs a lookup here and a matching null in unbind.
 */
package cn.branonex.drivingtest.ui.cs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;

public class CsQrCodeDriverActivity$$ViewBinder<T extends CsQrCodeDriverActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Reuses the one local `view` for every lookup. Each findRequiredView must succeed before its
   * castView runs, so a layout without one of these ids stops binding at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.adviser_coach_img, "field 'adviserCoachImg'");
    target.adviserCoachImg = finder.castView(view, R.id.adviser_coach_img, "field 'adviserCoachImg'");
    view = finder.findRequiredView(source, R.id.adviser_coach_name, "field 'adviserCoachName'");
    target.adviserCoachName = finder.castView(view, R.id.adviser_coach_name, "field 'adviserCoachName'");
    view = finder.findRequiredView(source, R.id.adviser_coach_age, "field 'adviserCoachAge'");
    target.adviserCoachAge = finder.castView(view, R.id.adviser_coach_age, "field 'adviserCoachAge'");
    view = finder.findRequiredView(source, R.id.adviser_coach_address, "field 'adviserCoachAddress'");
    target.adviserCoachAddress = finder.castView(view, R.id.adviser_coach_address, "field 'adviserCoachAddress'");
    view = finder.findRequiredView(source, R.id.driver_type, "field 'driverType'");
    target.driverType = finder.castView(view, R.id.driver_type, "field 'driverType'");
    view = finder.findRequiredView(source, R.id.learn_driver_price, "field 'learnDriverPrice'");
    target.learnDriverPrice = finder.castView(view, R.id.learn_driver_price, "field 'learnDriverPrice'");
    view = finder.findRequiredView(source, R.id.driver_time, "field 'driverTime'");
    target.driverTime = finder.castView(view, R.id.driver_time, "field 'driverTime'");
    view = finder.findRequiredView(source, R.id.free_pick_up, "field 'freePickUp'");
    target.freePickUp = finder.castView(view, R.id.free_pick_up, "field 'freePickUp'");
    view = finder.findRequiredView(source, R.id.driver_description, "field 'driverDescription'");
    target.driverDescription = finder.castView(view, R.id.driver_description, "field 'driverDescription'");
    view = finder.findRequiredView(source, R.id.school_detail_call, "field 'schoolDetailCall'");
    target.schoolDetailCall = finder.castView(view, R.id.school_detail_call, "field 'schoolDetailCall'");
    // The id keeps the spelling `shcool_favor`, and it must match the layout id exactly or the
    // lookup fails.
    view = finder.findRequiredView(source, R.id.shcool_favor, "field 'shcoolFavor'");
    target.shcoolFavor = finder.castView(view, R.id.shcool_favor, "field 'shcoolFavor'");
    view = finder.findRequiredView(source, R.id.actually_price, "field 'actuallyPrice'");
    target.actuallyPrice = finder.castView(view, R.id.actually_price, "field 'actuallyPrice'");
  }

  /**
   * Nulls every field that bind set, in the same order, so the activity no longer holds views
   * after unbinding. Keep this list in step with bind.
   */
  @Override public void unbind(T target) {
    target.adviserCoachImg = null;
    target.adviserCoachName = null;
    target.adviserCoachAge = null;
    target.adviserCoachAddress = null;
    target.driverType = null;
    target.learnDriverPrice = null;
    target.driverTime = null;
    target.freePickUp = null;
    target.driverDescription = null;
    target.schoolDetailCall = null;
    target.shcoolFavor = null;
    target.actuallyPrice = null;
  }
}
