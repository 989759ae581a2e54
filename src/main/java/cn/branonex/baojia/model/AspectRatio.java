package cn.branonex.baojia.model;

/** An image's width and height, in pixels. */
public class AspectRatio {
    public int width;
    public int height;

    public AspectRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
