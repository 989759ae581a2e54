/*
 * Ties the start button and member list of PkGameStartActivity to their layout views by id;
 * ButterKnife calls bind from ButterKnife.bind and unbind from ButterKnife.unbind.
 */
package cn.branonex.drivingtest.ui.pkgame;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class PkGameStartActivity$$ViewBinder<T extends PkGameStartActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, so both views must exist in the activity
        // layout.
        view = finder.findRequiredView(source, R.id.tvStartPK, "field 'tvStartPK'");
        target.tvStartPK = finder.castView(view, R.id.tvStartPK, "field 'tvStartPK'");
        view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
        target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        target.tvStartPK = null;
        target.listView = null;
    }
}
