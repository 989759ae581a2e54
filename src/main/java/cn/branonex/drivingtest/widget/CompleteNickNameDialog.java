package cn.branonex.drivingtest.widget;

/**
 * Prompt to complete the nickname before posting. Its outcome is reported through
 * {@link NickNameCallback}.
 */
public class CompleteNickNameDialog {

    /** The user completed the nickname, or chose to go on without one. */
    public interface NickNameCallback {
        void onNameCompleted();

        void onIgnoreName();
    }
}
