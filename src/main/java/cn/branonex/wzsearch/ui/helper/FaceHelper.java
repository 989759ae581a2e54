package cn.branonex.wzsearch.ui.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Starts the face / card recognition screen (FacePlusPlusActivity) for a web page. The page's
 * arguments are handed on as that screen's extras in order (face_tid, face_side, face_idcard_tid,
 * face_isconfirm); its result ("code": 1 success, -1 failure) comes back to the caller's
 * onActivityResult with request code 8 (bank card), 9 (identity card) or 10 (liveness).
 */
public final class FaceHelper {

    public interface LicenseListener {
        void onResult(boolean license);
    }

    public static final int REQUEST_BANK_CARD = 8;
    public static final int REQUEST_IDENTITY_CARD = 9;
    public static final int REQUEST_LIVE = 10;

    private static final String FACE_ACTIVITY = "cn.branonex.wzsearch.ui.FacePlusPlusActivity";
    private static final int FACE_TYPE_BANK_CARD = 1001;
    private static final int FACE_TYPE_IDENTITY_CARD = 1002;
    private static final int FACE_TYPE_LIVE_BODY = 1003;

    private FaceHelper() {
    }

    public static void facePlusPlusBank(Activity activity, String tid, String side) {
        start(activity, FACE_TYPE_BANK_CARD, REQUEST_BANK_CARD, tid, side, null, null);
    }

    public static void facePlusPlusIdCard(Activity activity, String tid, String side) {
        start(activity, FACE_TYPE_IDENTITY_CARD, REQUEST_IDENTITY_CARD, tid, side, null, null);
    }

    public static void facePlusPlusLive(Activity activity, String tid, String side, String idCardTid, String isConfirm) {
        start(activity, FACE_TYPE_LIVE_BODY, REQUEST_LIVE, tid, side, idCardTid, isConfirm);
    }

    /**
     * Whether the face SDK may run on this device. The licence is granted by the SDK vendor's
     * licence service, which this build does not reach, so the answer is always no; it is posted
     * to the main thread like the service's answer would be.
     */
    public static void facePlusPlusLicense(Activity activity, final LicenseListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(false));
    }

    private static void start(Activity activity, int type, int requestCode, String tid, String side,
                              String idCardTid, String isConfirm) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, FACE_ACTIVITY);
        intent.putExtra("face_type", type);
        intent.putExtra("face_tid", tid);
        intent.putExtra("face_side", side);
        intent.putExtra("face_idcard_tid", idCardTid);
        intent.putExtra("face_isconfirm", isConfirm);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            // The recognition screen is not part of this build; the page gets no result.
        }
    }
}
