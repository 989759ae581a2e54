/*
 * Binds and releases the single list view of LeaningSkillActivity: bind looks up the view by the
 * platform list id, fails if it is missing and casts it to the field type, and unbind clears the
 * field.
 */
package cn.branonex.drivingtest.ui.learning;

import android.view.View;

import butterknife.ButterKnife;

public class LeaningSkillActivity$$ViewBinder<T extends LeaningSkillActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, android.R.id.list, "field 'listView'");
        target.listView = finder.castView(view, android.R.id.list, "field 'listView'");
    }

    @Override public void unbind(T target) {
        target.listView = null;
    }
}
