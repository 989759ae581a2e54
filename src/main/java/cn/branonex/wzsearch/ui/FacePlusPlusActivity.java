/*
 * Runs one of three card or face checks chosen by an intent extra, then reports the outcome to the
 * caller through a "code" result extra. In the bank card flow, the photo flow inherited from
 * PhotoActivity takes a photo and onPhotoCompleted uploads it for recognition. The recognized
 * number is then either sent straight to verifyBank or passed to VerifyBankCardActivity for
 * confirmation. The ID card and liveness flows start scanner activities, and onActivityResult
 * uploads the bytes they return. Every network callback first checks whether the activity is
 * already dead. Failure and success both use RESULT_OK, so the caller must read "code": -1 means
 * failure and 1 means success.
 */
package cn.branonex.wzsearch.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.service.FacePlusPlusService;
import cn.branonex.drivingtest.model.h5.ApiMessage;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.wzsearch.model.FacePlusPlusBankCardModel;
import cn.branonex.wzsearch.utils.ActivityUtils;

import com.dratetia.clface.idcard.IDCardScanActivity;
import com.dratetia.clface.live.LivenessActivity;
import com.dratetia.support.network.ApiServiceFactory;


import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FacePlusPlusActivity extends PhotoActivity {

    /**
     * Values of the FACE_TYPE extra that select the flow in handleType.
     */
    public static final String FACE_TYPE = "face_type";
    public static final int FACE_TYPE_BANK_CARD = 1001;
    public static final int FACE_TYPE_IDENTITY_CARD = 1002;
    public static final int FACE_TYPE_LIVE_BODY = 1003;

    public static final String FACE_TID = "face_tid";
    public static final String FACE_SIDE = "face_side";
    public static final String FACE_IDCARD_TID = "face_idcard_tid";
    public static final String FACE_ISCONFIRM = "face_isconfirm";

    /**
     * Request codes that onActivityResult uses to tell apart results from the ID scanner, the
     * liveness screen and VerifyBankCardActivity.
     */
    private static final int INTO_IDCARDSCAN_PAGE = 11;
    private static final int PAGE_INTO_LIVENESS = 12;
    private static final int BANK_VERIFY = 13;


    /**
     * Defaults to the bank card flow, both here and when the FACE_TYPE extra is missing.
     */
    private int type = FACE_TYPE_BANK_CARD;
    private String tid;
    private String side;
    private String idardid;
    private String isConfirm;

    /**
     * A type outside the three constants starts nothing, and the activity stays on its loading
     * layout.
     */
    private void handleType() {
        switch (type) {
            case FACE_TYPE_BANK_CARD:
                //银行卡识别
                verifyBankCard();
                break;
            case FACE_TYPE_IDENTITY_CARD:
                //身份证识别
                verifyIdentityCard();
                break;
            case FACE_TYPE_LIVE_BODY:
                //活体检测
                verifyLiveBody();
                break;
        }
    }
    /**
     * Every exit path goes through this override, so each one uses the fade transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    @Override
    protected int getLayoutId() {
        // Only a loading layout is shown; the real UI belongs to the activities this class starts.
        return R.layout.include_dratetia_loading;
    }

    @Override
    protected void init() {
        type = getIntent().getIntExtra(FACE_TYPE, FACE_TYPE_BANK_CARD);
        tid = getIntent().getStringExtra(FACE_TID);
        side = getIntent().getStringExtra(FACE_SIDE);
        idardid = getIntent().getStringExtra(FACE_IDCARD_TID);
        isConfirm = getIntent().getStringExtra(FACE_ISCONFIRM);
        // init() ends by starting the chosen flow, so all the extras must already be in the
        // fields.
        handleType();
    }

    /**
     * 银行卡识别
     */
    private void verifyBankCard() {

        // Asks the inherited photo builder for one landscape camera shot with a card frame overlay
        // and coloured HTML tips, compressed with maxKb(200). The outcome comes back through
        // onPhotoCompleted, onPhotoFailed or onPhotoCanceled.
        takePhoto().camera().maxCount(1).frames(new int[]{R.drawable.camera_bank_card}).tips("请将银行卡" +
                "<font color='#3AAFFD'>正面</font>" +
                "置于框内，<font color='#3AAFFD'>点击下方按钮拍照</font>").landscape().compress().maxKb(200).start();
    }

    /**
     * Sends the recognized card number and tid for verification, then finishes with code 1 when
     * the server returns code 0, and -1 otherwise.
     */
    private void verifyBank(String content) {
        ApiServiceFactory.create(FacePlusPlusService.class).verifyBankNumber(tid, content).enqueue(new Callback<ApiMessage>() {
            @Override
            public void onFailure(Call<ApiMessage> call, Throwable t) {
                ToastUtils2.show("网络连接失败，请检查网络后再试");
                resultFail();
                finish();
            }

            @Override
            public void onResponse(Call<ApiMessage> call, Response<ApiMessage> response) {
                // The callback can arrive after the activity is gone, so UI work and finish() are
                // skipped. A null body is reported as a failure.
                if (ActivityUtils.isActivityDead(FacePlusPlusActivity.this)) {
                    return;
                }
                ApiMessage body = response.body();
                if (body == null) {
                    resultFail();
                    finish();
                    return;
                }
                if (body.getCode() == 0) {
                    resultSuccess();
                    finish();
                } else {
                    resultFail();
                    ToastUtils2.show(body.getMsg());
                    finish();
                }
            }
        });
    }

    /**
     * 身份证识别
     */
    private void verifyIdentityCard() {

        // Falls back to 0 when side is not a number; Integer.parseInt also throws
        // NumberFormatException for null, so a missing side ends up here too.
        int iSide = 0;
        try {
            iSide = Integer.parseInt(side);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(this, IDCardScanActivity.class);
        intent.putExtra("side", iSide);
        intent.putExtra("isvertical", false);
        // The scanner result comes back to onActivityResult under INTO_IDCARDSCAN_PAGE.
        startActivityForResult(intent, INTO_IDCARDSCAN_PAGE);
    }

    /**
     * face++活体检测
     */
    private void verifyLiveBody() {
        Intent intent = new Intent(this, LivenessActivity.class);
        startActivityForResult(intent, PAGE_INTO_LIVENESS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The superclass sees every result first, before the request codes of this class are
        // checked.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTO_IDCARDSCAN_PAGE && resultCode == Activity.RESULT_OK) {
            byte[] idcardBmByte = data.getByteArrayExtra("idcardImg");
            // The scanned image bytes go into a multipart part named "image". The side sent below
            // is the original string extra, not the parsed int.
            MultipartBody.Part idcardBmByteRequestBody = MultipartBody.Part.createFormData("image", "idcardImgs", RequestBody.create(MediaType.parse("multipart/form-data"), idcardBmByte));
            ApiServiceFactory.create(FacePlusPlusService.class).uploadIdCard(tid, side, idcardBmByteRequestBody).enqueue(new Callback<ApiMessage>() {
                @Override
                public void onFailure(Call<ApiMessage> call, Throwable t) {
                    ToastUtils2.show("网络连接失败，请检查网络后再试");
                    resultFail();
                    finish();
                }

                @Override
                public void onResponse(Call<ApiMessage> call, Response<ApiMessage> response) {
                    if (ActivityUtils.isActivityDead(FacePlusPlusActivity.this)) {
                        return;
                    }
                    ApiMessage bean = response.body();
                    if (bean == null) {
                        resultFail();
                        finish();
                        return;
                    }
                    // Server code 0 becomes result code 1; any other server code shows the server
                    // message and becomes -1.
                    if (bean.getCode() == 0) {
                        resultSuccess();
                    } else {
                        ToastUtils2.show(bean.getMsg());
                        resultFail();
                    }
                    finish();
                }
            });
        } else if (requestCode == PAGE_INTO_LIVENESS && resultCode == Activity.RESULT_OK) {
            String result = data.getStringExtra("result");
            String avgDelta = data.getStringExtra("delta");
            // The liveness screen returns its images as a serialized map; only the "image_best"
            // entry is uploaded, together with the delta string and the ID card tid.
            Map<String, byte[]> imgs = (Map<String, byte[]>) data.getSerializableExtra("images");
            // A missing map, a missing "image_best" key or an empty image all end the same way: a
            // toast and finish(), with no resultFail() call on these paths.
            if (imgs != null) {
                if (imgs.containsKey("image_best")) {
                    byte[] image_best = imgs.get("image_best");
                    if (image_best != null && image_best.length > 0) {
                        MultipartBody.Part idcardBmByteRequestBody = MultipartBody.Part.createFormData("image_best", "image", RequestBody.create(MediaType.parse("multipart/form-data"), image_best));
                        ApiServiceFactory.create(FacePlusPlusService.class).verifyLiveness(tid, idardid, avgDelta, idcardBmByteRequestBody).enqueue(new Callback<ApiMessage>() {
                            @Override
                            public void onFailure(Call<ApiMessage> call, Throwable t) {
                                ToastUtils2.show("网络连接失败，请检查网络后再试");
                                resultFail();
                                finish();
                            }

                            @Override
                            public void onResponse(Call<ApiMessage> call, Response<ApiMessage> response) {
                                if (ActivityUtils.isActivityDead(FacePlusPlusActivity.this)) {
                                    return;
                                }
                                ApiMessage bean = response.body();
                                if (bean == null) {
                                    resultFail();
                                    finish();
                                    return;
                                }
                                if (bean.getCode() == 0) {
                                    resultSuccess();
                                } else {
                                    ToastUtils2.show(bean.getMsg());
                                    resultFail();
                                }
                                finish();
                            }
                        });
                    } else {
                        ToastUtils2.show("活体检测失败，请重试");
                        finish();
                    }
                } else {
                    ToastUtils2.show("活体检测失败，请重试");
                    finish();
                }
            } else {
                ToastUtils2.show("活体检测失败，请重试");
                finish();
            }

        } else if (requestCode == BANK_VERIFY && resultCode == Activity.RESULT_OK) {
            // VerifyBankCardActivity reports 0 for success; when "code" is absent, the -1 default
            // counts as failure.
            int code = data.getIntExtra("code", -1);
            String msg = data.getStringExtra("msg");
            if (code == 0) {
                resultSuccess();
            } else {
                ToastUtils2.show(msg);
                resultFail();
            }
            finish();
        } else if (resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    @Override
    public void onPhotoCompleted(@NonNull List<String> paths) {
        //银行卡识别
        if (paths != null) {
            // Only the first path is used, which matches the maxCount(1) requested in
            // verifyBankCard.
            String path = paths.get(0);
            File file = new File(path);
            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
            ApiServiceFactory.create(FacePlusPlusService.class).recognizeBankCard(tid, body).enqueue(new Callback<FacePlusPlusBankCardModel>() {
                @Override
                public void onFailure(Call<FacePlusPlusBankCardModel> call, Throwable t) {
                    ToastUtils2.show("网络连接失败，请检查网络后再试");
                    resultFail();
                    finish();
                }

                @Override
                public void onResponse(Call<FacePlusPlusBankCardModel> call, Response<FacePlusPlusBankCardModel> response) {
                    if (ActivityUtils.isActivityDead(FacePlusPlusActivity.this)) {
                        return;
                    }
                    FacePlusPlusBankCardModel bankCardResult = response.body();
                    if (bankCardResult == null) {
                        resultFail();
                        finish();
                        return;
                    }
                    // The service's code 0 means the card was recognized; the number is read from
                    // data.number of the same body.
                    if (bankCardResult.getCode() == 0) {
                        // Unless isConfirm is exactly "1", the number is verified at once; with
                        // "1", the user confirms it in VerifyBankCardActivity, which replies under
                        // BANK_VERIFY.
                        if (!TextUtils.equals("1", isConfirm)) {
                            verifyBank(response.body().data.number);
                        } else {
                            Intent intent = new Intent(FacePlusPlusActivity.this, VerifyBankCardActivity.class);
                            intent.putExtra("CONTENT_BANK_NUMBER", response.body().data.number);
                            intent.putExtra(FacePlusPlusActivity.FACE_TID, tid);
                            startActivityForResult(intent, BANK_VERIFY);
                        }
                    } else {
                        resultFail();
                        ToastUtils2.show(bankCardResult.getMsg());
                        finish();
                    }
                }
            });
        } else {
            ToastUtils2.show("银行卡图片为空，请重试");
            resultFail();
            finish();
        }
    }

    @Override
    public void onPhotoFailed(@Nullable Throwable e) {
        resultFail();
        ToastUtils2.show("获取银行卡图片失败，请重试");
        finish();
    }

    @Override
    public void onPhotoCanceled() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
        }
    }

    /**
     * Uses RESULT_OK even for failure; the outcome is carried only by "code" = -1.
     */
    public void resultFail() {
        Intent intent = new Intent();
        intent.putExtra("code", -1);
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Success is "code" = 1, which differs from the 0 that the server and VerifyBankCardActivity
     * use for success.
     */
    public void resultSuccess() {
        Intent intent = new Intent();
        intent.putExtra("code", 1);
        setResult(Activity.RESULT_OK, intent);
    }
}
