/*
 * Wires the three views of LearnerCommentCoachActivity to its fields: bind finds each view by id
 * in source and casts it to the field's type, and unbind sets the same fields back to null. The
 * quoted text names the field in the error ButterKnife raises when a required view is missing.
 */
package cn.branonex.supercoach.ui;

import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class LearnerCommentCoachActivity$$ViewBinder<T extends LearnerCommentCoachActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.ratingRlLearnercomment = (RatingBar) finder.castView((View) finder.findRequiredView(source, R.id.rating_rl_learnercomment, "field 'ratingRlLearnercomment'"), R.id.rating_rl_learnercomment, "field 'ratingRlLearnercomment'");
    target.rlLearnercomment = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rl_learnercomment, "field 'rlLearnercomment'"), R.id.rl_learnercomment, "field 'rlLearnercomment'");
    target.coachDetailEvaluateShow = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.coach_detail_evaluate_show, "field 'coachDetailEvaluateShow'"), R.id.coach_detail_evaluate_show, "field 'coachDetailEvaluateShow'");
  }

  /**
   * Runs when the binding is released, so the activity no longer holds references to these views.
   */
  @Override
  public void unbind(T target) {
    target.ratingRlLearnercomment = null;
    target.rlLearnercomment = null;
    target.coachDetailEvaluateShow = null;
  }
}
