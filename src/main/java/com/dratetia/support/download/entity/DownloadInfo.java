package com.dratetia.support.download.entity;

/** A download of the download manager. */
public class DownloadInfo {
}
