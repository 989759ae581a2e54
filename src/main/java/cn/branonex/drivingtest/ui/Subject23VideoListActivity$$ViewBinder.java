/*
 * ButterKnife binder that, on bind, finds the layout's video grid and assigns it to the activity's
 * videoGrid field, then nulls that field on unbind. findRequiredView fails when the view is
 * missing, quoting the field description in its error.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.AutoHeightGridView;

public class Subject23VideoListActivity$$ViewBinder<T extends Subject23VideoListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.subject23_video_grid, "field 'videoGrid'");
    target.videoGrid = finder.castView(view, R.id.subject23_video_grid, "field 'videoGrid'");
  }

  @Override public void unbind(T target) {
    target.videoGrid = null;
  }
}
