package cn.branonex.drivingtest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.model.DownloadVideo;
import cn.branonex.drivingtest.model.LocationRecord;
import cn.branonex.drivingtest.model.QueTypeModel;
import cn.branonex.drivingtest.model.Video;
import cn.branonex.drivingtest.model.BisChapter;
import cn.branonex.drivingtest.model.question.BisExamRecord;
import cn.branonex.drivingtest.model.question.BisQuestion;
import cn.branonex.drivingtest.model.question.PracticeMode;
import cn.branonex.drivingtest.model.question.PracticeRecord;
import cn.branonex.drivingtest.model.question.QuestionClassification;
import cn.branonex.drivingtest.model.question.QuestionRecord;
import cn.branonex.drivingtest.model.question.SameQuestionsModel;
import cn.branonex.drivingtest.model.question.SubKnowledge;
import cn.branonex.drivingtest.utils.syn.SyncOptions;

/**
 * Reads and writes the app's local database ({@link DatabaseHelper}): questions with the user's
 * state, answer records per practice mode, the wrong book, favourites and mock exams. Courses are
 * database values (1 subject one, 3 subject four). Timestamps are Unix seconds.
 */
public class DbAccessor extends ExamDataSource {
    /** Points needed to pass a mock exam. */
    public static final int PASS_SCORE = 90;

    private static final String QUESTION_COLUMNS =
            "q.id, q.course, q.chapter, q.answer, f.question_id IS NOT NULL, a.is_right, a.user_answer";
    private static final String TEXT_COLUMNS =
            "q.type, q.question, q.option_a, q.option_b, q.option_c, q.option_d, q.comments";

    public final SQLiteDatabase db;

    public DbAccessor(Context context) {
        super(context);
        db = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    // ---- questions ----

    /**
     * Questions matching {@code where} (on alias q; extra joins may use w for the wrong book),
     * with their favourite flag and the answer state of {@code mode} (0 for none: the answers an
     * exam saves under mode 0 are no practice's state).
     */
    private ArrayList<BisQuestion> queryQuestions(String join, String where, String order, int mode,
                                                  String... args) {
        String createdColumn = join.contains(" w ") ? "w.created" : "0";
        String sql = "SELECT " + QUESTION_COLUMNS + ", " + createdColumn + ", " + TEXT_COLUMNS + " FROM dt_question q"
                + " LEFT JOIN dt_favorite_question f ON f.course = q.course AND f.question_id = q.id"
                + " LEFT JOIN dt_practice_answer a ON a.course = q.course AND a.question_id = q.id AND a.mode = ? AND a.mode <> 0"
                + join + " WHERE " + where + (order != null ? " ORDER BY " + order : "");
        String[] allArgs = new String[args.length + 1];
        allArgs[0] = String.valueOf(mode);
        System.arraycopy(args, 0, allArgs, 1, args.length);
        ArrayList<BisQuestion> list = new ArrayList<>();
        try (Cursor c = db.rawQuery(sql, allArgs)) {
            while (c.moveToNext()) {
                BisQuestion q = new BisQuestion();
                q.setQuestionId(c.getInt(0));
                q.setCourse(c.getInt(1));
                q.setChapter(c.getInt(2));
                q.setAnswer(c.getString(3));
                q.setFavorite(c.getInt(4) == 1);
                if (!c.isNull(5)) {
                    q.setAnswered(true);
                    q.setRight(c.getInt(5) == 1);
                    String chooses = c.getString(6);
                    if (!TextUtils.isEmpty(chooses)) {
                        q.setChooses(chooses.split(","));
                    }
                }
                q.createTime = c.getInt(7);
                // The bank numbers the types 0 true/false, 1 single, 2 multiple choice, as the app does.
                q.setType(c.getInt(8));
                q.setRealQuestion(c.getString(9));
                q.setOptionA(c.getString(10));
                q.setOptionB(c.getString(11));
                q.setOptionC(c.getString(12));
                q.setOptionD(c.getString(13));
                q.setRealComments(c.getString(14));
                // A mock exam has 100 points: 100 questions of subject one, 50 of subject four.
                q.setThisQuestionScore(q.getCourse() == 1 ? 1 : 2);
                list.add(q);
            }
        }
        return list;
    }

    private static String idList(String ids) {
        StringBuilder sb = new StringBuilder();
        if (ids != null) {
            for (String id : ids.split(",")) {
                String trimmed = id.trim();
                if (trimmed.matches("\\d+")) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(trimmed);
                }
            }
        }
        return sb.toString();
    }

    private static List<String> split(String ids) {
        List<String> list = new ArrayList<>();
        String clean = idList(ids);
        if (!clean.isEmpty()) {
            Collections.addAll(list, clean.split(","));
        }
        return list;
    }

    /** "?,?,?" for n parameters. */
    private static String marks(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    private static String[] args(String first, List<String> rest) {
        String[] all = new String[rest.size() + 1];
        all[0] = first;
        for (int i = 0; i < rest.size(); i++) {
            all[i + 1] = rest.get(i);
        }
        return all;
    }

    @Override
    public List<BisQuestion> getQuestions(int course) {
        return queryQuestions("", "q.course = ? AND q.city_id IS NULL", "q.chapter, q.id", 0,
                String.valueOf(course));
    }

    @Override
    public List<BisQuestion> getRandomQuestions(int course) {
        List<BisQuestion> list = getQuestions(course);
        Collections.shuffle(list);
        return list;
    }

    @Override
    public List<BisQuestion> getRandomQuestionsUnfinishedFirst(int course) {
        java.util.Set<Integer> met = new java.util.HashSet<>();
        try (Cursor c = db.rawQuery("SELECT question_id FROM dt_random_question WHERE course = ?",
                new String[]{String.valueOf(course)})) {
            while (c.moveToNext()) {
                met.add(c.getInt(0));
            }
        }
        List<BisQuestion> fresh = new ArrayList<>();
        List<BisQuestion> seen = new ArrayList<>();
        for (BisQuestion question : getRandomQuestions(course)) {
            (met.contains(question.getQuestionId()) ? seen : fresh).add(question);
        }
        fresh.addAll(seen);
        return fresh;
    }

    /** The course's questions in order, with the answer state of the mode. */
    public ArrayList<BisQuestion> getQuestions(int course, PracticeMode mode) {
        return queryQuestions("", "q.course = ? AND q.city_id IS NULL", "q.chapter, q.id", mode.index(),
                String.valueOf(course));
    }

    /** The course's questions for a mode; random practice gets them shuffled. */
    public ArrayList<BisQuestion> getQuestionsByMode(int course, PracticeMode mode) {
        ArrayList<BisQuestion> list = getQuestions(course, mode);
        if (mode == PracticeMode.DTPracticeModeRandom) {
            Collections.shuffle(list);
        }
        return list;
    }

    /** The question with the id in the course, null when the bank has none. */
    public BisQuestion getQuestion(int id, int course) {
        ArrayList<BisQuestion> found = queryQuestions("", "q.course = ? AND q.id = ?", null, 0,
                String.valueOf(course), String.valueOf(id));
        return found.isEmpty() ? null : found.get(0);
    }

    /** Up to {@code limit} questions of the course whose text holds the keyword, from {@code offset} on. */
    public ArrayList<BisQuestion> search(int course, String keyword, int offset, int limit) {
        return queryQuestions("", "q.course = ? AND q.city_id IS NULL AND q.question LIKE ?",
                "q.chapter, q.id LIMIT ? OFFSET ?", 0, String.valueOf(course), "%" + keyword + "%",
                String.valueOf(limit), String.valueOf(offset));
    }

    /** The questions with the given ids (comma separated), in the order of the ids. */
    public ArrayList<BisQuestion> getQuestionsByIds(int course, String ids) {
        return getQuestionsByIds(course, ids, null);
    }

    /** The questions with the given ids, in their order, with the answer state of the mode. */
    public ArrayList<BisQuestion> getQuestionsByIds(int course, String ids, PracticeMode mode) {
        List<String> idList = split(ids);
        if (idList.isEmpty()) {
            return new ArrayList<>();
        }
        ArrayList<BisQuestion> found = queryQuestions("", "q.course = ? AND q.id IN (" + marks(idList.size()) + ")",
                null, mode == null ? 0 : mode.index(), args(String.valueOf(course), idList));
        Map<Integer, BisQuestion> byId = new HashMap<>();
        for (BisQuestion q : found) {
            byId.put(q.getQuestionId(), q);
        }
        ArrayList<BisQuestion> ordered = new ArrayList<>();
        for (String id : idList) {
            BisQuestion q = byId.remove(Integer.parseInt(id));
            if (q != null) {
                ordered.add(q);
            }
        }
        return ordered;
    }

    /** The course's questions by chapter, with the answer state of the mode. */
    public ArrayList<BisQuestion> queryChapterQuestions(int course, PracticeMode mode) {
        return queryQuestions("", "q.course = ?", "q.chapter, q.id", mode.index(), String.valueOf(course));
    }

    /** The titles of the course's chapters, by chapter. */
    public LinkedHashMap<Integer, String> getChapterTitles(int course) {
        LinkedHashMap<Integer, String> titles = new LinkedHashMap<>();
        try (Cursor c = db.rawQuery("SELECT chapter, title FROM dt_chapter WHERE course = ? ORDER BY chapter",
                new String[]{String.valueOf(course)})) {
            while (c.moveToNext()) {
                titles.put(c.getInt(0), c.getString(1));
            }
        }
        return titles;
    }

    /** The course's question categories, in order: each its title and question ids. */
    public ArrayList<QuestionClassification> getCategories(int course) {
        ArrayList<QuestionClassification> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT title, ids FROM dt_category WHERE course = ? ORDER BY id",
                new String[]{String.valueOf(course)})) {
            while (c.moveToNext()) {
                list.add(new QuestionClassification(c.getString(0), c.getString(1)));
            }
        }
        return list;
    }

    /** The questions with the given ids, in their order. */
    public ArrayList<BisQuestion> queryQuestions(int course, String ids) {
        return getQuestionsByIds(course, ids);
    }

    /** The questions that test the same point as the given one, with the point's explanation. */
    public SameQuestionsModel querySameQuestions(int course, int questionId) {
        SameQuestionsModel model = new SameQuestionsModel();
        try (Cursor c = db.rawQuery("SELECT same_ids, comments FROM dt_same_question WHERE course = ? AND question_id = ?",
                new String[]{String.valueOf(course), String.valueOf(questionId)})) {
            if (c.moveToFirst()) {
                model.setSameQuestions(c.getString(0));
                model.setSameComments(c.getString(1));
            }
        }
        return model;
    }

    /** How many questions of the wrong book each chapter of the course has, by chapter. */
    public LinkedHashMap<Integer, Integer> getWrongChapterCounts(int course) {
        LinkedHashMap<Integer, Integer> counts = new LinkedHashMap<>();
        try (Cursor c = db.rawQuery("SELECT q.chapter, COUNT(*) FROM dt_wrong_question w JOIN dt_question q"
                + " ON q.course = w.course AND q.id = w.question_id WHERE w.course = ? GROUP BY q.chapter"
                + " ORDER BY q.chapter", new String[]{String.valueOf(course)})) {
            while (c.moveToNext()) {
                counts.put(c.getInt(0), c.getInt(1));
            }
        }
        return counts;
    }

    @Override
    public List<BisChapter> getWrongChapters(int course) {
        List<BisChapter> chapters = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : getWrongChapterCounts(course).entrySet()) {
            chapters.add(new BisChapter(String.valueOf(entry.getKey()), entry.getValue()));
        }
        return chapters;
    }

    @Override
    public List<BisQuestion> getQuestions(int course, String chapter) {
        return "0".equals(chapter) ? getWrongQuestions(course) : getWrongQuestionsByChapter(course, chapter);
    }

    /** Empties the course's wrong book. */
    public void clearWrongQuestions(int course) {
        db.delete("dt_wrong_question", "course = ?", new String[]{String.valueOf(course)});
    }

    /** The city (or province) whose local questions the chapter holds, or null. */
    public String queryCityForChapter(String chapter, int course) {
        try (Cursor c = db.rawQuery("SELECT city_id FROM dt_question WHERE chapter = ? AND course = ?"
                + " AND city_id IS NOT NULL LIMIT 1", new String[]{chapter, String.valueOf(course)})) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** The questions the bank puts into its own category, in order. */
    public ArrayList<BisQuestion> queryCustomQuestions() {
        return queryQuestions("", "q.custom = 1", "q.course, q.id", PracticeMode.DTPracticeModeOrder.index());
    }

    /** The course's questions never answered in any practice, in order. */
    public ArrayList<BisQuestion> queryUnansweredQuestions(int course) {
        return queryQuestions("", "q.course = ? AND q.city_id IS NULL AND NOT EXISTS (SELECT 1 FROM"
                        + " dt_question_record r WHERE r.course = q.course AND r.question_id = q.id)",
                "q.chapter, q.id", PracticeMode.DTPracticeModeSubject.index(), String.valueOf(course));
    }

    @Override
    public ArrayList<BisQuestion> getExamQuestions(int course) {
        return queryQuestions("", "q.course = ? AND q.city_id IS NULL", "RANDOM() LIMIT " + (course == 1 ? 100 : 50),
                0, String.valueOf(course));
    }

    @Override
    public ArrayList<BisQuestion> getUnfinishedFirstExamQuestions(int course) {
        return queryQuestions("", "q.course = ? AND q.city_id IS NULL", "EXISTS (SELECT 1 FROM dt_exam_question e"
                        + " WHERE e.course = q.course AND e.question_id = q.id), RANDOM() LIMIT " + (course == 1 ? 100 : 50),
                0, String.valueOf(course));
    }

    /** Same as {@link #getQuestionsByIds(int, String)}. */
    public ArrayList<BisQuestion> queryQuestionsByIds(int course, String ids) {
        return getQuestionsByIds(course, ids);
    }

    /**
     * Random questions of the general bank, per type as the sprint exam counts them (1 judge,
     * 2 multiple, 0 single choice), none of the excluded ids (comma separated). The ids already
     * kept ({@code need}) are the caller's; they are among the excluded ones.
     */
    public ArrayList<BisQuestion> queryRandomQuestions(int course, int judge, int multi, int single,
                                                       String exclude, String need) {
        List<String> excluded = split(exclude);
        ArrayList<BisQuestion> list = new ArrayList<>();
        int[][] quotas = {{1, judge}, {2, multi}, {0, single}};
        for (int[] quota : quotas) {
            if (quota[1] <= 0) {
                continue;
            }
            String where = "q.course = ? AND q.city_id IS NULL AND q.type = " + quota[0]
                    + (excluded.isEmpty() ? "" : " AND q.id NOT IN (" + marks(excluded.size()) + ")");
            list.addAll(queryQuestions("", where, "RANDOM() LIMIT " + quota[1], 0,
                    args(String.valueOf(course), excluded)));
        }
        return list;
    }

    /** Those of the stored local question ids (comma separated) that the course's bank holds. */
    public List<String> queryLocalQuestionIds(String ids, int carType, int course) {
        List<String> found = new ArrayList<>();
        for (BisQuestion q : getQuestionsByIds(course, ids)) {
            found.add(String.valueOf(q.getQuestionId()));
        }
        return found;
    }

    /** Ids of the course's questions answered wrong most often, at most {@code number}. */
    public List<String> queryWrongQuestionIds(int course, int number) {
        List<String> ids = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT question_id FROM dt_question_record WHERE course = ? AND wrongs > 0"
                + " ORDER BY wrongs DESC, updated DESC LIMIT ?", new String[]{String.valueOf(course),
                String.valueOf(Math.max(number, 0))})) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    private static final String WRONG_JOIN =
            " JOIN dt_wrong_question w ON w.course = q.course AND w.question_id = q.id";
    private static final String FAVORITE_JOIN =
            " JOIN dt_favorite_question w ON w.course = q.course AND w.question_id = q.id";

    public ArrayList<BisQuestion> getWrongQuestions(int course) {
        return queryQuestions(WRONG_JOIN, "q.course = ?", "w.created", 0, String.valueOf(course));
    }

    public ArrayList<BisQuestion> getWrongQuestionsByChapter(int course, String chapter) {
        return queryQuestions(WRONG_JOIN, "q.course = ? AND q.chapter = ?", "w.created", 0,
                String.valueOf(course), chapter);
    }

    public ArrayList<BisQuestion> getFavoriteQuestions(int course) {
        return queryQuestions(FAVORITE_JOIN, "q.course = ?", "w.created", 0, String.valueOf(course));
    }

    public ArrayList<BisQuestion> getFavoriteQuestionsByChapter(int course, String chapter) {
        return queryQuestions(FAVORITE_JOIN, "q.course = ? AND q.chapter = ?", "w.created", 0,
                String.valueOf(course), chapter);
    }

    /** Favourites not yet seen in the favourite list. */
    public ArrayList<BisQuestion> getNewFavoriteQuestions(int course) {
        return queryQuestions(FAVORITE_JOIN, "q.course = ? AND w.is_new = 1", "w.created", 0,
                String.valueOf(course));
    }

    /** Questions of the region's local bank (city or province id) with the mode's answer state. */
    public ArrayList<BisQuestion> getLocalQuestions(int course, String regionId, String mode) {
        int modeIndex = TextUtils.isDigitsOnly(mode) && !mode.isEmpty() ? Integer.parseInt(mode) : 0;
        return queryQuestions("", "q.course = ? AND q.city_id = ?", "q.chapter, q.id", modeIndex,
                String.valueOf(course), regionId == null ? "" : regionId);
    }

    public long countLocalQuestions(int course, String regionId) {
        return count("SELECT COUNT(*) FROM dt_question WHERE course = ? AND city_id = ?",
                String.valueOf(course), regionId == null ? "" : regionId);
    }

    /** Local questions of a course for the city; the licence class does not narrow the bank. */
    public int getLocalQuestionCount(String cityId, int carType, int course) {
        return (int) countLocalQuestions(course, cityId);
    }

    /** Local question counts per course for the province (when it has any) or the city. */
    public Map<Integer, Integer> getLocalQuestionCountMap(String cityId, String provinceId, int carType) {
        Map<Integer, Integer> map = new HashMap<>();
        for (int course : new int[]{1, 3}) {
            long byProvince = countLocalQuestions(course, provinceId);
            map.put(course, (int) (byProvince > 0 ? byProvince : countLocalQuestions(course, cityId)));
        }
        return map;
    }

    /** Questions per course: the general bank plus the region's local questions. */
    public Map<Integer, Integer> getQuestionCountBySubject(String regionId, int examType) {
        Map<Integer, Integer> map = new HashMap<>();
        try (Cursor c = db.rawQuery("SELECT course, COUNT(*) FROM dt_question"
                + " WHERE city_id IS NULL OR city_id = ? GROUP BY course", new String[]{regionId == null ? "" : regionId})) {
            while (c.moveToNext()) {
                map.put(c.getInt(0), c.getInt(1));
            }
        }
        return map;
    }

    /**
     * Questions for the web pages' quiz: up to {@code number} questions of subject one, taken
     * from those last answered right, wrong, or not yet answered ("1" includes a group).
     */
    public ArrayList<BisQuestion> queryBisQuestions(String number, String right, String wrong,
                                                    String emptyAnswer) {
        int limit = parseInt(number, 10);
        List<String> states = new ArrayList<>();
        if ("1".equals(right)) {
            states.add("r.last_right = 1");
        }
        if ("1".equals(wrong)) {
            states.add("r.last_right = 0");
        }
        if ("1".equals(emptyAnswer)) {
            states.add("r.last_right IS NULL");
        }
        String where = "q.course = 1 AND q.city_id IS NULL"
                + (states.isEmpty() ? "" : " AND (" + TextUtils.join(" OR ", states) + ")");
        ArrayList<BisQuestion> list = queryQuestions(
                " LEFT JOIN dt_question_record r ON r.course = q.course AND r.question_id = q.id",
                where, "RANDOM() LIMIT " + Math.max(limit, 0), 0);
        return list;
    }

    /**
     * Questions for a web page: by ids when given, else by chapter ({@code category}) and question
     * type, of the course's database value ("1" or "3"; "4" means subject four).
     */
    public ArrayList<BisQuestion> getBisQuestions(String course, String category, String type, String ids) {
        int courseValue = parseInt(course, 1);
        if (courseValue == 4) {
            courseValue = 3;
        }
        if (!TextUtils.isEmpty(idList(ids))) {
            return getQuestionsByIds(courseValue, ids);
        }
        List<String> args = new ArrayList<>();
        String where = "q.course = ? AND q.city_id IS NULL";
        if (!TextUtils.isEmpty(category) && TextUtils.isDigitsOnly(category)) {
            where += " AND q.chapter = ?";
            args.add(category);
        }
        if (!TextUtils.isEmpty(type) && TextUtils.isDigitsOnly(type)) {
            where += " AND q.type = ?";
            args.add(type);
        }
        return queryQuestions("", where, "q.chapter, q.id", 0, args(String.valueOf(courseValue), args));
    }

    private static int parseInt(String text, int defValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    private long count(String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getLong(0) : 0;
        }
    }

    // ---- answers ----

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Adds one right or wrong answer to the question's totals. */
    private void countAnswer(int course, int questionId, boolean right) {
        String[] key = {String.valueOf(course), String.valueOf(questionId)};
        ContentValues insert = new ContentValues();
        insert.put("course", course);
        insert.put("question_id", questionId);
        db.insertWithOnConflict("dt_question_record", null, insert, SQLiteDatabase.CONFLICT_IGNORE);
        db.execSQL("UPDATE dt_question_record SET " + (right ? "rights = rights + 1" : "wrongs = wrongs + 1")
                        + ", last_right = ?, updated = ? WHERE course = ? AND question_id = ?",
                new Object[]{right ? 1 : 0, now(), key[0], key[1]});
    }

    private void saveModeAnswer(int course, int questionId, int mode, String userAnswer, boolean right,
                                int usedTime) {
        ContentValues values = new ContentValues();
        values.put("course", course);
        values.put("question_id", questionId);
        values.put("mode", mode);
        values.put("user_answer", userAnswer);
        values.put("is_right", right ? 1 : 0);
        values.put("used_time", usedTime);
        values.put("updated", now());
        db.insertWithOnConflict("dt_practice_answer", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Saves an answer of the answer-skill practice. */
    public void saveAnswerRecord(int course, int questionId, boolean right) {
        saveModeAnswer(course, questionId, PracticeMode.ANSWERSKILL.index(), null, right, 0);
        countAnswer(course, questionId, right);
    }

    /** Saves an answer with its chosen options in its mode. */
    public void saveAnswerRecord(PracticeRecord record) {
        String chooses = record.getUserAnswer() == null ? null : TextUtils.join(",", record.getUserAnswer());
        saveModeAnswer(record.getCourse(), record.getQuestionId(), record.getAnswer_mode(), chooses,
                record.isAnswerRight(), record.getUsed_time());
    }

    /** 1 when the question has an answer in the mode, else 0. */
    public long getPracticeState(int mode, int course, String questionId) {
        return count("SELECT COUNT(*) FROM dt_practice_answer WHERE mode = ? AND course = ? AND question_id = ?",
                String.valueOf(mode), String.valueOf(course), questionId) > 0 ? 1 : 0;
    }

    /** Marks the question answered in the mode, right or wrong as its last answer was. */
    public void savePracticeState(int mode, int course, int questionId) {
        db.execSQL("INSERT OR REPLACE INTO dt_practice_answer (course, question_id, mode, is_right, updated)"
                        + " VALUES (?, ?, ?, (SELECT IFNULL(last_right, 0) FROM dt_question_record"
                        + " WHERE course = ? AND question_id = ?), ?)",
                new Object[]{course, questionId, mode, course, questionId, now()});
    }

    /** Forgets the VIP practice's answer of the question. */
    public void deletePracticeRecord(int course, int questionId) {
        db.delete("dt_practice_answer", "course = ? AND question_id = ? AND mode = ?", new String[]{
                String.valueOf(course), String.valueOf(questionId),
                String.valueOf(PracticeMode.DTVipSubjectPracticeMode.index())});
    }

    public void insertPracticeRecord(PracticeRecord record) {
        saveAnswerRecord(record);
    }

    /** Counts the record's answer for its question. */
    public void updateQuestionRecord(PracticeRecord record) {
        countAnswer(record.getCourse(), record.getQuestionId(), record.isAnswerRight());
    }

    public void recordAnswer(int course, int questionId, boolean right) {
        countAnswer(course, questionId, right);
    }

    /** Puts the question into the wrong book (as a new wrong question). */
    /** Records an answer; a wrong one also goes into the wrong-question book. */
    public void saveAnswer(int course, int questionId, boolean right) {
        recordAnswer(course, questionId, right);
        if (!right) {
            addWrongQuestion(course, questionId);
        }
    }

    public void addWrongQuestion(int course, int questionId) {
        ContentValues values = new ContentValues();
        values.put("course", course);
        values.put("question_id", questionId);
        values.put("created", now());
        values.put("is_new", 1);
        db.insertWithOnConflict("dt_wrong_question", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeWrongQuestion(int course, int questionId) {
        db.delete("dt_wrong_question", "course = ? AND question_id = ?",
                new String[]{String.valueOf(course), String.valueOf(questionId)});
    }

    public void addFavorite(int questionId, int course) {
        ContentValues values = new ContentValues();
        values.put("course", course);
        values.put("question_id", questionId);
        values.put("created", now());
        values.put("is_new", 1);
        db.insertWithOnConflict("dt_favorite_question", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavorite(int questionId, int course) {
        db.delete("dt_favorite_question", "course = ? AND question_id = ?",
                new String[]{String.valueOf(course), String.valueOf(questionId)});
    }

    /** How often the question was answered right and wrong, or null if never. */
    public QuestionRecord getAnswerRecord(int course, int questionId) {
        try (Cursor c = db.rawQuery("SELECT rights, wrongs FROM dt_question_record WHERE course = ? AND question_id = ?",
                new String[]{String.valueOf(course), String.valueOf(questionId)})) {
            if (!c.moveToFirst()) {
                return null;
            }
            QuestionRecord record = new QuestionRecord();
            record.setRights(c.getInt(0));
            record.setWrongs(c.getInt(1));
            return record;
        }
    }

    /** How many of the given questions were answered in the mode. */
    public long countAnsweredQuestions(int mode, int course, String ids) {
        List<String> idList = split(ids);
        if (idList.isEmpty()) {
            return 0;
        }
        List<String> args = new ArrayList<>(idList);
        args.add(0, String.valueOf(course));
        return count("SELECT COUNT(*) FROM dt_practice_answer WHERE mode = ? AND course = ? AND question_id IN ("
                + marks(idList.size()) + ")", args(String.valueOf(mode), args));
    }

    /** Questions whose last answer was right ("right") and wrong ("wrong"). */
    public Map<String, Integer> getAnswerStats(int course, SyncOptions options) {
        Map<String, Integer> map = new HashMap<>();
        map.put("right", (int) count("SELECT COUNT(*) FROM dt_question_record WHERE course = ? AND last_right = 1",
                String.valueOf(course)));
        map.put("wrong", (int) count("SELECT COUNT(*) FROM dt_question_record WHERE course = ? AND last_right = 0",
                String.valueOf(course)));
        return map;
    }

    /** "right", "wrong" and "unanswered" counts of the course's questions in the mode. */
    public Map<String, Integer> getPracticeResultCount(int course, PracticeMode mode) {
        String courseArg = String.valueOf(course);
        String modeArg = String.valueOf(mode.index());
        int total = (int) count("SELECT COUNT(*) FROM dt_question WHERE course = ? AND city_id IS NULL", courseArg);
        int right = (int) count("SELECT COUNT(*) FROM dt_practice_answer a JOIN dt_question q"
                + " ON q.course = a.course AND q.id = a.question_id AND q.city_id IS NULL"
                + " WHERE a.course = ? AND a.mode = ? AND a.is_right = 1", courseArg, modeArg);
        int wrong = (int) count("SELECT COUNT(*) FROM dt_practice_answer a JOIN dt_question q"
                + " ON q.course = a.course AND q.id = a.question_id AND q.city_id IS NULL"
                + " WHERE a.course = ? AND a.mode = ? AND a.is_right = 0", courseArg, modeArg);
        Map<String, Integer> map = new HashMap<>();
        map.put("right", right);
        map.put("wrong", wrong);
        map.put("unanswered", Math.max(total - right - wrong, 0));
        map.put("total", total);
        return map;
    }

    /** Stores a set of counts under a name. */
    public void saveNums(String name, Map<String, Integer> nums) {
        if (nums == null) {
            return;
        }
        db.beginTransaction();
        try {
            for (Map.Entry<String, Integer> e : nums.entrySet()) {
                ContentValues values = new ContentValues();
                values.put("name", name);
                values.put("num_key", e.getKey());
                values.put("value", e.getValue());
                db.insertWithOnConflict("dt_nums", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** As {@link #onLearnStageChanged()}: the learner moved to another subject. */
    public void reloadSubject() {
        onLearnStageChanged();
    }

    /** The learner's stage changed: stored counts are dropped so that they are counted afresh. */
    public void onLearnStageChanged() {
        db.delete("dt_nums", "name <> ?", new String[]{RANK_SUBMITTED});
    }

    /** Questions of the course answered at least once. */
    public long getAnsweredQuestionCount(int course) {
        return count("SELECT COUNT(*) FROM dt_question_record WHERE course = ?", String.valueOf(course));
    }

    public long getWrongCount(int course) {
        return count("SELECT COUNT(*) FROM dt_wrong_question WHERE course = ?", String.valueOf(course));
    }

    public long getFavoriteCount(int course) {
        return count("SELECT COUNT(*) FROM dt_favorite_question WHERE course = ?", String.valueOf(course));
    }

    public int getFavoriteQuestionCount(int course) {
        return (int) getFavoriteCount(course);
    }

    // ---- knowledge points ----

    public List<SubKnowledge> getSubKnowledgesByQuestionIds(int course, String ids) {
        List<SubKnowledge> list = new ArrayList<>();
        List<String> idList = split(ids);
        if (idList.isEmpty()) {
            return list;
        }
        try (Cursor c = db.rawQuery("SELECT DISTINCT k.id, k.title FROM dt_question q JOIN dt_sub_knowledge k"
                + " ON k.id = q.sub_knowledge_id WHERE q.course = ? AND q.id IN (" + marks(idList.size()) + ")",
                args(String.valueOf(course), idList))) {
            while (c.moveToNext()) {
                SubKnowledge k = new SubKnowledge();
                k.sub_knowledge_id = c.getInt(0);
                k.sub_title = c.getString(1);
                list.add(k);
            }
        }
        return list;
    }

    /** Adds the ids of the course's questions on the knowledge point to {@code out}. */
    public void collectKnowledgeQuestionIds(int subKnowledgeId, int course, int vipFlag, Set<Integer> out) {
        try (Cursor c = db.rawQuery("SELECT id FROM dt_question WHERE sub_knowledge_id = ? AND course = ?",
                new String[]{String.valueOf(subKnowledgeId), String.valueOf(course)})) {
            while (c.moveToNext()) {
                out.add(c.getInt(0));
            }
        }
    }

    /** Ids of the course's questions on the knowledge point, in the bank of the car type loaded. */
    public List<Integer> getKnowledgeQuestionIds(String course, String carType, String knowledgeId) {
        Set<Integer> ids = new LinkedHashSet<>();
        collectKnowledgeQuestionIds(Integer.parseInt(knowledgeId), Integer.parseInt(course), 0, ids);
        return new ArrayList<>(ids);
    }

    /** The course's questions with the given ids, each of which may be quoted ("3","7"). */
    public ArrayList<BisQuestion> queryQuestionsByIds(String course, String carType, String ids, String mode) {
        return getQuestionsByIds(Integer.parseInt(course), ids.replace("\"", ""));
    }

    /** Distinct knowledge points of the given questions. */
    /**
     * Knowledge points learned in the course: the distinct points of the questions answered in it.
     * {@code table} names the VIP stage's record table; this build keeps every answer in one table.
     */
    public long queryLearnPointCount(String table, int course) {
        return count("SELECT COUNT(DISTINCT q.sub_knowledge_id) FROM dt_question_record r JOIN dt_question q"
                + " ON q.course = r.course AND q.id = r.question_id WHERE r.course = ? AND q.sub_knowledge_id <> 0",
                String.valueOf(course));
    }

    /** How many knowledge points the course has. */
    public long countAllKnowledgePoints(int course) {
        return count("SELECT COUNT(*) FROM dt_sub_knowledge WHERE course = ?", String.valueOf(course));
    }

    /** The ids of the course's questions answered in the practice mode, in answer order. */
    public List<String> getAnsweredQuestionIds(int mode, int course) {
        List<String> ids = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT question_id FROM dt_practice_answer WHERE mode = ? AND course = ? ORDER BY rowid",
                new String[]{String.valueOf(mode), String.valueOf(course)})) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    public int getKnowledgePointCount(String ids, int course) {
        List<String> idList = split(ids);
        if (idList.isEmpty()) {
            return 0;
        }
        return (int) count("SELECT COUNT(DISTINCT sub_knowledge_id) FROM dt_question WHERE course = ? AND id IN ("
                + marks(idList.size()) + ")", args(String.valueOf(course), idList));
    }

    // ---- mock exams ----

    /**
     * Saves a finished mock exam with each question's answer and returns its id. A right answer
     * scores the question's points, or 1 (subject one) or 2 (subject four) when it has none.
     */
    public long saveExamRecord(int course, int usedTime, List<BisQuestion> questions, int mode) {
        int total = questions == null ? 0 : questions.size();
        int right = 0;
        int score = 0;
        if (questions != null) {
            for (BisQuestion q : questions) {
                if (q.isAnswered() && q.isRight()) {
                    right++;
                    score += q.getThisQuestionScore() > 0 ? q.getThisQuestionScore() : (course == 1 ? 1 : 2);
                }
            }
        }
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put("course", course);
            values.put("total_questions", total);
            values.put("wrong_questions", total - right);
            values.put("score", score);
            values.put("used_time", usedTime);
            values.put("mode", mode);
            values.put("created", now());
            long id = db.insert("dt_exam_record", null, values);
            if (questions != null) {
                for (BisQuestion q : questions) {
                    ContentValues detail = new ContentValues();
                    detail.put("exam_record_id", id);
                    detail.put("question_id", q.getQuestionId());
                    detail.put("user_answer", q.getChooses() == null ? null : TextUtils.join(",", q.getChooses()));
                    detail.put("is_right", q.isAnswered() && q.isRight() ? 1 : 0);
                    db.insert("dt_exam_record_detail", null, detail);
                }
            }
            db.setTransactionSuccessful();
            return id;
        } finally {
            db.endTransaction();
        }
    }

    public void deleteExamRecord(int id) {
        db.beginTransaction();
        try {
            db.delete("dt_exam_record_detail", "exam_record_id = ?", new String[]{String.valueOf(id)});
            db.delete("dt_exam_record", "id = ?", new String[]{String.valueOf(id)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public ArrayList<BisQuestion> getRecordQuestions(int course, int recordId) {
        // The older mock exam stores only the answers given; right means the same set of letters.
        ArrayList<BisQuestion> list = getExamRecordQuestions(recordId, false);
        for (BisQuestion q : list) {
            if (q.getChooses() != null && q.getAnswer() != null) {
                List<String> given = new ArrayList<>(Arrays.asList(q.getChooses()));
                List<String> answer = new ArrayList<>(Arrays.asList(q.getAnswer().split(",")));
                Collections.sort(given);
                Collections.sort(answer);
                q.setRight(given.equals(answer));
            }
        }
        return list;
    }

    /** The questions of an exam with the answers given (only the wrong ones if asked). */
    public ArrayList<BisQuestion> getExamRecordQuestions(int recordId, boolean onlyWrong) {
        ArrayList<BisQuestion> list = new ArrayList<>();
        int course;
        try (Cursor c = db.rawQuery("SELECT course FROM dt_exam_record WHERE id = ?",
                new String[]{String.valueOf(recordId)})) {
            if (!c.moveToFirst()) {
                return list;
            }
            course = c.getInt(0);
        }
        try (Cursor c = db.rawQuery("SELECT question_id, user_answer, is_right FROM dt_exam_record_detail"
                + " WHERE exam_record_id = ?" + (onlyWrong ? " AND is_right = 0" : "") + " ORDER BY id",
                new String[]{String.valueOf(recordId)})) {
            StringBuilder ids = new StringBuilder();
            Map<Integer, String[]> answers = new LinkedHashMap<>();
            while (c.moveToNext()) {
                ids.append(ids.length() == 0 ? "" : ",").append(c.getInt(0));
                String answer = c.getString(1);
                answers.put(c.getInt(0), answer == null ? null : new String[]{answer, String.valueOf(c.getInt(2))});
            }
            for (BisQuestion q : getQuestionsByIds(course, ids.toString())) {
                String[] given = answers.get(q.getQuestionId());
                if (given != null) {
                    q.setChooses(given[0].split(","));
                    q.setAnswered(true);
                    q.setRight("1".equals(given[1]));
                } else {
                    q.setChooses(null);
                    q.setAnswered(false);
                    q.setRight(false);
                }
                list.add(q);
            }
        }
        return list;
    }

    /** The exam's questions of the course that are among the given ids, with their answers. */
    public ArrayList<BisQuestion> getExamRecordQuestionsByIds(String ids, int recordId, int course) {
        List<String> wanted = split(ids);
        ArrayList<BisQuestion> list = new ArrayList<>();
        for (BisQuestion q : getExamRecordQuestions(recordId, false)) {
            if (q.getCourse() == course && wanted.contains(String.valueOf(q.getQuestionId()))) {
                list.add(q);
            }
        }
        return list;
    }

    private List<BisExamRecord> examRecords(String order, String course) {
        List<BisExamRecord> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT id, course, total_questions, wrong_questions, score, created"
                + " FROM dt_exam_record WHERE course = ? ORDER BY " + order, new String[]{course})) {
            while (c.moveToNext()) {
                BisExamRecord r = new BisExamRecord();
                r.setId(c.getInt(0));
                r.setCourse(c.getInt(1));
                r.setTotalQuestions(c.getInt(2));
                r.setRightQuestions(c.getInt(2) - c.getInt(3));
                r.setExam_score(c.getInt(4));
                r.setCreate(c.getLong(5));
                list.add(r);
            }
        }
        return list;
    }

    /** The course's mock exam, or null. */
    public BisExamRecord getExamRecord(int recordId, int course) {
        try (Cursor c = db.rawQuery("SELECT id, course, total_questions, wrong_questions, score, created, used_time"
                + " FROM dt_exam_record WHERE id = ? AND course = ?", new String[]{String.valueOf(recordId),
                String.valueOf(course)})) {
            if (!c.moveToNext()) {
                return null;
            }
            BisExamRecord r = new BisExamRecord();
            r.setId(c.getInt(0));
            r.setCourse(c.getInt(1));
            r.setTotalQuestions(c.getInt(2));
            r.setWrongQuestions(c.getInt(3));
            r.setRightQuestions(c.getInt(2) - c.getInt(3));
            r.setExam_score(c.getInt(4));
            r.setCreate(c.getLong(5));
            r.setUserdTime(c.getInt(6));
            return r;
        }
    }

    /**
     * The questions of a mock exam by chapter (in chapter order), each with its answer: the
     * groups of the exam analysis.
     */
    public Map<String, List<QueTypeModel>> getQuestionGroups(String recordId, int course) {
        try (Cursor c = db.rawQuery("SELECT d.question_id, d.user_answer, d.is_right, q.chapter, ch.title"
                + " FROM dt_exam_record_detail d JOIN dt_question q ON q.id = d.question_id AND q.course = ?"
                + " LEFT JOIN dt_chapter ch ON ch.course = q.course AND ch.chapter = q.chapter"
                + " WHERE d.exam_record_id = ? ORDER BY q.chapter, d.id", new String[]{String.valueOf(course), recordId})) {
            return questionGroups(c);
        }
    }

    /** The questions answered in a practice mode by chapter (in chapter order), each with its last answer. */
    public Map<String, List<QueTypeModel>> getPracticeQuestionGroups(int course, PracticeMode mode) {
        try (Cursor c = db.rawQuery("SELECT a.question_id, a.user_answer, a.is_right, q.chapter, ch.title"
                + " FROM dt_practice_answer a JOIN dt_question q ON q.id = a.question_id AND q.course = a.course"
                + " LEFT JOIN dt_chapter ch ON ch.course = q.course AND ch.chapter = q.chapter"
                + " WHERE a.course = ? AND a.mode = ? ORDER BY q.chapter, q.id",
                new String[]{String.valueOf(course), String.valueOf(mode.index())})) {
            return questionGroups(c);
        }
    }

    /** Rows of (question id, answer, right, chapter, chapter title) grouped by the chapter's title. */
    private static Map<String, List<QueTypeModel>> questionGroups(Cursor c) {
        Map<String, List<QueTypeModel>> groups = new LinkedHashMap<>();
        while (c.moveToNext()) {
            QueTypeModel model = new QueTypeModel();
            model.questionId = c.getString(0);
            model.userAnswer = c.getString(1);
            model.right = c.isNull(2) ? -1 : c.getInt(2);
            model.title = c.isNull(4) ? "第" + c.getInt(3) + "章" : c.getString(4);
            List<QueTypeModel> group = groups.get(model.title);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(model.title, group);
            }
            group.add(model);
        }
        return groups;
    }

    /** The newest mock exam not yet sent to the ranking, or null when all were sent. */
    public BisExamRecord getLatestRecord() {
        try (Cursor c = db.rawQuery("SELECT id, course, total_questions, wrong_questions, score, created, used_time"
                + " FROM dt_exam_record WHERE id NOT IN (SELECT num_key FROM dt_nums WHERE name = ?)"
                + " ORDER BY id DESC LIMIT 1", new String[]{RANK_SUBMITTED})) {
            if (!c.moveToNext()) {
                return null;
            }
            BisExamRecord r = new BisExamRecord();
            r.setId(c.getInt(0));
            r.setCourse(c.getInt(1));
            r.setTotalQuestions(c.getInt(2));
            r.setWrongQuestions(c.getInt(3));
            r.setRightQuestions(c.getInt(2) - c.getInt(3));
            r.setExam_score(c.getInt(4));
            r.setCreate(c.getLong(5));
            r.setUserdTime(c.getInt(6));
            return r;
        }
    }

    /** Marks the mock exam as sent to the ranking. */
    public void markSubmitted(int recordId) {
        ContentValues values = new ContentValues();
        values.put("name", RANK_SUBMITTED);
        values.put("num_key", String.valueOf(recordId));
        values.put("value", 1);
        db.insertWithOnConflict("dt_nums", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private static final String RANK_SUBMITTED = "rank_submitted";

    @Override
    public List<cn.branonex.drivingtest.model.BisExamRecord> getRecords(int course, int type) {
        String table = type == 2 ? "dt_random_record" : "dt_exam_record";
        String usedTime = type == 2 ? "0" : "used_time";
        List<cn.branonex.drivingtest.model.BisExamRecord> list = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT id, course, total_questions, wrong_questions, " + usedTime + ", created FROM "
                + table + " WHERE course = ? ORDER BY created DESC, id DESC", new String[]{String.valueOf(course)})) {
            while (c.moveToNext()) {
                cn.branonex.drivingtest.model.BisExamRecord r = new cn.branonex.drivingtest.model.BisExamRecord();
                r.setId(c.getInt(0));
                r.setCourse(c.getInt(1));
                r.setTotalQuestions(c.getInt(2));
                r.setWrongQuestions(c.getInt(3));
                r.setUserdTime(c.getInt(4));
                r.setCreate(new java.util.Date(c.getLong(5) * 1000L));
                list.add(r);
            }
        }
        return list;
    }

    /** The course's mock exams, newest first. */
    public List<BisExamRecord> getExamRecords(int course) {
        return examRecords("created DESC, id DESC", String.valueOf(course));
    }

    /** The course's last ten mock exams, oldest first, for the score chart. */
    public List<BisExamRecord> getChartRecords(int course) {
        List<BisExamRecord> recent = examRecords("created DESC, id DESC LIMIT 10", String.valueOf(course));
        Collections.reverse(recent);
        return recent;
    }

    /** The scores of the course's mock exams, oldest first. */
    public List<Integer> getExamScores(int course) {
        List<Integer> scores = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT score FROM dt_exam_record WHERE course = ? ORDER BY created, id",
                new String[]{String.valueOf(course)})) {
            while (c.moveToNext()) {
                scores.add(c.getInt(0));
            }
        }
        return scores;
    }

    /** The scores of the course's exams taken in one mode (2: the sprint exam), oldest first. */
    public List<Integer> getExamScores(int course, int mode) {
        List<Integer> scores = new ArrayList<>();
        try (Cursor c = db.rawQuery("SELECT score FROM dt_exam_record WHERE course = ? AND mode = ? ORDER BY created, id",
                new String[]{String.valueOf(course), String.valueOf(mode)})) {
            while (c.moveToNext()) {
                scores.add(c.getInt(0));
            }
        }
        return scores;
    }

    public int getMaxExamScore(int course) {
        return (int) count("SELECT IFNULL(MAX(score), 0) FROM dt_exam_record WHERE course = ?", String.valueOf(course));
    }

    private static String startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return String.valueOf(calendar.getTimeInMillis() / 1000);
    }

    public int getExamCount(int course) {
        return (int) count("SELECT COUNT(*) FROM dt_exam_record WHERE course = ?", String.valueOf(course));
    }

    public int getTodayExamCount(int course) {
        return (int) count("SELECT COUNT(*) FROM dt_exam_record WHERE course = ? AND created >= ?",
                String.valueOf(course), startOfToday());
    }

    public int getExamPassCount(int course) {
        return (int) count("SELECT COUNT(*) FROM dt_exam_record WHERE course = ? AND score >= ?",
                String.valueOf(course), String.valueOf(PASS_SCORE));
    }

    public int getTodayExamPassCount(int course) {
        return (int) count("SELECT COUNT(*) FROM dt_exam_record WHERE course = ? AND score >= ? AND created >= ?",
                String.valueOf(course), String.valueOf(PASS_SCORE), startOfToday());
    }

    /** Minutes spent in all mock exams. */
    public long getTotalExamTime() {
        return count("SELECT IFNULL(SUM(used_time), 0) FROM dt_exam_record") / 60;
    }

    // ---- places ----

    public void insertLocationRecord(LocationRecord record) {
        ContentValues values = new ContentValues();
        values.put("province", record.province);
        values.put("city", record.city);
        values.put("city_code", record.cityCode);
        values.put("district", record.district);
        values.put("lat", record.lat);
        values.put("lng", record.lng);
        values.put("created", now());
        db.insert("dt_location_record", null, values);
    }

    // ---- downloaded videos ----

    /** The video of the download table, or null. */
    public Video getVideo(String id) {
        try (Cursor c = db.rawQuery("SELECT id, title, url, course, filesize, status, progress FROM dt_video WHERE id = ?",
                new String[]{id})) {
            return c.moveToFirst() ? new Video(c.getString(0), c.getString(1), c.getString(2), c.getInt(3),
                    c.getString(4), c.getInt(5), c.getInt(6)) : null;
        }
    }

    /** Adds the videos to the download table for the current licence type, waiting to be fetched. */
    public void insertVideos(List<Video> videos) {
        int carType = AppPrefs.getInstance().getCarType();
        for (Video video : videos) {
            ContentValues values = new ContentValues();
            values.put("id", video.getId());
            values.put("title", video.getTitle());
            values.put("url", video.getUrl());
            values.put("course", video.getCourse());
            values.put("car_type", carType);
            values.put("filesize", video.getFilesize());
            values.put("status", video.getStatus());
            values.put("progress", video.getProgress());
            values.put("created", now());
            db.insertWithOnConflict("dt_video", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void updateVideoStatus(String id, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        db.update("dt_video", values, "id = ?", new String[]{id});
    }

    public void updateVideoProgress(String id, int progress) {
        ContentValues values = new ContentValues();
        values.put("progress", progress);
        db.update("dt_video", values, "id = ?", new String[]{id});
    }

    /**
     * The download list of a course (-1: every course) and licence type: the finished videos
     * (status {@code finishedStatus}) or the others, oldest first.
     */
    public List<DownloadVideo> getDownloads(int course, int carType, int finishedStatus, boolean finished) {
        List<DownloadVideo> videos = new ArrayList<>();
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(carType));
        args.add(String.valueOf(finishedStatus));
        String where = "car_type = ? AND status " + (finished ? "=" : "<>") + " ?";
        if (course != -1) {
            where += " AND course = ?";
            args.add(String.valueOf(course));
        }
        try (Cursor c = db.rawQuery("SELECT id, title, url, filesize, status, progress FROM dt_video WHERE " + where
                + " ORDER BY created, id", args.toArray(new String[0]))) {
            while (c.moveToNext()) {
                videos.add(new DownloadVideo(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getInt(4), c.getInt(5)));
            }
        }
        return videos;
    }

    /** The course's videos of the download table for the current licence type, queued or downloaded, oldest first. */
    public List<cn.branonex.drivingtest.model.VideoItem> getDownloadedVideos(int course, int orderColumn) {
        return getVideoItems(course, "<>");
    }

    /** The course's videos of the download table that are not (or no longer) being downloaded. */
    public List<cn.branonex.drivingtest.model.VideoItem> getVideos(int course, int orderColumn) {
        return getVideoItems(course, "=");
    }

    private List<cn.branonex.drivingtest.model.VideoItem> getVideoItems(int course, String noneComparison) {
        List<cn.branonex.drivingtest.model.VideoItem> videos = new ArrayList<>();
        String[] args = {String.valueOf(course), String.valueOf(AppPrefs.getInstance().getCarType()),
                String.valueOf(cn.branonex.drivingtest.download.DownloadState.Status.None.getValue())};
        try (Cursor c = db.rawQuery("SELECT id, title, url, course, filesize, status, progress FROM dt_video"
                + " WHERE course = ? AND car_type = ? AND status " + noneComparison + " ? ORDER BY created, id", args)) {
            while (c.moveToNext()) {
                videos.add(new cn.branonex.drivingtest.model.VideoItem(c.getString(0), c.getString(1), c.getString(2),
                        c.getInt(3), c.getString(4), c.getInt(5), c.getInt(6)));
            }
        }
        return videos;
    }

    public Video findVideoById(String id) {
        return getVideo(id);
    }
}
