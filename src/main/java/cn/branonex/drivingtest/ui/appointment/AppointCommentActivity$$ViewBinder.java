/*
 * Binds six view fields of AppointCommentActivity by id and routes clicks on the submit button to
 * its submitComment method; unbind clears the fields. The same submit view is both stored in a
 * field and given a click listener, so its lookup description names both.
 */
package cn.branonex.drivingtest.ui.appointment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

public class AppointCommentActivity$$ViewBinder<T extends AppointCommentActivity> implements ButterKnife.ViewBinder<T> {
  @Override 
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.appoint_comment_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.appoint_comment_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.appoint_comment_name, "field 'name'");
    target.name = finder.castView(view, R.id.appoint_comment_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.appoint_comment_time, "field 'time'");
    target.time = finder.castView(view, R.id.appoint_comment_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.appoint_comment_rating, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.appoint_comment_rating, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.appoint_comment_input, "field 'input'");
    target.input = finder.castView(view, R.id.appoint_comment_input, "field 'input'");
    view = finder.findRequiredView(source, R.id.appoint_comment_submit, "field 'submit' and method 'submitComment'");
    target.submit = finder.castView(view, R.id.appoint_comment_submit, "field 'submit'");
    // The debouncing listener ignores a second click that arrives right after the first, so a
    // double tap does not call submitComment twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(android.view.View view) {
        target.submitComment();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listener set in bind stays attached to the submit view.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.name = null;
    target.time = null;
    target.ratingBar = null;
    target.input = null;
    target.submit = null;
  }
}
