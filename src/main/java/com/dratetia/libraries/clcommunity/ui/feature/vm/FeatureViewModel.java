/*
 * Loads a feature list page by page from a query pair of cursor and key, and turns each page into
 * rows with group headers. The first page, which has a null cursor, goes out through feed and also
 * publishes feature_info. Later pages go out through feedResult, and feed receives null for them.
 * pos holds the cursor from the last successful page. lastItems keeps the previous page so that a
 * group running across pages gets no repeated header.
 */
package com.dratetia.libraries.clcommunity.ui.feature.vm;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState;
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource;
import com.dratetia.libraries.clcommunity.model.feature.FeatureInfo2;
import com.dratetia.libraries.clcommunity.model.feature.FeatureItem;
import com.dratetia.libraries.clcommunity.model.feature.FeaturePage;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.FeatureBigAdapter;
import com.dratetia.libraries.clcommunity.ui.feature.repository.FeatureRepository;

import java.util.ArrayList;
import java.util.List;

public class FeatureViewModel extends ViewModel {

    private FeatureRepository repository = new FeatureRepository();
    /**
     * The first element is the cursor (null means first page) and the second is the key, which is
     * also copied onto items as featureId.
     */
    private MutableLiveData<Pair<String, String>> queryTrigger = new MutableLiveData<>();
    private MutableLiveData<FeatureInfo2> featureInfo = new MutableLiveData<>();
    /**
     * Receives results for every page after the first.
     */
    public MutableLiveData<Resource<List<Object>>> feedResult = new MutableLiveData<>();

    private String pos = null;
    private List<FeatureItem> lastItems = null;

    /**
     * Holds first-page results; for a later page the mapper returns null, so observers see a null
     * value.
     */
    public LiveData<Resource<List<Object>>> feed;

    public FeatureViewModel() {
        feed = Transformations.map(
                Transformations.switchMap(queryTrigger, pair -> loadFeed(pair)),
                new Function<Resource<FeaturePage>, Resource<List<Object>>>() {
                    @Override
                    public Resource<List<Object>> apply(Resource<FeaturePage> input) {
                        Resource<List<Object>> out = Resource.ResourceFactory.create();
                        out.setStatus(input.getStatus());
                        out.setMessage(input.getMessage());

                        if (input.getData() != null && input.getStatus() == LoadState.Status.SUCCESS) {
                            pos = input.getData().getPos();
                            List<FeatureItem> list = input.getData().getList();
                            out.setData(buildItems(list));
                        }
                        // Reads the current trigger. filterByKey sets (null, key), which counts as
                        // a first page. search after a loaded page sets (pos, keyword), which
                        // counts as a later page.
                        if (isFirstPage()) {
                            if (input.getData() != null && input.getStatus() == LoadState.Status.SUCCESS) {
                                featureInfo.setValue(input.getData().feature_info);
                            }
                        } else {
                            // 加载更多的结果通过 feedResult 发出
                            feedResult.setValue(out);
                            // Null makes feed emit null, so first-page observers skip paged
                            // results.
                            return null;
                        }

                        return out;
                    }
                });
    }

    public LiveData<FeatureInfo2> getFeatureInfo() {
        return featureInfo;
    }

    public LiveData<Resource<List<Object>>> getFeedResult() {
        return feedResult;
    }

    /**
     * Uses the stored pos, so after a page has loaded this asks for the next one; before any load
     * pos is null and the first page loads.
     */
    public void search(@NonNull String keyword) {
        queryTrigger.setValue(new Pair<>(pos, keyword));
    }

    private LiveData loadFeed(Pair<String, String> input) {
        // A null key is sent as an empty string.
        return repository.loadFeatureList(input.first, input.second == null ? "" : input.second);
    }

    private boolean isFirstPage() {
        return queryTrigger.getValue() == null || queryTrigger.getValue().first == null;
    }

    private List<Object> buildItems(@Nullable List<FeatureItem> list) {
        List<Object> out = new ArrayList<>();

        if (list != null && !list.isEmpty()) {
            // 第一页，或与上一页最后一项不在同一分组时，添加分组头。
            if (isFirstPage() || lastItems == null || lastItems.isEmpty() || !TextUtils
                    .equals(lastItems.get(lastItems.size() - 1).key, list.get(0).key)) {
                out.add(new FeatureBigAdapter.HeaderItem(list.get(0).key));
            }

            for (int i = 0; i < list.size(); i++) {
                FeatureItem item = list.get(i);
                out.add(item);

                if (queryTrigger.getValue() != null) {
                    // Every item gets the query key as featureId.
                    item.featureId = queryTrigger.getValue().second;
                }

                // Adds a header between neighbours whose keys differ. For example, keys [A, A, B]
                // on a first page give [H(A), A1, A2, H(B), B1].
                if (i + 1 < list.size()) {
                    FeatureItem next = list.get(i + 1);
                    if (!TextUtils.equals(item.key, next.key)) {
                        out.add(new FeatureBigAdapter.HeaderItem(next.key));
                    }
                }
            }

            // Only non-empty pages replace lastItems, so an empty page keeps the earlier tail for
            // the next comparison.
            lastItems = list;
        }

        return out;
    }

    /**
     * A null cursor makes the result count as a first page. pos itself is not cleared here; the
     * next successful page overwrites it.
     */
    public void filterByKey(@NonNull String key) {
        queryTrigger.setValue(new Pair<>(null, key));
    }
}
