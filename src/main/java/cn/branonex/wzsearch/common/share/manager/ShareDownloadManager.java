package cn.branonex.wzsearch.common.share.manager;

import android.Manifest;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import cn.branonex.drivingtest.utils.PermissionCallback;
import cn.branonex.drivingtest.utils.CameraUtils;
import cn.branonex.drivingtest.utils.PermissionUtils;
import cn.branonex.drivingtest.utils.StorageUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.wzsearch.common.share.AShareManager;
import cn.branonex.wzsearch.common.share.model.ShareModel;

import com.dratetia.support.clutils.utils.CursorUtils;
import com.dratetia.support.download.entity.DownloadInfo;
import com.dratetia.support.downloader.DownloadException;
import com.dratetia.support.downloader.DownloadManager;
import com.dratetia.support.downloader.callback.DownloadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 分享下载
 */
public class ShareDownloadManager extends AShareManager {
    private Context context;

    public ShareDownloadManager(Context context) {
        this.context = context;
    }

    @Override
    public void share(final ShareModel model) {

        if (model == null || TextUtils.isEmpty(model.getImg())) {
            return;
        }

        // All saving happens inside grant. deny is empty, so a refusal shows no message.
        PermissionUtils.requestPermissions(context, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void grant() {
                //可以执行下载
                try {
                    String url = model.getImg();
                    // The extension check is case-insensitive. GIFs are never downloaded here;
                    // remote ones are copied only if the downloader already cached them, otherwise
                    // the user is asked to wait. Local ones are copied directly.
                    if (url.toLowerCase().endsWith(".gif")) {

                        File file = url.startsWith("http://") || url.startsWith("https://")
                                ? DownloadManager.getInstance().getCachedFile(url)
                                : new File(url.startsWith("file://") ? url.replaceAll("file://", "") : url);
                        // Only the cache lookup can return null. A local path always gives a File,
                        // and a missing one fails in copy and ends in the outer catch.
                        if (file == null) {
                            ToastUtils2.show("请先等待图片下载完成");
                            return;
                        }
                        File dirFile = albumDir();
                        // Saved files are named by the current time in milliseconds, with .gif
                        // here and .jpg on every other route.
                        final File dest = new File(dirFile, System.currentTimeMillis() + ".gif");
                        copy(file, dest);

                        CameraUtils.scanFile(context, dest, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                ToastUtils2.show("图片已成功保存至:" + dest.getAbsolutePath());
                            }
                        });
                        return;
                    }

                    if (url.startsWith("http://") || url.startsWith("https://")) {
                        // This callback runs after grant has returned and outside the outer try,
                        // so it has its own catch for copy failures.
                        DownloadManager.getInstance().download(url, new DownloadCallback() {
                            @Override
                            public void onDownloadingCompleted(DownloadInfo downloadInfo, File file) {
                                File dirFile = albumDir();
                                final File dest = new File(dirFile, System.currentTimeMillis() + ".jpg");
                                try {
                                    CursorUtils.copyFile(file, dest);
                                    //补充说明： 为了让手机系统相册及时更新 需要调用此方法通知媒体库
                                    CameraUtils.scanFile(context, dest, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            ToastUtils2.show("图片已成功保存至:" + dest.getAbsolutePath());
                                        }
                                    });
                                } catch (Exception e) {
                                    ToastUtils2.show("图片保存失败");
                                }
                            }

                            @Override
                            public void onDownloadingFailed(DownloadInfo downloadInfo, DownloadException e) {
                                ToastUtils2.show("图片保存失败");
                            }
                        });
                        // The return keeps a remote URL from falling through to the local-copy
                        // routes below while the download is still pending.
                        return;
                    }


                    //回显本地图片的话 此路径会以file://打头 需要先截取掉
                    if (url.startsWith("file://")) {
                        String path = url.replaceAll("file://", "");
                        File dirFile = albumDir();
                        final File dest = new File(dirFile, System.currentTimeMillis() + ".jpg");
                        copy(new File(path), dest);
                        //补充说明： 为了让手机系统相册及时更新 需要调用此方法通知媒体库
                        CameraUtils.scanFile(context, dest, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                ToastUtils2.show("图片已成功保存至:" + dest.getAbsolutePath());
                            }
                        });
                        return;
                    }


                    // Any remaining string is treated as a plain file path.
                    File dirFile = albumDir();
                    final File dest = new File(dirFile, System.currentTimeMillis() + ".jpg");
                    copy(new File(model.getImg()), dest);

                    //补充说明： 为了让手机系统相册及时更新 需要调用此方法通知媒体库
                    CameraUtils.scanFile(context, dest, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            ToastUtils2.show("图片已成功保存至:" + dest.getAbsolutePath());
                        }
                    });

                } catch (Exception e) {
                    // Catches copy and directory failures on the synchronous routes, for example a
                    // source file that does not exist.
                    ToastUtils2.show("这个图片暂时不能保存");
                }
            }

            @Override
            public void deny() {

            }
        });
    }

    /**
     * The folder is created when absent. The result of mkdirs is not checked, so a failure only
     * shows when copy opens the destination.
     */
    private File albumDir() {
        File dirFile = new File(StorageUtils.getPublicDirectory(Environment.DIRECTORY_PICTURES), "drivingtest");
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        if (!dirFile.isDirectory()) {
            dirFile.mkdirs();
        }
        return dirFile;
    }

    /**
     * Streams src into dst 1024 bytes at a time. Try-with-resources closes both streams even when
     * a read or write throws, and the IOException passes to the caller. An existing dst is
     * overwritten.
     */
    public void copy(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] bytes = new byte[1024];
            int len;
            // read returns -1 at end of stream, and the > 0 test ends the loop there.
            while ((len = in.read(bytes)) > 0) {
                out.write(bytes, 0, len);
            }
        }
    }
}
