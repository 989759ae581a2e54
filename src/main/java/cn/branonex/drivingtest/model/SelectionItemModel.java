package cn.branonex.drivingtest.model;

/**
 * A filter button of a list's selection bar: type 1 a plain text, 2 a drop-down, other types an
 * icon; the condition's value and description name the sort or filter it picks ("all" for none).
 */
public class SelectionItemModel {
    public int type;
    public String btn_title;
    public String select_icon;
    public String unselect_icon;
    public String condition_value;
    public String condition_des;
}
