package cn.branonex.drivingtest.model.wrap;

/** Answer of the booking api: how often the learner cancelled and may still cancel. */
public class CancelQuotaWrap {
    private int code;
    private CancelQuota data;

    public CancelQuota getData() {
        return data;
    }

    public static class CancelQuota {
        private int left_times;
        private int cancel_times;

        public int getLeftTimes() {
            return left_times;
        }

        public int getCancelTimes() {
            return cancel_times;
        }
    }
}
