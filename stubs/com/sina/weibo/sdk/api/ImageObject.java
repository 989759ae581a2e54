// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: a post's picture.
package com.sina.weibo.sdk.api;

public class ImageObject {
    public String imagePath;
}
