/*
 * Binds and unbinds the views of LiveActivity's HeaderView for ButterKnife. bind looks up each
 * view by id inside source and casts it to the field's declared type. findRequiredView fails with
 * a message naming the field if the inflated header layout lacks that id. unbind sets the same
 * fourteen fields back to null. A new @Bind field in HeaderView needs a matching line in both
 * methods, or it stays unset or keeps its view after unbinding.
 */
package cn.branonex.drivingtest.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.widget.subject.CLVideoDetailStepListView;
import cn.branonex.drivingtest.widget.subject.CLVideoDetailTechSecretView;

/**
 * T is bounded by HeaderView, so the binder can fill any HeaderView subclass.
 * ButterKnife.bind(this, v) in HeaderView's constructor is what runs bind with the inflated header
 * view as source.
 */
public class LiveActivity$HeaderView$$ViewBinder<T extends LiveActivity.HeaderView> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Each line does two steps: findRequiredView checks that the id exists, then castView converts
    // the result to the field's type. The quoted field description is what either step reports on
    // failure.
    target.layoutLiveHeaderName = finder.castView(finder.findRequiredView(source, R.id.layout_live_header_name, "field 'layoutLiveHeaderName'"), R.id.layout_live_header_name, "field 'layoutLiveHeaderName'");
    target.layoutLiveHeaderSchool = finder.castView(finder.findRequiredView(source, R.id.layout_live_header_school, "field 'layoutLiveHeaderSchool'"), R.id.layout_live_header_school, "field 'layoutLiveHeaderSchool'");
    target.layoutLiveHeaderViewers = finder.castView(finder.findRequiredView(source, R.id.layout_live_header_viewers, "field 'layoutLiveHeaderViewers'"), R.id.layout_live_header_viewers, "field 'layoutLiveHeaderViewers'");
    target.layoutLiveHeaderTag = finder.castView(finder.findRequiredView(source, R.id.layout_live_header_tag, "field 'layoutLiveHeaderTag'"), R.id.layout_live_header_tag, "field 'layoutLiveHeaderTag'");
    target.ivGFTag = finder.castView(finder.findRequiredView(source, R.id.ivGFTag, "field 'ivGFTag'"), R.id.ivGFTag, "field 'ivGFTag'");
    // The share field is declared as a plain View, so the found view is assigned without a
    // castView step.
    target.layoutLiveHeaderShare = finder.findRequiredView(source, R.id.layout_live_header_share, "field 'layoutLiveHeaderShare'");
    target.layoutLiveHeaderDownload = finder.castView(finder.findRequiredView(source, R.id.layout_live_header_download, "field 'layoutLiveHeaderDownload'"), R.id.layout_live_header_download, "field 'layoutLiveHeaderDownload'");
    target.layoutLiveHeaderComment = finder.castView(finder.findRequiredView(source, R.id.layout_live_header_comment, "field 'layoutLiveHeaderComment'"), R.id.layout_live_header_comment, "field 'layoutLiveHeaderComment'");
    target.loadingProgress = finder.castView(finder.findRequiredView(source, R.id.loading_progress, "field 'loadingProgress'"), R.id.loading_progress, "field 'loadingProgress'");
    target.downloadText = finder.castView(finder.findRequiredView(source, R.id.layout_live_header_download_text, "field 'downloadText'"), R.id.layout_live_header_download_text, "field 'downloadText'");
    target.layoutLiveHeaderDownloadProgress = finder.castView(finder.findRequiredView(source, R.id.layout_live_header_download_progress, "field 'layoutLiveHeaderDownloadProgress'"), R.id.layout_live_header_download_progress, "field 'layoutLiveHeaderDownloadProgress'");
    target.downloadIcon = finder.castView(finder.findRequiredView(source, R.id.layout_live_header_download_icon, "field 'downloadIcon'"), R.id.layout_live_header_download_icon, "field 'downloadIcon'");
    target.mLayoutLiveHeaderRecyclerview = finder.castView(finder.findRequiredView(source, R.id.layout_live_header_recyclerview, "field 'mLayoutLiveHeaderRecyclerview'"), R.id.layout_live_header_recyclerview, "field 'mLayoutLiveHeaderRecyclerview'");
    target.mRecyclerViewSecret = finder.castView(finder.findRequiredView(source, R.id.layout_live_header_recyclerview_tech_secret, "field 'mRecyclerViewSecret'"), R.id.layout_live_header_recyclerview_tech_secret, "field 'mRecyclerViewSecret'");
  }

  @Override
  public void unbind(T target) {
    // After this runs, every header field is null, so code that reads header fields must not run
    // after unbinding.
    target.layoutLiveHeaderName = null;
    target.layoutLiveHeaderSchool = null;
    target.layoutLiveHeaderViewers = null;
    target.layoutLiveHeaderTag = null;
    target.ivGFTag = null;
    target.layoutLiveHeaderShare = null;
    target.layoutLiveHeaderDownload = null;
    target.layoutLiveHeaderComment = null;
    target.loadingProgress = null;
    target.downloadText = null;
    target.layoutLiveHeaderDownloadProgress = null;
    target.downloadIcon = null;
    target.mLayoutLiveHeaderRecyclerview = null;
    target.mRecyclerViewSecret = null;
  }
}
