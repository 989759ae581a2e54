package cn.branonex.wzsearch.model.forum;

import java.io.Serializable;

/** A tag of a post: its id, name and link. */
public class TopicTagsModel implements Serializable {
    public String id;
    public String name;
    public String link;
}
