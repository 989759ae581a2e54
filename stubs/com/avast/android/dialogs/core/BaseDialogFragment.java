// Stand-in for avast android-styled-dialogs (com.avast:android-styled-dialogs, not served by any
// registry): the base of its dialog fragments.
package com.avast.android.dialogs.core;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * A DialogFragment that keeps its content in its arguments (so it survives recreation) and reports
 * button clicks to the listeners implemented by its target fragment and its host activity.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public static final String ARG_REQUEST_CODE = "request_code";
    public static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_oto";

    /** The request code of a dialog built without one. */
    public static final int DEFAULT_REQUEST_CODE = -42;

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && getArguments() != null) {
            dialog.setCanceledOnTouchOutside(getArguments().getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, true));
        }
    }

    protected int getRequestCode() {
        Bundle args = getArguments();
        return args == null ? DEFAULT_REQUEST_CODE : args.getInt(ARG_REQUEST_CODE, DEFAULT_REQUEST_CODE);
    }

    /** The target fragment and the host activity, each if it implements the interface. */
    @SuppressWarnings({"unchecked", "deprecation"})
    protected <T> List<T> getDialogListeners(Class<T> listenerInterface) {
        List<T> listeners = new ArrayList<>(2);
        Fragment target = getTargetFragment();
        if (listenerInterface.isInstance(target)) {
            listeners.add((T) target);
        }
        if (listenerInterface.isInstance(getActivity())) {
            listeners.add((T) getActivity());
        }
        return listeners;
    }
}
