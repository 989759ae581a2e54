package cn.branonex.drivingtest.widget.studyProgress;

/**
 * One choice of the study-progress screen: the score says which setting it is (0 licence class,
 * 1 licence held, 2 study stage) and the sort order is the chosen value.
 */
public class CarTypeModel {
    private final int score;
    private final int sortOrder;

    public CarTypeModel(int score, int sortOrder) {
        this.score = score;
        this.sortOrder = sortOrder;
    }

    public int getScore() {
        return score;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
