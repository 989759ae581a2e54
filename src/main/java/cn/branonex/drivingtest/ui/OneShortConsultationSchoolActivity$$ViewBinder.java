/*
 * Connects the consultation form's views and click handlers to the activity, then releases them.
 * bind looks up each required view in the source, casts it into the matching activity field and
 * adds click listeners. The address and licence-type views forward to onClick(View), and the
 * submit button forwards to the no-argument onClick(). unbind nulls the view fields so the
 * activity no longer holds them.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.StateGifView;

public class OneShortConsultationSchoolActivity$$ViewBinder<T extends OneShortConsultationSchoolActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.telView = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.apply_class_form_tel, "field 'telView'"), R.id.apply_class_form_tel, "field 'telView'");
        // One lookup serves both the field and the click listener, so the description names both
        // uses and an error for a missing view cites each of them.
        View view = (View) finder.findRequiredView(source, R.id.apply_class_form_address, "field 'addressView' and method 'onClick'");
        target.addressView = (TextView) finder.castView(view, R.id.apply_class_form_address, "field 'addressView'");
        // DebouncingOnClickListener drops a click that arrives while an earlier one is still
        // pending, so a fast double tap triggers the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.apply_school_certtype, "field 'schoolCertTypeView' and method 'onClick'");
        target.schoolCertTypeView = (TextView) finder.castView(view, R.id.apply_school_certtype, "field 'schoolCertTypeView'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvDescTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_xieyi, "field 'tvDescTv'"), R.id.tv_xieyi, "field 'tvDescTv'");
        target.stateGif = (StateGifView) finder.castView((View) finder.findRequiredView(source, R.id.state_gif, "field 'stateGif'"), R.id.state_gif, "field 'stateGif'");
        target.checkbox_privacy = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.checkbox_privacy, "field 'checkbox_privacy'"), R.id.checkbox_privacy, "field 'checkbox_privacy'");
        ((View) finder.findRequiredView(source, R.id.submit, "method 'onClick'")).setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // The submit button gets no field and calls the parameterless onClick, which
                // validates the form and submits it.
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared here, and the listeners set in bind stay on the views.
        target.telView = null;
        target.addressView = null;
        target.schoolCertTypeView = null;
        target.tvDescTv = null;
        target.stateGif = null;
        target.checkbox_privacy = null;
    }
}
