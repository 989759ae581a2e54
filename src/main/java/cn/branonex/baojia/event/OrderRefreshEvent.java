package cn.branonex.baojia.event;

/** A price inquiry (type 1) was sent, so lists of inquiries must reload. */
public class OrderRefreshEvent {
    public final boolean refresh;
    public final int type;

    public OrderRefreshEvent(boolean refresh, int type) {
        this.refresh = refresh;
        this.type = type;
    }
}
