package cn.branonex.drivingtest;

import cn.branonex.drivingtest.model.StatusVO;

/** Holds the user's status (VIP card, insurance, sign-in) as last fetched, for this process. */
public class StatusManager {
    private static StatusManager instance;

    private volatile StatusVO status;

    public static synchronized StatusManager getInstance() {
        if (instance == null) {
            instance = new StatusManager();
        }
        return instance;
    }

    public StatusVO getStatus() {
        return status;
    }

    public void setStatus(StatusVO status) {
        this.status = status;
    }

    /** Takes a freshly fetched status. */
    public void update(StatusVO status) {
        setStatus(status);
    }
}
