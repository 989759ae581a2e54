package cn.branonex.drivingtest.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import cn.branonex.drivingtest.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing text items; the row at the selected index (or none, for -1) is checked. Tapping
 * a row reports its text and closes the dialog. The items may be set before or after it shows.
 */
public class BaseListFragmentDialog extends DialogFragment {

    public interface OnItemClickListener {
        void onItemClick(String name);
    }

    private static final String ARG_SELECTED = "selected";

    private final List<String> items = new ArrayList<>();
    private OnItemClickListener listener;
    private ArrayAdapter<String> adapter;
    private ListView listView;

    public static BaseListFragmentDialog newInstance(int selectedIndex, OnItemClickListener listener) {
        BaseListFragmentDialog dialog = new BaseListFragmentDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_SELECTED, selectedIndex);
        dialog.setArguments(args);
        dialog.listener = listener;
        return dialog;
    }

    public void setItems(List<String> names) {
        items.clear();
        if (names != null) {
            items.addAll(names);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            checkSelected();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_base_list, container, false);
        listView = view.findViewById(R.id.base_list_dialog_list);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, items);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        checkSelected();
        listView.setOnItemClickListener((parent, v, position, id) -> {
            if (listener != null) {
                listener.onItemClick(items.get(position));
            }
            dismissAllowingStateLoss();
        });
        return view;
    }

    private void checkSelected() {
        int selected = getArguments() != null ? getArguments().getInt(ARG_SELECTED, -1) : -1;
        if (listView != null && selected >= 0 && selected < items.size()) {
            listView.setItemChecked(selected, true);
        }
    }
}
