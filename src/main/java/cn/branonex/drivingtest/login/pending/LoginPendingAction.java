package cn.branonex.drivingtest.login.pending;

/**
 * What a screen wants done once the user has signed in; dropped when the sign-in is given up.
 */
public final class LoginPendingAction {

    private static Runnable pending;

    private LoginPendingAction() {
    }

    /** Forgets the waiting action (the user left the sign-in). */
    public static synchronized void clear() {
        pending = null;
    }
}
