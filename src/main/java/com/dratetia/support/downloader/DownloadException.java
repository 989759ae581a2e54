package com.dratetia.support.downloader;

/**
 * Why a download failed: the server's status (0 when no answer came) and the cause.
 */
public class DownloadException extends Exception {

    private final int statusCode;

    public DownloadException(String message, int statusCode, Throwable cause) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
