package cn.branonex.drivingtest.manager;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import cn.branonex.drivingtest.config.AppPrefs;

/**
 * The study plans offered on the plan page (30, 10 and 5 days, one task per day) and the plan the
 * user joined, kept in the preferences.
 */
public class LearnDataMrg {
    private static final String KEY_PLAN = "prefs_study_plan_obj";

    /** A study plan: its title, its summary and one task per day. */
    public static class Plan {
        private final String title;
        private final String text;
        private final List<String> list;

        Plan(String title, String text, List<String> list) {
            this.title = title;
            this.text = text;
            this.list = list;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public List<String> getList() {
            return list;
        }
    }

    private final Plan plan30 = new Plan("30天拿证计划", "每天1小时，稳扎稳打", days(
            7, "科目一：顺序练习，每天100题",
            3, "科目一：复习错题，做2次模拟考试",
            7, "科目四：顺序练习，每天80题",
            3, "科目四：复习错题，做2次模拟考试",
            7, "科一、科四交替模拟考试，每科每天1次",
            3, "考前冲刺：只练错题和模拟考试，成绩稳定在95分以上"));
    private final Plan plan10 = new Plan("10天速成计划", "每天2小时，集中突破", days(
            3, "科目一：顺序练习，每天300题",
            2, "科目一：复习错题，做3次模拟考试",
            3, "科目四：顺序练习，每天250题",
            2, "科目四：复习错题，做3次模拟考试"));
    private final Plan plan5 = new Plan("5天冲刺计划", "考试临近，抓住重点", days(
            2, "科目一：精选题练习+复习错题",
            1, "科目一：做3次模拟考试",
            1, "科目四：精选题练习+复习错题",
            1, "科目四：做3次模拟考试"));

    /** Expands (days, task) pairs into one task per day. */
    private static List<String> days(Object... phases) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < phases.length; i += 2) {
            list.addAll(Collections.nCopies((Integer) phases[i], (String) phases[i + 1]));
        }
        return Collections.unmodifiableList(list);
    }

    public Plan get30Day() {
        return plan30;
    }

    public Plan get10Day() {
        return plan10;
    }

    public Plan get5Day() {
        return plan5;
    }

    /** Remembers the joined plan (its title and tasks); null clears it. */
    public void savePlanObj(Plan plan) {
        if (plan == null) {
            AppPrefs.getInstance().putString(KEY_PLAN, null);
        } else {
            AppPrefs.getInstance().putString(KEY_PLAN, new Gson().toJson(plan));
        }
    }
}
