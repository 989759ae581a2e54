package com.dratetia.libraries.clcommunity.ui.feature.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.dratetia.libraries.clcommunity.R;
import com.dratetia.libraries.clcommunity.extra.mvvm.LoadState;
import com.dratetia.libraries.clcommunity.model.feature.FeatureDetail;
import com.dratetia.libraries.clcommunity.model.tag.FeatureTag;
import com.dratetia.libraries.clcommunity.ui.feature.vm.FeatureLiveViewModel;
import com.dratetia.libraries.clcommunity.utils.ImageDefaults;
import com.dratetia.libraries.clcommunity.widget.toolbar.ClToolbar;
import com.dratetia.support.climageloader.ImageConfig;
import com.dratetia.support.climageloader.ImageLoader;

/**
 * The car-show page's toolbar and list head: the show's name in the toolbar and the head, its
 * picture, and the tags of its live room, as the page's view model loads them.
 */
public class FeatureLiveToolbarHelper {
    private final FragmentActivity activity;
    private final ClToolbar toolbar;
    private final FeatureLiveViewModel viewModel;
    private final View headerView;
    private final ImageView picture;
    private final TextView name;
    private final TextView tags;

    public FeatureLiveToolbarHelper(FragmentActivity activity, ClToolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
        headerView = LayoutInflater.from(activity).inflate(R.layout.clcom_live_feature_head, null);
        picture = headerView.findViewById(R.id.clcom_live_head_img);
        name = headerView.findViewById(R.id.clcom_live_head_name);
        tags = headerView.findViewById(R.id.clcom_live_head_tags);
        viewModel = ViewModelProviders.of(activity).get(FeatureLiveViewModel.class);
        viewModel.getFeatureDetail().observe(activity, this::showDetail);
        viewModel.getTags().observe(activity, resource -> {
            if (resource != null && resource.getStatus() == LoadState.Status.SUCCESS && resource.getData() != null) {
                StringBuilder text = new StringBuilder();
                for (FeatureTag tag : resource.getData()) {
                    text.append(text.length() == 0 ? "#" : "  #").append(tag.name);
                }
                tags.setText(text);
                tags.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void showDetail(FeatureDetail detail) {
        if (detail == null) {
            return;
        }
        toolbar.setMiddleTitle(detail.name);
        name.setText(detail.name);
        ImageLoader.displayImage(activity, new ImageConfig.Builder()
                .url(detail.pic)
                .into(picture)
                .placeholder(ImageDefaults.placeholder)
                .build());
    }

    /** The list's head row. */
    public View getHeaderView() {
        return headerView;
    }

    /** The page is going away: stops following its view model. */
    public void release() {
        viewModel.getFeatureDetail().removeObservers(activity);
        viewModel.getTags().removeObservers(activity);
    }
}
