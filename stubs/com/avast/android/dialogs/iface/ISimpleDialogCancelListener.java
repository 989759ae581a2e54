// Stand-in for avast android-styled-dialogs (com.avast:android-styled-dialogs, not served by any
// registry): the listener of a simple dialog that is dismissed without a button.
package com.avast.android.dialogs.iface;

/** Implemented by the host activity or target fragment of a dialog. */
public interface ISimpleDialogCancelListener {

    void onCancelled(int requestCode);
}
