package com.dratetia.architecture.model;

/** The outcome of a request: its data, or the error that ended it. */
public class Resource<T> {
    public final T data;
    public final Throwable error;

    public Resource(T data, Throwable error) {
        this.data = data;
        this.error = error;
    }

    public boolean isSuccess() {
        return error == null;
    }

    /** Raises the error that ended the request. */
    public void throwError() {
        throw error instanceof RuntimeException ? (RuntimeException) error : new RuntimeException(error);
    }
}
