package cn.branonex.drivingtest.utils;

/** The image display of {@link ImageLoader2}, under the name its older callers use. */
public class ImageLoadUtils extends ImageLoader2 {
}
