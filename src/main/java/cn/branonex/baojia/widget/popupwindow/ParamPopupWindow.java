package cn.branonex.baojia.widget.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.branonex.baojia.model.config.ParamGroup;

import java.util.ArrayList;
import java.util.List;

/** The configuration's group names; tapping one jumps the page to that group. */
public class ParamPopupWindow extends PopupWindow {

    public interface OnParamSelectListener {
        void onSelect(android.view.View anchor, int position);
    }

    private final ArrayAdapter<String> adapter;
    private OnParamSelectListener listener;

    public ParamPopupWindow(Context context) {
        super(context);
        ListView list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            if (listener != null) {
                listener.onSelect(view, position);
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setOnParamSelectListener(OnParamSelectListener listener) {
        this.listener = listener;
    }

    /** The groups to list; the selected one is not marked. */
    public void setData(List<ParamGroup> groups, ParamGroup selected) {
        adapter.clear();
        for (ParamGroup group : groups) {
            adapter.add(group.getName());
        }
    }

    /** Whether the list shows (always all its groups here). */
    public void setExpanded(boolean expanded) {
        adapter.notifyDataSetChanged();
    }
}
