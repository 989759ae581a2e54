package cn.branonex.drivingtest.model;

import android.text.TextUtils;

import com.android.volley.extend.GsonHelper;

import java.util.ArrayList;
import java.util.List;

import cn.branonex.drivingtest.config.PrefConstants;
import cn.branonex.drivingtest.player.util.KVHelper;

/**
 * The light-exam systems (test places) the learner keeps, as stored under "change_light_json_key":
 * the common system first, then each added or received one, each id once.
 */
public class ChangeLightSystemList {
    public static final String KEY = "change_light_json_key";

    public List<ChangeLightSystem> list;

    /** Puts the common system, which every learner has, at the head of the list. */
    public void addCommonSystem() {
        ChangeLightSystem common = new ChangeLightSystem();
        common.id = PrefConstants.FIXED_SYSTEM_ID;
        common.system_name = "通用灯光模拟考试";
        common.site_name = "全国通用";
        list.add(0, common);
    }

    /** The stored list; a learner who never added one has the common system alone. */
    public static ChangeLightSystemList load() {
        String json = KVHelper.getInstance().getStringValue(KEY, "");
        ChangeLightSystemList stored = TextUtils.isEmpty(json) ? null
                : GsonHelper.getGsonInstance().fromJson(json, ChangeLightSystemList.class);
        if (stored == null || stored.list == null) {
            stored = new ChangeLightSystemList();
            stored.list = new ArrayList<>();
            stored.addCommonSystem();
        }
        return stored;
    }

    public void save() {
        KVHelper.getInstance().addValue(KEY, GsonHelper.getGsonInstance().toJson(this));
    }

    /** Adds the system, or takes its new values when one with its id is kept already. */
    public void put(ChangeLightSystem system) {
        for (ChangeLightSystem kept : list) {
            if (kept.id.equals(system.id)) {
                kept.cloneModel(system);
                return;
            }
        }
        list.add(system);
    }

    /** A light-exam system of one test place, with who shared it. */
    public static class ChangeLightSystem {
        public String id;
        public String system_name;
        public String site_name;
        public String coach_name;
        public String city_name;
        public long update_time;
        public int use_status;

        public void cloneModel(ChangeLightSystem other) {
            system_name = other.system_name;
            site_name = other.site_name;
            coach_name = other.coach_name;
            city_name = other.city_name;
            update_time = other.update_time;
            use_status = other.use_status;
        }
    }
}
