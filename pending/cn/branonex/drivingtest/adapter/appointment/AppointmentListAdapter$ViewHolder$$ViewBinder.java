/*
 * Wires the appointment row's ViewHolder to its layout. bind looks up each required view in the
 * row, casts the text views to TextView and stores them on the holder. It also attaches debounced
 * click listeners that call the holder's onSignClick, onCommentClick and onItemClick. unbind
 * clears the stored view references afterwards, while the listeners stay on the views.
 */
package cn.branonex.drivingtest.adapter.appointment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

/**
 * ButterKnife生成的文件,帮助ViewHolder做findviewbyid操作 .
 *
 */
public class AppointmentListAdapter$ViewHolder$$ViewBinder<T extends cn.branonex.drivingtest.adapter.appointment.AppointmentListAdapter.ViewHolder > implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView call fails with its description string if the id is missing from the
   * inflated row, so the row layout must contain all eleven ids used here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.appoint_item_type, "field 'type'");
    target.type = finder.castView(view, R.id.appoint_item_type, "field 'type'");
    view = finder.findRequiredView(source, R.id.appoint_item_subject, "field 'subject'");
    target.subject = finder.castView(view, R.id.appoint_item_subject, "field 'subject'");
    view = finder.findRequiredView(source, R.id.appoint_item_status, "field 'status'");
    target.status = finder.castView(view, R.id.appoint_item_status, "field 'status'");
    view = finder.findRequiredView(source, R.id.appoint_item_text_1, "field 'text1'");
    target.text1 = finder.castView(view, R.id.appoint_item_text_1, "field 'text1'");
    view = finder.findRequiredView(source, R.id.appoint_item_text_2, "field 'text2'");
    target.text2 = finder.castView(view, R.id.appoint_item_text_2, "field 'text2'");
    view = finder.findRequiredView(source, R.id.appoint_item_text_3, "field 'text3'");
    target.text3 = finder.castView(view, R.id.appoint_item_text_3, "field 'text3'");
    view = finder.findRequiredView(source, R.id.appoint_item_text_4, "field 'text4'");
    target.text4 = finder.castView(view, R.id.appoint_item_text_4, "field 'text4'");
    view = finder.findRequiredView(source, R.id.appoint_item_arrow, "field 'arrow'");
    // arrow is stored as a plain View, so no cast is made for it.
    target.arrow = view;
    view = finder.findRequiredView(source, R.id.appoint_item_sign, "field 'sign' and method 'onSignClick'");
    target.sign = view;
    // DebouncingOnClickListener ignores further taps until the current one has been handled, so a
    // quick double tap calls onSignClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onSignClick();
      }
    });
    view = finder.findRequiredView(source, R.id.appoint_item_comment, "field 'comment' and method 'onCommentClick'");
    target.comment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onCommentClick();
      }
    });
    // The row container gets only a click handler; the holder has no field for it.
    view = finder.findRequiredView(source, R.id.appoint_item_container, "method 'onItemClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onItemClick();
      }
    });
  }

  /**
   * Only the view fields are nulled; the click listeners set in bind still hold the target.
   */
  @Override public void unbind(T target) {
    target.type = null;
    target.subject = null;
    target.status = null;
    target.text1 = null;
    target.text2 = null;
    target.text3 = null;
    target.text4 = null;
    target.arrow = null;
    target.sign = null;
    target.comment = null;
  }
}
