package cn.branonex.baojia.utils.level;

/** The level number of a level name, as the recommendation lists take it: 1 for 微型车 up to 11 for 皮卡. */
public final class CarLevelUtils {
    static final String[] LEVELS = {"微型车", "小型车", "紧凑型车", "中型车", "中大型车", "豪华车", "MPV", "SUV", "跑车",
            "面包车", "皮卡"};
    public static final int SUV = 8;

    private CarLevelUtils() {
    }

    /** -1 for an unknown or missing name. */
    public static int toLevelCategory(String levelName) {
        if (levelName == null) {
            return -1;
        }
        for (int i = 0; i < LEVELS.length; i++) {
            if (levelName.contains(LEVELS[i])) {
                return i + 1;
            }
        }
        return -1;
    }
}
