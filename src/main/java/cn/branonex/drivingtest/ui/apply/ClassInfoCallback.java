package cn.branonex.drivingtest.ui.apply;

import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.extend.ResponseListener;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.wrap.ClassInfoResponse;

/** Hears the class for the class page: shows it, or the tip that it could not be had. */
class ClassInfoCallback extends ResponseListener<ClassInfoResponse> {

    final ClassInfoActivity activity;

    ClassInfoCallback(ClassInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(ClassInfoResponse response) {
        if (activity.isActivityDead()) return;
        if (response == null || response.getData() == null) {
            activity.tipsView.showNoData("获取班型失败");
            return;
        }
        activity.tipsView.hideTips();
        // The class page shares its layout with the newer class screen: its own block sits in
        // that screen's content, so both are shown here.
        activity.findViewById(R.id.content_container).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.apply_class_content).setVisibility(View.VISIBLE);
        activity.contentView.setVisibility(View.VISIBLE);
        activity.showClassInfo(response.getData());
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.isActivityDead()) return;
        activity.tipsView.showNetError();
    }
}
