package cn.branonex.drivingtest.ui.cs;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

/**
 * Binds a CsCommentsActivity's list and empty views by id through ButterKnife's finder, naming the
 * field when a required view is missing. unbind sets both fields back to null.
 */
public class CsCommentsActivity$$ViewBinder<T extends CsCommentsActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list, "field 'listView'");
        target.listView = finder.castView(view, R.id.list, "field 'listView'");
        view = finder.findRequiredView(source, R.id.empty, "field 'empty'");
        target.empty = finder.castView(view, R.id.empty, "field 'empty'");
    }

    @Override public void unbind(T target) {
        target.listView = null;
        target.empty = null;
    }
}
