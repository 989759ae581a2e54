/*
 * Shows one list of coach scores inside a host screen. newInstance packs a position and a JSON
 * string into the arguments, and onViewCreated turns that JSON into ScoreEntity objects with Gson
 * and hands them to a SuperScoreListAdapter, once the views found in onCreateView exist. Later,
 * setDatas replaces the adapter's list and toggles the empty view, and updateStatus passes a
 * status value to the same adapter. Neither of them touches the adapter before onViewCreated has
 * built it.
 */
package cn.branonex.supercoach.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.ui.fragment.BaseFragment;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.supercoach.adapter.SuperScoreListAdapter;
import cn.branonex.supercoach.jsonbean.SuperMyCoach.ScoreListEntity.ScoreEntity;

import com.android.volley.extend.GsonHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MyCoachScoreListFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Argument key for the JSON text of the score list; newInstance writes it and onViewCreated
     * reads it back.
     */
    public static final String SCROE_DATAS="scroe_datas";
    private LoadMoreListView listView;

    private int mPosition;

    private SuperScoreListAdapter adapter;

    private LinearLayout llEmpty;

    /**
     * Starts empty rather than null, so the adapter receives a list even when the arguments carry
     * no JSON or Gson returns null.
     */
    private List<ScoreEntity> mDatas = new ArrayList<>();

    /**
     * Shows the empty view when there is no adapter yet or the list is empty, and hides it
     * otherwise. A null list is not treated as empty.
     */
    private void checkData(){
        if(adapter == null || (mDatas != null && mDatas.size() == 0)){
            if(llEmpty != null) {
                llEmpty.setVisibility(View.VISIBLE);
            }
        } else if (llEmpty != null) {
            llEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * po is kept under "position", and datas must be a JSON array of ScoreEntity objects, since
     * onViewCreated parses it with that list type.
     */
    public static MyCoachScoreListFragment newInstance(int po,String datas) {
        MyCoachScoreListFragment fragment = new MyCoachScoreListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position",po);
        bundle.putString(SCROE_DATAS, datas);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false until the view exists, so a caller asking before onCreateView gets no
        // scroll.
        return listView != null && listView.canScrollVertically(direction);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned view itself.
        final ViewGroup convertView = (ViewGroup) inflater.inflate(R.layout.fragment_list_with_tipview, null);

        llEmpty = convertView.findViewById(R.id.llEmpty);
        listView = (LoadMoreListView) convertView.findViewById(R.id.listView);
        // Load-more is turned off because every entry arrives at once, through the arguments or
        // through setDatas.
        listView.setHasMore(false);
        listView.resetLoadMore();

        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            mPosition = getArguments().getInt("position");
            String datas = getArguments().getString(SCROE_DATAS);
            // The anonymous TypeToken subclass keeps the generic List<ScoreEntity> type, which
            // Gson needs to build ScoreEntity items rather than plain maps.
            Type type = new TypeToken<List<ScoreEntity>>() {}.getType();
            // Gson returns null for a null string, which is what getString gives when the key was
            // never put.
            List<ScoreEntity> parsed = GsonHelper.getGsonInstance().fromJson(datas, type);
            if (parsed != null) {
                mDatas = parsed;
            }
        }

        adapter = new SuperScoreListAdapter(getActivity());
        listView.setAdapter(adapter);
        // mDatas holds the entries parsed from the arguments, or stays empty until setDatas is called.
        adapter.setData(mDatas, false);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * The list is only kept when the adapter exists. If this is called before onViewCreated, the
     * data is dropped, and checkData shows the empty view because a null adapter counts as empty.
     */
    public void setDatas(ArrayList<ScoreEntity> datas,boolean bindSuccess){
        if(adapter != null){
            adapter.setData(datas,bindSuccess);
            mDatas = datas;
        }
        checkData();
    }

    public void updateStatus(int status){
        if(adapter != null){
            adapter.setStatus(status);
        }
    }

}
