package com.dratetia.libraries.clinfo.data.model;

/** Where a news request stands (loading, done, failed), with the message to show and its data. */
public class Resource<T> {
    public enum Status { LOADING, SUCCESS, FAILED }

    private final Status status;
    private final String message;
    private final T data;

    public Resource(Status status, String message, T data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public Status getStatus() {
        return status;
    }

    /** The message to show ("" when there is none). */
    public String getMessage() {
        return message == null ? "" : message;
    }

    public T getData() {
        return data;
    }

    public static <T> Resource<T> loading(String message) {
        return new Resource<>(Status.LOADING, message, null);
    }

    public static <T> Resource<T> success(T data) {
        return new Resource<>(Status.SUCCESS, null, data);
    }

    public static <T> Resource<T> failed(String message) {
        return new Resource<>(Status.FAILED, message, null);
    }
}
