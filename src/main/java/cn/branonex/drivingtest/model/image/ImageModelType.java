package cn.branonex.drivingtest.model.image;

/** What a picture of a strip is: a picture, or the last one that opens the rest. */
public final class ImageModelType {
    public static final int IMAGE = 0;
    public static final int MORE = 1;

    private ImageModelType() {
    }
}
