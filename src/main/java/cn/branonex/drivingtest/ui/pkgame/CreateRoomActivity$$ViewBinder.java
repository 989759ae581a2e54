/*
 * Connects the create-room screen's layout views to the activity's fields through ButterKnife's
 * Finder, and releases them again. bind looks up each required view in source and casts it to the
 * field's type. unbind clears the same eight fields, so the two methods must stay in step whenever
 * a field is added or removed.
 */
package cn.branonex.drivingtest.ui.pkgame;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class CreateRoomActivity$$ViewBinder<T extends cn.branonex.drivingtest.ui.pkgame.CreateRoomActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView looks the view up by id and castView converts it to the field's type.
        // The quoted field name goes into the error when the id is absent or the view has the
        // wrong type.
        target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvTitle,
                "field 'tvTitle'"), R.id.tvTitle, "field 'tvTitle'");
        target.tvQueCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvQueCount,
                "field 'tvQueCount'"), R.id.tvQueCount, "field 'tvQueCount'");
        target.tvThreeMinute = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvThreeMinute,
                "field 'tvThreeMinute'"), R.id.tvThreeMinute, "field 'tvThreeMinute'");
        target.tvFiveMinute = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvFiveMinute,
                "field 'tvFiveMinute'"), R.id.tvFiveMinute, "field 'tvFiveMinute'");
        target.tvTenMinute = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvTenMinute,
                "field 'tvTenMinute'"), R.id.tvTenMinute, "field 'tvTenMinute'");
        target.tvCourse1 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvCourse1,
                "field 'tvCourse1'"), R.id.tvCourse1, "field 'tvCourse1'");
        target.tvCourse4 = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvCourse4,
                "field 'tvCourse4'"), R.id.tvCourse4, "field 'tvCourse4'");
        // rlMain is looked up by the share_layout id, not by an id matching its name. It is the
        // area the activity captures as a bitmap when sharing.
        target.rlMain = (ConstraintLayout) finder.castView((View) finder.findRequiredView(source, R.id.share_layout,
                "field 'rlMain'"), R.id.share_layout, "field 'rlMain'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every field drops the references to the destroyed view hierarchy. The activity
        // triggers this through ButterKnife.unbind in onDestroy.
        target.tvTitle = null;
        target.tvQueCount = null;
        target.tvThreeMinute = null;
        target.tvFiveMinute = null;
        target.tvTenMinute = null;
        target.tvCourse1 = null;
        target.tvCourse4 = null;
        target.rlMain = null;
    }
}
