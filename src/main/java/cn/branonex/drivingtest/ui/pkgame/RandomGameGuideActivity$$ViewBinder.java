/*
 * Copies nine views from an inflated layout into the package-visible view fields of a
 * RandomGameGuideActivity, and clears them again later. bind looks up each id with
 * findRequiredView, which throws with the given field description when the id is missing, and
 * castView then checks the view against the field's type. unbind nulls the same nine fields. bind
 * has to run before any of those fields is used, and unbind only after the last use.
 */
package cn.branonex.drivingtest.ui.pkgame;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.VSView;

public class RandomGameGuideActivity$$ViewBinder<T extends RandomGameGuideActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.ivMyHead = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivMyHead,
                "field 'ivMyHead'"), R.id.ivMyHead, "field 'ivMyHead'");
        target.tvMyName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvMyName,
                "field 'tvMyName'"), R.id.tvMyName, "field 'tvMyName'");
        target.tvMyGameCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvMyGameCount,
                "field 'tvMyGameCount'"), R.id.tvMyGameCount, "field 'tvMyGameCount'");
        target.tvMyFromWhere = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvMyFromWhere,
                "field 'tvMyFromWhere'"), R.id.tvMyFromWhere, "field 'tvMyFromWhere'");
        target.vsView = (VSView) finder.castView((View) finder.findRequiredView(source, R.id.vsView, "field " +
                "'vsView'"), R.id.vsView, "field 'vsView'");
        target.tvOtherName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvOtherName,
                "field 'tvOtherName'"), R.id.tvOtherName, "field 'tvOtherName'");
        target.tvOtherGameCount = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvOtherGameCount,
                "field 'tvOtherGameCount'"), R.id.tvOtherGameCount, "field 'tvOtherGameCount'");
        target.tvOtherFromWhere = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tvOtherFromWhere,
                "field 'tvOtherFromWhere'"), R.id.tvOtherFromWhere, "field 'tvOtherFromWhere'");
        target.ivOtherHead = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ivOtherHead, "field 'ivOtherHead'"), R.id.ivOtherHead, "field 'ivOtherHead'");
    }

    @Override
    public void unbind(T target) {
        target.ivMyHead = null;
        target.tvMyName = null;
        target.tvMyGameCount = null;
        target.tvMyFromWhere = null;
        target.vsView = null;
        target.tvOtherName = null;
        target.tvOtherGameCount = null;
        target.tvOtherFromWhere = null;
        target.ivOtherHead = null;
    }
}
