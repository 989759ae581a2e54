package cn.branonex.drivingtest.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/** A drop-down list of choices under a filter bar, the current one checked; a tap picks and closes. */
abstract class FilterListPopup extends PopupWindow {
    private final ListView listView;
    private final ArrayAdapter<String> adapter;

    FilterListPopup(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            onPicked(position);
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x66000000));
    }

    void setItems(List<String> items) {
        adapter.clear();
        adapter.addAll(items);
    }

    void check(int position) {
        listView.setItemChecked(position, true);
    }

    abstract void onPicked(int position);
}
