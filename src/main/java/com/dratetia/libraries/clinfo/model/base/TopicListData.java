package com.dratetia.libraries.clinfo.model.base;

import java.util.List;

/** A page of news topics and the cursor of the next page. */
public class TopicListData<T> {
    public List<T> topic;
    public String pos;
    public boolean is_more;

    public boolean isIs_more() {
        return is_more;
    }
}
