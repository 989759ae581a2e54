package cn.branonex.drivingtest.model;

/** A coach found from a copied share code, offered for following. */
public class CopyBindCoach {
    private String cId;

    public String getcId() {
        return cId;
    }
}
