// Stand-in for avast android-styled-dialogs (com.avast:android-styled-dialogs, not served by any
// registry): the common part of its dialog builders.
package com.avast.android.dialogs.core;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

/** Collects a dialog's settings into its arguments; {@link #show()} adds it to the manager. */
public abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {

    public static final String DEFAULT_TAG = "simple_dialog";

    protected final Context mContext;
    protected final FragmentManager mFragmentManager;
    private final Class<? extends BaseDialogFragment> mClass;
    private boolean mCancelable = true;
    private boolean mCancelableOnTouchOutside = true;
    private int mRequestCode = BaseDialogFragment.DEFAULT_REQUEST_CODE;

    public BaseDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
        mContext = context.getApplicationContext();
        mFragmentManager = fragmentManager;
        mClass = clazz;
    }

    protected abstract T self();

    /** Puts the dialog's own content into its arguments. */
    protected abstract Bundle prepareArguments();

    public T setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return self();
    }

    public T setCancelableOnTouchOutside(boolean cancelable) {
        mCancelableOnTouchOutside = cancelable;
        if (cancelable) {
            mCancelable = true;
        }
        return self();
    }

    /** The code passed back to the listeners, to tell the dialogs of one host apart. */
    public T setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return self();
    }

    public BaseDialogFragment create() {
        Bundle args = prepareArguments();
        args.putInt(BaseDialogFragment.ARG_REQUEST_CODE, mRequestCode);
        args.putBoolean(BaseDialogFragment.ARG_CANCELABLE_ON_TOUCH_OUTSIDE, mCancelableOnTouchOutside);
        BaseDialogFragment fragment = (BaseDialogFragment) androidx.fragment.app.Fragment.instantiate(mContext, mClass.getName(), args);
        fragment.setCancelable(mCancelable);
        return fragment;
    }

    public BaseDialogFragment show() {
        BaseDialogFragment fragment = create();
        fragment.show(mFragmentManager, DEFAULT_TAG);
        return fragment;
    }

    /** Like {@link #show()}, also after the screen's state was saved. */
    public BaseDialogFragment showAllowingStateLoss() {
        BaseDialogFragment fragment = create();
        mFragmentManager.beginTransaction().add(fragment, DEFAULT_TAG).commitAllowingStateLoss();
        return fragment;
    }
}
