/*
 * Copies the list view with id exercise_listview from the bound layout into the activity's
 * mListView field, and unbind sets it back to null. Bind must run before the field is read.
 */
package cn.branonex.drivingtest.ui.cs;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.LoadMoreListView;

public class SchoolExerciseActivity$$ViewBinder<T extends SchoolExerciseActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, final Object source) {
    target.mListView = (LoadMoreListView) finder.castView(
        (View) finder.findRequiredView(source, R.id.exercise_listview, "field 'mListView'"),
        R.id.exercise_listview, "field 'mListView'");
  }

  @Override
  public void unbind(final T target) {
    target.mListView = null;
  }
}
