package cn.branonex.drivingtest.ui.bbs.user;

import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ListResponse;

import com.dratetia.support.network.ApiServiceFactory;

import retrofit2.Call;

/** The followers of a user ("uid"), a page at a time; a person opens their page. */
public class FollowerListFragment extends FollowingListFragment {

    @Override
    protected String title() {
        return "粉丝";
    }

    @Override
    protected Call<ListResponse<UserInfo>> request(String uid, int page) {
        return ApiServiceFactory.create(FollowApi.class).getFollowers(uid, page, PAGE_SIZE);
    }
}
