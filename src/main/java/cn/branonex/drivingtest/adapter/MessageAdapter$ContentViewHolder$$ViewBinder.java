/*
 * Fills the seven view fields of a MessageAdapter.ContentViewHolder from a row view and clears
 * them on unbind. Each lookup goes through findRequiredView, so a row layout missing any of the
 * ids fails at bind time with a message naming the field. castView fails the same way if a view is
 * not of the field's type. The content row layout must therefore contain all seven ids, including
 * tv_tag and image_layout.
 */
package cn.branonex.drivingtest.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class MessageAdapter$ContentViewHolder$$ViewBinder<T extends MessageAdapter.ContentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.number_view, "field 'numberView'");
    target.numberView = finder.castView(view, R.id.number_view, "field 'numberView'");
    view = finder.findRequiredView(source, R.id.image_layout, "field 'imageLayout'");
    target.imageLayout = finder.castView(view, R.id.image_layout, "field 'imageLayout'");
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.detail_view, "field 'detailView'");
    target.detailView = finder.castView(view, R.id.detail_view, "field 'detailView'");
    view = finder.findRequiredView(source, R.id.time_view, "field 'timeView'");
    target.timeView = finder.castView(view, R.id.time_view, "field 'timeView'");
    view = finder.findRequiredView(source, R.id.icon_type, "field 'iconView'");
    target.iconView = finder.castView(view, R.id.icon_type, "field 'iconView'");
    view = finder.findRequiredView(source, R.id.tv_tag, "field 'tag'");
    target.tag = finder.castView(view, R.id.tv_tag, "field 'tag'");
  }

  /**
   * After this the holder's fields are null, so the holder cannot be filled with data again until
   * bind runs once more.
   */
  @Override public void unbind(T target) {
    target.numberView = null;
    target.imageLayout = null;
    target.titleView = null;
    target.detailView = null;
    target.timeView = null;
    target.iconView = null;
    target.tag = null;
  }
}
