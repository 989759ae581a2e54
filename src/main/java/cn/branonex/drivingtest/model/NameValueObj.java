package cn.branonex.drivingtest.model;

/** A row of the skills list: its name, icon, the page it opens (className) and an optional topic id. */
public class NameValueObj {
    private String name;
    private int resId;
    private String className;
    private String tid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }
}
