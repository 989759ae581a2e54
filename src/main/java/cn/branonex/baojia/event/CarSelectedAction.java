package cn.branonex.baojia.event;

/** Posted when an inquiry about the chosen car went through; type 1 is the floor-price inquiry. */
public class CarSelectedAction {
    public final boolean success;
    public final int type;

    public CarSelectedAction(boolean success, int type) {
        this.success = success;
        this.type = type;
    }
}
