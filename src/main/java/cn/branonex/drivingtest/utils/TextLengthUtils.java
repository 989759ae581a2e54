package cn.branonex.drivingtest.utils;

/** How long a name looks: a Chinese (or other wide) character counts 1, a Latin letter or digit half. */
public final class TextLengthUtils {

    private TextLengthUtils() {
    }

    public static float getLength(String text) {
        float length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += text.charAt(i) < 0x80 ? 0.5f : 1f;
        }
        return length;
    }
}
