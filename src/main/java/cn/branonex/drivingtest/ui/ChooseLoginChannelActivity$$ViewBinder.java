/*
 * Looks up the two login buttons of ChooseLoginChannelActivity in its layout, assigns them to the
 * activity's fields, and clears those fields again on unbind.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

public class ChooseLoginChannelActivity$$ViewBinder<T extends ChooseLoginChannelActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // The quoted field name is the description ButterKnife reports if the id is absent or the
        // view has the wrong type.
        target.loginSubmitWx = (Button) finder.castView((View) finder.findRequiredView(source, R.id.login_submit_wx, "field 'loginSubmitWx'"), R.id.login_submit_wx, "field 'loginSubmitWx'");
        target.loginSubmitPhone = (Button) finder.castView((View) finder.findRequiredView(source, R.id.login_submit_phone, "field 'loginSubmitPhone'"), R.id.login_submit_phone, "field 'loginSubmitPhone'");
    }

    @Override
    public void unbind(T target) {
        // Nulling both fields drops the activity's references to the views.
        target.loginSubmitWx = null;
        target.loginSubmitPhone = null;
    }
}
