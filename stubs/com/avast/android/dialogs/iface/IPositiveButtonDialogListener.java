// Stand-in for avast android-styled-dialogs (com.avast:android-styled-dialogs, not served by any
// registry): the listener of a dialog's positive button.
package com.avast.android.dialogs.iface;

/** Implemented by the host activity or target fragment of a dialog. */
public interface IPositiveButtonDialogListener {

    void onPositiveButtonClicked(int requestCode);
}
