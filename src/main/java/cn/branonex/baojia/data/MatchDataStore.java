package cn.branonex.baojia.data;

import android.content.Context;
import android.content.SharedPreferences;

import cn.branonex.baojia.model.MatchModel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** The cars (in their cities) whose dealer prices are watched, kept on the device. */
public class MatchDataStore {
    private static final String FILE = "baojia_match";
    private static final String KEY = "models";
    private static MatchDataStore instance;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private MatchDataStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static synchronized MatchDataStore getInstance(Context context) {
        if (instance == null) {
            instance = new MatchDataStore(context);
        }
        return instance;
    }

    /** The watched cars, the latest first. */
    public synchronized List<MatchModel> getData() {
        List<MatchModel> list = gson.fromJson(prefs.getString(KEY, "[]"), new TypeToken<List<MatchModel>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    /** Watches the car in its city; an earlier entry for the same car and city is replaced. */
    public synchronized void save(MatchModel model) {
        List<MatchModel> list = getData();
        for (int i = list.size() - 1; i >= 0; i--) {
            MatchModel saved = list.get(i);
            if (eq(saved.carID, model.carID) && eq(saved.cityID, model.cityID)) {
                list.remove(i);
            }
        }
        list.add(0, model);
        prefs.edit().putString(KEY, gson.toJson(list)).apply();
    }

    private static boolean eq(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
