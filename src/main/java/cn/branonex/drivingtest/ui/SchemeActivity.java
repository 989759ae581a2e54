/*
 * Base activity that bridges a web page to native actions for its subclasses. Subclasses supply
 * the CLWebView, and callback messages are posted to it on the UI thread, optionally followed by a
 * reload. A remote image can be downloaded, written as a JPEG under shared storage and added to
 * the gallery. The order-upgrade flow starts when the dialog's positive button is pressed: it uses
 * the pending class and order ids, which must be set beforehand. It then calls the API and opens
 * either the pay screen or the order detail screen. A broadcast of the upgrade action then closes
 * every open instance, because each one registers its receiver for that action.
 */
package cn.branonex.drivingtest.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.wrap.ApiResponse;
import cn.branonex.drivingtest.ui.apply.ApplyUpgradePayActivity;
import cn.branonex.drivingtest.ui.apply.OrderDetailActivity;
import cn.branonex.drivingtest.utils.ExternalLinkUtils;
import cn.branonex.drivingtest.utils.StorageUtils;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;

import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.dratetia.support.clwebview.CLWebView;
import com.dratetia.support.clwebview.CallbackMsg;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class SchemeActivity extends BaseActionBarActivity implements ISimpleDialogListener {
    //微信开放平台应用的appkey。
    public static final String WECHAT_APP_KEY = "YOUR_WECHAT_APP_KEY";

    protected static final String HEADLINE_SOURCE = "clheadline";

    protected static final int REQUEST_APPLY_ORDER = 2334;

    String pendingOrderId;
    String pendingClassId;
    String pendingName;

    public SubjectType mSubject = SubjectType.Subject_3;

    public boolean isFromNotify;

    public abstract CLWebView getCLWebView();

    /**
     * Silently drops the message when the subclass has no web view yet.
     */
    private void dispatchCallback(CallbackMsg callbackMsg) {
        if (getCLWebView() != null) {
            getCLWebView().sendCallback(callbackMsg);
        }
    }

    /**
     * The reload runs even when there is no web view to receive the message.
     */
    private void dispatchCallbackAndNotify(CallbackMsg callbackMsg, WebActivity.ReloadCallback listener) {
        if (getCLWebView() != null) {
            getCLWebView().sendCallback(callbackMsg);
        }
        if (listener != null) {
            listener.reload();
        }
    }


    /**
     * 插入图片到媒体库
     *
     * @param cacheFile
     */
    private boolean insertImageToGallery(File cacheFile) {
        // A null file means saveImage failed, so the gallery step is skipped and the caller shows
        // no toast.
        if (cacheFile != null) {
            try {
                MediaStore.Images.Media.insertImage(JKApplication.getAppContext().getContentResolver(),
                        cacheFile.getAbsolutePath(), cacheFile.getName(), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The scan broadcast is sent and true is returned even when insertImage threw, because
            // that exception is only logged.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(cacheFile);
            intent.setData(uri);
            sendBroadcast(intent);
            return true;
        }
        return false;
    }

    /**
     * Returns null for a null or recycled bitmap, or when an IOException while writing occurs;
     * the exception is logged.
     */
    public static File saveImage(Bitmap bmp) {
        // A recycled bitmap cannot be compressed, so it is treated like null.
        if (bmp != null && !bmp.isRecycled()) {
            File appDir = new File(StorageUtils.getStorageDir(), "drivingtest");
            if (!appDir.exists()) {
                // mkdir creates only the last folder; if that fails, opening the stream throws and
                // the method returns null.
                appDir.mkdir();
            }
            // The name is the current time in milliseconds, so successive saves normally get
            // distinct files.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            return file;
        } else {
            return null;
        }
    }

    @Override
    protected void doReceive(Intent intent) {
        super.doReceive(intent);
        // The upgrade action finishes this screen unless it is already closing.
        if (!isFinishing() && intent != null) {
            String action = intent.getAction();
            if ("cn.branonex.drivingtest.ACTION_APPLY_ORDER_UPGRADE".equalsIgnoreCase(action)) {
                finish();
            }
        }
    }

    public void download(final String imgUrl, final String toast) {
        // Null or empty URLs are ignored without feedback.
        if (TextUtils.isEmpty(imgUrl)) {
            return;
        }
        ImageLoader.getInstance().loadImage(imgUrl, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // The load completes asynchronously and may arrive after the activity has begun
                // closing.
                if (isFinishing()) {
                    return;
                }
                File file = saveImage(bitmap);
                if (insertImageToGallery(file)) {
                    // An empty caller toast falls back to the default saved message.
                    ToastUtils2.show(TextUtils.isEmpty(toast) ? "已保存到相册！" : toast);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    protected void dispatchCallbackOnUi(final CallbackMsg callbackMsg) {
        if (callbackMsg == null) {
            return;
        }
        // Null messages are dropped before posting, so the posted lambda never sees null.
        runOnUiThread(() -> dispatchCallback(callbackMsg));
    }

    protected void dispatchCallbackOnUiThen(final CallbackMsg callbackMsg, final WebActivity.ReloadCallback listener) {
        if (callbackMsg == null) {
            return;
        }
        runOnUiThread(() -> dispatchCallbackAndNotify(callbackMsg, listener));
    }

    void handleUpgradeResponse(ApiResponse response, String orderId) {
        // Retrofit passes a null body for non-2xx replies, which lands in the failure branch with
        // the generic message. A body without data shows the server's message instead.
        if (response != null && response.getData() != null) {
            // Pay status 1 means payment is still required, so this screen stays open behind the
            // pay screen.
            if (response.getData().getPayStatus() == 1) {
                ApplyUpgradePayActivity.enter(this, response.getData(), orderId);
            } else {
                OrderDetailActivity.enter(this, orderId, false);
                JKApplication.instance().refreshMyStatus();
                // This broadcast reaches doReceive in other instances, closing them. This instance
                // then finishes explicitly.
                sendLocalBroadcast(new Intent("cn.branonex.drivingtest.ACTION_APPLY_ORDER_UPGRADE"));
                finish();
            }
        } else {
            ToastUtils2.show(response == null ? "升级失败" : response.getMessage());
        }
    }

    protected boolean openUri(Uri uri, boolean isLoaded) {
        if (uri == null) {
            return false;
        }

        // The activity's own extras are forwarded with the link.
        return ExternalLinkUtils.open(this, uri, null, getExtras());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void requestUpgradeOrder(String classId, final String orderId) {
        // If either id is empty, nothing is sent and no loading dialog appears.
        if (!TextUtils.isEmpty(classId) && !TextUtils.isEmpty(orderId)) {
            ApiClient.getInstance().applyOrderUpgrade(orderId, classId).enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    dismissLoadingDialog();
                    SchemeActivity.this.handleUpgradeResponse(response.body(), orderId);
                }

                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    ToastUtils2.show(getString(R.string.network_error));
                    dismissLoadingDialog();
                }
            });
            // Shown after enqueue because Retrofit on Android posts its callbacks to the main
            // thread, so they run after this dialog is up.
            showLoadingDialog();
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if (requestCode == REQUEST_APPLY_ORDER) {
            // Relies on pendingClassId and pendingOrderId having been set before the dialog was
            // shown.
            requestUpgradeOrder(pendingClassId, pendingOrderId);
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    protected boolean registerReceiver(IntentFilter filter) {
        // Adds the upgrade action to whatever filter the subclass builds, so every subclass reacts
        // to it.
        filter.addAction("cn.branonex.drivingtest.ACTION_APPLY_ORDER_UPGRADE");
        return super.registerReceiver(filter);
    }
}
