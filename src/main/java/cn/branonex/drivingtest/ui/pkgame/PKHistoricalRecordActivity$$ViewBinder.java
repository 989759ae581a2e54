/*
 * Binds the history screen's two required views by id from the given source into the activity's
 * rlMain and listView fields, and unbind sets both back to null.
 */
package cn.branonex.drivingtest.ui.pkgame;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.LoadMoreListView;

public class PKHistoricalRecordActivity$$ViewBinder<T extends PKHistoricalRecordActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.rlMain = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.rlMain, "field 'rlMain'"), R.id.rlMain, "field 'rlMain'");
        target.listView = (LoadMoreListView) finder.castView((View) finder.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'");
    }

    @Override
    public void unbind(T target) {
        // Once these are null after onDestroy, late network callbacks in the activity find
        // listView null, which is why they check it before use.
        target.rlMain = null;
        target.listView = null;
    }
}
