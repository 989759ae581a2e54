package cn.branonex.baojia.widget.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A drop-down list of choices under a toolbar: the first choice is "all"; the chosen one is marked;
 * a tap reports the choice and closes the list.
 */
abstract class ChoiceListPopupWindow extends PopupWindow {
    /** A choice: the id reported (empty for "all"), the text shown and an extra value. */
    static class Choice {
        final String id;
        final String text;
        final String value;

        Choice(String id, String text, String value) {
            this.id = id;
            this.text = text;
            this.value = value;
        }
    }

    private final List<Choice> choices = new ArrayList<>();
    private final ChoiceAdapter adapter = new ChoiceAdapter();
    private String selectedId;

    ChoiceListPopupWindow(Context context, String allText, String selectedId) {
        super(context);
        this.selectedId = selectedId == null ? "" : selectedId;
        choices.add(new Choice("", allText, ""));
        ListView list = new ListView(context);
        list.setBackgroundColor(Color.WHITE);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Choice choice = choices.get(position);
                ChoiceListPopupWindow.this.selectedId = choice.id;
                adapter.notifyDataSetChanged();
                onChoice(choice);
                dismiss();
            }
        });
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                onClosed();
            }
        });
    }

    /** Adds choices after "all". */
    void addChoices(List<Choice> more) {
        choices.addAll(more);
        adapter.notifyDataSetChanged();
    }

    String getSelectedId() {
        return selectedId;
    }

    abstract void onChoice(Choice choice);

    abstract void onClosed();

    private class ChoiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return choices.size();
        }

        @Override
        public Object getItem(int position) {
            return choices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = (int) (14 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            Choice choice = choices.get(position);
            view.setText(choice.text);
            view.setTextColor(choice.id.equals(selectedId) ? Color.parseColor("#3C7CFC") : Color.parseColor("#333333"));
            return view;
        }
    }
}
