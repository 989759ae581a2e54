package com.dratetia.support.clanswer.model;

import java.util.List;

/** An HTTP answer of the contest whose data is a list. */
public class JsonListHolder<T> extends BaseJsonHolder {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
