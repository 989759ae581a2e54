package cn.branonex.baojia.db;

import android.content.Context;

import cn.branonex.baojia.manager.CompareManager;

/** Reads the compare list kept on the device. */
public class CompareCarDbAccessor {
    private final CompareManager compareManager;

    public CompareCarDbAccessor(Context context) {
        compareManager = new CompareManager(context);
    }

    /** The number of cars in the compare list. */
    public int queryCount() {
        return compareManager.getCount();
    }
}
