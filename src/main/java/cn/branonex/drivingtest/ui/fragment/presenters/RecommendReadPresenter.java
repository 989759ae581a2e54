package cn.branonex.drivingtest.ui.fragment.presenters;

import android.text.TextUtils;

import java.util.List;
import java.util.Map;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.db.InformationStore;
import cn.branonex.drivingtest.model.Information;
import cn.branonex.drivingtest.model.RecommendBannerModel;
import cn.branonex.drivingtest.model.dratetia.UserInfo;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.ui.RecommendReadListAct;
import cn.branonex.drivingtest.utils.NetworkUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the recommended reading list page by page (a cursor the server hands back) with its
 * banners and authors, marks the articles read before, remembers the first article of each refresh
 * for the "last read here" marker, and turns the banner every four seconds.
 */
public class RecommendReadPresenter extends BasePresenter<RecommendReadListAct> {

    private static final long BANNER_DELAY = 4000;

    /** One page of the list: its articles, their authors by uid and the cursor of the next page. */
    public static class Page {
        List<Information> list;
        Map<String, UserInfo> users;
        String pos;
    }

    private final int subject;
    private final String subjectId;
    private final InformationStore store;
    private final WeakReferenceHandler<RecommendReadPresenter> handler = new WeakReferenceHandler<>(this);
    private final Runnable bannerLoop = new Runnable() {
        @Override
        public void run() {
            RecommendReadListAct view = getView();
            if (view != null) {
                view.loopViewPager();
                handler.postDelayed(this, BANNER_DELAY);
            }
        }
    };
    private String pos;
    private boolean loading;
    private int generation;

    public RecommendReadPresenter(RecommendReadListAct view, int subject, String subjectId) {
        super(view);
        this.subject = subject;
        this.subjectId = subjectId;
        this.store = new InformationStore(view);
    }

    private String lastKey() {
        return "recommend_read_last_" + (TextUtils.isEmpty(subjectId) ? String.valueOf(subject) : subjectId);
    }

    public void refresh() {
        RecommendReadListAct view = getView();
        if (view == null) {
            return;
        }
        if (!NetworkUtils.isConnected(view)) {
            view.dismissLoadingDialog();
            view.showNoNet();
            return;
        }
        loadBanners();
        generation++;
        loading = true;
        track(ApiClient.getApi().getRecommendReadList(subject, subjectId, null)).enqueue(new Callback<ApiResponse<Page>>() {
            @Override
            public void onResponse(Call<ApiResponse<Page>> call, Response<ApiResponse<Page>> response) {
                loading = false;
                RecommendReadListAct view = getView();
                if (view == null) {
                    return;
                }
                view.dismissLoadingDialog();
                Page page = response.body() == null ? null : response.body().getData();
                if (page == null || page.list == null || page.list.isEmpty()) {
                    view.footerLoadGone();
                    view.noData();
                    return;
                }
                markRead(page.list);
                view.putUsers(page.users);
                view.setLastId(AppPrefs.getCommonPrefs().getString(lastKey(), null));
                AppPrefs.getCommonPrefs().putString(lastKey(), page.list.get(0).getTid());
                view.setRefreshData(page.list);
                pos = page.pos;
                footerFor(view);
            }

            @Override
            public void onFailure(Call<ApiResponse<Page>> call, Throwable t) {
                loading = false;
                RecommendReadListAct view = getView();
                if (view != null) {
                    view.dismissLoadingDialog();
                    view.showNoNet();
                }
            }
        });
    }

    /** Asks for the next page, unless one is loading or the last page is shown. */
    public void loadMore() {
        RecommendReadListAct view = getView();
        if (view == null || loading || TextUtils.isEmpty(pos)) {
            return;
        }
        loading = true;
        view.footerLoading();
        final int gen = generation;
        track(ApiClient.getApi().getRecommendReadList(subject, subjectId, pos)).enqueue(new Callback<ApiResponse<Page>>() {
            @Override
            public void onResponse(Call<ApiResponse<Page>> call, Response<ApiResponse<Page>> response) {
                if (gen != generation) {
                    return;
                }
                loading = false;
                RecommendReadListAct view = getView();
                if (view == null) {
                    return;
                }
                Page page = response.body() == null ? null : response.body().getData();
                if (page == null || page.list == null) {
                    view.footerLoadError();
                    view.toast(response.body() == null ? null : response.body().getMsg());
                    return;
                }
                markRead(page.list);
                view.putUsers(page.users);
                view.loadMoreDate(page.list);
                pos = page.pos;
                footerFor(view);
            }

            @Override
            public void onFailure(Call<ApiResponse<Page>> call, Throwable t) {
                if (gen != generation) {
                    return;
                }
                loading = false;
                RecommendReadListAct view = getView();
                if (view != null) {
                    view.footerLoadError();
                }
            }
        });
    }

    private void footerFor(RecommendReadListAct view) {
        if (TextUtils.isEmpty(pos)) {
            view.footerNoMore();
        } else {
            view.footerLoadComplete();
        }
    }

    private void markRead(List<Information> list) {
        for (Information information : list) {
            information.setRead(store.isRead(information.getTid()));
        }
    }

    private void loadBanners() {
        String cityId = JKApplication.instance().getCityInfo().getCityId();
        track(ApiClient.getApi().getRecommendBanners(subject, cityId)).enqueue(new Callback<ListResponse<RecommendBannerModel>>() {
            @Override
            public void onResponse(Call<ListResponse<RecommendBannerModel>> call, Response<ListResponse<RecommendBannerModel>> response) {
                RecommendReadListAct view = getView();
                if (view != null && response.body() != null) {
                    view.bindBanner(response.body().getData());
                }
            }

            @Override
            public void onFailure(Call<ListResponse<RecommendBannerModel>> call, Throwable t) {
            }
        });
    }

    public void startBannerLoop() {
        handler.removeCallbacks(bannerLoop);
        handler.postDelayed(bannerLoop, BANNER_DELAY);
    }

    public void stopBannerLoop() {
        handler.removeCallbacks(bannerLoop);
    }

    public void destroy() {
        stopBannerLoop();
        detach();
    }
}
