package com.dratetia.support.downloader.callback;

import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.downloader.DownloadException;

import java.io.File;

/**
 * Result of a {@link com.dratetia.support.downloader.DownloadManager} download, on the main
 * thread.
 */
public interface DownloadCallback {
    void onDownloadingCompleted(DownloadInfo downloadInfo, File file);

    void onDownloadingFailed(DownloadInfo downloadInfo, DownloadException e);
}
