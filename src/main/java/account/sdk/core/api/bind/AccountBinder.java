package account.sdk.core.api.bind;

import android.content.Context;

import analytics.sdk.core.AnalyticsAgent;

/**
 * Ties the signed-in account to the services that count per user. Signing in hands the user id to
 * the analytics agent (at the login screens); {@link #unbind} takes it back on sign-out, so later
 * events are no longer counted for that user.
 */
public final class AccountBinder {

    private AccountBinder() {
    }

    public static void unbind(Context context) {
        AnalyticsAgent.setUserId(context, null);
    }
}
