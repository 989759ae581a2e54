package cn.branonex.drivingtest.widget.classdetail;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.apply.ClassInfo;
import cn.branonex.drivingtest.ui.WebActivity;

/** What a class gives the learner (its licence and features), and a link to its fee's details when it has one. */
public class TrainingServicesView extends LinearLayout {

    private final TextView services;
    private final TextView feeDetail;

    public TrainingServicesView(Context context) {
        this(context, null);
    }

    public TrainingServicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.part_d_training_services, this);
        services = findViewById(R.id.training_services_text);
        feeDetail = findViewById(R.id.training_services_fee_detail);
    }

    public void setClassInfo(ClassInfo classInfo) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(classInfo.getCertType())) {
            sb.append("驾照类型：").append(classInfo.getCertType());
        }
        if (!TextUtils.isEmpty(classInfo.getFeature())) {
            sb.append(sb.length() > 0 ? "\n" : "").append(classInfo.getFeature());
        }
        services.setText(sb);
    }

    /** Shows the fee's details link for a page address, and hides it for none. */
    public void setShowFeeDetail(final String url) {
        if (TextUtils.isEmpty(url)) {
            feeDetail.setVisibility(GONE);
            return;
        }
        feeDetail.setVisibility(VISIBLE);
        feeDetail.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebActivity.enter(getContext(), url);
            }
        });
    }
}
