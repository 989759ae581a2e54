/*
 * Binds the nine widget fields of the finish-all-questions statistics screen to views in the
 * inflated layout, and clears them again. bind looks up each id through the finder as a required
 * view and casts it to the field's declared type. The quoted field names are passed only as
 * descriptions for the finder's error reports. unbind sets every field back to null so the target
 * stops referring to the views.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class FinishAllQuestionActivity$$ViewBinder<T extends FinishAllQuestionActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so a layout without one of these ids fails here rather than leaving a
   * null field for later code.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.mStatisticSubject = finder.castView((View) finder.findRequiredView(source, R.id.statistic_subject, "field 'mStatisticSubject'"), R.id.statistic_subject, "field 'mStatisticSubject'");
    target.mStatisticScore = finder.castView((View) finder.findRequiredView(source, R.id.statistic_score, "field 'mStatisticScore'"), R.id.statistic_score, "field 'mStatisticScore'");
    target.mStatisticMsg = finder.castView((View) finder.findRequiredView(source, R.id.statistic_msg, "field 'mStatisticMsg'"), R.id.statistic_msg, "field 'mStatisticMsg'");
    target.mTvProgressFirst = finder.castView((View) finder.findRequiredView(source, R.id.tv_progress_first, "field 'mTvProgressFirst'"), R.id.tv_progress_first, "field 'mTvProgressFirst'");
    target.mTvProgressSecond = finder.castView((View) finder.findRequiredView(source, R.id.tv_progress_second, "field 'mTvProgressSecond'"), R.id.tv_progress_second, "field 'mTvProgressSecond'");
    target.mTvProgressThird = finder.castView((View) finder.findRequiredView(source, R.id.tv_progress_third, "field 'mTvProgressThird'"), R.id.tv_progress_third, "field 'mTvProgressThird'");
    target.mStatisticShareAction = finder.castView((View) finder.findRequiredView(source, R.id.statistic_share_action, "field 'mStatisticShareAction'"), R.id.statistic_share_action, "field 'mStatisticShareAction'");
    // The contentLayout id is bound to mStatisticContent, the frame the share action captures as a
    // screenshot.
    target.mStatisticContent = finder.castView((View) finder.findRequiredView(source, R.id.contentLayout, "field 'mStatisticContent'"), R.id.contentLayout, "field 'mStatisticContent'");
    target.mProgressLayout = finder.castView((View) finder.findRequiredView(source, R.id.progressLayout, "field 'mProgressLayout'"), R.id.progressLayout, "field 'mProgressLayout'");
  }

  /**
   * Call only after bind; the activity's fields are null from here on and must not be touched
   * until bound again.
   */
  @Override public void unbind(T target) {
    target.mStatisticSubject = null;
    target.mStatisticScore = null;
    target.mStatisticMsg = null;
    target.mTvProgressFirst = null;
    target.mTvProgressSecond = null;
    target.mTvProgressThird = null;
    target.mStatisticShareAction = null;
    target.mStatisticContent = null;
    target.mProgressLayout = null;
  }
}
