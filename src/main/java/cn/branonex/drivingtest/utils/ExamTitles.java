package cn.branonex.drivingtest.utils;

import android.util.SparseArray;

/** The exam's name for each licence class (exam type): 1 car, 2 bus, 4 truck, 8 motorcycle. */
public final class ExamTitles {
    public static final SparseArray<String> titles = new SparseArray<>();

    static {
        titles.put(1, "小车");
        titles.put(2, "客车");
        titles.put(4, "货车");
        titles.put(8, "摩托车");
    }

    private ExamTitles() {
    }
}
