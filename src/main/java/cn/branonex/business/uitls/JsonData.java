package cn.branonex.business.uitls;

/** Data the app ships with, for use before the server has answered once. */
public final class JsonData {
    /** The licence types one can sign up for (as the cert-type API sends them). */
    public static final String SELECTED_CER_TYPE = "{\"list\":["
            + "{\"cert_type\":1,\"cert_name\":\"C1 手动挡小车\"},"
            + "{\"cert_type\":2,\"cert_name\":\"C2 自动挡小车\"},"
            + "{\"cert_type\":32,\"cert_name\":\"D 普通摩托车\"},"
            + "{\"cert_type\":65536,\"cert_name\":\"A2 牵引车\"}]}";

    private JsonData() {
    }
}
