package com.dratetia.libraries.clcommunity.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dratetia.libraries.clcommunity.CommunityManager;
import com.dratetia.libraries.clcommunity.model.question.QuestionTagModel;

import java.util.ArrayList;
import java.util.List;

/** The question tags kept on the device (a table of the community database), by tag id. */
public final class QuestionTagDao {
    private static QuestionTagDao instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private QuestionTagDao(Context context) {
        this.context = context;
        helper = new SQLiteOpenHelper(context, "clcom_question_tag.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE question_tag (id TEXT PRIMARY KEY, name TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized QuestionTagDao getInstance() {
        Context context = CommunityManager.INSTANCE.getContext();
        if (instance == null || instance.context != context) {
            instance = new QuestionTagDao(context);
        }
        return instance;
    }

    public List<QuestionTagModel.DataBean.ListBean> getAllTags() {
        List<QuestionTagModel.DataBean.ListBean> tags = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().query("question_tag", new String[]{"id", "name"},
                null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                tags.add(new QuestionTagModel.DataBean.ListBean(cursor.getString(0), cursor.getString(1)));
            }
        }
        return tags;
    }

    /** Stores the tags, replacing those with the same id. */
    public synchronized void saveTags(List<QuestionTagModel.DataBean.ListBean> tags) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (QuestionTagModel.DataBean.ListBean tag : tags) {
                ContentValues values = new ContentValues();
                values.put("id", tag.getId());
                values.put("name", tag.getName());
                db.insertWithOnConflict("question_tag", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
