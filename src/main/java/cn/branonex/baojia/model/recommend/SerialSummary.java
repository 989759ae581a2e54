package cn.branonex.baojia.model.recommend;

/** A series in a list of series of the same level. */
public class SerialSummary {
    public String SerialID;
    public String Name;
    public String Picture;
    public String Price;

    public String getSerialID() {
        return SerialID;
    }

    public String getPicture() {
        return Picture;
    }
}
