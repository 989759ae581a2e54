// Stand-in for com.android.volley.extend.ResponseListener, part of a Volley extension that is not Volley
// and that no registry serves: one listener for a request's answer and its error.
package com.android.volley.extend;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Hears a request's answer or its error; an error is ignored unless the listener handles it. */
public abstract class ResponseListener<T> implements Response.Listener<T>, Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
