/*
 * Connects the views of the coach-appointment screen to fields of AppointCoachActivity for
 * ButterKnife. bind finds each required view ID in the source and casts it to the field's declared
 * type. It also attaches debounced click handlers that call submitAppointment and viewRules.
 * unbind clears the same eighteen view fields. bind must run before the activity touches any bound
 * field, and after unbind those fields are null again.
 */
package cn.branonex.drivingtest.ui.appointment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

public class AppointCoachActivity$$ViewBinder<T extends AppointCoachActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The single local view is reused for every lookup. Each description string names the field or
   * method, so a failed lookup reports which binding had no matching view in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.coach_item_avatar, "field 'coachAvatar'");
    target.coachAvatar = finder.castView(view, R.id.coach_item_avatar, "field 'coachAvatar'");
    view = finder.findRequiredView(source, R.id.coach_item_name, "field 'coachName'");
    target.coachName = finder.castView(view, R.id.coach_item_name, "field 'coachName'");
    view = finder.findRequiredView(source, R.id.coach_item_cert, "field 'coachCert'");
    target.coachCert = finder.castView(view, R.id.coach_item_cert, "field 'coachCert'");
    view = finder.findRequiredView(source, R.id.coach_item_rating, "field 'coachRatingBar'");
    target.coachRatingBar = finder.castView(view, R.id.coach_item_rating, "field 'coachRatingBar'");
    view = finder.findRequiredView(source, R.id.coach_item_comments_count, "field 'coachComments'");
    target.coachComments = finder.castView(view, R.id.coach_item_comments_count, "field 'coachComments'");
    view = finder.findRequiredView(source, R.id.coach_item_desc, "field 'coachDesc'");
    target.coachDesc = finder.castView(view, R.id.coach_item_desc, "field 'coachDesc'");
    view = finder.findRequiredView(source, R.id.coach_item_left, "field 'coachLeft'");
    target.coachLeft = finder.castView(view, R.id.coach_item_left, "field 'coachLeft'");
    // used, comments, commentMore and contentView are declared as plain View, so they are assigned
    // directly without a cast.
    view = finder.findRequiredView(source, R.id.coach_item_used, "field 'used'");
    target.used = view;
    view = finder.findRequiredView(source, R.id.appoint_coach_time, "field 'planTime'");
    target.planTime = finder.castView(view, R.id.appoint_coach_time, "field 'planTime'");
    view = finder.findRequiredView(source, R.id.appoint_coach_grid, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.appoint_coach_grid, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.appoint_coach_comments, "field 'comments'");
    target.comments = view;
    view = finder.findRequiredView(source, R.id.appoint_coach_comments_list, "field 'commentList'");
    target.commentList = finder.castView(view, R.id.appoint_coach_comments_list, "field 'commentList'");
    view = finder.findRequiredView(source, R.id.appoint_coach_comment_more, "field 'commentMore'");
    target.commentMore = view;
    view = finder.findRequiredView(source, R.id.apply_comment_item_other_num, "field 'commentMoreText'");
    target.commentMoreText = finder.castView(view, R.id.apply_comment_item_other_num, "field 'commentMoreText'");
    view = finder.findRequiredView(source, R.id.appoint_coach_info, "field 'appointInfo'");
    target.appointInfo = finder.castView(view, R.id.appoint_coach_info, "field 'appointInfo'");
    // This view backs both a field and a click method, so its description names both. The listener
    // is attached to the uncast view, after the field assignment.
    view = finder.findRequiredView(source, R.id.appoint_coach_submit, "field 'submit' and method 'submitAppointment'");
    target.submit = finder.castView(view, R.id.appoint_coach_submit, "field 'submit'");
    // DebouncingOnClickListener drops a click that arrives right after another one. A quick double
    // tap on submit therefore produces one submitAppointment call instead of two requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.submitAppointment();
        }
      });
    view = finder.findRequiredView(source, R.id.content_view, "field 'contentView'");
    target.contentView = view;
    view = finder.findRequiredView(source, R.id.tips_view, "field 'loadingDataTipsView'");
    target.loadingDataTipsView = finder.castView(view, R.id.tips_view, "field 'loadingDataTipsView'");
    // The rule link has no field. The view is looked up only to attach the viewRules handler, so
    // unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.appoint_coach_rule, "method 'viewRules'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.viewRules();
        }
      });
  }

  /**
   * Only fields are reset here. The click listeners set in bind stay on their views and still
   * reference target through their anonymous classes.
   */
  @Override public void unbind(T target) {
    target.coachAvatar = null;
    target.coachName = null;
    target.coachCert = null;
    target.coachRatingBar = null;
    target.coachComments = null;
    target.coachDesc = null;
    target.coachLeft = null;
    target.used = null;
    target.planTime = null;
    target.mRecyclerView = null;
    target.comments = null;
    target.commentList = null;
    target.commentMore = null;
    target.commentMoreText = null;
    target.appointInfo = null;
    target.submit = null;
    target.contentView = null;
    target.loadingDataTipsView = null;
  }
}
