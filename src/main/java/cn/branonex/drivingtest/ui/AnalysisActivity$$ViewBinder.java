/*
 * Binds five views of AnalysisActivity's layout: four are cast to their field types, and the
 * divider is stored as a plain View. Each lookup fails with the quoted field description when its
 * id is missing, and unbind nulls the same five fields.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

import com.dratetia.libraries.clui.ParallaxHeaderViewPager.widget.ObservableScrollView;

public class AnalysisActivity$$ViewBinder<T extends AnalysisActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tvWrongCount, "field 'tvWrongCount'");
        target.tvWrongCount = finder.castView(view, R.id.tvWrongCount, "field 'tvWrongCount'");
        view = finder.findRequiredView(source, R.id.contentLayout, "field 'contentLayout'");
        target.contentLayout = finder.castView(view, R.id.contentLayout, "field 'contentLayout'");
        view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
        target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
        view = finder.findRequiredView(source, R.id.wrongLayout, "field 'wrongLayout'");
        target.wrongLayout = finder.castView(view, R.id.wrongLayout, "field 'wrongLayout'");
        view = finder.findRequiredView(source, R.id.viewLine, "field 'viewLine'");
        // The viewLine field is declared as View, so no castView is needed.
        target.viewLine = view;
    }

    @Override
    public void unbind(T target) {
        target.tvWrongCount = null;
        target.contentLayout = null;
        target.scrollView = null;
        target.wrongLayout = null;
        target.viewLine = null;
    }
}
