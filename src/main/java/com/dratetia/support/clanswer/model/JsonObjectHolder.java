package com.dratetia.support.clanswer.model;

/** An HTTP answer of the contest whose data is one object. */
public class JsonObjectHolder<T> extends BaseJsonHolder {
    private T data;

    public T getData() {
        return data;
    }
}
