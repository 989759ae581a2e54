/*
 * Connects the coach-request screen's views to its activity. `bind` looks up each required view in
 * `source`, casts it and stores it in a field on `target`. It also attaches debouncing click
 * listeners that forward to the target's two `onClick` overloads. `unbind` clears the stored view
 * fields.
 */
package cn.branonex.supercoach.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

public class FindMyCoachActivity$$ViewBinder<T extends FindMyCoachActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // Each lookup passes the view id plus a text naming the field, which the finder uses when
        // a required view is missing or has the wrong type.
        target.nameView = finder.castView(finder.findRequiredView(source, R.id.apply_class_form_name, "field 'nameView'"), R.id.apply_class_form_name, "field 'nameView'");
        target.telView = finder.castView(finder.findRequiredView(source, R.id.apply_class_form_tel, "field 'telView'"), R.id.apply_class_form_tel, "field 'telView'");
        // The address view is looked up once and serves both as a field and as a click source, so
        // its error text names both uses.
        View view = finder.findRequiredView(source, R.id.apply_class_form_address, "field 'addressView' and method 'onClick'");
        target.addressView = finder.castView(view, R.id.apply_class_form_address, "field 'addressView'");
        // The debouncing listener swallows rapid repeat taps, so a double tap reaches the activity
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.messageView = finder.castView(finder.findRequiredView(source, R.id.apply_class_form_message, "field 'messageView'"), R.id.apply_class_form_message, "field 'messageView'");
        target.scrollView = finder.castView(finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'"), R.id.scroll_view, "field 'scrollView'");
        target.descTv = finder.castView(finder.findRequiredView(source, R.id.desc_tv, "field 'descTv'"), R.id.desc_tv, "field 'descTv'");
        target.tvDescTv = finder.castView(finder.findRequiredView(source, R.id.tv_xieyi, "field 'tvDescTv'"), R.id.tv_xieyi, "field 'tvDescTv'");
        // The submit button is not stored in a field; it gets the listener for the no-argument
        // `onClick`, which validates and submits the form.
        view = finder.findRequiredView(source, R.id.submit, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        // Each form-row container forwards its own view to `onClick(View)`, which branches on the
        // view id.
        view = finder.findRequiredView(source, R.id.apply_class_form_name_container, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.apply_class_form_tel_container, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.apply_class_form_address_container, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.apply_class_form_message_container, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    /**
     * Only the view fields are nulled; the click listeners set in `bind` stay attached to their
     * views.
     */
    @Override
    public void unbind(T target) {
        target.nameView = null;
        target.telView = null;
        target.addressView = null;
        target.messageView = null;
        target.scrollView = null;
        target.descTv = null;
        target.tvDescTv = null;
    }
}
