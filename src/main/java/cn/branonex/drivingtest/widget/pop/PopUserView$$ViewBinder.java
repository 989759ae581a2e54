/*
 * ButterKnife binder for PopUserView: bind looks up the avatar, title and detail views by id in
 * source and stores them in the target's fields, and unbind clears them.
 */
package cn.branonex.drivingtest.widget.pop;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.roundimg.RoundedImageView;

public class PopUserView$$ViewBinder<T extends PopUserView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView fails with the given field label if the id is missing from source, and
    // castView checks the view's type.
    target.avatarView = (RoundedImageView) finder.castView((View) finder.findRequiredView(
          source, R.id.avatar_view, "field 'avatarView'"), R.id.avatar_view, "field 'avatarView'");
    target.titleView = (TextView) finder.castView((View) finder.findRequiredView(
          source, R.id.title_view, "field 'titleView'"), R.id.title_view, "field 'titleView'");
    target.detailView = (TextView) finder.castView((View) finder.findRequiredView(
          source, R.id.detail_view, "field 'detailView'"), R.id.detail_view, "field 'detailView'");
  }

  @Override
  public void unbind(T target) {
    target.avatarView = null;
    target.titleView = null;
    target.detailView = null;
  }
}
