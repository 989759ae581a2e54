/*
 * Loads a live feature page. Setting a feature id fetches the detail, publishes it, starts the tag
 * load for its live room and then requests the first list page, which becomes rows: a forums row,
 * a header and the feature items. A separate page trigger loads later pages using nextPos, the
 * cursor stored by whichever stream last succeeded. Both streams copy the detail's feature_id onto
 * each feature item. All outputs are LiveData transformations, so they only load while observed.
 */
package com.dratetia.libraries.clcommunity.ui.feature.vm;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.arch.core.util.Function;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState;
import com.dratetia.libraries.clcommunity.extra.mvvm.Resource;
import com.dratetia.libraries.clcommunity.model.forum.ForumItem;
import com.dratetia.libraries.clcommunity.model.feature.FeatureDetail;
import com.dratetia.libraries.clcommunity.model.feature.FeatureItem;
import com.dratetia.libraries.clcommunity.model.feature.FeaturePage;
import com.dratetia.libraries.clcommunity.model.tag.FeatureTag;
import com.dratetia.libraries.clcommunity.ui.feature.adapter.FeatureBigAdapter;
import com.dratetia.libraries.clcommunity.ui.feature.repository.LiveFeatureRepository;

import java.util.ArrayList;
import java.util.List;

public class FeatureLiveViewModel extends ViewModel {

    /**
     * Supplies the detail, list and tag sources; each trigger change asks it for a new LiveData.
     */
    private LiveFeatureRepository repository = new LiveFeatureRepository();

    /**
     * Starts the detail-then-list chain that ends in feedItems.
     */
    private MutableLiveData<String> featureIdTrigger = new MutableLiveData<>();
    /**
     * Drives featureItems, the paging stream.
     */
    private MutableLiveData<String> pageTrigger = new MutableLiveData<>();
    /**
     * Written by resolveLiveDetail from detail.live.room_id; it drives tags and is read back by
     * applyLiveId.
     */
    private MutableLiveData<String> roomIdTrigger = new MutableLiveData<>();

    /**
     * Latest loaded detail. buildItems and applyFeatureId read it, so it must be set before rows
     * are built, and resolveLiveDetail does that before starting the list load.
     */
    private MutableLiveData<FeatureDetail> featureDetail = new MutableLiveData<>();
    private LiveData<Resource<List<Object>>> feedItems;
    private LiveData<Resource<List<FeatureTag>>> tags;

    /**
     * Cursor from the last successful page, written by both mappers and read when pageTrigger
     * fires; it is null before any page loads.
     */
    @Nullable
    private String nextPos;

    public FeatureLiveViewModel() {
        // Each new feature id replaces the detail source through the inner switchMap, and each
        // detail emission replaces the list source through the outer one. The map then turns the
        // page resource into rows.
        feedItems = Transformations.map(
                Transformations.switchMap(
                        Transformations.switchMap(
                                featureIdTrigger,
                                new Function<String, LiveData<Resource<FeatureDetail>>>() {
                                    @Override
                                    public LiveData<Resource<FeatureDetail>> apply(
                                            @NonNull String featureId) {
                                        return repository.loadFeatureDetail(featureId);
                                    }
                                }),
                        resource -> resolveLiveDetail(resource)
                ),
                new Function<Resource<FeaturePage>, Resource<List<Object>>>() {
                    @Override
                    public Resource<List<Object>> apply(Resource<FeaturePage> input) {
                        Resource<List<Object>> result = Resource.ResourceFactory.create();
                        result.setStatus(input.getStatus());
                        result.setMessage(input.getMessage());

                        // Status and message always pass through, but data is set only on success
                        // with a page, so loading and error results carry no rows.
                        if (input.getStatus() == LoadState.Status.SUCCESS && input.getData() != null) {
                            nextPos = input.getData().getPos();
                            result.setData(buildItems(input.getData().getList()));
                        }
                        return result;
                    }
                });

        // Reloads tags whenever roomIdTrigger changes; resolveLiveDetail is the only place that
        // sets it.
        tags = Transformations.switchMap(roomIdTrigger,
                new Function<String, LiveData<Resource<List<FeatureTag>>>>() {
                    @Override
                    public LiveData<Resource<List<FeatureTag>>> apply(
                            @NonNull String roomId) {
                        return repository.loadTags(roomId);
                    }
                });
    }

    private LiveData<Resource<FeaturePage>> resolveLiveDetail(
            Resource<FeatureDetail> input) {

        FeatureDetail detail = input.getData();

        // These side effects run whenever the resource holds data, whatever its status.
        if (detail != null) {
            featureDetail.setValue(detail);

            if (detail.live != null) {
                // The room id must be set before applyLiveId, which reads it. If detail.live is
                // null, the previous room id stays and is applied.
                roomIdTrigger.setValue(detail.live.room_id);
            }

            applyLiveId(detail.forums);
        }

        // Only a successful detail with a non-empty feature_id starts the first list page, and it
        // passes a null cursor.
        if (input.getStatus() == LoadState.Status.SUCCESS && input.getData() != null
                && !TextUtils.isEmpty(input.getData().feature_id)) {
            return repository.loadFeatureList(null, input.getData().feature_id);
        } else {
            // 详情未成功加载时，只传递状态和信息
            MutableLiveData<Resource<FeaturePage>> output = new MutableLiveData<>();
            Resource<FeaturePage> result = Resource.ResourceFactory.create();
            result.setStatus(input.getStatus());
            result.setMessage(input.getMessage());
            output.setValue(result);
            return output;
        }
    }

    @NonNull
    public LiveData<Resource<List<Object>>> getFeedItems() {
        return feedItems;
    }

    @NonNull
    public LiveData<Resource<List<FeatureTag>>> getTags() {
        return tags;
    }

    @NonNull
    public MutableLiveData<FeatureDetail> getFeatureDetail() {
        return featureDetail;
    }

    @NonNull
    public LiveData<Resource<List<FeatureItem>>> getFeatureItems() {
        return featureItems;
    }

    /**
     * This is a field initializer, so it runs before the constructor body. pageTrigger must be
     * declared above it because its value is read here.
     */
    private LiveData<Resource<List<FeatureItem>>> featureItems = Transformations
            .map(
                    Transformations.switchMap(
                            pageTrigger,
                            new Function<String, LiveData<Resource<FeaturePage>>>() {
                                @Override
                                public LiveData<Resource<FeaturePage>> apply(String page) {
                                    // Passes the page value with the current cursor. For example,
                                    // after the first page stores a pos, setPage asks for the page
                                    // that follows it.
                                    return repository.loadFeatureList(nextPos, page);
                                }
                            }
                    ),
                    new Function<Resource<FeaturePage>, Resource<List<FeatureItem>>>() {
                        @Override
                        public Resource<List<FeatureItem>> apply(Resource<FeaturePage> input) {
                            Resource<List<FeatureItem>> output = Resource.ResourceFactory.create();
                            output.setStatus(input.getStatus());
                            output.setMessage(input.getMessage());

                            if (input.getStatus() == LoadState.Status.SUCCESS && input.getData() != null) {
                                // Updates the cursor and copies the feature id, but unlike
                                // feedItems it adds no forums or header rows.
                                nextPos = input.getData().getPos();
                                output.setData(input.getData().getList());
                                applyFeatureId(input.getData().getList());
                            }

                            return output;
                        }
                    });

    /**
     * Each call re-runs the pageTrigger switchMap with the current nextPos.
     */
    public void setPage(@NonNull String page) {
        pageTrigger.setValue(page);
    }

    /**
     * Starts or restarts the whole detail, tags and first-page chain.
     */
    public void setFeatureId(@NonNull String featureId) {
        featureIdTrigger.setValue(featureId);
    }

    /**
     * Builds the rows in a fixed order: the forums list as one element, which FeatureLiveAdapter
     * types by its first entry, then a fixed header and the items. For example, 2 forums and 3
     * items give [forumsList, header, item1, item2, item3], which is 5 rows.
     */
    private List<Object> buildItems(@Nullable List<FeatureItem> list) {
        List<Object> out = new ArrayList<>();

        FeatureDetail detail = featureDetail.getValue();
        if (detail != null) {
            List<ForumItem> forums = detail.forums;
            if (forums != null && !forums.isEmpty()) {
                out.add(detail.forums);
            }
        }

        if (list != null && !list.isEmpty()) {
            out.add(new FeatureBigAdapter.HeaderItem("车友看车"));
            out.addAll(list);
            applyFeatureId(list);
        }
        return out;
    }

    private void applyFeatureId(List<FeatureItem> list) {
        if (list != null && !list.isEmpty()) {
            for (FeatureItem item : list) {
                // The feature id is copied only once a detail has loaded; otherwise items keep
                // their own value.
                if (featureDetail.getValue() != null) {
                    item.featureId = featureDetail.getValue().feature_id;
                }
            }
        }
    }

    private void applyLiveId(List<ForumItem> list) {
        if (list != null && !list.isEmpty()) {
            for (ForumItem item : list) {
                // Every forum gets the current room id, which is null if no detail has ever had a
                // live section.
                item.setLiveId(roomIdTrigger.getValue());
            }
        }
    }
}
