package cn.branonex.drivingtest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.branonex.drivingtest.model.Information;

/** Remembers which news articles the user has read, with the view count last shown. */
public class InformationStore {
    private final DatabaseHelper helper;

    public InformationStore(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    /** Stores the article as read, with its current view count. */
    public void update(Information info) {
        if (info == null || info.getTid() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("tid", info.getTid());
        values.put("view_count", info.getView_count());
        values.put("read_time", System.currentTimeMillis() / 1000);
        helper.getWritableDatabase().insertWithOnConflict("dt_info_read", null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void markRead(Information info) {
        update(info);
    }

    /** Whether the article was opened before. */
    public boolean isRead(String tid) {
        if (tid == null) {
            return false;
        }
        try (android.database.Cursor cursor = helper.getReadableDatabase().rawQuery(
                "SELECT 1 FROM dt_info_read WHERE tid = ?", new String[]{tid})) {
            return cursor.moveToFirst();
        }
    }
}
