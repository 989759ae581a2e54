package com.dratetia.support.clupdate;

/**
 * The update server's answer about a newer app version: the texts of the update dialog, the
 * package to download, whether the update is forced, and how long (seconds, as sent) to wait
 * before asking again after "later".
 */
public class UpdateResponse {
    public String title;
    public String content;
    public String confirmText;
    public String cancelText;
    public String downloadUrl;
    public boolean forceUpdate;
    public String remindInterval;
}
