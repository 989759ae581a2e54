/*
 * Copies the activity's layout views into its annotated fields and clears them again. bind looks
 * up each view id in the source, casts it to the field's declared type and assigns it. unbind sets
 * the same fields back to null. ButterKnife.bind and ButterKnife.unbind in the activity reach this
 * class, so its field list has to match the @Bind fields of PracticeResultActivity one for one.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

/**
 * T may be the activity or any subclass of it. The binder writes the activity's package-private
 * fields directly, which only compiles from inside the same package.
 */
public class PracticeResultActivity$$ViewBinder<T extends PracticeResultActivity> implements ButterKnife.ViewBinder<T> {

  /**
   * Each field takes two steps: findRequiredView looks the id up in source, then castView converts
   * it to the field's type. The quoted description names the field in the error ButterKnife raises
   * when a required view is absent or has another type. Because every lookup here is required, a
   * layout missing any of these ids fails during binding instead of leaving a null field behind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.llMain, "field 'llMain'");
    target.llMain = finder.castView(view, R.id.llMain, "field 'llMain'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.correctRateView, "field 'correctRateView'");
    target.correctRateView = finder.castView(view, R.id.correctRateView, "field 'correctRateView'");
    view = finder.findRequiredView(source, R.id.tvCourse, "field 'tvCourse'");
    target.tvCourse = finder.castView(view, R.id.tvCourse, "field 'tvCourse'");
    view = finder.findRequiredView(source, R.id.tvScore, "field 'tvScore'");
    target.tvScore = finder.castView(view, R.id.tvScore, "field 'tvScore'");
    view = finder.findRequiredView(source, R.id.tvTotalCount, "field 'tvTotalCount'");
    target.tvTotalCount = finder.castView(view, R.id.tvTotalCount, "field 'tvTotalCount'");
    view = finder.findRequiredView(source, R.id.tvLeftCount, "field 'tvLeftCount'");
    target.tvLeftCount = finder.castView(view, R.id.tvLeftCount, "field 'tvLeftCount'");
    view = finder.findRequiredView(source, R.id.llWhiteShare, "field 'llWhiteShare'");
    target.llWhiteShare = finder.castView(view, R.id.llWhiteShare, "field 'llWhiteShare'");
    view = finder.findRequiredView(source, R.id.ivWhiteShareIcon, "field 'ivWhiteShareIcon'");
    target.ivWhiteShareIcon = finder.castView(view, R.id.ivWhiteShareIcon, "field 'ivWhiteShareIcon'");
    view = finder.findRequiredView(source, R.id.tvWhiteShareText, "field 'tvWhiteShareText'");
    target.tvWhiteShareText = finder.castView(view, R.id.tvWhiteShareText, "field 'tvWhiteShareText'");
    view = finder.findRequiredView(source, R.id.llAllRight, "field 'llAllRight'");
    target.llAllRight = finder.castView(view, R.id.llAllRight, "field 'llAllRight'");
    view = finder.findRequiredView(source, R.id.llNoAllRight, "field 'llNoAllRight'");
    target.llNoAllRight = finder.castView(view, R.id.llNoAllRight, "field 'llNoAllRight'");
    view = finder.findRequiredView(source, R.id.tvWrongTitle, "field 'tvWrongTitle'");
    target.tvWrongTitle = finder.castView(view, R.id.tvWrongTitle, "field 'tvWrongTitle'");
    view = finder.findRequiredView(source, R.id.tvLiRangQuestion, "field 'tvLiRangQuestion'");
    target.tvLiRangQuestion = finder.castView(view, R.id.tvLiRangQuestion, "field 'tvLiRangQuestion'");
    // A field name need not follow its id: ll_red_share_btn fills mLlRedShareBtn, and the
    // description string always uses the field name.
    view = finder.findRequiredView(source, R.id.ll_red_share_btn, "field 'mLlRedShareBtn'");
    target.mLlRedShareBtn = finder.castView(view, R.id.ll_red_share_btn, "field 'mLlRedShareBtn'");
    view = finder.findRequiredView(source, R.id.special_exercises_layout, "field 'mSpecialExercisesLayout'");
    target.mSpecialExercisesLayout = finder.castView(view, R.id.special_exercises_layout, "field 'mSpecialExercisesLayout'");
    view = finder.findRequiredView(source, R.id.line_bottom_special_exercises_layout, "field 'lineBottomSpecialExercisesLayout'");
    // This field and mViewOrangeBg are declared as plain View, so the found view is assigned with
    // no castView step.
    target.lineBottomSpecialExercisesLayout = view;
    view = finder.findRequiredView(source, R.id.llMain_the_upper_part, "field 'llMainUpperPart'");
    target.llMainUpperPart = finder.castView(view, R.id.llMain_the_upper_part, "field 'llMainUpperPart'");
    view = finder.findRequiredView(source, R.id.llMain_the_upper_part2, "field 'llMainUpperPart2'");
    target.llMainUpperPart2 = finder.castView(view, R.id.llMain_the_upper_part2, "field 'llMainUpperPart2'");
    view = finder.findRequiredView(source, R.id.llMain_the_under_part, "field 'llMainUnderPart'");
    target.llMainUnderPart = finder.castView(view, R.id.llMain_the_under_part, "field 'llMainUnderPart'");
    view = finder.findRequiredView(source, R.id.view_OrangeBg, "field 'mViewOrangeBg'");
    target.mViewOrangeBg = view;
    view = finder.findRequiredView(source, R.id.expertLayout, "field 'expertLayout'");
    target.expertLayout = finder.castView(view, R.id.expertLayout, "field 'expertLayout'");
    view = finder.findRequiredView(source, R.id.businessLayout, "field 'businessLayout'");
    target.businessLayout = finder.castView(view, R.id.businessLayout, "field 'businessLayout'");
  }

  /**
   * Nulls every field that bind set, so after onDestroy the activity no longer holds its views.
   * Any later use of these fields sees null.
   */
  @Override public void unbind(T target) {
    target.llMain = null;
    target.tvTitle = null;
    target.correctRateView = null;
    target.tvCourse = null;
    target.tvScore = null;
    target.tvTotalCount = null;
    target.tvLeftCount = null;
    target.llWhiteShare = null;
    target.ivWhiteShareIcon = null;
    target.tvWhiteShareText = null;
    target.llAllRight = null;
    target.llNoAllRight = null;
    target.tvWrongTitle = null;
    target.tvLiRangQuestion = null;
    target.mLlRedShareBtn = null;
    target.mSpecialExercisesLayout = null;
    target.lineBottomSpecialExercisesLayout = null;
    target.llMainUpperPart = null;
    target.llMainUpperPart2 = null;
    target.llMainUnderPart = null;
    target.mViewOrangeBg = null;
    target.expertLayout = null;
    target.businessLayout = null;
  }
}
