/*
 * Binds the verify-phone layout to the activity's fields and wires its click handlers.
 * findRequiredView fails when an id is missing from the layout, and the description string names
 * the field or method in that failure. Each listener is a ButterKnife DebouncingOnClickListener,
 * which drops rapid repeat clicks. The send and voice views both call onSendClick, which tells
 * them apart by view id. unbind clears only the fields; the listeners stay attached to the views.
 */
package cn.branonex.drivingtest.ui.apply;

import android.view.View;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class VerifyPhoneActivity$$ViewBinder<T extends VerifyPhoneActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.codeView = finder.castView(finder.findRequiredView(source, R.id.apply_verify_code, "field 'codeView'"), R.id.apply_verify_code, "field 'codeView'");
        target.descView = finder.castView(finder.findRequiredView(source, R.id.apply_verify_desc, "field 'descView'"), R.id.apply_verify_desc, "field 'descView'");
        View view;
        view = finder.findRequiredView(source, R.id.apply_verify_send, "field 'sendView' and method 'onSendClick'");
        target.sendView = (android.widget.TextView) finder.castView(view, R.id.apply_verify_send, "field 'sendView'");
        // A send tap passes its own view, so onSendClick sees the send id and requests a text
        // code.
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onSendClick(p0);
            }
        });
        // The voice view shares the onSendClick handler, and its id makes the request a voice
        // code.
        view = finder.findRequiredView(source, R.id.apply_verify_voice, "field 'voiceView' and method 'onSendClick'");
        target.voiceView = (android.widget.TextView) finder.castView(view, R.id.apply_verify_voice, "field 'voiceView'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onSendClick(p0);
            }
        });
        // Submit calls onSubmitClick, which chooses the login or check path from isLogin.
        view = finder.findRequiredView(source, R.id.apply_verify_submit, "field 'submitView' and method 'onSubmitClick'");
        target.submitView = (android.widget.Button) finder.castView(view, R.id.apply_verify_submit, "field 'submitView'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onSubmitClick();
            }
        });
        // The close view gets a click handler but no field, so unbind has nothing to clear for it.
        view = finder.findRequiredView(source, R.id.apply_verify_close, "method 'onCloseClick'");
        view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
            @Override
            public void doClick(android.view.View p0) {
                target.onCloseClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.codeView = null;
        target.descView = null;
        target.sendView = null;
        target.voiceView = null;
        target.submitView = null;
    }
}
