/*
 * Binds TagListActivity's view fields to their layout views by resource id and later clears them.
 * bind looks up each required view in the source, casts it to the field's type and assigns it.
 * unbind sets the same six fields back to null, so they must stay non-private for this class to
 * reach them.
 */
package cn.branonex.drivingtest.ui.question;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.RefreshLoadView;

public class TagListActivity$$ViewBinder<T extends TagListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The quoted field name is only the description that findRequiredView and castView carry for
    // error reporting when the id is missing or the view has another type.
    target.searchView = ((cn.branonex.drivingtest.widget.SearchView) finder.castView((View) finder.findRequiredView(source, R.id.searchView, "field 'searchView'"), R.id.searchView, "field 'searchView'"));
    target.titleText = ((TextView) finder.castView((View) finder.findRequiredView(source, R.id.titleText, "field 'titleText'"), R.id.titleText, "field 'titleText'"));
    target.refreshLoad = ((RefreshLoadView) finder.castView((View) finder.findRequiredView(source, R.id.refreshLoad, "field 'refreshLoad'"), R.id.refreshLoad, "field 'refreshLoad'"));
    target.back = ((ImageView) finder.castView((View) finder.findRequiredView(source, R.id.back, "field 'back'"), R.id.back, "field 'back'"));
    target.goAsk = ((FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.goAsk, "field 'goAsk'"), R.id.goAsk, "field 'goAsk'"));
    target.barView = ((FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.barView, "field 'barView'"), R.id.barView, "field 'barView'"));
  }

  @Override
  public void unbind(T target) {
    // unbind nulls exactly the six fields that bind filled, so after it runs the activity's view
    // fields are null until bind is called again.
    target.searchView = null;
    target.titleText = null;
    target.refreshLoad = null;
    target.back = null;
    target.goAsk = null;
    target.barView = null;
  }
}
