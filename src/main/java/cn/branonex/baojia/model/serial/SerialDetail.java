package cn.branonex.baojia.model.serial;

/** A series as the older series page shows it. */
public class SerialDetail {
    public String SerialID;
    public String AliasName;
    public String FullSpelling;
    public String Level;
    public String Picture;

    public String getAliasName() {
        return AliasName;
    }

    public String getFullSpelling() {
        return FullSpelling;
    }

    public String getLevel() {
        return Level;
    }

    public String getPicture() {
        return Picture;
    }
}
