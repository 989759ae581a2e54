/*
 * Fills the six view fields of a TestSystemFeedBackAct from its layout and clears them again. bind
 * looks up each id in source through the finder and then casts the view to the field's type.
 * unbind sets every field back to null, so it belongs after bind, once the views are no longer
 * used.
 */
package cn.branonex.drivingtest;

import android.view.View;

import butterknife.ButterKnife;

public class TestSystemFeedBackAct$$ViewBinder<T extends TestSystemFeedBackAct> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if an id is missing, and castView fails if a view has the wrong type.
   * Each error names the field that failed, so a layout that lacks one of these six ids stops
   * binding at once.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.abs_toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.abs_toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_test_place, "field 'testPlace'");
    target.testPlace = finder.castView(view, R.id.tv_test_place, "field 'testPlace'");
    view = finder.findRequiredView(source, R.id.tv_system_feed_back, "field 'submit'");
    target.submit = finder.castView(view, R.id.tv_system_feed_back, "field 'submit'");
    view = finder.findRequiredView(source, R.id.edit_system_feed_back, "field 'feedContent'");
    target.feedContent = finder.castView(view, R.id.edit_system_feed_back, "field 'feedContent'");
    view = finder.findRequiredView(source, R.id.edit_system_nums, "field 'nums'");
    target.nums = finder.castView(view, R.id.edit_system_nums, "field 'nums'");
    view = finder.findRequiredView(source, R.id.system_feed_grid, "field 'imgGrid'");
    target.imgGrid = finder.castView(view, R.id.system_feed_grid, "field 'imgGrid'");
  }

  /**
   * After this the activity no longer holds the layout's views, and touching any of these fields
   * gives a NullPointerException.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.testPlace = null;
    target.submit = null;
    target.feedContent = null;
    target.nums = null;
    target.imgGrid = null;
  }
}
