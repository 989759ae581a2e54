package cn.branonex.baojia.event;

/** A plain notice between screens, told apart by its type, e.g. "ask_floor_dealer" (the dealer choice changed). */
public class EventNormalInfo {
    public String type;

    public EventNormalInfo(String type) {
        this.type = type;
    }
}
