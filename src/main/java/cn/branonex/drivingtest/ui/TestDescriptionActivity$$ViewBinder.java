/*
 * Binds TestDescriptionActivity's tvQuestion field to R.id.tvQuestion for ButterKnife, failing at
 * bind time if the layout lacks that id, and nulls the field on unbind.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class TestDescriptionActivity$$ViewBinder<T extends TestDescriptionActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvQuestion, "field 'tvQuestion'");
        target.tvQuestion = finder.castView(view, R.id.tvQuestion, "field 'tvQuestion'");
    }

    @Override
    public void unbind(T target) {
        target.tvQuestion = null;
    }
}
