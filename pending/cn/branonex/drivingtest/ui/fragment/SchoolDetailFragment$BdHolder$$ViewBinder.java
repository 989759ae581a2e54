/*
 * Binds the header row above the comments to a BdHolder, whose constructor runs bind on each
 * freshly inflated row. Six fields get typed views through castView. Two, tel and container, are
 * kept as plain View. The welfare row is both stored and wired to onWelfareClick.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

public class SchoolDetailFragment$BdHolder$$ViewBinder<T extends SchoolDetailFragment.BdHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    target.avatar = finder.castView((View) finder.findRequiredView(source, R.id.bd_avatar, "field 'avatar'"), R.id.bd_avatar, "field 'avatar'");
    target.name = finder.castView((View) finder.findRequiredView(source, R.id.bd_name, "field 'name'"), R.id.bd_name, "field 'name'");
    target.info = finder.castView((View) finder.findRequiredView(source, R.id.bd_info, "field 'info'"), R.id.bd_info, "field 'info'");
    // tel and container are declared as View, so no cast is needed and any widget class with these
    // ids is accepted.
    target.tel = (View) finder.findRequiredView(source, R.id.bd_tel, "field 'tel'");
    target.container = (View) finder.findRequiredView(source, R.id.bd_container, "field 'container'");
    target.commentHeader = finder.castView((View) finder.findRequiredView(source, R.id.apply_comment_header_container, "field 'commentHeader'"), R.id.apply_comment_header_container, "field 'commentHeader'");
    // One lookup serves both the welfare field and its click handler. The description string names
    // both in case the id is missing.
    view = (View) finder.findRequiredView(source, R.id.ll_all_welfare, "field 'welfare' and method 'onWelfareClick'");
    target.welfare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onWelfareClick();
      }
    });
    target.comment = finder.castView((View) finder.findRequiredView(source, R.id.tv_comment, "field 'comment'"), R.id.tv_comment, "field 'comment'");
  }

  /**
   * Clears all eight fields; the welfare click listener stays attached to its view.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.name = null;
    target.info = null;
    target.tel = null;
    target.container = null;
    target.commentHeader = null;
    target.welfare = null;
    target.comment = null;
  }
}
