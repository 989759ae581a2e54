package cn.branonex.drivingtest.model.school;

/** How the city's coach list is ordered: the order code the api takes, and its label. */
public enum CoachSortType {
    COACH_SMART(0, "智能排序"),
    COACH_NEAREST(1, "距离最近"),
    COACH_OLDEST(2, "教龄最长"),
    COACH_BEST_COMMENT(3, "评价最好");

    private final int order;
    private final String label;

    CoachSortType(int order, String label) {
        this.order = order;
        this.label = label;
    }

    public int getOrder() {
        return order;
    }

    public String getName() {
        return label;
    }
}
