/*
 * Shows the video groups for subject 2 or 3 in an auto-height grid. onCreate reads the subject
 * from the intent, binds views, sets up the adapter and starts the CoachApi request, and
 * VideoListListener receives the result. Tapping a cell opens VideoActivity with that group and
 * the subject. The menu leads to download management for the same subject.
 */
package cn.branonex.drivingtest.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.CoachApi;
import cn.branonex.drivingtest.model.SubjectType;
import cn.branonex.drivingtest.model.response.VideoGroupResponse.VideoGroup;
import cn.branonex.drivingtest.config.AppPrefs;
import cn.branonex.drivingtest.utils.ImageLoader2;
import cn.branonex.drivingtest.widget.AutoHeightGridView;
import cn.branonex.drivingtest.widget.GridBaseAdapter;

import com.android.volley.extend.CachePolicy;

import java.util.ArrayList;
import java.util.List;

public class Subject23VideoListActivity extends BaseActivity implements AutoHeightGridView.OnGridItemClickListener {
	public static final String EXTRA_SUBJECT = "extra_subject";
	/**
	 * This default holds only until onCreate, which reads the extra and falls back to value 2.
	 */
	SubjectType subject = SubjectType.Subject_2;
	@Bind(R.id.subject23_video_grid)
	AutoHeightGridView videoGrid;
	VideoInfoAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subject23_video);
		// Must follow setContentView so that videoGrid can be found. onDestroy unbinds it, which
		// nulls the field.
		ButterKnife.bind(this);
		Toolbar toolbar = findViewById(R.id.abs_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		subject = SubjectType.fromValue(getIntent().getIntExtra(EXTRA_SUBJECT, 2));
		// Any subject other than 2 gets the subject 3 title.
		if (subject == SubjectType.Subject_2) {
			setTitle("科二视频");
		} else {
			setTitle("科三视频");
		}
		adapter = new VideoInfoAdapter(this);
		videoGrid.setAdapter(adapter);
		videoGrid.setOnItemClickListener(this);
		loadVideos();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ButterKnife.unbind(this);
	}

	void openDownloadManager() {
		Intent intent = new Intent(this, DownloadManageActivity.class);
		intent.putExtra(DownloadManageActivity.EXTRA_KM, subject.value());
		startActivity(intent);
	}

	void loadVideos() {
		// cached results stay valid for one day
		CoachApi.addRequest(CoachApi.getVideosBySubject(subject.value(),
		                                        AppPrefs.getPrefs().getLicenseType(),
		                                        CachePolicy.CACHE_THEN_NETWORK.withValidityTime(86400000L),
		                                        new VideoListListener(this)),
				getRequestTagPrefix() + "get videos by subject " + subject.value());
	}

	@Override
	public void onItemClick(View view, int position) {
		// getVideo uses List.get, so an out-of-range position throws. The null check covers only
		// null entries.
		VideoGroup videoGroup = adapter.getVideo(position);
		if (videoGroup != null) {
			Intent intent = new Intent(this, VideoActivity.class);
			intent.putExtra("video_group", videoGroup);
			intent.putExtra("subject", subject.value());
			startActivity(intent);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_subject_video, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_download_manage) {
			openDownloadManager();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	class VideoInfoAdapter extends GridBaseAdapter {
		/**
		 * The adapter's own copy of the groups, which getCount and getView read.
		 */
		List<VideoGroup> videos = new ArrayList<VideoGroup>();

		@Override
		public Object getItem(int position) {
			return getVideo(position);
		}

		VideoInfoAdapter(Context context) {
			super(context);
		}

		/**
		 * Copies into the adapter's list, so later changes to the caller's list do not affect it.
		 * A null argument leaves the list empty.
		 */
		public void setVideos(List<VideoGroup> videos) {
			this.videos.clear();
			if (videos != null) {
				this.videos.addAll(videos);
			}
		}

		@Override
		public int getCount() {
			return videos.size();
		}

		public VideoGroup getVideo(int position) {
			return videos.get(position);
		}

		@Override
		public View getView(int position, View convertView) {
			VideoInfoHolder holder;
			// View-holder pattern: children are looked up once per inflated cell and reused
			// through the tag when cells are recycled.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.layout_video_info_item, null);
				holder = new VideoInfoHolder();
				holder.cover = convertView.findViewById(R.id.video_info_item_cover);
				holder.title = convertView.findViewById(R.id.video_info_item_title);
				holder.picLookText = convertView.findViewById(R.id.pic_look_tv);
				convertView.setTag(holder);
			} else {
				holder = (VideoInfoHolder) convertView.getTag();
			}
			VideoGroup videoGroup = getVideo(position);
			holder.title.setText(videoGroup.getName());

			ImageLoader2.displayImage(videoGroup.getImgpath(), holder.cover, true, true, null);
			// The photo label is shown only when the group has at least one photo. GONE also
			// removes its space from the cell.
			if(videoGroup.getPhotos()==null || videoGroup.getPhotos().size()==0){
				holder.picLookText.setVisibility(View.GONE);
			}else{
				holder.picLookText.setVisibility(View.VISIBLE);
			}
			return convertView;
		}

		class VideoInfoHolder {
			ImageView cover;
			TextView title;
			TextView picLookText;
		}
	}
}
