// Stand-in for avast android-styled-dialogs (com.avast:android-styled-dialogs, not served by any
// registry): the listener of a list dialog's choice.
package com.avast.android.dialogs.iface;

/** Implemented by the host activity or target fragment of a list dialog. */
public interface IListDialogListener {

    /** The chosen entry, its index in the list and the dialog's request code. */
    void onListItemSelected(CharSequence value, int number, int requestCode);
}
