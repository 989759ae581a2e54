package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import cn.branonex.drivingtest.app.JKApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Queue of the app's prompts. Dialogs are shown one at a time: when the one on screen goes away,
 * the next waiting one whose page is on screen appears. Among waiting dialogs the highest priority
 * goes first, and equal priorities keep their order of arrival.
 * <p>
 * A dialog may be limited to activity classes and to fragment classes (a fragment of one of those
 * classes must be visible in the activity); an empty or null list puts no limit. It then waits in
 * the queue until such a page is in front. A condition, when given, must hold at the moment the
 * dialog would be shown.
 */
public final class JkDialogManager {
    public static final JkDialogManager INSTANCE = new JkDialogManager();

    /** Checked just before a waiting dialog is shown; false keeps it waiting. */
    public interface ShowCondition {
        boolean canShow();
    }

    private static final class Entry {
        final int priority;
        final long order;
        final DialogFragment dialog;
        final List<Class<?>> activities;
        final List<Class<?>> fragments;
        final String tag;
        final ShowCondition condition;

        Entry(int priority, long order, DialogFragment dialog, List<Class<?>> activities,
              List<Class<?>> fragments, String tag, ShowCondition condition) {
            this.priority = priority;
            this.order = order;
            this.dialog = dialog;
            this.activities = activities;
            this.fragments = fragments;
            this.tag = tag;
            this.condition = condition;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Entry> queue = new ArrayList<>();
    private long nextOrder;
    private Application tracked;
    private boolean seenResume;
    private WeakReference<FragmentActivity> resumedActivity = new WeakReference<>(null);
    private DialogFragment currentDialog;
    private String currentTag;
    private boolean restoring;

    private JkDialogManager() {
    }

    // ---- entry points -------------------------------------------------------------------------

    /** Queues the dialog for any page; it shows at once when nothing else is on screen. */
    public static void show(int priority, DialogFragment dialog) {
        INSTANCE.add(priority, dialog, null, null, null, null, false);
    }

    /** Same as {@link #show(int, DialogFragment)}. */
    public static void showDialog(int priority, DialogFragment dialog) {
        show(priority, dialog);
    }

    /** Same as {@link #show(int, DialogFragment)}. */
    public static void addDialog(int priority, DialogFragment dialog) {
        show(priority, dialog);
    }

    /** Same as {@link #show(int, DialogFragment)}. */
    public static void enqueue(int priority, DialogFragment dialog) {
        show(priority, dialog);
    }

    /** Queues the dialog for the given activity classes only. */
    public static void showInActivities(int priority, DialogFragment dialog, List<Class<?>> activities) {
        INSTANCE.add(priority, dialog, activities, null, null, null, false);
    }

    /** Queues the dialog for the given activity and fragment classes. */
    public static void showInPages(int priority, DialogFragment dialog, List<Class<?>> activities,
                                   List<Class<?>> fragments) {
        INSTANCE.add(priority, dialog, activities, fragments, null, null, false);
    }

    /**
     * Queues the dialog for the given pages.
     *
     * @param cancelable whether back and outside taps close the dialog
     * @param tag        fragment tag of the dialog
     * @param unique     when true, nothing is queued while a dialog with the same tag is waiting
     *                   or on screen
     */
    public static void addDialog(int priority, DialogFragment dialog, List<Class<?>> activities,
                                 List<Class<?>> fragments, boolean cancelable, String tag, boolean unique) {
        dialog.setCancelable(cancelable);
        INSTANCE.add(priority, dialog, activities, fragments, tag, null, unique);
    }

    /** Same as {@link #addDialog(int, DialogFragment, List, List, boolean, String, boolean)}. */
    public static void showInPagesWithTag(int priority, DialogFragment dialog, List<Class<?>> activities,
                                          List<Class<?>> fragments, boolean cancelable, String tag,
                                          boolean unique) {
        addDialog(priority, dialog, activities, fragments, cancelable, tag, unique);
    }

    /** Like the tagged form, and the dialog shows only while the condition holds. */
    public static void showInPagesWithCondition(int priority, DialogFragment dialog, List<Class<?>> activities,
                                                List<Class<?>> fragments, boolean cancelable, String tag,
                                                boolean unique, ShowCondition condition) {
        dialog.setCancelable(cancelable);
        INSTANCE.add(priority, dialog, activities, fragments, tag, condition, unique);
    }

    /** Same as {@link #showInPagesWithCondition}, with the page classes in plain lists. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void show(int priority, DialogFragment dialog, List<Class> activities, List<Class> fragments,
                            boolean cancelable, String tag, boolean unique, ShowCondition condition) {
        showInPagesWithCondition(priority, dialog, (List) activities, (List) fragments, cancelable, tag, unique,
                condition);
    }

    /** Same as {@link #showInPagesWithCondition}. */
    public static void showDialog(int priority, DialogFragment dialog, List<Class<?>> activities,
                                  List<Class<?>> fragments, boolean cancelable, String tag,
                                  boolean unique, ShowCondition condition) {
        showInPagesWithCondition(priority, dialog, activities, fragments, cancelable, tag, unique, condition);
    }

    /** Drops every waiting dialog; the one on screen stays. */
    public static void clear() {
        synchronized (INSTANCE) {
            INSTANCE.queue.clear();
        }
    }

    /** The dialog on screen, or null. */
    public synchronized DialogFragment getCurrentDialog() {
        if (currentDialog != null && currentDialog.isRemoving()) {
            currentDialog = null;
            currentTag = null;
        }
        return currentDialog;
    }

    /**
     * Starts following which activity is in front. Done at startup; any entry point also does it,
     * so the manager works even if startup skipped it. A new application (a new process) starts
     * with no page, no dialog on screen and none waiting.
     */
    public synchronized void startTracking(Application application) {
        if (application == tracked || application == null) {
            return;
        }
        tracked = application;
        resumedActivity = new WeakReference<>(null);
        seenResume = false;
        currentDialog = null;
        currentTag = null;
        restoring = false;
        queue.clear();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                if (activity instanceof FragmentActivity) {
                    synchronized (JkDialogManager.this) {
                        resumedActivity = new WeakReference<>((FragmentActivity) activity);
                        seenResume = true;
                        if (restoring) {
                            restoring = false;
                            FragmentActivity page = (FragmentActivity) activity;
                            Fragment restored = page.getSupportFragmentManager().findFragmentByTag(
                                    currentTag != null ? currentTag : currentDialog.getClass().getName());
                            if (restored instanceof DialogFragment) {
                                currentDialog = (DialogFragment) restored;
                                watch(page, currentDialog);
                            } else {
                                currentDialog = null;
                                currentTag = null;
                            }
                        }
                    }
                    // Posted so the page's fragments have settled before the check.
                    handler.post(JkDialogManager.this::dispatch);
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
                synchronized (JkDialogManager.this) {
                    if (resumedActivity.get() == activity) {
                        resumedActivity = new WeakReference<>(null);
                    }
                }
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }
        });
    }

    // ---- queue --------------------------------------------------------------------------------

    private void add(int priority, DialogFragment dialog, List<Class<?>> activities, List<Class<?>> fragments,
                     String tag, ShowCondition condition, boolean unique) {
        if (dialog == null) {
            return;
        }
        startTracking(JKApplication.instance());
        synchronized (this) {
            if (unique && tag != null) {
                if (tag.equals(currentTag) && getCurrentDialog() != null) {
                    return;
                }
                for (Entry entry : queue) {
                    if (tag.equals(entry.tag)) {
                        return;
                    }
                }
            }
            queue.add(new Entry(priority, nextOrder++, dialog, activities, fragments, tag, condition));
        }
        handler.post(this::dispatch);
    }

    /** Shows the first waiting dialog that fits the page in front, if no dialog is on screen. */
    private void dispatch() {
        FragmentActivity activity;
        Entry chosen = null;
        synchronized (this) {
            if (getCurrentDialog() != null) {
                return;
            }
            activity = resumedActivity.get();
            if (activity == null && !seenResume && JKApplication.instance() != null
                    && JKApplication.instance().getCustomActivity() instanceof FragmentActivity) {
                // Tracking started after the page in front resumed: the app's current activity
                // stands in until the next resume is seen.
                activity = (FragmentActivity) JKApplication.instance().getCustomActivity();
            }
            if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            FragmentManager manager = activity.getSupportFragmentManager();
            if (manager.isStateSaved()) {
                return;
            }
            for (Entry entry : queue) {
                if (fits(entry, activity) && (chosen == null || entry.priority > chosen.priority
                        || (entry.priority == chosen.priority && entry.order < chosen.order))) {
                    chosen = entry;
                }
            }
            if (chosen == null) {
                return;
            }
            queue.remove(chosen);
            currentDialog = chosen.dialog;
            currentTag = chosen.tag;
        }
        final DialogFragment dialog = chosen.dialog;
        final FragmentManager manager = activity.getSupportFragmentManager();
        watch(activity, dialog);
        try {
            String tag = chosen.tag != null ? chosen.tag : dialog.getClass().getName();
            dialog.show(manager, tag);
        } catch (IllegalStateException e) {
            // The page was leaving; the dialog waits for the next page instead.
            synchronized (this) {
                currentDialog = null;
                currentTag = null;
                queue.add(chosen);
            }
        }
    }

    private void onDialogGone(DialogFragment dialog) {
        synchronized (this) {
            if (currentDialog == dialog) {
                currentDialog = null;
                currentTag = null;
            }
        }
        handler.post(this::dispatch);
    }

    /** Follows the dialog until it goes away; across a configuration change the restored one is followed. */
    private void watch(final FragmentActivity page, final DialogFragment dialog) {
        page.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f == dialog) {
                    fm.unregisterFragmentLifecycleCallbacks(this);
                    if (page.isChangingConfigurations()) {
                        synchronized (JkDialogManager.this) {
                            if (currentDialog == dialog) {
                                restoring = true;
                            }
                        }
                    } else {
                        onDialogGone(dialog);
                    }
                }
            }
        }, false);
    }

    private static boolean fits(Entry entry, FragmentActivity activity) {
        if (entry.dialog.isAdded()) {
            return false;
        }
        if (entry.activities != null && !entry.activities.isEmpty() && !entry.activities.contains(activity.getClass())) {
            return false;
        }
        if (entry.fragments != null && !entry.fragments.isEmpty()
                && !hasVisibleFragment(activity.getSupportFragmentManager(), entry.fragments)) {
            return false;
        }
        return entry.condition == null || entry.condition.canShow();
    }

    private static boolean hasVisibleFragment(FragmentManager manager, List<Class<?>> classes) {
        Iterator<Fragment> it = manager.getFragments().iterator();
        while (it.hasNext()) {
            Fragment fragment = it.next();
            if (fragment == null || !fragment.isAdded() || !fragment.isVisible() || !fragment.getUserVisibleHint()) {
                continue;
            }
            if (classes.contains(fragment.getClass()) || hasVisibleFragment(fragment.getChildFragmentManager(), classes)) {
                return true;
            }
        }
        return false;
    }
}
