/*
 * Binds MyRefereeActivity's title, right-hand text, toolbar and referee list fields to their
 * layout views by id. Each lookup is required, so the finder fails if any view is missing.
 */
package cn.branonex.drivingtest.ui.vip;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class MyRefereeActivity$$ViewBinder<T extends MyRefereeActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.abs_title, "field 'absTitle'");
        target.absTitle = finder.castView(view, R.id.abs_title, "field 'absTitle'");
        view = finder.findRequiredView(source, R.id.abs_text_right, "field 'absTextRight'");
        target.absTextRight = finder.castView(view, R.id.abs_text_right, "field 'absTextRight'");
        view = finder.findRequiredView(source, R.id.abs_toolbar, "field 'absToolbar'");
        target.absToolbar = finder.castView(view, R.id.abs_toolbar, "field 'absToolbar'");
        view = finder.findRequiredView(source, R.id.referee_coach_list, "field 'refereeCoachList'");
        target.refereeCoachList = finder.castView(view, R.id.referee_coach_list, "field 'refereeCoachList'");
    }

    @Override
    public void unbind(T target) {
        target.absTitle = null;
        target.absTextRight = null;
        target.absToolbar = null;
        target.refereeCoachList = null;
    }
}
