/*
 * Binds four views from the account screen's layout to the matching package-visible fields of
 * AccountOrderActivity and nulls them again on unbind. Each lookup uses findRequiredView, which
 * fails with the quoted field description when the id is missing, and castView then converts the
 * view to the field's declared type.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;

import com.dratetia.libraries.clui.text.CLSwitch;

public class AccountOrderActivity$$ViewBinder<T extends AccountOrderActivity>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.user_phone_account, "field 'userPhoneAccount'");
        target.userPhoneAccount = finder.castView(view, R.id.user_phone_account, "field 'userPhoneAccount'");
        view = finder.findRequiredView(source, R.id.wx_bind_statue, "field 'wxBindStatue'");
        target.wxBindStatue = finder.castView(view, R.id.wx_bind_statue, "field 'wxBindStatue'");
        view = finder.findRequiredView(
                source, R.id.activity_setting_cancellation, "field 'settingCancellation'");
        target.settingCancellation = finder.castView(
                view, R.id.activity_setting_cancellation, "field 'settingCancellation'");
        view = finder.findRequiredView(source, R.id.switch_wx_bind, "field 'switchWxBind'");
        target.switchWxBind = finder.castView(view, R.id.switch_wx_bind, "field 'switchWxBind'");
    }

    /**
     * Clears exactly the four fields set in bind.
     */
    @Override
    public void unbind(T target) {
        target.userPhoneAccount = null;
        target.wxBindStatue = null;
        target.settingCancellation = null;
        target.switchWxBind = null;
    }
}
