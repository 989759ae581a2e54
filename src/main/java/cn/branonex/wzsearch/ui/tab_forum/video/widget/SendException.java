package cn.branonex.wzsearch.ui.tab_forum.video.widget;

/**
 * A post's video cannot be sent as it is; the message says why. Error code
 * {@link #ERROR_TRANSCODING} (0) means the video is still being prepared and sending can be
 * retried later; other codes are failures.
 */
public class SendException extends Exception {

    public static final int ERROR_TRANSCODING = 0;
    public static final int ERROR_FILE_MISSING = 1;

    private final int errorCode;

    public SendException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getError_code() {
        return errorCode;
    }
}
