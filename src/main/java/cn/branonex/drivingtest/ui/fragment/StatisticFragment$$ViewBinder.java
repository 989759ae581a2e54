/*
 * Binds each of eighteen layout views of a StatisticFragment to its matching field, then clears
 * those fields again. bind looks up every id in the given source through the ButterKnife finder
 * and casts the view to the field's declared type, so a missing view or a wrong type stops binding
 * there. unbind nulls the same eighteen fields. The fragment calls bind through ButterKnife.bind
 * when it creates its view and unbind from onDestroyView, so the two methods must always list the
 * same fields.
 */
package cn.branonex.drivingtest.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class StatisticFragment$$ViewBinder<T extends cn.branonex.drivingtest.ui.fragment.StatisticFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llMain, "field 'llMain'");
    target.llMain = finder.castView(view, R.id.llMain, "field 'llMain'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.correctRateView, "field 'correctRateView'");
    target.correctRateView = finder.castView(view, R.id.correctRateView, "field 'correctRateView'");
    view = finder.findRequiredView(source, R.id.tvAnwserProgress, "field 'tvAnwserProgress'");
    target.tvAnwserProgress = finder.castView(view, R.id.tvAnwserProgress, "field 'tvAnwserProgress'");
    view = finder.findRequiredView(source, R.id.tvAnwserCorrectPercent, "field 'tvAnwserCorrectPercent'");
    target.tvAnwserCorrectPercent = finder.castView(view, R.id.tvAnwserCorrectPercent, "field 'tvAnwserCorrectPercent'");
    view = finder.findRequiredView(source, R.id.llWhiteShare, "field 'llWhiteShare'");
    target.llWhiteShare = finder.castView(view, R.id.llWhiteShare, "field 'llWhiteShare'");
    view = finder.findRequiredView(source, R.id.ivWhiteShareIcon, "field 'ivWhiteShareIcon'");
    target.ivWhiteShareIcon = finder.castView(view, R.id.ivWhiteShareIcon, "field 'ivWhiteShareIcon'");
    view = finder.findRequiredView(source, R.id.tvWhiteShareText, "field 'tvWhiteShareText'");
    target.tvWhiteShareText = finder.castView(view, R.id.tvWhiteShareText, "field 'tvWhiteShareText'");
    view = finder.findRequiredView(source, R.id.llNoAllRight, "field 'llNoAllRight'");
    target.llNoAllRight = finder.castView(view, R.id.llNoAllRight, "field 'llNoAllRight'");
    view = finder.findRequiredView(source, R.id.tvWrongDesc, "field 'tvWrongDesc'");
    target.tvWrongDesc = finder.castView(view, R.id.tvWrongDesc, "field 'tvWrongDesc'");
    view = finder.findRequiredView(source, R.id.tvFavouriteDesc, "field 'tvFavouriteDesc'");
    target.tvFavouriteDesc = finder.castView(view, R.id.tvFavouriteDesc, "field 'tvFavouriteDesc'");
    view = finder.findRequiredView(source, R.id.tvContinueDesc, "field 'tvContinueDesc'");
    target.tvContinueDesc = finder.castView(view, R.id.tvContinueDesc, "field 'tvContinueDesc'");
    view = finder.findRequiredView(source, R.id.enter_favorite_layout, "field 'enterFavoriteLayout'");
    target.enterFavoriteLayout = finder.castView(view, R.id.enter_favorite_layout, "field 'enterFavoriteLayout'");
    // The two divider lines are declared as plain View, so the found view is assigned as is, with
    // no cast.
    view = finder.findRequiredView(source, R.id.line_bottom_enter_wrong_layout, "field 'lineBottomEnterWrongLayout'");
    target.lineBottomEnterWrongLayout = view;
    view = finder.findRequiredView(source, R.id.enter_wrong_layout, "field 'enterWrongLayout'");
    target.enterWrongLayout = finder.castView(view, R.id.enter_wrong_layout, "field 'enterWrongLayout'");
    view = finder.findRequiredView(source, R.id.line_bottom_enter_favorite_layout, "field 'lineBottomEnterFavoriteLayout'");
    target.lineBottomEnterFavoriteLayout = view;
    view = finder.findRequiredView(source, R.id.enter_continue_layout, "field 'enterContinueLayout'");
    target.enterContinueLayout = finder.castView(view, R.id.enter_continue_layout, "field 'enterContinueLayout'");
    view = finder.findRequiredView(source, R.id.llMain_the_upper_part, "field 'llMainUpperPart'");
    target.llMainUpperPart = finder.castView(view, R.id.llMain_the_upper_part, "field 'llMainUpperPart'");
  }

  @Override
  public void unbind(T target) {
    target.llMain = null;
    target.tvTitle = null;
    target.correctRateView = null;
    target.tvAnwserProgress = null;
    target.tvAnwserCorrectPercent = null;
    target.llWhiteShare = null;
    target.ivWhiteShareIcon = null;
    target.tvWhiteShareText = null;
    target.llNoAllRight = null;
    target.tvWrongDesc = null;
    target.tvFavouriteDesc = null;
    target.tvContinueDesc = null;
    target.enterFavoriteLayout = null;
    target.lineBottomEnterWrongLayout = null;
    target.enterWrongLayout = null;
    target.lineBottomEnterFavoriteLayout = null;
    target.enterContinueLayout = null;
    target.llMainUpperPart = null;
  }
}
