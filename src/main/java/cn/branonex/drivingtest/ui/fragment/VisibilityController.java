package cn.branonex.drivingtest.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Works out whether a fragment is really seen by the user, which getUserVisibleHint alone does not
 * tell for pages nested in pagers: a page counts as visible only while it is resumed, its own
 * visible hint is set and its parent page is visible too. A page made visible inside a parent that
 * is not waits (isWaitingShowToUser) and becomes visible together with the parent.
 * Changes are reported to the fragment through {@link VisibilityCallback#onVisibleToUserChanged}.
 */
public class VisibilityController {

    /** The fragment side of the controller. */
    public interface VisibilityCallback {
        /** Stores the hint in the fragment without passing through the controller again. */
        void callSuperSetUserVisibleHint(boolean isVisibleToUser);

        boolean isVisibleToUser();

        boolean isWaitingShowToUser();

        void setWaitingShowToUser(boolean waitingShowToUser);

        /**
         * @param invokeInResumeOrPause true when the change comes from the fragment resuming or
         *                              pausing, false when it comes from a visible-hint change
         */
        void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause);
    }

    private final Fragment fragment;
    private final VisibilityCallback callback;
    private boolean waitingShowToUser;

    public VisibilityController(Fragment fragment, VisibilityCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    /** A page created visible inside a hidden parent waits for the parent. */
    public void onActivityCreated() {
        if (fragment.getUserVisibleHint()) {
            Fragment parent = fragment.getParentFragment();
            if (parent != null && !parent.getUserVisibleHint()) {
                waitingShowToUser = true;
                callback.callSuperSetUserVisibleHint(false);
            }
        }
    }

    public void onResume() {
        if (fragment.getUserVisibleHint()) {
            callback.onVisibleToUserChanged(true, true);
        }
    }

    public void onPause() {
        if (fragment.getUserVisibleHint()) {
            callback.onVisibleToUserChanged(false, true);
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        Fragment parent = fragment.getParentFragment();
        if (isVisibleToUser && parent != null && !parent.getUserVisibleHint()) {
            waitingShowToUser = true;
            callback.callSuperSetUserVisibleHint(false);
            return;
        }
        if (fragment.isResumed()) {
            callback.onVisibleToUserChanged(isVisibleToUser, false);
        }
        if (!fragment.isAdded()) {
            return;
        }
        // Child pages follow: waiting ones show with this page, visible ones hide with it.
        FragmentManager children = fragment.getChildFragmentManager();
        List<Fragment> childFragments = children.getFragments();
        for (Fragment child : childFragments) {
            if (!(child instanceof VisibilityCallback)) {
                continue;
            }
            VisibilityCallback childCallback = (VisibilityCallback) child;
            if (isVisibleToUser && childCallback.isWaitingShowToUser()) {
                childCallback.setWaitingShowToUser(false);
                child.setUserVisibleHint(true);
            } else if (!isVisibleToUser && child.getUserVisibleHint()) {
                child.setUserVisibleHint(false);
                childCallback.setWaitingShowToUser(true);
            }
        }
    }

    public boolean isVisibleToUser() {
        return fragment.isResumed() && fragment.getUserVisibleHint();
    }

    public boolean isWaitingShowToUser() {
        return waitingShowToUser;
    }

    public void setWaitingShowToUser(boolean waitingShowToUser) {
        this.waitingShowToUser = waitingShowToUser;
    }
}
