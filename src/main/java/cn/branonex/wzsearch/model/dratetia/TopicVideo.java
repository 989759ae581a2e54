package cn.branonex.wzsearch.model.dratetia;

import java.io.Serializable;

/** A video of a post. */
public class TopicVideo implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }
}
