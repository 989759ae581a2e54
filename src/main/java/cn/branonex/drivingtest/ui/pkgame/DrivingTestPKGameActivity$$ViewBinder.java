/*
 * Wires the PK game screen's seven view fields to the views in its layout, and later releases
 * them. bind looks up each id under source through the ButterKnife finder and casts the view to
 * the field's type. unbind sets the same fields back to null, so it must come after bind, and the
 * target cannot use these views afterwards.
 */
package cn.branonex.drivingtest.ui.pkgame;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.WinAndLossView;

public class DrivingTestPKGameActivity$$ViewBinder<T extends DrivingTestPKGameActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: in ButterKnife, a missing id fails the bind with an error that names
   * the field, instead of leaving the field null. The field ivHg is read from R.id.ivHG.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    target.ivHead = finder.castView((View) finder.findRequiredView(source, R.id.ivHead, "field 'ivHead'"), R.id.ivHead, "field 'ivHead'");
    target.tvName = finder.castView((View) finder.findRequiredView(source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'");
    target.winAndLossView = finder.castView((View) finder.findRequiredView(source, R.id.winAndLossView, "field 'winAndLossView'"), R.id.winAndLossView, "field 'winAndLossView'");
    target.llRandom = finder.castView((View) finder.findRequiredView(source, R.id.llRandom, "field 'llRandom'"), R.id.llRandom, "field 'llRandom'");
    target.llFriendsPK = finder.castView((View) finder.findRequiredView(source, R.id.llFriendsPK, "field 'llFriendsPK'"), R.id.llFriendsPK, "field 'llFriendsPK'");
    target.ivHg = finder.castView((View) finder.findRequiredView(source, R.id.ivHG, "field 'ivHg'"), R.id.ivHG, "field 'ivHg'");
    target.avatarTitle = finder.castView((View) finder.findRequiredView(source, R.id.avatar_title, "field 'avatarTitle'"), R.id.avatar_title, "field 'avatarTitle'");
  }

  @Override public void unbind(T target) {
    target.ivHead = null;
    target.tvName = null;
    target.winAndLossView = null;
    target.llRandom = null;
    target.llFriendsPK = null;
    target.ivHg = null;
    target.avatarTitle = null;
  }
}
