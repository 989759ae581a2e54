package cn.branonex.wzsearch.ui.friends;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.dratetia.support.network.ApiServiceFactory;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Reads the phone's contacts and asks the account service which of them have accounts (and what
 * car they drive). Results come back on the main thread.
 */
public final class ContactsUtils {

    /** Outcome of {@link #updateContacts}. */
    public interface OnUploadFinishedListener {
        void netError();

        void readContactsFail();

        void uploadFinish(int registeredCount, List<ContactsModel> retList);
    }

    interface FriendMatchApi {
        /** Answers {"code":1,"data":[{"phone","uid","nick","avatar","car_name"}...]} for the phones that have accounts. */
        @FormUrlEncoded
        @POST("https://passport.example/friend/match")
        Call<JsonObject> match(@Field("phones") String phones);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ContactsUtils() {
    }

    /**
     * Reads the contacts; in select mode they are returned as they are, otherwise matched against
     * the accounts first. Registered contacts come first, each group ordered by index letter.
     */
    public static void updateContacts(Activity activity, boolean selectMode, OnUploadFinishedListener listener) {
        final ContentResolver resolver = activity.getContentResolver();
        new Thread(() -> {
            List<ContactsModel> contacts;
            try {
                contacts = readContacts(resolver);
            } catch (RuntimeException e) {
                contacts = Collections.emptyList();
            }
            if (contacts.isEmpty()) {
                MAIN.post(listener::readContactsFail);
                return;
            }
            if (selectMode) {
                sort(contacts);
                List<ContactsModel> result = contacts;
                MAIN.post(() -> listener.uploadFinish(0, result));
                return;
            }
            try {
                int registered = match(contacts);
                sort(contacts);
                List<ContactsModel> result = contacts;
                MAIN.post(() -> listener.uploadFinish(registered, result));
            } catch (IOException e) {
                MAIN.post(listener::netError);
            }
        }, "contacts").start();
    }

    private static List<ContactsModel> readContacts(ContentResolver resolver) {
        Map<String, ContactsModel> byPhone = new LinkedHashMap<>();
        try (Cursor c = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            while (c != null && c.moveToNext()) {
                String phone = c.getString(1) == null ? "" : c.getString(1).replaceAll("[^0-9]", "");
                if (phone.startsWith("86") && phone.length() == 13) {
                    phone = phone.substring(2);
                }
                if (phone.isEmpty() || byPhone.containsKey(phone)) {
                    continue;
                }
                ContactsModel model = new ContactsModel();
                model.name = TextUtils.isEmpty(c.getString(0)) ? phone : c.getString(0);
                model.phone = phone;
                model.letter = letterOf(model.name);
                byPhone.put(phone, model);
            }
        }
        return new ArrayList<>(byPhone.values());
    }

    private static String letterOf(String name) {
        String first = name.substring(0, 1).toUpperCase(Locale.US);
        return first.charAt(0) >= 'A' && first.charAt(0) <= 'Z' ? first : "#";
    }

    /** Fills in the account data of the contacts that have one; returns how many have. */
    private static int match(List<ContactsModel> contacts) throws IOException {
        Map<String, ContactsModel> byPhone = new LinkedHashMap<>();
        for (ContactsModel model : contacts) {
            byPhone.put(model.phone, model);
        }
        Response<JsonObject> response = ApiServiceFactory.create(FriendMatchApi.class)
                .match(TextUtils.join(",", byPhone.keySet())).execute();
        JsonObject body = response.body();
        if (!response.isSuccessful() || body == null || !body.has("code") || body.get("code").getAsInt() != 1) {
            throw new IOException("friend match failed: " + response.code());
        }
        int registered = 0;
        JsonElement data = body.get("data");
        if (data != null && data.isJsonArray()) {
            for (JsonElement element : (JsonArray) data) {
                JsonObject item = element.getAsJsonObject();
                ContactsModel model = byPhone.get(text(item, "phone"));
                if (model == null) {
                    continue;
                }
                model.uid = text(item, "uid");
                model.nick = text(item, "nick");
                model.avatar = text(item, "avatar");
                model.carName = text(item, "car_name");
                if (model.isRegistered()) {
                    registered++;
                }
            }
        }
        return registered;
    }

    private static String text(JsonObject item, String key) {
        JsonElement e = item.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static void sort(List<ContactsModel> contacts) {
        Collections.sort(contacts, (a, b) -> {
            if (a.isRegistered() != b.isRegistered()) {
                return a.isRegistered() ? -1 : 1;
            }
            boolean aHash = "#".equals(a.letter);
            boolean bHash = "#".equals(b.letter);
            if (aHash != bHash) {
                return aHash ? 1 : -1;
            }
            return a.letter.compareTo(b.letter);
        });
    }
}
