package cn.branonex.drivingtest.ui.fragment;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.baojia.utils.GsonHolder;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.model.apply.School;
import cn.branonex.drivingtest.utils.PhoneUtils;

import java.util.List;

/**
 * The school detail fetched from the backend: the school's name and its contact numbers, each of
 * which calls the school when tapped. The arguments also keep where the user came from and the
 * chosen place, as the detail screen passes them.
 */
public class SchoolDetailInternetFragment728 extends Fragment {
    private static final String ARG_SCHOOL = "school";
    private static final String ARG_REFER = "refer";
    private static final String ARG_REFER_INFO = "refer_info";
    private static final String ARG_FROM_PERSON_CENTER = "from_person_center";
    private static final String ARG_SEL_LAT = "sel_lat";
    private static final String ARG_SEL_LNG = "sel_lng";

    public static SchoolDetailInternetFragment728 newInstance(School school, String refer, String referInfo,
                                                              boolean fromPersonCenter, double selLat, double selLng) {
        SchoolDetailInternetFragment728 fragment = new SchoolDetailInternetFragment728();
        Bundle args = new Bundle();
        args.putString(ARG_SCHOOL, GsonHolder.getGson().toJson(school));
        args.putString(ARG_REFER, refer);
        args.putString(ARG_REFER_INFO, referInfo);
        args.putBoolean(ARG_FROM_PERSON_CENTER, fromPersonCenter);
        args.putDouble(ARG_SEL_LAT, selLat);
        args.putDouble(ARG_SEL_LNG, selLng);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_school_detail_728, container, false);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        School school = GsonHolder.getGson().fromJson(args.getString(ARG_SCHOOL), School.class);
        if (school == null) {
            return view;
        }
        ((TextView) view.findViewById(R.id.school_detail_name)).setText(school.getName());
        LinearLayout tels = view.findViewById(R.id.school_detail_tels);
        List<String> numbers = school.getContactTels();
        boolean hasNumber = numbers != null && !numbers.isEmpty();
        view.findViewById(R.id.school_detail_tel_title).setVisibility(hasNumber ? View.VISIBLE : View.GONE);
        if (hasNumber) {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                    getResources().getDisplayMetrics());
            for (final String number : numbers) {
                TextView item = new TextView(requireContext());
                item.setText(number);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                item.setTextColor(0xFF1E88E5);
                item.setPadding(padding, padding, padding, padding);
                item.setOnClickListener(v -> PhoneUtils.call(v.getContext(), number));
                tels.addView(item);
            }
        }
        return view;
    }
}
