/*
 * Copies the six views of the room-number screen into the activity's fields and clears them again.
 * bind looks up each id in the given source through the finder and casts it to the field's type.
 * unbind sets the same six fields back to null, so the activity no longer holds the views after
 * ButterKnife.unbind.
 */
package cn.branonex.drivingtest.ui.pkgame;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class EnterRoomNumberActivity$$ViewBinder<T extends EnterRoomNumberActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each quoted description names the target field, and the finder uses it when it reports a view
   * that is missing or of the wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.edEnter1, "field 'edEnter1'");
    target.edEnter1 = finder.castView(view, R.id.edEnter1, "field 'edEnter1'");
    view = finder.findRequiredView(source, R.id.edEnter2, "field 'edEnter2'");
    target.edEnter2 = finder.castView(view, R.id.edEnter2, "field 'edEnter2'");
    view = finder.findRequiredView(source, R.id.edEnter3, "field 'edEnter3'");
    target.edEnter3 = finder.castView(view, R.id.edEnter3, "field 'edEnter3'");
    view = finder.findRequiredView(source, R.id.edEnter4, "field 'edEnter4'");
    target.edEnter4 = finder.castView(view, R.id.edEnter4, "field 'edEnter4'");
    view = finder.findRequiredView(source, R.id.edEnter5, "field 'edEnter5'");
    target.edEnter5 = finder.castView(view, R.id.edEnter5, "field 'edEnter5'");
    view = finder.findRequiredView(source, R.id.tvWarn, "field 'tvWarn'");
    target.tvWarn = finder.castView(view, R.id.tvWarn, "field 'tvWarn'");
  }

  @Override public void unbind(T target) {
    target.edEnter1 = null;
    target.edEnter2 = null;
    target.edEnter3 = null;
    target.edEnter4 = null;
    target.edEnter5 = null;
    target.tvWarn = null;
  }
}
