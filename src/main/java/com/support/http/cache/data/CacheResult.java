package com.support.http.cache.data;

/** A stored answer read back: whether there is one, the answer, and whether it has outlived its time. */
public class CacheResult<T> {
    private final T result;
    private final boolean expired;

    public CacheResult(T result, boolean expired) {
        this.result = result;
        this.expired = expired;
    }

    public boolean hasData() {
        return result != null;
    }

    public T getResult() {
        return result;
    }

    public boolean isExpired() {
        return expired;
    }
}
