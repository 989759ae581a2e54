package cn.branonex.drivingtest.model;

/** Answer of the learner (student) api: a code (0 is success), a message and the data. */
public class AslResponse<T> {
    public int code;
    public String msg;
    public T data;

    public boolean isOk() {
        return code == 0;
    }
}
