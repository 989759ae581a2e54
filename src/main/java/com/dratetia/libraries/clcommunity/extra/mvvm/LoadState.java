package com.dratetia.libraries.clcommunity.extra.mvvm;

/** Where a list's request stands: running, done, failed (with a message), or nothing to report. */
public class LoadState {
    public enum Status {
        LOADING, SUCCESS, ERROR, IGNORE
    }

    public final Status status;
    public String message;

    public LoadState(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    public Status getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
