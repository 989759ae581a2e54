/*
 * ButterKnife binder for QuestionUpdateView: bind finds the detail text view and the GIF icon by
 * id in source and assigns them to the target, failing with the field label if either is absent;
 * unbind sets both back to null.
 */
package cn.branonex.drivingtest.widget.question;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

import pl.droidsonroids.gif.GifImageView;

public class QuestionUpdateView$$ViewBinder<T extends QuestionUpdateView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.updateDetail = (TextView) finder.castView((View) finder.findRequiredView(
          source, R.id.update_detail, "field 'updateDetail'"), R.id.update_detail, "field 'updateDetail'");
    target.updateIcon = (GifImageView) finder.castView((View) finder.findRequiredView(
          source, R.id.update_icon, "field 'updateIcon'"), R.id.update_icon, "field 'updateIcon'");
  }

  @Override
  public void unbind(T target) {
    target.updateDetail = null;
    target.updateIcon = null;
  }
}
