/*
 * Connects the views of the appointment detail layout to AppointmentDetailActivity's fields and
 * click handlers. bind runs against the inflated content. It looks each view up by id, casts it to
 * the field's type and, for five views, installs a debounced listener that forwards to an activity
 * method. unbind clears the same fields so the activity no longer holds view references. The ids,
 * field names and handler names here must stay in step with the @Bind and @OnClick declarations in
 * the activity.
 */
package cn.branonex.drivingtest.ui.appointment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

/**
 * T is bounded to the activity so its package-level fields can be assigned directly and its
 * handler methods called from the listeners.
 */
public class AppointmentDetailActivity$$ViewBinder<T extends AppointmentDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each element that needs both a field and a listener, so the looked-up view is
    // available for the cast and for setOnClickListener.
    View view;
    // findRequiredView fails with the quoted description when the id is missing, so every id
    // listed here must exist in the layout behind source.
    view = finder.findRequiredView(source, R.id.appoint_detail_avatar, "field 'avatar' and method 'onAvatarClick'");
    target.avatar = (ImageView) finder.castView(view, R.id.appoint_detail_avatar, "field 'avatar'");
    // Repeated clicks are debounced before reaching the activity, whose handler checks itself
    // whether an appointment is loaded.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
    target.name = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.appoint_detail_name, "field 'name'"), R.id.appoint_detail_name, "field 'name'");
    target.subject = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.appoint_detail_subject, "field 'subject'"), R.id.appoint_detail_subject, "field 'subject'");
    target.tv_date = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.appoint_detail_date, "field 'tv_date'"), R.id.appoint_detail_date, "field 'tv_date'");
    target.time = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.appoint_detail_time, "field 'time'"), R.id.appoint_detail_time, "field 'time'");
    target.address = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.appoint_detail_address, "field 'address'"), R.id.appoint_detail_address, "field 'address'");
    target.route = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.appoint_detail_route, "field 'route'"), R.id.appoint_detail_route, "field 'route'");
    // Fields declared as plain View skip castView because no narrowing is needed.
    target.scoreContainer = finder.findRequiredView(source, R.id.appoint_detail_score_container, "field 'scoreContainer'");
    target.score = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.appoint_detail_score, "field 'score'"), R.id.appoint_detail_score, "field 'score'");
    // The car container and the car view are both wired to viewBus, so tapping either opens the
    // same page.
    view = finder.findRequiredView(source, R.id.appoint_detail_car_container, "field 'busViewContainer' and method 'viewBus'");
    target.busViewContainer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewBus();
      }
    });
    view = finder.findRequiredView(source, R.id.appoint_detail_car, "field 'busView' and method 'viewBus'");
    target.busView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.viewBus();
      }
    });
    target.warning = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.appoint_detail_warning, "field 'warning'"), R.id.appoint_detail_warning, "field 'warning'");
    target.commmentView = finder.findRequiredView(source, R.id.appoint_detail_comment, "field 'commmentView'");
    target.commentRating = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.appoint_detail_comment_rating, "field 'commentRating'"), R.id.appoint_detail_comment_rating, "field 'commentRating'");
    target.commentContent = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.appoint_detail_comment_content, "field 'commentContent'"), R.id.appoint_detail_comment_content, "field 'commentContent'");
    target.actionWarning = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.appoint_detail_action_warning, "field 'actionWarning'"), R.id.appoint_detail_action_warning, "field 'actionWarning'");
    target.action = (Button) finder.castView((View) finder.findRequiredView(source, R.id.appoint_detail_action, "field 'action'"), R.id.appoint_detail_action, "field 'action'");
    view = finder.findRequiredView(source, R.id.appoint_detail_redpack, "field 'redpackView' and method 'showRedpack'");
    target.redpackView = (Button) finder.castView(view, R.id.appoint_detail_redpack, "field 'redpackView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showRedpack();
      }
    });
    target.headerView = finder.findRequiredView(source, R.id.appoint_detail_header, "field 'headerView'");
    target.infoContainer = finder.findRequiredView(source, R.id.appoint_detail_info_container, "field 'infoContainer'");
    target.contentView = finder.findRequiredView(source, R.id.appoint_detail_content, "field 'contentView'");
    target.addressContainer = finder.findRequiredView(source, R.id.appoint_detail_address_container, "field 'addressContainer'");
    target.subjectContainer = finder.findRequiredView(source, R.id.appoint_detail_subject_container, "field 'subjectContainer'");
    target.tipsView = (LoadingDataTipsView) finder.castView((View) finder.findRequiredView(source, R.id.tips_view, "field 'tipsView'"), R.id.tips_view, "field 'tipsView'");
    // The phone view has no field; only its click is wired, to dial.
    view = finder.findRequiredView(source, R.id.appoint_detail_phone, "method 'dial'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dial();
      }
    });
  }

  /**
   * Nulls every field set in bind; the listeners installed there stay attached to the views
   * themselves.
   */
  @Override
  public void unbind(T target) {
    target.avatar = null;
    target.name = null;
    target.subject = null;
    target.tv_date = null;
    target.time = null;
    target.address = null;
    target.route = null;
    target.scoreContainer = null;
    target.score = null;
    target.busViewContainer = null;
    target.busView = null;
    target.warning = null;
    target.commmentView = null;
    target.commentRating = null;
    target.commentContent = null;
    target.actionWarning = null;
    target.action = null;
    target.redpackView = null;
    target.headerView = null;
    target.infoContainer = null;
    target.contentView = null;
    target.addressContainer = null;
    target.subjectContainer = null;
    target.tipsView = null;
  }
}
