package cn.branonex.drivingtest.utils;

import android.view.View;
import android.widget.AbsListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import cn.branonex.drivingtest.app.JKApplication;

/**
 * Exposure statistics of list rows. Attached lists report each row that is on screen when the
 * visible rows are checked, once until {@link #reset}; the screen turns a row into a key and
 * records it under an event id. Reporting an event sends each recorded key once as the event's
 * label and forgets them.
 */
public class ExposureTracker {

    private static final ExposureTracker INSTANCE = new ExposureTracker();

    private final Map<View, ExposureUtils.ExposureListener> lists = new LinkedHashMap<>();
    private final Set<String> exposedRows = new HashSet<>();
    private final Map<String, LinkedHashSet<String>> keysByEvent = new HashMap<>();

    public static ExposureTracker getInstance() {
        return INSTANCE;
    }

    public void attach(RecyclerView list, ExposureUtils.ExposureListener listener) {
        if (list != null && listener != null) {
            lists.put(list, listener);
        }
    }

    public void attach(AbsListView list, ExposureUtils.ExposureListener listener) {
        if (list != null && listener != null) {
            lists.put(list, listener);
        }
    }

    public void detach(View list) {
        lists.remove(list);
    }

    /** Reports the rows of the attached, shown lists that are on screen and not reported since the last reset. */
    public void calculateExposure() {
        for (Map.Entry<View, ExposureUtils.ExposureListener> e : new LinkedHashMap<>(lists).entrySet()) {
            View view = e.getKey();
            if (!view.isShown()) {
                continue;
            }
            int first = -1, last = -1;
            if (view instanceof RecyclerView) {
                RecyclerView.LayoutManager lm = ((RecyclerView) view).getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    first = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                    last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                }
            } else if (view instanceof AbsListView) {
                AbsListView lv = (AbsListView) view;
                first = lv.getFirstVisiblePosition();
                last = lv.getLastVisiblePosition();
            }
            if (first < 0) {
                continue;
            }
            for (int pos = first; pos <= last; pos++) {
                if (exposedRows.add(System.identityHashCode(view) + ":" + pos)) {
                    e.getValue().onItemExposed(pos);
                }
            }
        }
    }

    public void checkVisibleItems() {
        calculateExposure();
    }

    /** Forgets which rows were reported, so the rows on screen count again; recorded keys stay. */
    public void checkExposure() {
        checkVisibleItems();
    }

    public void clear() {
        reset();
    }

    public void reset() {
        exposedRows.clear();
    }

    public void addExposure(String key, String eventId) {
        if (key == null || eventId == null) {
            return;
        }
        LinkedHashSet<String> keys = keysByEvent.get(eventId);
        if (keys == null) {
            keys = new LinkedHashSet<>();
            keysByEvent.put(eventId, keys);
        }
        keys.add(key);
    }

    public void recordPostExposure(String key, String eventId) {
        addExposure(key, eventId);
    }

    public void recordPlateExposure(String key, String eventId) {
        addExposure(key, eventId);
    }

    /** Sends the keys recorded under the event (when {@code send}) and forgets them. */
    public void report(String eventId, boolean send) {
        LinkedHashSet<String> keys = keysByEvent.remove(eventId);
        if (!send || keys == null) {
            return;
        }
        for (String key : keys) {
            EventTracker.onEvent(JKApplication.instance(), eventId, key);
        }
    }

    public void reportPlateExposure(String eventId, boolean send) {
        report(eventId, send);
    }

    public void reportPostExposure(String eventId, boolean send) {
        report(eventId, send);
    }
}
