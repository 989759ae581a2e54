/*
 * Looks up the four views that QuestionSpecialTipActivity's bound fields name, stores them on the
 * activity, and routes taps on the top view to its onClick; unbind clears the same fields.
 * findRequiredView throws when an id is missing from the current layout, so bind has to run after
 * setContentView, which is the order onCreate uses.
 */
package cn.branonex.drivingtest.ui.question;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.branonex.drivingtest.R;

import com.dratetia.support.clwebview.CLWebView;

public class QuestionSpecialTipActivity$$ViewBinder<T extends QuestionSpecialTipActivity> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.top_view, "field 'topView' and method 'onClick'");
        target.topView = (View) view;
        // The debouncing listener ignores a click that follows another too quickly, so a double
        // tap cannot call onClick twice in a row.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick();
            }
        });
        target.webview = finder.castView((View) finder.findRequiredView(source, R.id.webview, "field 'webview'"), R.id.webview, "field 'webview'");
        target.titleView = finder.castView((View) finder.findRequiredView(source, R.id.title_view, "field 'titleView'"), R.id.title_view, "field 'titleView'");
        target.tipLayout = finder.castView((View) finder.findRequiredView(source, R.id.tip_layout, "field 'tipLayout'"), R.id.tip_layout, "field 'tipLayout'");
    }

    @Override
    public void unbind(T target) {
        // Clears every field that bind set, so the activity stops holding references to the views.
        target.topView = null;
        target.webview = null;
        target.titleView = null;
        target.tipLayout = null;
    }
}
