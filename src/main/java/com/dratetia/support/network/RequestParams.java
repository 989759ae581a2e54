package com.dratetia.support.network;

import java.util.LinkedHashMap;

/** The form fields of a request, in the order they are put; a field without a value is sent empty. */
public class RequestParams extends LinkedHashMap<String, String> {

    @Override
    public String put(String key, String value) {
        return super.put(key, value == null ? "" : value);
    }
}
