/*
 * Wires the views of OneShortConsultationCoachActivity to its fields and click handlers. bind
 * looks up each required view by id from the source, casts it to the field's declared type and
 * assigns it. The study-area and licence-type views also get debounced listeners that forward to
 * onClick(View), and the submit view forwards to the no-argument onClick(). unbind releases the
 * field references.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

public class OneShortConsultationCoachActivity$$ViewBinder<T extends cn.branonex.drivingtest.ui.OneShortConsultationCoachActivity> implements ButterKnife.ViewBinder<T> {

    /**
     * Each lookup is required, so a missing id or wrong view type fails here, before any listener
     * is attached. The listeners capture t, so clicks always reach the instance that was bound.
     */
    public void bind(ButterKnife.Finder finder, final T t, Object source) {
        t.telView = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.apply_class_form_tel, "field 'telView'"), R.id.apply_class_form_tel, "field 'telView'");
        t.tvDescTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_xieyi, "field 'tvDescTv'"), R.id.tv_xieyi, "field 'tvDescTv'");
        View view = (View) finder.findRequiredView(source, R.id.apply_coach_cert_type, "field 'applyCoachCertType' and method 'onClick'");
        t.applyCoachCertType = (TextView) finder.castView(view, R.id.apply_coach_cert_type, "field 'applyCoachCertType'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        t.checkbox_privacy = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.checkbox_privacy, "field 'checkbox_privacy'"), R.id.checkbox_privacy, "field 'checkbox_privacy'");
        View view2 = (View) finder.findRequiredView(source, R.id.coach_study_area, "field 'addressView' and method 'onClick'");
        t.addressView = (TextView) finder.castView(view2, R.id.coach_study_area, "field 'addressView'");
        view2.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                t.onClick(view);
            }
        });
        ((View) finder.findRequiredView(source, R.id.submit, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View view) {
                t.onClick();
            }
        });
    }

    /**
     * Only the five fields are cleared; the listeners set in bind stay on their views and still
     * hold t.
     */
    public void unbind(T t) {
        t.telView = null;
        t.tvDescTv = null;
        t.applyCoachCertType = null;
        t.checkbox_privacy = null;
        t.addressView = null;
    }
}
