// Stand-in for com.android.volley.extend.RequestParams, part of a Volley extension that is not Volley
// and that no registry serves: the form values of a request.
package com.android.volley.extend;

import java.util.LinkedHashMap;

/** Form values, by name, in the order they were put. */
public class RequestParams extends LinkedHashMap<String, String> {

    /** A value that is not there (null) is left out, as a form has no field for it. */
    @Override
    public String put(String key, String value) {
        return key == null || value == null ? null : super.put(key, value);
    }

    /** A number is kept as its decimal text. */
    public String put(String key, long value) {
        return put(key, String.valueOf(value));
    }
}
