/*
 * Shows a paged list of coaches for the location passed in by `start`, and opens a coach's detail
 * screen when a row is tapped. The first page is requested in `onCreate`, and each load-more event
 * from the list asks for the next page through the same `loadCoaches` call. The location given to
 * the adapter is the one read from the launching intent.
 */
package cn.branonex.drivingtest.ui.cs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.CoachListAdapter2;
import cn.branonex.drivingtest.api.RequestManager;
import cn.branonex.drivingtest.ui.BaseActivity;
import cn.branonex.drivingtest.widget.LoadMoreListView;

import com.amap.api.maps.model.LatLng;
import com.android.volley.extend.CachePolicy;

public class NotifiedCoachListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, LoadMoreListView.OnLoadMoreListener {

	private static final String TAG_GET_NOTIFIED = "get notified";

	private static final String EXTRA_LOCATION = "location";

	LoadMoreListView listView;
	CoachListAdapter2 adapter;

	LatLng location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notified_coach_list);

		Toolbar toolbar = findViewById(R.id.abs_toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		setTitle("已通知教练");

		location = getIntent().getParcelableExtra(EXTRA_LOCATION);

		listView = findViewById(android.R.id.list);

		adapter = new CoachListAdapter2(this);
		adapter.setLocation(location);
		listView.setAdapter(adapter);

		listView.setOnLoadMoreListener(this);
		listView.setOnItemClickListener(this);

		loadCoaches();
	}

	void loadCoaches() {
		// The offset is the number of rows the adapter already holds, and the page size is 20. The
		// first call asks from 0; once 20 rows are in, the next call asks from 20.
		RequestManager.addToRequestQueue(RequestManager.getNotifiedCoaches(adapter.getCount(), 20, CachePolicy.NETWORK_ELSE_CACHE, new CoachListCallback(this)), TAG_GET_NOTIFIED);
	}

	@Override
	public void onLoadMore() {
		loadCoaches();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions count header rows, so with one header, position 1 maps to adapter index
		// 0.
		int index = position - listView.getHeaderViewsCount();
		// Header rows and any rows past the last item fall outside the adapter and are ignored.
		if (index < 0 ||index >= adapter.getCount()) {
			return;
		}

		CoachDetailActivity.start(this, adapter.getItem(index).getId() + "");
	}

	/**
	 * The location travels as a Parcelable extra under the same key that `onCreate` reads back.
	 */
	public static void start(Context context, LatLng location) {
		Intent intent = new Intent(context, NotifiedCoachListActivity.class);
		intent.putExtra(EXTRA_LOCATION, location);
		context.startActivity(intent);
	}
}
