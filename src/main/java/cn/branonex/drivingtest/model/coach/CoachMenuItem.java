package cn.branonex.drivingtest.model.coach;

/** An entry of the coach menu: its kind (mtype) and whether it shows a badge (show_badge 1). */
public class CoachMenuItem {
    public int mtype;
    public int show_badge;
}
