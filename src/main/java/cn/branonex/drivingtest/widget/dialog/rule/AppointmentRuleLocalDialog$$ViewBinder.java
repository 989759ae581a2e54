package cn.branonex.drivingtest.widget.dialog.rule;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

/** Binds the rule dialog's title and list, and routes the close button to its onClick. */
public class AppointmentRuleLocalDialog$$ViewBinder<T extends AppointmentRuleLocalDialog> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.widget_list_dialog_text, "field 'textView'");
        target.textView = finder.castView(view, R.id.widget_list_dialog_text, "field 'textView'");
        view = finder.findRequiredView(source, R.id.widget_list_dialog_list, "field 'listView'");
        target.listView = finder.castView(view, R.id.widget_list_dialog_list, "field 'listView'");
        view = finder.findRequiredView(source, R.id.widget_list_dialog_ib_close, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.textView = null;
        target.listView = null;
    }
}
