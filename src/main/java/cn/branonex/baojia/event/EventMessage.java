package cn.branonex.baojia.event;

/**
 * A message between the parts of the series page: 14100 a car was added to the comparison (with the
 * tapped view's place and size), 14200 open the pictures, 14300 a car was selected.
 */
public class EventMessage {
    public int type;
    public int[] startLocation;
    public int width;
    public int height;
    public String selectedItem;
    public String param;

    public EventMessage type(int type) {
        this.type = type;
        return this;
    }

    public EventMessage setType(int type) {
        return type(type);
    }

    public EventMessage location(int[] location) {
        this.startLocation = location;
        return this;
    }

    public EventMessage width(int width) {
        this.width = width;
        return this;
    }

    public EventMessage height(int height) {
        this.height = height;
        return this;
    }

    public EventMessage data(String selectedItem) {
        this.selectedItem = selectedItem;
        return this;
    }

    public EventMessage setParam(String param) {
        this.param = param;
        return this;
    }
}
