package cn.branonex.drivingtest.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.extend.GsonHelper;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.apply.ClassInfo;
import cn.branonex.drivingtest.model.apply.FieldInfo;
import cn.branonex.drivingtest.ui.apply.FieldPicsActivity;

/**
 * The body of a class's page: its name, licence class, price, features, school and training
 * fields (a field opens its pictures). refer and referInfo say where the learner came from.
 */
public class ClassInfoInternetFragment extends Fragment {

    private static final String ARG_CLASS = "class_info";
    private static final String ARG_REFER = "refer";
    private static final String ARG_REFER_INFO = "refer_info";

    public static ClassInfoInternetFragment newInstance(ClassInfo classInfo, String refer, String referInfo) {
        ClassInfoInternetFragment fragment = new ClassInfoInternetFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CLASS, GsonHelper.getGsonInstance().toJson(classInfo));
        args.putString(ARG_REFER, refer);
        args.putString(ARG_REFER_INFO, referInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.part_d_fragment_class_info, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ClassInfo classInfo = GsonHelper.getGsonInstance().fromJson(getArguments().getString(ARG_CLASS), ClassInfo.class);
        ((TextView) view.findViewById(R.id.class_info_name)).setText(classInfo.getName());
        ((TextView) view.findViewById(R.id.class_info_cert)).setText(classInfo.getCertType());
        ((TextView) view.findViewById(R.id.class_info_price)).setText("¥" + classInfo.getPrice());
        TextView feature = view.findViewById(R.id.class_info_feature);
        feature.setText(classInfo.getFeature());
        feature.setVisibility(TextUtils.isEmpty(classInfo.getFeature()) ? View.GONE : View.VISIBLE);
        if (classInfo.getSchool() != null) {
            ((TextView) view.findViewById(R.id.class_info_school)).setText(classInfo.getSchool().getName());
        }
        ViewGroup fields = view.findViewById(R.id.class_info_fields);
        if (classInfo.getFields() != null) {
            for (final FieldInfo field : classInfo.getFields()) {
                TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.part_d_item_class_field, fields, false);
                row.setText(field.getName() + "  " + (field.getAddress() == null ? "" : field.getAddress()));
                row.setOnClickListener(v -> FieldPicsActivity.enter(v.getContext(), field, 0));
                fields.addView(row);
            }
        }
    }
}
