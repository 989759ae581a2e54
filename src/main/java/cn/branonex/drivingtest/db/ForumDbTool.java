package cn.branonex.drivingtest.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.branonex.drivingtest.ui.bbs.ServiceSubmitTopic;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.forum.ForumDraftModel;
import cn.branonex.drivingtest.model.forum.ForumTopicModel;
import cn.branonex.wzsearch.model.forum.TopicImageModel;

/**
 * The community part of the local database: drafts of posts and replies with their pictures, and
 * the articles a guest has favourited (uploaded once the guest signs in).
 */
public class ForumDbTool {
    private static final Gson GSON = new Gson();
    private static final String[] DRAFT_COLUMNS = {"did", "fid", "tid", "uid", "auth_id", "bname", "title",
            "content", "at_friend", "ctime", "state", "pub", "stype", "tag_id", "quote", "voice_path",
            "voice_sec", "exposure_type", "exposure_carno", "img_path", "extra"};

    private final DatabaseHelper helper;

    public ForumDbTool(Context context) {
        helper = DatabaseHelper.getInstance(context);
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    // ---- drafts ----

    private static ContentValues draftValues(ForumDraftModel d) {
        ContentValues v = new ContentValues();
        v.put("fid", d.getFid());
        v.put("tid", d.getTid());
        v.put("uid", d.getUid());
        v.put("auth_id", d.getAuthId());
        v.put("bname", d.getBname());
        v.put("title", d.getTitle());
        v.put("content", d.getContent());
        v.put("at_friend", d.getAt_friend());
        v.put("ctime", d.getCtime());
        v.put("state", d.getState());
        v.put("pub", d.getPub());
        v.put("stype", d.getStype());
        v.put("tag_id", d.getTagId());
        v.put("quote", d.getQuote());
        v.put("voice_path", d.getVoicePath());
        v.put("voice_sec", d.getVoiceSec());
        v.put("exposure_type", d.getExposureType());
        v.put("exposure_carno", d.getExposureCarno());
        v.put("img_path", d.getImgPath() == null ? null : GSON.toJson(d.getImgPath()));
        v.put("extra", d.getDraftExtra() == null ? null : GSON.toJson(d.getDraftExtra()));
        return v;
    }

    private static ForumDraftModel readDraft(Cursor c) {
        ForumDraftModel d = new ForumDraftModel();
        d.setDid(c.getLong(0));
        d.setFid(c.getString(1));
        d.setTid(c.getString(2));
        d.setUid(c.getString(3));
        d.setAuthId(c.getString(4));
        d.setBname(c.getString(5));
        d.setTitle(c.getString(6));
        d.setContent(c.getString(7));
        d.setAt_friend(c.getString(8));
        d.setCtime(c.getLong(9));
        d.setState(c.getInt(10));
        d.setPub(c.getInt(11));
        d.setStype(c.getInt(12));
        d.setTagId(c.getString(13));
        d.setQuote(c.getString(14));
        d.setVoicePath(c.getString(15));
        d.setVoiceSec(c.getInt(16));
        d.setExposureType(c.getString(17));
        d.setExposureCarno(c.getString(18));
        try {
            if (!c.isNull(19)) {
                d.setImgPath(GSON.fromJson(c.getString(19), new TypeToken<List<TopicImageModel>>() {
                }.getType()));
            }
            if (!c.isNull(20)) {
                d.setDraftExtra(GSON.fromJson(c.getString(20), ForumDraftModel.DraftExtra.class));
            }
        } catch (JsonSyntaxException ignored) {
        }
        return d;
    }

    private ForumDraftModel queryOneDraft(String where, String... args) {
        try (Cursor c = db().query("dt_forum_draft", DRAFT_COLUMNS, where, args, null, null, "ctime DESC, did DESC", "1")) {
            return c.moveToFirst() ? readDraft(c) : null;
        }
    }

    /** Saves a new draft; the draft gets its id. */
    public long insert(ForumDraftModel draft) {
        if (draft.getCtime() == 0) {
            draft.setCtime(System.currentTimeMillis() / 1000);
        }
        long did = db().insert("dt_forum_draft", null, draftValues(draft));
        draft.setDid(did);
        return did;
    }

    /** Saves a new draft marked to send; the submit service ({@link ServiceSubmitTopic}) sends it. */
    public long saveDraft(ForumDraftModel draft) {
        draft.setState(ServiceSubmitTopic.STATE_TO_SEND);
        return insert(draft);
    }

    public void updateDraft(ForumDraftModel draft) {
        db().update("dt_forum_draft", draftValues(draft), "did = ?", new String[]{String.valueOf(draft.getDid())});
    }

    /** Stores the extras (videos, tags) of a draft. */
    public void updateDraftExtra(long did, int state, ForumDraftModel.DraftExtra extra) {
        ContentValues v = new ContentValues();
        v.put("extra", extra == null ? null : GSON.toJson(extra));
        db().update("dt_forum_draft", v, "did = ?", new String[]{String.valueOf(did)});
    }

    public ForumDraftModel getDraft(long did) {
        return queryOneDraft("did = ?", String.valueOf(did));
    }

    /** The newest unpublished draft of a kind of post (stype). */
    public ForumDraftModel getDraftByType(int stype) {
        return queryOneDraft("stype = ? AND pub = 0", String.valueOf(stype));
    }

    /** The newest unpublished reply draft to a topic, quoting the given reply (or none). */
    public ForumDraftModel queryDraft(String tid, String quoteId) {
        if (TextUtils.isEmpty(quoteId)) {
            return queryOneDraft("tid = ? AND (quote IS NULL OR quote = '') AND pub = 0", tid == null ? "" : tid);
        }
        return queryOneDraft("tid = ? AND quote = ? AND pub = 0", tid == null ? "" : tid, quoteId);
    }

    // ---- draft pictures ----

    private static ContentValues imageValues(ForumDraftModel.Image image) {
        ContentValues v = new ContentValues();
        v.put("draft_id", image.getImageDraftId());
        v.put("url", image.getImageUrl());
        v.put("describe", image.getImageDescribe());
        v.put("state", image.getImageState());
        v.put("success_url", image.getImageSuccessUrl());
        v.put("type", image.getType());
        return v;
    }

    /** Saves a picture of a draft (in {@code db} when given); the picture gets its id. */
    public boolean insertImage(ForumDraftModel.Image image, SQLiteDatabase db) {
        long id = (db != null ? db : db()).insert("dt_forum_draft_image", null, imageValues(image));
        if (id < 0) {
            return false;
        }
        image.setImageId(id);
        return true;
    }

    /** Saves the picked pictures as pictures of the draft, in one transaction. */
    public List<ForumDraftModel.Image> insertImages(List<TopicImageModel> models, long did) {
        List<ForumDraftModel.Image> images = new ArrayList<>();
        SQLiteDatabase db = db();
        db.beginTransaction();
        try {
            for (TopicImageModel model : models) {
                ForumDraftModel.Image image = new ForumDraftModel.Image();
                image.setImageDraftId(did);
                image.setImageUrl(model.getUrl());
                image.setImageDescribe(model.getDescribe());
                image.setType(model.getType());
                if (insertImage(image, db)) {
                    images.add(image);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return images;
    }

    public List<ForumDraftModel.Image> getDraftImages(long did) {
        List<ForumDraftModel.Image> images = new ArrayList<>();
        try (Cursor c = db().query("dt_forum_draft_image",
                new String[]{"image_id", "draft_id", "url", "describe", "state", "success_url", "type"},
                "draft_id = ?", new String[]{String.valueOf(did)}, null, null, "image_id")) {
            while (c.moveToNext()) {
                ForumDraftModel.Image image = new ForumDraftModel.Image();
                image.setImageId(c.getLong(0));
                image.setImageDraftId(c.getLong(1));
                image.setImageUrl(c.getString(2));
                image.setImageDescribe(c.getString(3));
                image.setImageState(c.getInt(4));
                image.setImageSuccessUrl(c.getString(5));
                image.setType(c.getInt(6));
                images.add(image);
            }
        }
        return images;
    }

    public List<ForumDraftModel.Image> queryImages(long did) {
        return getDraftImages(did);
    }

    public void deleteImage(Long imageId) {
        if (imageId != null) {
            db().delete("dt_forum_draft_image", "image_id = ?", new String[]{String.valueOf(imageId)});
        }
    }

    public void deleteDraftImages(long did) {
        db().delete("dt_forum_draft_image", "draft_id = ?", new String[]{String.valueOf(did)});
    }

    public void deleteImages(long did) {
        deleteDraftImages(did);
    }

    // ---- guest favourites ----

    /** Keeps an article as a favourite of a guest; true when stored. */
    public boolean addFavorite(ForumTopicModel topic, Information information, UserInfo user, String infoId) {
        if (topic == null || TextUtils.isEmpty(topic.getTid())) {
            return false;
        }
        ContentValues v = new ContentValues();
        v.put("tid", topic.getTid());
        v.put("info_id", infoId);
        v.put("title", topic.getTitle());
        v.put("topic", GSON.toJson(topic));
        v.put("information", information == null ? null : GSON.toJson(information));
        v.put("user", user == null ? null : GSON.toJson(user));
        v.put("created", System.currentTimeMillis() / 1000);
        return db().insertWithOnConflict("dt_forum_favorite", null, v, SQLiteDatabase.CONFLICT_REPLACE) >= 0;
    }

    public boolean isFavorited(String tid) {
        try (Cursor c = db().rawQuery("SELECT 1 FROM dt_forum_favorite WHERE tid = ?", new String[]{tid == null ? "" : tid})) {
            return c.moveToFirst();
        }
    }

    public void removeFavorite(String tid) {
        db().delete("dt_forum_favorite", "tid = ?", new String[]{tid == null ? "" : tid});
    }

    /** Topic ids of the guest's favourites, oldest first. */
    public List<String> getFavoriteTids() {
        List<String> tids = new ArrayList<>();
        try (Cursor c = db().rawQuery("SELECT tid FROM dt_forum_favorite ORDER BY created", null)) {
            while (c.moveToNext()) {
                tids.add(c.getString(0));
            }
        }
        return tids;
    }
}
