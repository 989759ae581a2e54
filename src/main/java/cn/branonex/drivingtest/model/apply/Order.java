package cn.branonex.drivingtest.model.apply;

/** A learner's order of a class, as the apply api answers it. */
public class Order {
    private String id;

    public String getId() {
        return id;
    }
}
