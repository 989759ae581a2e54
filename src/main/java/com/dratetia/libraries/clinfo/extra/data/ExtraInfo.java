package com.dratetia.libraries.clinfo.extra.data;

import com.dratetia.libraries.clinfo.data.model.Resource;

/** The state of a news request the screens show: loading, done or failed, and its message. */
public class ExtraInfo {
    public enum LoadStatus { LOADING, SUCCESS, FAILED }

    private final LoadStatus status;
    private String message;

    public ExtraInfo(LoadStatus status, String message) {
        this.status = status;
        this.message = message;
    }

    public ExtraInfo state() {
        return this;
    }

    public LoadStatus status() {
        return status;
    }

    public String message() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The same state as the screens' Resource. */
    public Resource<Object> getResource() {
        Resource.Status resourceStatus = status == LoadStatus.LOADING ? Resource.Status.LOADING
                : status == LoadStatus.SUCCESS ? Resource.Status.SUCCESS : Resource.Status.FAILED;
        return new Resource<>(resourceStatus, message, null);
    }
}
