package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.branonex.common.adapter.BaseListAdapter;
import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.DriveOrganizationAdapter;
import cn.branonex.drivingtest.api.CommentApi;
import cn.branonex.drivingtest.model.DriveOrganizationModel;

/**
 * 获取机构信息
 */
public class DriveServiceActivity extends Activity {

	/**
	 * The listeners and DriveLoadCallback are given this activity, and they act on these views and
	 * this adapter.
	 */
	public Activity activity;

	public ImageButton backButton, headerButton;
	public ListView listView;
	public ProgressBar progressBar;
	public View emptyView;
	public BaseListAdapter<DriveOrganizationModel, ?> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_service);
		activity = this;
		headerButton = findViewById(R.id.title_left_button);
		progressBar = findViewById(R.id.progress_bar);
		backButton = findViewById(R.id.back_button);
		listView = findViewById(R.id.list_view);
		emptyView = findViewById(R.id.empty_view);

		backButton.setOnClickListener(new DriveBackClickListener(this));
		listView.setOnItemClickListener(new DriveItemClickListener(this));
		adapter = new DriveOrganizationAdapter(this);
		listView.setAdapter(adapter);

		// The organization list is requested as soon as the screen is created. The adapter starts
		// empty until DriveLoadCallback fills it.
		CommentApi.getDriveOrganizations(new DriveLoadCallback(this));
	}
}
