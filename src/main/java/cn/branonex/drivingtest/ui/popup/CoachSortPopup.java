package cn.branonex.drivingtest.ui.popup;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.model.school.CoachSortType;

/** The orders a coach list can take, as a drop-down; the listener hears the one picked. */
public class CoachSortPopup extends FilterListPopup {

    public interface OnSortSelectedListener {
        void onSortSelected(CoachSortType type);
    }

    private final List<CoachSortType> types = new ArrayList<>();
    private OnSortSelectedListener listener;

    public CoachSortPopup(Context context) {
        super(context);
    }

    public void setSortTypes(List<CoachSortType> sortTypes) {
        types.clear();
        types.addAll(sortTypes);
        List<String> labels = new ArrayList<>();
        for (CoachSortType type : sortTypes) {
            labels.add(type.getName());
        }
        setItems(labels);
        check(0);
    }

    public void setCurrentSort(int position) {
        check(position);
    }

    public void setOnSortSelectedListener(OnSortSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    void onPicked(int position) {
        check(position);
        if (listener != null) {
            listener.onSortSelected(types.get(position));
        }
    }
}
