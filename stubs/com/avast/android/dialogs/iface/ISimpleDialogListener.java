// Stand-in for avast android-styled-dialogs (com.avast:android-styled-dialogs, not served by any
// registry): the listener of all buttons of a simple dialog.
package com.avast.android.dialogs.iface;

/** Implemented by the host activity or target fragment of a dialog. */
public interface ISimpleDialogListener extends IPositiveButtonDialogListener {

    void onNegativeButtonClicked(int requestCode);

    void onNeutralButtonClicked(int requestCode);
}
