package cn.branonex.wzsearch.ui.friends;

import cn.branonex.drivingtest.model.dratetia.BaseResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Friend endpoints of the passport (account) service.
 */
public interface ApiPassportDratetiaCom {

    /**
     * Sends a friend a reminder from the current user; type "1" asks the friend to fill in the
     * car they drive.
     */
    @FormUrlEncoded
    @POST("https://passport.example/friend/notify")
    Call<BaseResponse> notifyFriend(@Field("uid") String uid, @Field("type") String type);
}
