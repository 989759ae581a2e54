package cn.branonex.baojia.utils;

/** Checks of what users type. */
public final class ValidationUtils {
    private ValidationUtils() {
    }

    /** A mainland mobile number: 11 digits starting with 1 and 3 to 9. */
    public static boolean isMobileNumber(String text) {
        return text != null && text.replace(" ", "").matches("1[3-9]\\d{9}");
    }
}
