package cn.branonex.drivingtest.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.drivingtest.R;

/**
 * Learning page of the skills exams: the exam's items, each with what is asked and what fails it.
 * This page is subject two (the closed course); {@link Subject3FragmentLearn} is subject three (the
 * road).
 */
public class Subject23FragmentLearn extends Fragment {

    public static Subject23FragmentLearn newInstance() {
        return new Subject23FragmentLearn();
    }

    /** Title of the page. */
    protected int titleRes() {
        return R.string.ui1_subject2_title;
    }

    /** The items, each "name|description". */
    protected int pointsRes() {
        return R.array.ui1_subject2_points;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_subject_items, container, false);
        ((TextView) view.findViewById(R.id.subject_items_title)).setText(titleRes());
        LinearLayout list = view.findViewById(R.id.subject_items_container);
        int number = 1;
        for (String point : getResources().getStringArray(pointsRes())) {
            String[] parts = point.split("\\|", 2);
            View item = inflater.inflate(R.layout.item_subject_point, list, false);
            ((TextView) item.findViewById(R.id.subject_point_title)).setText(number + ". " + parts[0]);
            ((TextView) item.findViewById(R.id.subject_point_desc)).setText(parts.length > 1 ? parts[1] : "");
            list.addView(item);
            number++;
        }
        return view;
    }
}
