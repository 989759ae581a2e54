package cn.branonex.drivingtest.utils;

/** Formats the sign-up and sign-in fields must have before anything is sent. */
public final class ValidateUtils {

    private ValidateUtils() {
    }

    /** A mainland mobile number: 11 digits starting with 1 and 3 to 9. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1[3-9][0-9]{9}");
    }

    /** The six digits of a text-message code. */
    public static boolean isVerifyCode(String code) {
        return code != null && code.matches("[0-9]{6}");
    }

    /** 6 to 20 letters or digits. */
    public static boolean isPassword(String password) {
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }
}
