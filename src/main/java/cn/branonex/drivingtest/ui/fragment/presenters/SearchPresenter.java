package cn.branonex.drivingtest.ui.fragment.presenters;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.model.wrap.AssociateItem;
import cn.branonex.drivingtest.model.wrap.SearchResultWrap;
import cn.branonex.drivingtest.ui.Search724Activity;

import com.dratetia.support.network.ApiServiceFactory;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Runs the community search of the search screen: a search by keyword and/or tag, its next
 * pages, and the suggestions shown while typing. {@link #cursor} marks the next page: empty before
 * the first page and once the results are exhausted.
 */
public class SearchPresenter extends BasePresenter<Search724Activity> {

    /** The backend's topic search. */
    interface SearchApi {
        /** Answers {"code":1,"data":{"topic":[...],"user":{...},"post":{...}}}; page is 1-based. */
        @GET("https://api.example/forum/search")
        Call<ApiResponse<SearchResultWrap>> search(@Query("keyword") String keyword, @Query("tag_id") String tagId,
                                                  @Query("page") String page);
    }

    /** The next page to load ("2", "3", ...), or "" when there is none. */
    public String cursor = "";

    private String keyword = "";
    private String tagId = "";
    private boolean loading;
    private int generation;

    public SearchPresenter(Search724Activity view) {
        super(view);
    }

    public String getKeyword() {
        return keyword;
    }

    /** A new search from the first page. */
    public void search(String keyword, String tagId) {
        this.keyword = keyword == null ? "" : keyword;
        this.tagId = tagId == null ? "" : tagId;
        cursor = "";
        generation++;
        request("1", true);
    }

    /** The next page of the current search, if there is one and none is loading. */
    public void loadMore() {
        if (!TextUtils.isEmpty(cursor) && !loading) {
            request(cursor, false);
        }
    }

    /** Suggestions for what is being typed; a late answer is matched to its keyword by the screen. */
    public void loadAssociate(final String keyword) {
        track(ApiClient.getForumService().searchAssociate(keyword)).enqueue(new Callback<ListResponse<AssociateItem>>() {
            @Override
            public void onResponse(@NonNull Call<ListResponse<AssociateItem>> call,
                                   @NonNull Response<ListResponse<AssociateItem>> response) {
                Search724Activity view = getView();
                ListResponse<AssociateItem> body = response.body();
                if (view == null || view.isActivityDead() || body == null || body.getData() == null) {
                    return;
                }
                view.getAssociateResult(new ArrayList<>(body.getData()), keyword);
            }

            @Override
            public void onFailure(@NonNull Call<ListResponse<AssociateItem>> call, @NonNull Throwable t) {
                // Suggestions are optional; the typed text stays searchable.
            }
        });
    }

    public void destroy() {
        detach();
    }

    private void request(final String page, final boolean firstPage) {
        loading = true;
        final int requestGeneration = generation;
        track(ApiServiceFactory.create(SearchApi.class).search(keyword, tagId, page))
                .enqueue(new Callback<ApiResponse<SearchResultWrap>>() {
                    @Override
                    public void onResponse(@NonNull Call<ApiResponse<SearchResultWrap>> call,
                                           @NonNull Response<ApiResponse<SearchResultWrap>> response) {
                        if (requestGeneration != generation) {
                            return;
                        }
                        loading = false;
                        Search724Activity view = getView();
                        if (view == null || view.isActivityDead()) {
                            return;
                        }
                        ApiResponse<SearchResultWrap> body = response.body();
                        SearchResultWrap result = body == null ? null : body.getData();
                        boolean empty = result == null || result.topic == null || result.topic.isEmpty();
                        cursor = empty ? "" : String.valueOf(Integer.parseInt(page) + 1);
                        if (firstPage) {
                            if (empty) {
                                view.showNoSearchResult(keyword);
                            } else {
                                view.getSearchResult(result);
                            }
                        } else if (!empty) {
                            view.getSearchResultMore(result);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ApiResponse<SearchResultWrap>> call, @NonNull Throwable t) {
                        if (requestGeneration != generation) {
                            return;
                        }
                        loading = false;
                        Search724Activity view = getView();
                        if (view != null && !view.isActivityDead() && firstPage && !call.isCanceled()) {
                            view.showNoSearchResult(keyword);
                        }
                    }
                });
    }
}
