package com.dratetia.libraries.clui.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/** A list of choices under a header; each choice stands for an action number. */
public class ChoiceDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Context context;
    private final String[] items;
    private final int[] actions;
    private String header;
    private OnItemSelectedListener listener;
    private AlertDialog dialog;

    public ChoiceDialog(Context context, String[] items, int[] actions) {
        this.context = context;
        this.items = items;
        this.actions = actions;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public int getActionAt(int index) {
        return actions[index];
    }

    public String getItemText(int index) {
        return items[index];
    }

    public void show() {
        dialog = new AlertDialog.Builder(context).setTitle(header).setItems(items, (d, which) -> {
            if (listener != null) {
                listener.onItemSelected(which);
            }
        }).show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
