/*
 * Shows a list of driving-school classes passed in as a JSON string and opens a class's detail
 * when a row is tapped. enter packs the JSON, refer and referInfo into the intent. onCreate parses
 * the JSON with Gson into ClassInfo objects, sets up the adapter and calls refreshList, which
 * either fills the list or shows a no-data tip. No network request is made here.
 */
package cn.branonex.drivingtest.ui.apply;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.adapter.apply.ClassListAdapter;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.apply.ClassInfo;
import cn.branonex.drivingtest.ui.BaseActionBarActivity;
import cn.branonex.drivingtest.utils.EventTracker;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.bbs.LoadingDataTipsView;

import com.android.volley.extend.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

public class ClassListActivity extends BaseActionBarActivity {

    private static final String EXTRA_CLASS_LIST_DATA = "classListData";
    private static final String EXTRA_REFER= "refer";
    private static final String EXTRA_REFER_INFO= "referInfo";

    public static void enter(Context context,String mClassInfos, String refer,String referInfo) {
        Intent intent = new Intent(context, ClassListActivity.class);
        intent.putExtra(EXTRA_REFER, refer);
        intent.putExtra(EXTRA_REFER_INFO, referInfo);
        intent.putExtra(EXTRA_CLASS_LIST_DATA, mClassInfos);
        context.startActivity(intent);

    }

    @Bind(R.id.listview)
    LoadMoreListView mListview;
    private ClassListAdapter listAdapter;
    @Bind(R.id.tips_view)
    LoadingDataTipsView mTipsView;

    private ArrayList<ClassInfo> classList;
    
    private String refer;
    private String referInfo;

    /**
     * A null or empty list, including JSON that parses to null, shows the no-data tip. Otherwise
     * the adapter receives the list and is told to redraw.
     */
    private void refreshList() {
        if (classList != null && classList.size() > 0) {
            mTipsView.hideTips();
            listAdapter.setContents(classList);
            listAdapter.notifyDataSetChanged();
        } else {
            mTipsView.showNoData("获取数据失败");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_list);
        ButterKnife.bind(this);
        Toolbar mToolbar = findViewById(R.id.abs_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("班型列表");

        String classListData = getIntent().getStringExtra(EXTRA_CLASS_LIST_DATA);
        // The TypeToken keeps the generic ArrayList<ClassInfo> type for Gson. A null or empty
        // string parses to null, which refreshList treats as no data.
        classList = GsonHelper.getGsonInstance().fromJson(classListData,
                new TypeToken<ArrayList<ClassInfo>>() {
                }.getType());
        refer = getIntent().getStringExtra(EXTRA_REFER);
        referInfo = getIntent().getStringExtra(EXTRA_REFER_INFO);
        
        //list
        mListview.setDividerHeight(2);
        // Load-more is off because the whole list arrives in the intent.
        mListview.setShowLoadMore(false);
        listAdapter= new ClassListAdapter(this);
        mListview.setAdapter(listAdapter);

        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter supplies ClassInfo items, so the cast holds. refer and referInfo are
                // forwarded so the detail screen can pass them to its fragment.
                ClassInfo ci = (ClassInfo) adapterView.getItemAtPosition(position);
                ClassDetailActivity.enter(ClassListActivity.this, ci.getId(), false, refer,referInfo);
                EventTracker.onEventWithLabel(JKApplication.instance(),"644_internet_school_detail","班型");
            }
        });

        mTipsView.setVisibility(View.VISIBLE);
        refreshList();
    }
}
