/*
 * Binds the value package detail screen's views into the activity's fields by layout id, then
 * clears them again on unbind. Every view is looked up as required, so a layout without one of
 * these ids fails at bind time with the quoted field name in the message. The submit view is both
 * stored and given a click listener that calls the activity's goCreateOrder.
 */
package cn.branonex.drivingtest.ui.valuePackage;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

public class ValuePackageDetailActivity$$ViewBinder<T extends cn.branonex.drivingtest.ui.valuePackage.ValuePackageDetailActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView throws when the id is not in the layout. castView then casts the view
        // to the field's declared type, and a wrong widget type fails with the same description.
        view = finder.findRequiredView(source, R.id.root_view, "field 'rootView'");
        target.rootView = finder.castView(view, R.id.root_view, "field 'rootView'");
        view = finder.findRequiredView(source, R.id.mScrollView, "field 'mScrollView'");
        target.mScrollView = finder.castView(view, R.id.mScrollView, "field 'mScrollView'");
        view = finder.findRequiredView(source, R.id.imageView, "field 'imageView'");
        target.imageView =  finder.castView(view, R.id.imageView, "field 'imageView'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title =  finder.castView(view, R.id.tv_title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
        target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
        view = finder.findRequiredView(source, R.id.tv_original_price, "field 'tvOriginalPrice'");
        target.tvOriginalPrice =  finder.castView(view, R.id.tv_original_price, "field 'tvOriginalPrice'");
        view = finder.findRequiredView(source, R.id.tv_detail, "field 'tv_detail'");
        target.tv_detail = finder.castView(view, R.id.tv_detail, "field 'tv_detail'");
        // The description names both the field and the method because this one view feeds the
        // vp_submit field and the goCreateOrder click handler.
        view = finder.findRequiredView(source, R.id.vp_submit, "field 'vp_submit' and method 'goCreateOrder'");
        target.vp_submit = finder.castView(view, R.id.vp_submit, "field 'vp_submit'");
        // DebouncingOnClickListener drops a click that arrives right after another one, so a fast
        // double tap reaches goCreateOrder once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.goCreateOrder();
            }
        });
        view = finder.findRequiredView(source, R.id.tips_view, "field 'tipsView'");
        target.tipsView = finder.castView(view, R.id.tips_view, "field 'tipsView'");
        view = finder.findRequiredView(source, R.id.apply_web_container, "field 'webContainer'");
        // webContainer is declared as a plain View, so no cast is needed.
        target.webContainer = view;
    }

    /**
     * Only the fields are set to null. The click listener stays on the submit view itself.
     */
    @Override public void unbind(T target) {
        target.rootView = null;
        target.mScrollView = null;
        target.imageView = null;
        target.tv_title = null;
        target.tv_price = null;
        target.tvOriginalPrice = null;
        target.tv_detail = null;
        target.vp_submit = null;
        target.tipsView =null;
        target.webContainer = null;
    }
}
