package com.dratetia.libraries.clcommunity.extra.mvvm;

/** A request's answer as a list screen sees it: where it stands, a message when it failed, and its data. */
public class Resource<T> {
    private LoadState.Status status;
    private String message;
    private T data;

    public LoadState.Status getStatus() {
        return status;
    }

    public void setStatus(LoadState.Status status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public static final class ResourceFactory {
        private ResourceFactory() {
        }

        /** An empty answer, still loading. */
        public static <T> Resource<T> create() {
            Resource<T> resource = new Resource<>();
            resource.status = LoadState.Status.LOADING;
            return resource;
        }

        public static <T> Resource<T> create(LoadState.Status status, T data, String message) {
            Resource<T> resource = new Resource<>();
            resource.status = status;
            resource.data = data;
            resource.message = message;
            return resource;
        }
    }
}
