package cn.branonex.drivingtest.widget;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows and dismisses dialog fragments without failing once the host's state is saved.
 */
public final class FragmentDismissHelper {

    private FragmentDismissHelper() {
    }

    /** Adds the dialog under tag, even after the host's state is saved; skipped if already added. */
    public static void show(FragmentManager manager, DialogFragment dialog, String tag) {
        if (manager == null || dialog == null || dialog.isAdded() || manager.isDestroyed()) {
            return;
        }
        manager.beginTransaction().add(dialog, tag).commitAllowingStateLoss();
    }

    /** Dismisses the dialog shown under tag, if there is one. */
    public static void dismiss(FragmentManager manager, String tag) {
        if (manager == null || manager.isDestroyed()) {
            return;
        }
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        } else if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    /** Removes whatever fragment is shown under tag, without going through dismiss(). */
    public static void dismissByTag(FragmentManager manager, String tag) {
        if (manager == null || manager.isDestroyed()) {
            return;
        }
        Fragment fragment = manager.findFragmentByTag(tag);
        if (fragment != null) {
            manager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }
}
