/*
 * Connects the sync-records screen to its views. bind looks up each of five required views by id
 * in the source through the Finder and stores them in the activity's fields, casting where the
 * field type needs it. unbind sets the same five fields back to null so the activity no longer
 * holds the views after teardown.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class RecordAsyncActivity$$ViewBinder<T extends RecordAsyncActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.record_async_ll, "field 'recordAsyncRl'");
        target.recordAsyncRl = finder.castView(view, R.id.record_async_ll, "field 'recordAsyncRl'");
        view = finder.findRequiredView(source, R.id.record_async_recycler, "field 'recordAsyncRecycler'");
        target.recordAsyncRecycler = finder.castView(view, R.id.record_async_recycler, "field 'recordAsyncRecycler'");
        // No cast is needed here because the container field is declared as a plain View.
        view = finder.findRequiredView(source, R.id.abs_toolbar_container, "field 'container'");
        target.container = view;
        view = finder.findRequiredView(source, R.id.abs_toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.abs_toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.img_record_async, "field 'asyncImg'");
        target.asyncImg = finder.castView(view, R.id.img_record_async, "field 'asyncImg'");
    }

    @Override
    public void unbind(T target) {
        target.recordAsyncRl = null;
        target.recordAsyncRecycler = null;
        target.container = null;
        target.toolbar = null;
        target.asyncImg = null;
    }
}
