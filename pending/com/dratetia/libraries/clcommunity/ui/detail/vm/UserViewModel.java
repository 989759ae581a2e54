/*
 * Turns follow and unfollow calls for a user id into one observable result. followUser and
 * unfollowUser set an input LiveData, and switchMap turns each new id into the repository's
 * LiveData for that call, dropping the previous one. Both outputs feed the single MediatorLiveData
 * returned by getResult. Each result is forwarded unchanged; on SUCCESS the matching NetworkUtils
 * hook runs and the pair in the data is stored through CommunityManager.
 */
package com.dratetia.libraries.clcommunity.ui.detail.vm;

import android.app.Application;

import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.dratetia.libraries.clcommunity.CommunityManager;
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState;
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource;
import com.dratetia.libraries.clcommunity.ui.detail.m.UserRepository;
import com.dratetia.libraries.clcommunity.utils.network.NetworkUtils;

public class UserViewModel extends AndroidViewModel {

    private UserRepository repository = new UserRepository();
    private MutableLiveData<String> followUserInput = new MutableLiveData<>();
    private MutableLiveData<String> unfollowUserInput = new MutableLiveData<>();
    /**
     * Shared by follow and unfollow results. The pair's first value is passed to CommunityManager
     * as the key and its second as the stored state.
     */
    private MediatorLiveData<Resource<Pair<String, Integer>>> resultLiveData = new MediatorLiveData<>();

    public UserViewModel(Application application) {
        super(application);

        // 关注用户加载结果
        LiveData followResultLiveData = Transformations.switchMap(
                followUserInput,
                input -> this.followRequest(input)
        );
        // MediatorLiveData observes its sources only while it has an active observer, so no
        // request runs until getResult() is observed.
        resultLiveData.addSource(followResultLiveData, this::onFollowResult);

        // 取消关注用户加载结果
        LiveData unfollowResultLiveData = Transformations.switchMap(
                unfollowUserInput,
                input -> this.unfollowRequest(input)
        );
        resultLiveData.addSource(unfollowResultLiveData, this::onUnfollowResult);
    }

    private LiveData followRequest(String uid) {
        return repository.followUser(uid);
    }

    private void onFollowResult(Resource result) {
        // Set before the status check, so observers also see every non-success state.
        resultLiveData.setValue(result);

        if (result != null && result.getStatus() == LoadState.Status.SUCCESS) {
            NetworkUtils.onFollowSuccess(getApplication());

            // 保存关注状态
            saveFollowState((Pair<String, Integer>) result.getData());
        }
    }

    private LiveData unfollowRequest(String uid) {
        return repository.unfollowUser(uid);
    }

    private void onUnfollowResult(Resource result) {
        resultLiveData.setValue(result);

        if (result != null && result.getStatus() == LoadState.Status.SUCCESS) {
            NetworkUtils.onUnfollowSuccess(getApplication());

            // 保存关注状态
            saveFollowState((Pair<String, Integer>) result.getData());
        }
    }

    private void saveFollowState(Pair<String, Integer> result) {
        // A null pair or a null first value skips storing; a null second value is stored as 0.
        if (result != null && result.first != null) {
            CommunityManager.INSTANCE.setFollowState(result.first, result.second == null ? 0 : result.second);
        }
    }

    public LiveData<Resource<Pair<String, Integer>>> getResult() {
        return resultLiveData;
    }

    public void followUser(String uid) {
        // setValue must run on the main thread. Each new value makes switchMap call the repository
        // and drop the previous call's LiveData.
        followUserInput.setValue(uid);
    }

    public void unfollowUser(String uid) {
        unfollowUserInput.setValue(uid);
    }

}
