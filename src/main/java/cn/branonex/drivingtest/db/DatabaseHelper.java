package cn.branonex.drivingtest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The app's local database: the question bank with its chapters, categories and same-point questions (filled on creation from the
 * {@code question_bank.json} asset) and the user's answers, wrong book, favourites, mock exams,
 * read articles, located places and downloaded videos.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String TAG = "DatabaseHelper";
    static final String NAME = "drivingtest.db";
    static final int VERSION = 1;
    static final String BANK_ASSET = "question_bank.json";

    private static DatabaseHelper instance;
    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, NAME, null, VERSION);
        this.context = context;
    }

    public static synchronized DatabaseHelper getInstance(Context context) {
        // one helper per running application (a test host starts a new one per test)
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE dt_question (id INTEGER NOT NULL, course INTEGER NOT NULL,"
                + " chapter INTEGER, type INTEGER, question TEXT, option_a TEXT, option_b TEXT,"
                + " option_c TEXT, option_d TEXT, answer TEXT, comments TEXT, media TEXT,"
                + " media_type INTEGER DEFAULT 0, difficulty INTEGER, sub_knowledge_id INTEGER,"
                + " city_id TEXT, custom INTEGER DEFAULT 0, PRIMARY KEY (id, course))");
        db.execSQL("CREATE TABLE dt_chapter (course INTEGER NOT NULL, chapter INTEGER NOT NULL, title TEXT,"
                + " PRIMARY KEY (course, chapter))");
        db.execSQL("CREATE TABLE dt_category (id INTEGER PRIMARY KEY AUTOINCREMENT, course INTEGER, title TEXT,"
                + " ids TEXT)");
        db.execSQL("CREATE TABLE dt_same_question (course INTEGER NOT NULL, question_id INTEGER NOT NULL,"
                + " same_ids TEXT, comments TEXT, PRIMARY KEY (course, question_id))");
        db.execSQL("CREATE TABLE dt_sub_knowledge (id INTEGER PRIMARY KEY, course INTEGER, title TEXT)");
        db.execSQL("CREATE TABLE dt_question_record (course INTEGER NOT NULL, question_id INTEGER NOT NULL,"
                + " rights INTEGER DEFAULT 0, wrongs INTEGER DEFAULT 0, last_right INTEGER,"
                + " updated INTEGER, PRIMARY KEY (course, question_id))");
        db.execSQL("CREATE TABLE dt_practice_answer (course INTEGER NOT NULL, question_id INTEGER NOT NULL,"
                + " mode INTEGER NOT NULL, user_answer TEXT, is_right INTEGER, used_time INTEGER,"
                + " updated INTEGER, PRIMARY KEY (course, question_id, mode))");
        db.execSQL("CREATE TABLE dt_wrong_question (course INTEGER NOT NULL, question_id INTEGER NOT NULL,"
                + " created INTEGER, is_new INTEGER DEFAULT 1, PRIMARY KEY (course, question_id))");
        db.execSQL("CREATE TABLE dt_favorite_question (course INTEGER NOT NULL, question_id INTEGER NOT NULL,"
                + " created INTEGER, is_new INTEGER DEFAULT 1, PRIMARY KEY (course, question_id))");
        db.execSQL("CREATE TABLE dt_exam_record (id INTEGER PRIMARY KEY AUTOINCREMENT, course INTEGER,"
                + " total_questions INTEGER, wrong_questions INTEGER, score INTEGER, used_time INTEGER,"
                + " mode INTEGER, created INTEGER)");
        db.execSQL("CREATE TABLE dt_exam_record_detail (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " exam_record_id INTEGER, question_id INTEGER, user_answer TEXT, is_right INTEGER)");
        db.execSQL("CREATE TABLE dt_exam_question (id INTEGER PRIMARY KEY AUTOINCREMENT, course INTEGER,"
                + " question_id INTEGER, created INTEGER, updated INTEGER)");
        db.execSQL("CREATE TABLE dt_random_question (id INTEGER PRIMARY KEY AUTOINCREMENT, course INTEGER,"
                + " question_id INTEGER, created INTEGER, updated INTEGER)");
        db.execSQL("CREATE TABLE dt_random_record (id INTEGER PRIMARY KEY AUTOINCREMENT, course INTEGER,"
                + " total_questions INTEGER, wrong_questions INTEGER, created INTEGER)");
        db.execSQL("CREATE TABLE dt_nums (name TEXT NOT NULL, num_key TEXT NOT NULL, value INTEGER,"
                + " PRIMARY KEY (name, num_key))");
        db.execSQL("CREATE TABLE dt_info_read (tid TEXT PRIMARY KEY, view_count TEXT, read_time INTEGER)");
        db.execSQL("CREATE TABLE dt_location_record (id INTEGER PRIMARY KEY AUTOINCREMENT, province TEXT,"
                + " city TEXT, city_code TEXT, district TEXT, lat REAL, lng REAL, created INTEGER)");
        db.execSQL("CREATE TABLE dt_forum_draft (did INTEGER PRIMARY KEY AUTOINCREMENT, fid TEXT, tid TEXT,"
                + " uid TEXT, auth_id TEXT, bname TEXT, title TEXT, content TEXT, at_friend TEXT, ctime INTEGER,"
                + " state INTEGER, pub INTEGER, stype INTEGER, tag_id TEXT, quote TEXT, voice_path TEXT,"
                + " voice_sec INTEGER, exposure_type TEXT, exposure_carno TEXT, img_path TEXT, extra TEXT)");
        db.execSQL("CREATE TABLE dt_forum_draft_image (image_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " draft_id INTEGER, url TEXT, describe TEXT, state INTEGER, success_url TEXT, type INTEGER)");
        db.execSQL("CREATE TABLE dt_forum_favorite (tid TEXT PRIMARY KEY, info_id TEXT, title TEXT,"
                + " topic TEXT, information TEXT, user TEXT, created INTEGER)");
        db.execSQL("CREATE TABLE dt_video (id TEXT PRIMARY KEY, title TEXT, url TEXT, course INTEGER,"
                + " car_type INTEGER, filesize TEXT, status INTEGER, progress INTEGER, created INTEGER)");
        loadQuestionBank(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts the questions and knowledge points of the bundled question bank. */
    private void loadQuestionBank(SQLiteDatabase db) {
        try {
            JSONObject bank = new JSONObject(readAsset(BANK_ASSET));
            JSONArray chapters = bank.getJSONArray("chapters");
            for (int i = 0; i < chapters.length(); i++) {
                JSONObject c = chapters.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("course", c.getInt("course"));
                values.put("chapter", c.getInt("chapter"));
                values.put("title", c.getString("title"));
                db.insert("dt_chapter", null, values);
            }
            JSONArray categories = bank.getJSONArray("categories");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject c = categories.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("course", c.getInt("course"));
                values.put("title", c.getString("title"));
                values.put("ids", c.getString("ids"));
                db.insert("dt_category", null, values);
            }
            JSONArray same = bank.getJSONArray("same_questions");
            for (int i = 0; i < same.length(); i++) {
                JSONObject q = same.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("course", q.getInt("course"));
                values.put("question_id", q.getInt("question_id"));
                values.put("same_ids", q.getString("same_ids"));
                values.put("comments", q.getString("comments"));
                db.insert("dt_same_question", null, values);
            }
            JSONArray points = bank.getJSONArray("sub_knowledge");
            for (int i = 0; i < points.length(); i++) {
                JSONObject p = points.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("id", p.getInt("id"));
                values.put("course", p.getInt("course"));
                values.put("title", p.getString("title"));
                db.insert("dt_sub_knowledge", null, values);
            }
            JSONArray questions = bank.getJSONArray("questions");
            String[] optionColumns = {"option_a", "option_b", "option_c", "option_d"};
            for (int i = 0; i < questions.length(); i++) {
                JSONObject q = questions.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("id", q.getInt("id"));
                values.put("course", q.getInt("course"));
                values.put("chapter", q.optInt("chapter", 1));
                values.put("type", q.getInt("type"));
                values.put("question", q.getString("question"));
                JSONArray options = q.getJSONArray("options");
                for (int j = 0; j < options.length() && j < optionColumns.length; j++) {
                    values.put(optionColumns[j], options.getString(j));
                }
                values.put("answer", q.getString("answer"));
                values.put("comments", q.optString("comments", ""));
                values.put("media", q.optString("media", ""));
                values.put("media_type", q.optInt("media_type", 0));
                values.put("difficulty", q.optInt("difficulty", 1));
                values.put("sub_knowledge_id", q.optInt("sub_knowledge_id", 0));
                values.put("custom", q.optInt("custom", 0));
                if (q.has("city_id")) {
                    values.put("city_id", q.getString("city_id"));
                }
                db.insert("dt_question", null, values);
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, "question bank not loaded", e);
        }
    }

    private String readAsset(String name) throws IOException {
        try (InputStream in = context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
