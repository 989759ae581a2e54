/*
 * Fills the nine view fields of a RankCoachListAdapter.ItemViewHolder from a coach row view, and
 * sets them back to null on unbind.
 */
package cn.branonex.drivingtest.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RankCoachListAdapter$ItemViewHolder$$ViewBinder<T extends RankCoachListAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with a message naming the field when the row layout lacks the id.
    // castView then casts the found view to the field's declared type, so an element of the wrong
    // type also fails here.
    view = finder.findRequiredView(source, R.id.image_view, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image_view, "field 'imageView'");
    // The face field is declared as a CircleImageView, so the face id must refer to a view of that
    // type.
    view = finder.findRequiredView(source, R.id.face, "field 'face'");
    target.face = finder.castView(view, R.id.face, "field 'face'");
    view = finder.findRequiredView(source, R.id.name_view, "field 'nameView'");
    target.nameView = finder.castView(view, R.id.name_view, "field 'nameView'");
    view = finder.findRequiredView(source, R.id.school_view, "field 'schoolView'");
    target.schoolView = finder.castView(view, R.id.school_view, "field 'schoolView'");
    view = finder.findRequiredView(source, R.id.score_view, "field 'scoreView'");
    target.scoreView = finder.castView(view, R.id.score_view, "field 'scoreView'");
    view = finder.findRequiredView(source, R.id.position_view, "field 'positionView'");
    target.positionView = finder.castView(view, R.id.position_view, "field 'positionView'");
    view = finder.findRequiredView(source, R.id.student_view, "field 'studentView'");
    target.studentView = finder.castView(view, R.id.student_view, "field 'studentView'");
    view = finder.findRequiredView(source, R.id.appraise_view, "field 'appraiseView'");
    target.appraiseView = finder.castView(view, R.id.appraise_view, "field 'appraiseView'");
    view = finder.findRequiredView(source, R.id.star_view, "field 'starView'");
    target.starView = finder.castView(view, R.id.star_view, "field 'starView'");
  }

  @Override public void unbind(T target) {
    // Nulling every field drops the holder's references to the row views; the holder must be bound
    // again before it is used.
    target.imageView = null;
    target.face = null;
    target.nameView = null;
    target.schoolView = null;
    target.scoreView = null;
    target.positionView = null;
    target.studentView = null;
    target.appraiseView = null;
    target.starView = null;
  }
}
