package cn.branonex.drivingtest.utils;

/**
 * Coach ids and numbers as the server sends them.
 */
public class CidUtils {

    /** The report id as used for exposure keys: trimmed, "" for null. */
    public static String convert(String reportCid) {
        return reportCid == null ? "" : reportCid.trim();
    }

    /**
     * Server-encrypted mobile numbers need the server's key, which the app does not hold here:
     * this always throws, and callers keep the stored value.
     */
    public static String decryptMobile(String encrypted) {
        throw new IllegalStateException("mobile decryption key not available");
    }
}
