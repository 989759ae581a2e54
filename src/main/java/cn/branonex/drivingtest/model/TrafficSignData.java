package cn.branonex.drivingtest.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.View;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The picture sections of the learn page (new rules, traffic signs, dashboard lights, function
 * keys, police gestures, accidents, colour blindness), read once from the asset
 * traffic_signs.json. The lists are empty until {@link #initTrafficData} has loaded them.
 */
public class TrafficSignData {
    private static final String ASSET = "traffic_signs.json";
    /** The sections in the order of the learn page's tiles. */
    private static final String[] TILE_KEYS = {"new_rules", "traffic_signs", "instruments",
            "function_keys", "gestures", "accidents", "color_blindness"};

    public interface TrafficDataListener {
        /** Each tile's (title, item count) and its icon files (comma separated), in tile order. */
        void onDataReady(ArrayList<Pair<String, Integer>> dataList, ArrayList<String> icons);

        void onDataFail();
    }

    private static volatile Data data;

    /**
     * Loads the sections off the main thread (once) and reports them on the main thread. The view
     * asking for them gives the context.
     */
    public static void initTrafficData(View view, final TrafficDataListener listener) {
        final Context context = view.getContext();
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Data loaded = load(appContext);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener == null) {
                            return;
                        }
                        if (loaded == null) {
                            listener.onDataFail();
                            return;
                        }
                        ArrayList<Pair<String, Integer>> tiles = new ArrayList<>();
                        ArrayList<String> icons = new ArrayList<>();
                        for (String key : TILE_KEYS) {
                            Category category = loaded.find(key);
                            tiles.add(new Pair<>(category == null ? "" : category.title,
                                    category == null || category.items == null ? 0 : category.items.size()));
                            icons.add(category == null ? "" : category.icon);
                        }
                        listener.onDataReady(tiles, icons);
                    }
                });
            }
        }, "traffic-sign-data").start();
    }

    public static ArrayList<TrafficSignsModel> getNewRuleList() {
        return items("new_rules");
    }

    public static ArrayList<TrafficSignsModel> getInstrumentsList() {
        return items("instruments");
    }

    public static ArrayList<TrafficSignsModel> getFunctionKeysList() {
        return items("function_keys");
    }

    public static ArrayList<TrafficSignsModel> getGestureList() {
        return items("gestures");
    }

    public static ArrayList<TrafficSignsModel> getAccidentsList() {
        return items("accidents");
    }

    public static ArrayList<TrafficSignsModel> getColorBlindnessList() {
        return items("color_blindness");
    }

    private static ArrayList<TrafficSignsModel> items(String key) {
        Data current = data;
        Category category = current == null ? null : current.find(key);
        return category == null || category.items == null ? new ArrayList<TrafficSignsModel>() : new ArrayList<>(category.items);
    }

    private static synchronized Data load(Context context) {
        if (data != null) {
            return data;
        }
        try (Reader reader = new InputStreamReader(context.getAssets().open(ASSET), StandardCharsets.UTF_8)) {
            Data parsed = new Gson().fromJson(reader, Data.class);
            if (parsed != null && parsed.categories != null) {
                data = parsed;
            }
        } catch (Exception e) {
            return null;
        }
        return data;
    }

    private static class Data {
        List<Category> categories;

        Category find(String key) {
            for (Category category : categories) {
                if (key.equals(category.key)) {
                    return category;
                }
            }
            return null;
        }
    }

    private static class Category {
        String key;
        String title;
        String icon;
        List<TrafficSignsModel> items;
    }
}
