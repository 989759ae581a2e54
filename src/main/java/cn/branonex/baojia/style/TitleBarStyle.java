package cn.branonex.baojia.style;

/** A title bar's height and paddings, in pixels. */
public class TitleBarStyle {
    public int height;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
}
