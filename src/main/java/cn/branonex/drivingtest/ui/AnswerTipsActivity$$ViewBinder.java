/*
 * Binds the fourteen label fields of AnswerTipsActivity (eight top, six bottom) to their views by
 * id, and unbind clears them again.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class AnswerTipsActivity$$ViewBinder<T extends cn.branonex.drivingtest.ui.AnswerTipsActivity>
        implements ButterKnife.ViewBinder<T> {
    /**
     * Each view uses a required lookup, so a layout missing any of these ids fails at binding
     * instead of leaving a null field. castView converts the found view to the field's TextView
     * type, and the description string names the field in any error.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.topOne = finder.castView(finder.findRequiredView(source, R.id.top_one, "field 'topOne'"), R.id.top_one, "field 'topOne'");
        target.topTwo = finder.castView(finder.findRequiredView(source, R.id.top_two, "field 'topTwo'"), R.id.top_two, "field 'topTwo'");
        target.topThree = finder.castView(finder.findRequiredView(source, R.id.top_three, "field 'topThree'"), R.id.top_three, "field 'topThree'");
        target.topFour = finder.castView(finder.findRequiredView(source, R.id.top_four, "field 'topFour'"), R.id.top_four, "field 'topFour'");
        target.topFive = finder.castView(finder.findRequiredView(source, R.id.top_five, "field 'topFive'"), R.id.top_five, "field 'topFive'");
        target.topSix = finder.castView(finder.findRequiredView(source, R.id.top_six, "field 'topSix'"), R.id.top_six, "field 'topSix'");
        target.topSeven = finder.castView(finder.findRequiredView(source, R.id.top_seven, "field 'topSeven'"), R.id.top_seven, "field 'topSeven'");
        target.topEight = finder.castView(finder.findRequiredView(source, R.id.top_eight, "field 'topEight'"), R.id.top_eight, "field 'topEight'");
        target.bottomOne = finder.castView(finder.findRequiredView(source, R.id.bottom_one, "field 'bottomOne'"), R.id.bottom_one, "field 'bottomOne'");
        target.bottomTwo = finder.castView(finder.findRequiredView(source, R.id.bottom_two, "field 'bottomTwo'"), R.id.bottom_two, "field 'bottomTwo'");
        target.bottomThree = finder.castView(finder.findRequiredView(source, R.id.bottom_three, "field 'bottomThree'"), R.id.bottom_three, "field 'bottomThree'");
        target.bottomFour = finder.castView(finder.findRequiredView(source, R.id.bottom_four, "field 'bottomFour'"), R.id.bottom_four, "field 'bottomFour'");
        target.bottomFive = finder.castView(finder.findRequiredView(source, R.id.bottom_five, "field 'bottomFive'"), R.id.bottom_five, "field 'bottomFive'");
        target.bottomSix = finder.castView(finder.findRequiredView(source, R.id.bottom_six, "field 'bottomSix'"), R.id.bottom_six, "field 'bottomSix'");
    }

    /**
     * Nulls every bound field, so the target no longer holds its views after unbinding.
     */
    @Override public void unbind(T target) {
        target.topOne = null;
        target.topTwo = null;
        target.topThree = null;
        target.topFour = null;
        target.topFive = null;
        target.topSix = null;
        target.topSeven = null;
        target.topEight = null;
        target.bottomOne = null;
        target.bottomTwo = null;
        target.bottomThree = null;
        target.bottomFour = null;
        target.bottomFive = null;
        target.bottomSix = null;
    }
}
