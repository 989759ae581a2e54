// Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves: a post's text.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}
