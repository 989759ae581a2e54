/*
 * Fills a CarTypeViewHolder's icon, title and subtitle fields from its item view and nulls all
 * three on unbind.
 */
package cn.branonex.drivingtest.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class CarTypeAdapter$CarTypeViewHolder$$ViewBinder<T extends CarTypeAdapter.CarTypeViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required, so an item layout missing img_icon, title_tv or sub_title_tv fails
   * here with the field's name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_icon, "field 'imgIcon'");
    target.imgIcon = finder.castView(view, R.id.img_icon, "field 'imgIcon'");
    view = finder.findRequiredView(source, R.id.title_tv, "field 'titleTv'");
    target.titleTv = finder.castView(view, R.id.title_tv, "field 'titleTv'");
    view = finder.findRequiredView(source, R.id.sub_title_tv, "field 'subTitle'");
    target.subTitle = finder.castView(view, R.id.sub_title_tv, "field 'subTitle'");
  }

  @Override public void unbind(T target) {
    target.imgIcon = null;
    target.titleTv = null;
    target.subTitle = null;
  }
}
