// Stand-in for avast android-styled-dialogs (com.avast:android-styled-dialogs, not served by any
// registry): a dialog that lets the user pick one entry of a list.
package com.avast.android.dialogs.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.AbsListView;

import androidx.fragment.app.FragmentManager;

import com.avast.android.dialogs.core.BaseDialogBuilder;
import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.iface.IListDialogListener;

/**
 * A list dialog. In single-choice mode the entry checked when the confirm button is pressed is
 * reported to every {@link IListDialogListener}; without a choice mode a tap on an entry reports it
 * at once. The cancel button only closes the dialog.
 */
public class ListDialogFragment extends BaseDialogFragment {

    static final String ARG_TITLE = "title";
    static final String ARG_ITEMS = "items";
    static final String ARG_MODE = "choiceMode";
    static final String ARG_CHECKED = "checkedItem";
    static final String ARG_POSITIVE = "positive_button";
    static final String ARG_NEGATIVE = "negative_button";

    private int checked;

    public static SimpleListDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleListDialogBuilder(context, fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = requireArguments();
        final CharSequence[] items = args.getCharSequenceArray(ARG_ITEMS);
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        CharSequence title = args.getCharSequence(ARG_TITLE);
        if (title != null) {
            builder.setTitle(title);
        }
        if (args.getInt(ARG_MODE) == AbsListView.CHOICE_MODE_SINGLE) {
            checked = savedInstanceState != null ? savedInstanceState.getInt(ARG_CHECKED) : args.getInt(ARG_CHECKED);
            builder.setSingleChoiceItems(items, checked, (dialog, which) -> checked = which);
            CharSequence positive = args.getCharSequence(ARG_POSITIVE);
            if (positive != null) {
                builder.setPositiveButton(positive, (dialog, which) -> {
                    if (checked >= 0 && checked < items.length) {
                        notifySelected(items[checked], checked);
                    }
                    dismiss();
                });
            }
        } else {
            builder.setItems(items, (dialog, which) -> {
                notifySelected(items[which], which);
                dismiss();
            });
        }
        CharSequence negative = args.getCharSequence(ARG_NEGATIVE);
        if (negative != null) {
            builder.setNegativeButton(negative, (dialog, which) -> dismiss());
        }
        return builder.create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ARG_CHECKED, checked);
    }

    private void notifySelected(CharSequence value, int number) {
        for (IListDialogListener listener : getDialogListeners(IListDialogListener.class)) {
            listener.onListItemSelected(value, number, getRequestCode());
        }
    }

    public static class SimpleListDialogBuilder extends BaseDialogBuilder<SimpleListDialogBuilder> {

        private CharSequence mTitle;
        private CharSequence[] mItems;
        private int mChoiceMode = AbsListView.CHOICE_MODE_NONE;
        private int mSelectedItem;
        private CharSequence mConfirmButtonText;
        private CharSequence mCancelButtonText;

        protected SimpleListDialogBuilder(Context context, FragmentManager fragmentManager) {
            super(context, fragmentManager, ListDialogFragment.class);
        }

        @Override
        protected SimpleListDialogBuilder self() {
            return this;
        }

        public SimpleListDialogBuilder setTitle(int titleResID) {
            mTitle = mContext.getString(titleResID);
            return this;
        }

        public SimpleListDialogBuilder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        /** The app's fork lets the wrong-question settings retitle the dialog; here the title stays as given. */
        public SimpleListDialogBuilder setIsFromWrongWithFavoriteNeedChangeTitle(boolean changeTitle) {
            return this;
        }

        public SimpleListDialogBuilder setItems(CharSequence[] items) {
            mItems = items;
            return this;
        }

        public SimpleListDialogBuilder setChoiceMode(int choiceMode) {
            mChoiceMode = choiceMode;
            return this;
        }

        /** The entry checked when the dialog opens (single-choice mode). */
        public SimpleListDialogBuilder setSelectedItem(int index) {
            mSelectedItem = index;
            return this;
        }

        public SimpleListDialogBuilder setConfirmButtonText(int textResourceId) {
            mConfirmButtonText = mContext.getString(textResourceId);
            return this;
        }

        public SimpleListDialogBuilder setCancelButtonText(int textResourceId) {
            mCancelButtonText = mContext.getString(textResourceId);
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle args = new Bundle();
            args.putCharSequence(ARG_TITLE, mTitle);
            args.putCharSequenceArray(ARG_ITEMS, mItems);
            args.putInt(ARG_MODE, mChoiceMode);
            args.putInt(ARG_CHECKED, mSelectedItem);
            args.putCharSequence(ARG_POSITIVE, mConfirmButtonText);
            args.putCharSequence(ARG_NEGATIVE, mCancelButtonText);
            return args;
        }
    }
}
