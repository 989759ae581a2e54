/*
 * Binds the learn-plan screen's views to LearnPlanActivity's fields and wires its click handlers,
 * using the ButterKnife ViewBinder contract. bind looks up each required view by id through the
 * Finder and casts it to the field's type. Four views also get a debounced click listener that
 * calls back into the target: the plan button background, the three tiles and the alarm view.
 * unbind nulls every field that bind assigned so the activity drops its view references. The
 * quoted strings name the field or method for each id and go into the error ButterKnife raises
 * when a required view is missing.
 */
package cn.branonex.drivingtest.ui.learnPlan;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

public class LearnPlanActivity$$ViewBinder<T extends LearnPlanActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Reused for each lookup; after each castView the same View object is also the one that
    // receives any click listener.
    View view;
    // findRequiredView fails with an error naming 'cartoonGroup' when the id is absent from the
    // inflated layout, rather than leaving the field null.
    view = (View) finder.findRequiredView(source, R.id.activity_learn_cartoon_group, "field 'cartoonGroup'");
    target.cartoonGroup = finder.castView(view, R.id.activity_learn_cartoon_group, "field 'cartoonGroup'");
    view = (View) finder.findRequiredView(source, R.id.activity_learn_image_tab, "field 'imageTab'");
    target.imageTab = finder.castView(view, R.id.activity_learn_image_tab, "field 'imageTab'");
    view = (View) finder.findRequiredView(source, R.id.activity_learn_plan_listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.activity_learn_plan_listView, "field 'listView'");
    view = (View) finder.findRequiredView(source, R.id.activity_learn_plan_btn, "field 'planBtn'");
    target.planBtn = finder.castView(view, R.id.activity_learn_plan_btn, "field 'planBtn'");
    // This id backs both a field and a click method, so the description names both for the
    // missing-view error.
    view = (View) finder.findRequiredView(source, R.id.activity_learn_plan_btn_bg, "field 'planBtnBg' and method 'onBtnClick'");
    target.planBtnBg = finder.castView(view, R.id.activity_learn_plan_btn_bg, "field 'planBtnBg'");
    // ButterKnife's debouncing listener drops further clicks until it re-enables itself, so a
    // quick double tap calls onBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnClick();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.activity_learn_cartoon1, "field 'cartoon1' and method 'onCartoonClick'");
    target.cartoon1 = finder.castView(view, R.id.activity_learn_cartoon1, "field 'cartoon1'");
    // All three tiles route to the same onCartoonClick and pass the clicked view, which the
    // activity tells apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCartoonClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.activity_learn_cartoon2, "field 'cartoon2' and method 'onCartoonClick'");
    target.cartoon2 = finder.castView(view, R.id.activity_learn_cartoon2, "field 'cartoon2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCartoonClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.activity_learn_cartoon3, "field 'cartoon3' and method 'onCartoonClick'");
    target.cartoon3 = finder.castView(view, R.id.activity_learn_cartoon3, "field 'cartoon3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCartoonClick(p0);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.activity_learn_cartoon1_title, "field 'cartoon1Title'");
    target.cartoon1Title = finder.castView(view, R.id.activity_learn_cartoon1_title, "field 'cartoon1Title'");
    view = (View) finder.findRequiredView(source, R.id.activity_learn_cartoon1_text, "field 'cartoon1Text'");
    target.cartoon1Text = finder.castView(view, R.id.activity_learn_cartoon1_text, "field 'cartoon1Text'");
    view = (View) finder.findRequiredView(source, R.id.activity_learn_cartoon2_title, "field 'cartoon2Title'");
    target.cartoon2Title = finder.castView(view, R.id.activity_learn_cartoon2_title, "field 'cartoon2Title'");
    view = (View) finder.findRequiredView(source, R.id.activity_learn_cartoon2_text, "field 'cartoon2Text'");
    target.cartoon2Text = finder.castView(view, R.id.activity_learn_cartoon2_text, "field 'cartoon2Text'");
    view = (View) finder.findRequiredView(source, R.id.activity_learn_cartoon3_title, "field 'cartoon3Title'");
    target.cartoon3Title = finder.castView(view, R.id.activity_learn_cartoon3_title, "field 'cartoon3Title'");
    view = (View) finder.findRequiredView(source, R.id.activity_learn_cartoon3_text, "field 'cartoon3Text'");
    target.cartoon3Text = finder.castView(view, R.id.activity_learn_cartoon3_text, "field 'cartoon3Text'");
    view = (View) finder.findRequiredView(source, R.id.activity_learn_cartoon1_check, "field 'cartoon1Check'");
    // The check fields are declared as plain View, so the found view is assigned without castView.
    target.cartoon1Check = view;
    view = (View) finder.findRequiredView(source, R.id.activity_learn_cartoon2_check, "field 'cartoon2Check'");
    target.cartoon2Check = view;
    view = (View) finder.findRequiredView(source, R.id.activity_learn_cartoon3_check, "field 'cartoon3Check'");
    target.cartoon3Check = view;
    // This view has a click handler but no field, so unbind has nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.activity_learn_alarm, "method 'onAlarmClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAlarmClick();
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.cartoonGroup = null;
    target.imageTab = null;
    target.listView = null;
    target.planBtn = null;
    target.planBtnBg = null;
    target.cartoon1 = null;
    target.cartoon2 = null;
    target.cartoon3 = null;
    target.cartoon1Title = null;
    target.cartoon1Text = null;
    target.cartoon2Title = null;
    target.cartoon2Text = null;
    target.cartoon3Title = null;
    target.cartoon3Text = null;
    target.cartoon1Check = null;
    target.cartoon2Check = null;
    target.cartoon3Check = null;
  }
}
