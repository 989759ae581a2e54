package cn.branonex.drivingtest.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

/**
 * Routes app links (non-web schemes) to the screen of this app that declares them in the
 * manifest.
 */
public class ExternalLinkUtils {

    public static final String EXTRA_FROM = "from";

    /**
     * Opens the screen of this app that handles {@code uri}, passing {@code extras} (and
     * {@code from} when given). Returns false for web links, links no screen of the app handles,
     * and links handled by the calling screen itself.
     */
    public static boolean open(Activity activity, Uri uri, String from, Bundle extras) {
        if (activity == null || uri == null || uri.getScheme() == null) {
            return false;
        }
        String scheme = uri.getScheme().toLowerCase();
        if (scheme.equals("http") || scheme.equals("https")) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(activity.getPackageName());
        ResolveInfo info = activity.getPackageManager().resolveActivity(intent, 0);
        if (info == null || info.activityInfo == null
                || info.activityInfo.name.equals(activity.getClass().getName())) {
            return false;
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (from != null) {
            intent.putExtra(EXTRA_FROM, from);
        }
        activity.startActivity(intent);
        return true;
    }

    public static boolean handle(Activity activity, Uri uri, Bundle extras) {
        return open(activity, uri, null, extras);
    }
}
