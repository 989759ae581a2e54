/*
 * Fills the six view fields of PKGameGuideActivity from its layout and clears them again.
 * ButterKnife.bind in the activity's onCreate leads to bind here, and ButterKnife.unbind in
 * onDestroy leads to unbind. Each view is looked up as required and cast to its field's type.
 */
package cn.branonex.drivingtest.ui.pkgame;

import butterknife.ButterKnife;

public class PKGameGuideActivity$$ViewBinder<T extends PKGameGuideActivity> implements butterknife.ButterKnife.ViewBinder<T> {

    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // findRequiredView fails with the given field description when the layout has no view with
        // that id.
        target.ivMyHead = finder.castView(finder.findRequiredView(source, cn.branonex.drivingtest.R.id.ivMyHead, "field 'ivMyHead'"), cn.branonex.drivingtest.R.id.ivMyHead, "field 'ivMyHead'");
        target.tvMyName = finder.castView(finder.findRequiredView(source, cn.branonex.drivingtest.R.id.tvMyName, "field 'tvMyName'"), cn.branonex.drivingtest.R.id.tvMyName, "field 'tvMyName'");
        target.vsView = finder.castView(finder.findRequiredView(source, cn.branonex.drivingtest.R.id.vsView, "field 'vsView'"), cn.branonex.drivingtest.R.id.vsView, "field 'vsView'");
        target.ivOtherHead = finder.castView(finder.findRequiredView(source, cn.branonex.drivingtest.R.id.ivOtherHead, "field 'ivOtherHead'"), cn.branonex.drivingtest.R.id.ivOtherHead, "field 'ivOtherHead'");
        target.tvOtherName = finder.castView(finder.findRequiredView(source, cn.branonex.drivingtest.R.id.tvOtherName, "field 'tvOtherName'"), cn.branonex.drivingtest.R.id.tvOtherName, "field 'tvOtherName'");
        target.lqrNineGridImageView = finder.castView(finder.findRequiredView(source, cn.branonex.drivingtest.R.id.lqrNineGridImageView, "field 'lqrNineGridImageView'"), cn.branonex.drivingtest.R.id.lqrNineGridImageView, "field 'lqrNineGridImageView'");

    }

    @Override
    public void unbind(T target) {

        // Nulls every bound field so the activity no longer holds its views after unbinding.
        target.ivMyHead = null;
        target.tvMyName = null;
        target.vsView = null;
        target.ivOtherHead = null;
        target.tvOtherName = null;
        target.lqrNineGridImageView = null;

    }
}
