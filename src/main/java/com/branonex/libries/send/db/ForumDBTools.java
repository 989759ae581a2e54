package com.branonex.libries.send.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.branonex.libries.send.draft.model.ForumDraftModel;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/** The drafts of posts and replies kept on the device, by draft id, latest change first. */
public class ForumDBTools {
    private static final String TABLE = "forum_draft";

    private final Context context;
    private final SQLiteOpenHelper helper;
    private final Gson gson = new Gson();

    public ForumDBTools(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "forum_send.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, utime INTEGER, json TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public Context getContext() {
        return context;
    }

    /** Keeps the draft under its id (replacing the one kept before); a new draft gets its writing time. */
    public synchronized void saveDraft(ForumDraftModel draft) {
        if (draft.getCtime() == 0) {
            draft.setCtime(System.currentTimeMillis());
        }
        ContentValues values = new ContentValues();
        values.put("id", draft.getId());
        values.put("utime", draft.getUpdateTime());
        values.put("json", gson.toJson(draft));
        helper.getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void deleteDraft(int id) {
        helper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    /** The draft with this id, or null. */
    public synchronized ForumDraftModel findDraft(int id) {
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"json"}, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null)) {
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), ForumDraftModel.class) : null;
        }
    }

    public synchronized List<ForumDraftModel> getDrafts() {
        List<ForumDraftModel> drafts = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{"json"}, null, null,
                null, null, "utime DESC")) {
            while (cursor.moveToNext()) {
                drafts.add(gson.fromJson(cursor.getString(0), ForumDraftModel.class));
            }
        }
        return drafts;
    }

    public synchronized int getDraftCount() {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + TABLE, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }
}
