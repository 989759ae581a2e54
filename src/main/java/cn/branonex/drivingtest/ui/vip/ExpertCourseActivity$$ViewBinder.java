/*
 * Binds the seven view fields of ExpertCourseActivity to their layout views, and clears them
 * again. bind finds each required view by id in the given source and casts it to the field's type.
 * The quoted text names the field, so the finder can report which view is missing when it fails.
 * unbind nulls the same fields, so the activity must call bind before it reads any of them.
 */
package cn.branonex.drivingtest.ui.vip;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.vip.StageItem;

public class ExpertCourseActivity$$ViewBinder<T extends ExpertCourseActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, because each view is cast and stored before the
        // next find.
        View view;
        view = finder.findRequiredView(source, R.id.stageItemOne, "field 'stageItem1'");
        target.stageItem1 = finder.castView(view, R.id.stageItemOne, "field 'stageItem1'");
        view = finder.findRequiredView(source, R.id.stageItemTwo, "field 'stageItem2'");
        target.stageItem2 = finder.castView(view, R.id.stageItemTwo, "field 'stageItem2'");
        view = finder.findRequiredView(source, R.id.stageItemThree, "field 'stageItem3'");
        target.stageItem3 = finder.castView(view, R.id.stageItemThree, "field 'stageItem3'");
        view = finder.findRequiredView(source, R.id.stageItemFour, "field 'stageItem4'");
        target.stageItem4 = finder.castView(view, R.id.stageItemFour, "field 'stageItem4'");
        // The id stageItemFife fills stageItem5, so renaming either side must keep this pair
        // together.
        view = finder.findRequiredView(source, R.id.stageItemFife, "field 'stageItem5'");
        target.stageItem5 = finder.castView(view, R.id.stageItemFife, "field 'stageItem5'");
        view = finder.findRequiredView(source, R.id.stageItemSix, "field 'stageItem6'");
        target.stageItem6 = finder.castView(view, R.id.stageItemSix, "field 'stageItem6'");
        view = finder.findRequiredView(source, R.id.tvCenterTitle, "field 'tvCenterTitle'");
        target.tvCenterTitle = finder.castView(view, R.id.tvCenterTitle, "field 'tvCenterTitle'");
    }

    @Override
    public void unbind(T target) {
        target.stageItem1 = null;
        target.stageItem2 = null;
        target.stageItem3 = null;
        target.stageItem4 = null;
        target.stageItem5 = null;
        target.stageItem6 = null;
        target.tvCenterTitle = null;
    }
}
