package com.dratetia.libraries.clcommunity.extra.resource;

/** Where a request of a screen stands: running, done, or failed with a message. */
public class ResourceStatusHolder {
    public enum Status {
        LOADING, SUCCESS, FAILED
    }

    private final Status status;
    private final String message;

    private ResourceStatusHolder(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public static ResourceStatusHolder loading() {
        return new ResourceStatusHolder(Status.LOADING, null);
    }

    public static ResourceStatusHolder success() {
        return new ResourceStatusHolder(Status.SUCCESS, null);
    }

    public static ResourceStatusHolder failed(String message) {
        return new ResourceStatusHolder(Status.FAILED, message);
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
