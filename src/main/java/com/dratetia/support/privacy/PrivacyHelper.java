package com.dratetia.support.privacy;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Remembers which third-party services the user agreed to hand data to. A service is known by
 * the scheme and host of its page, so agreeing once covers all of that service's pages. The
 * answers live in the privacy database's agreement table (state 1 = agreed).
 */
public final class PrivacyHelper {

    private PrivacyHelper() {
    }

    static String keyOf(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        Uri uri = Uri.parse(url);
        if (TextUtils.isEmpty(uri.getHost())) {
            return url;
        }
        return uri.getScheme() + "://" + uri.getHost();
    }

    public static boolean isAgreed(Context context, String url) {
        SQLiteDatabase db = CLPrivacyDatabase.Companion.get(context).getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT agreement_state FROM agreement WHERE agreement_key = ?",
                new String[]{keyOf(url)})) {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        }
    }

    public static void agree(Context context, String url) {
        SQLiteDatabase db = CLPrivacyDatabase.Companion.get(context).getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("agreement_key", keyOf(url));
        values.put("agreement_state", 1);
        db.insertWithOnConflict("agreement", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
