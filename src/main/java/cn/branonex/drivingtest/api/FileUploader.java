package cn.branonex.drivingtest.api;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Uploads a picture to the image server. The server answers the picture's address under the
 * category's name; the listener gets it split into the image host and the path on it, the form the
 * profile APIs take.
 */
public final class FileUploader {

    public interface UploadListener {
        void onUploadDone(String domain, String pic);

        void onProgress(long progress, long maxProgress);
    }

    private FileUploader() {
    }

    public static void upload(final File file, final UploadListener listener, final String category, int resize)
            throws FileNotFoundException {
        if (!file.isFile()) {
            throw new FileNotFoundException(file.getPath());
        }
        RequestBody body = RequestBody.create(MediaType.parse("image/jpeg"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("imageFile", file.getName(), body);
        ApiClient.getUploadApi().uploadImage(category, resize, 0, part)
                .enqueue(new Callback<ApiResponse<Map<String, String>>>() {
                    @Override
                    public void onResponse(Call<ApiResponse<Map<String, String>>> call,
                            Response<ApiResponse<Map<String, String>>> response) {
                        Map<String, String> data = response.body() == null ? null : response.body().getData();
                        HttpUrl url = data == null || data.get(category) == null ? null : HttpUrl.parse(data.get(category));
                        if (url == null) {
                            ToastUtils2.show("图片上传失败");
                            return;
                        }
                        String domain = url.scheme() + "://" + url.host() + "/";
                        listener.onProgress(file.length(), file.length());
                        listener.onUploadDone(domain, url.toString().substring(domain.length()));
                    }

                    @Override
                    public void onFailure(Call<ApiResponse<Map<String, String>>> call, Throwable t) {
                        ToastUtils2.show("图片上传失败");
                    }
                });
    }
}
