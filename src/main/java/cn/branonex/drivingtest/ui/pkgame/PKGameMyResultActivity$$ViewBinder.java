/*
 * Binds the eight views of the PK result screen into the target activity's fields and later clears
 * them. bind looks up each required view by id in source through the Finder, casts it to the
 * field's declared type and assigns it; unbind nulls the same eight fields. bind must run before
 * any of these fields are read, and after unbind they must not be touched.
 */
package cn.branonex.drivingtest.ui.pkgame;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class PKGameMyResultActivity$$ViewBinder<T extends PKGameMyResultActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails when the id is absent from source, and the "field '…'" text names
        // the field in that error; castView then converts to the field's view type.
        target.ivHead = finder.castView(finder.findRequiredView(source, R.id.ivHead, "field 'ivHead'"), R.id.ivHead, "field 'ivHead'");
        target.tvName = finder.castView(finder.findRequiredView(source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'");
        target.ivOtherHead = finder.castView(finder.findRequiredView(source, R.id.ivOtherHead, "field 'ivOtherHead'"), R.id.ivOtherHead, "field 'ivOtherHead'");
        target.tvOtherName = finder.castView(finder.findRequiredView(source, R.id.tvOtherName, "field 'tvOtherName'"), R.id.tvOtherName, "field 'tvOtherName'");
        target.resultView = finder.castView(finder.findRequiredView(source, R.id.resultView, "field 'resultView'"), R.id.resultView, "field 'resultView'");
        target.tvWarn = finder.castView(finder.findRequiredView(source, R.id.tvWarn, "field 'tvWarn'"), R.id.tvWarn, "field 'tvWarn'");
        target.vsView = finder.castView(finder.findRequiredView(source, R.id.vsView, "field 'vsView'"), R.id.vsView, "field 'vsView'");
        target.lqrNineGridImageView = finder.castView(finder.findRequiredView(source, R.id.lqrNineGridImageView, "field 'lqrNineGridImageView'"), R.id.lqrNineGridImageView, "field 'lqrNineGridImageView'");
    }

    @Override
    public void unbind(T target) {
        // The fields set here are exactly those set in bind, so every reference taken there is
        // dropped.
        target.ivHead = null;
        target.tvName = null;
        target.ivOtherHead = null;
        target.tvOtherName = null;
        target.resultView = null;
        target.tvWarn = null;
        target.vsView = null;
        target.lqrNineGridImageView = null;
    }
}
