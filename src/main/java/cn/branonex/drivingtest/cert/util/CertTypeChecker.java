package cn.branonex.drivingtest.cert.util;

/**
 * Licence (cert) types by their server codes. Only the small-car licence, code 1, has the VIP
 * subject practice screen; other licences use the expert course pages.
 */
public final class CertTypeChecker {
    /** Cert code of the small-car licence. */
    public static final String CERT_SMALL_CAR = "1";

    private CertTypeChecker() {
    }

    public static boolean supportsPractice(String certType) {
        return CERT_SMALL_CAR.equals(certType);
    }
}
