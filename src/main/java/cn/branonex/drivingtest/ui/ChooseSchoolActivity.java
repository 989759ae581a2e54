/*
 * Shows driving schools grouped under index letters, with name filtering, sidebar jumps by letter,
 * and picking a school to follow or to open its coach list. Top-level lists come from the server
 * for the current city; branch lists come from DataCache, put there by enter before this same
 * activity starts again with the branch type. groupSchoolsByLetter rebuilds schoolList and
 * letterPositions, which the adapter, the filter and the sidebar all read. A school without
 * branches either opens the coach list or asks for confirmation and then calls bindSchool, which
 * refreshes the bind info and broadcasts on success.
 */
package cn.branonex.drivingtest.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.branonex.drivingtest.R;
import cn.branonex.drivingtest.api.ApiClient;
import cn.branonex.drivingtest.app.JKApplication;
import cn.branonex.drivingtest.model.ChooseSchoolVO;
import cn.branonex.drivingtest.model.apply.CityInfo;
import cn.branonex.drivingtest.model.apply.School;
import cn.branonex.drivingtest.model.h5.ApiResponse;
import cn.branonex.drivingtest.model.h5.ListResponse;
import cn.branonex.drivingtest.ui.apply.SchoolDetailActivity;
import cn.branonex.drivingtest.utils.DataCache;
import cn.branonex.drivingtest.utils.toast.etoast.ToastUtils2;
import cn.branonex.drivingtest.widget.LoadMoreListView;
import cn.branonex.drivingtest.widget.mysidebar.Sidebar;
import cn.branonex.supercoach.ui.SuperBindCoachListActivity;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseSchoolActivity extends BaseActionBarActivity implements ISimpleDialogListener {

  public static final String EXTRA_TYPE = "type";
  public static final String EXTRA_SCHOOLLIST = "schoollist";
  public static final String EXTRA_ISFROMSCHOOLDETAIL = "is_from_schooldetail";
  public static final String EXTRA_ISFROMSEARCHSCHOOL = "is_from_search_school";
  public static final String ACTION_BINDSCHOOLSUCCESS = "ACTION_BINDSCHOOLSUCCESS";
  public static final String ACTION_CLOSEMYACTIVTY = "ACTION_CLOSEMYACTIVTY";
  public static final String ACTION_REBIND_SCHOOL = "action_rebind_school";

  /**
   * Screen types: 1 loads the city's schools from the server, 2 shows a branch list taken from the
   * cache; onCreate falls back to 1.
   */
  public static final int TYPE_ZONGXIAO = 1;
  public static final int TYPE_FENXIAO = 2;
  /**
   * Request code of the follow dialog; onPositiveButtonClicked binds only when the answer carries
   * this code.
   */
  private static final int defaultRequestCode = 1; // 订阅回调

  @Bind(R.id.activity_select_school_search)
  EditText mSearchEdit;
  @Bind(R.id.activity_select_school_list)
  LoadMoreListView mListView;
  @Bind(R.id.iv_clear_search)
  ImageView ivClearSearch;
  @Bind(R.id.tvEmpty)
  TextView tvEmpty;
  @Bind(R.id.sidebar)
  Sidebar sidebar;

  @Bind(R.id.find_coach_tv)
  TextView findCoachTv;

  /**
   * Flat list in index-letter order, with the first school of each letter flagged to show its
   * header. The adapter keeps its own copy, so every change must be pushed through updateSchools.
   */
  private ArrayList<ChooseSchoolVO> schoolList = new ArrayList<ChooseSchoolVO>();
  private ChooseSchoolAdapter adapter;
  private int type = 1;
  private boolean isFromSchoolDetail = false;

  /**
   * Set on item click before the follow dialog opens, and read when the user confirms and again
   * after a successful bind.
   */
  private String selectedSchoolId; // 选中的驾校ID 由于订阅驾校

  /**
   * Letter to index in schoolList of that letter's first school; valid only for the unfiltered
   * list.
   */
  private HashMap<String, Integer> letterPositions = new HashMap<String, Integer>();

  /**
   * Buckets keyed by each school's pinyin first char; cleared on every regrouping.
   */
  private HashMap<String, ArrayList<ChooseSchoolVO>> groupedSchools = new HashMap<String, ArrayList<ChooseSchoolVO>>();

  /**
   * Groups are emitted in this order; a key that is not one of these 27 strings is grouped but
   * never added to schoolList.
   */
  private String[] indexLetters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
      "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

  private boolean isFromSearchSchool = false; // 选择驾校是否来自找教练，展示样式有区别

  @OnClick(R.id.iv_clear_search)
  public void onClearClick() {
    // Setting the text also triggers the text watcher, which calls filterData with an empty string
    // too, so the full list comes back either way.
    mSearchEdit.setText("");
    this.filterData("");
  }

  @OnClick(R.id.find_coach_tv)
  public void onClick() {
    SuperBindCoachListActivity.enter(ChooseSchoolActivity.this, true, null);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_chooseschool);
    ButterKnife.bind(this);
    setSupportActionBar((Toolbar) findViewById(R.id.abs_toolbar));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    type = getIntent().getIntExtra(EXTRA_TYPE, 1);
    isFromSchoolDetail = getIntent().getBooleanExtra(EXTRA_ISFROMSCHOOLDETAIL, isFromSchoolDetail);
    isFromSearchSchool = getIntent().getBooleanExtra(EXTRA_ISFROMSEARCHSCHOOL, isFromSearchSchool);
    // Type 1 gets one of two list titles depending on the search flag; any other type gets the
    // branch title.
    if (TYPE_ZONGXIAO == type) {
      if (isFromSearchSchool) {
        setTitle("选择驾校");
      } else {
        setTitle("驾校列表");
      }
    } else {
      setTitle("请选择分校");
    }
    // Runs last because it calls loadData, which needs the bound views, type and flags read above.
    initView();
  }

  @Override
  protected void onDestroy() {
    ButterKnife.unbind(this);
    // The cached list is only read in loadData while the screen is created, so removing it here
    // does not touch a screen already showing its list.
    DataCache.getInstance().remove(EXTRA_SCHOOLLIST);
    super.onDestroy();
  }

  private void bindSchool(String schoolId) {
    // 调用绑定驾校接口
    // 绑定成功：如果是学员到驾校详情绑定，则跳到驾校页面，否则直接关闭页面

    showLoadingDialog();
    ApiClient.getService().bindSchool(schoolId).enqueue(new Callback<ApiResponse<Object>>() {
      @Override
      public void onResponse(Call<ApiResponse<Object>> call,
          Response<ApiResponse<Object>> response) {
        dismissLoadingDialog();
        // Success needs a body with code 1; a non-empty server message replaces the default toast
        // text.
        if (response.body() != null && response.body().getCode() == 1) {
          String msg = "驾校绑定成功";
          if (!TextUtils.isEmpty(response.body().getMessage())) {
            msg = response.body().getMessage();
          }
          if (!isActivityDead()) {
            ToastUtils2.show(msg);
          }
          // From school detail, the detail page opens for selectedSchoolId and a rebind broadcast
          // goes out; otherwise the close action is broadcast, which doReceive here answers by
          // finishing.
          JKApplication.instance().refreshBindSchoolInfo();
          if (isFromSchoolDetail) {
            SchoolDetailActivity.enter(ChooseSchoolActivity.this, selectedSchoolId, "", "", "", true);
            LocalBroadcastManager.getInstance(JKApplication.instance())
                .sendBroadcast(new Intent(ACTION_REBIND_SCHOOL));
          } else {
            LocalBroadcastManager.getInstance(JKApplication.instance())
                .sendBroadcast(new Intent(ACTION_CLOSEMYACTIVTY));
          }
        } else {
          if (ChooseSchoolActivity.this != null) {
            ToastUtils2.show("驾校绑定失败");
          }
        }
      }

      @Override
      public void onFailure(Call<ApiResponse<Object>> call, Throwable t) {
        dismissLoadingDialog();
        ToastUtils2.show("驾校绑定失败");
      }
    });
  }

  private void loadSchools() {
    // With no city info or an empty city id, the empty view is shown and no request is sent.
    CityInfo city = JKApplication.instance().getCityInfo();
    String cityId = "";
    if (city != null) {
      cityId = city.getCityId();
    }
    if (TextUtils.isEmpty(cityId)) {
      updateEmptyView("暂无驾校");
      return;
    }
    showLoadingDialog();
    Call<ListResponse<ChooseSchoolVO>> call;
    if (isFromSearchSchool) {
      call = ApiClient.getService().getSearchSchoolList(cityId, 2);
    } else {
      call = ApiClient.getService().getSchoolList(cityId, 2);
    }
    call.enqueue(new Callback<ListResponse<ChooseSchoolVO>>() {
        @Override
        public void onResponse(Call<ListResponse<ChooseSchoolVO>> call,
            Response<ListResponse<ChooseSchoolVO>> response) {
          dismissLoadingDialog();
          if (response.body() != null && response.body().getCode() == 1) {
            // The find-coach entry becomes visible only after a successful load on a screen opened
            // from coach search.
            if (isFromSearchSchool && findCoachTv != null) {
              findCoachTv.setVisibility(View.VISIBLE); // 只有找教练的跳转来，才有全部教练的入口
            }
            // An empty or missing data list leaves schoolList as it was, so the empty view
            // reflects the earlier content.
            if (response.body().getData() != null && response.body().getData().size() > 0) {
              groupSchoolsByLetter(response.body().getData());
              adapter.updateSchools(schoolList);
              // Called after regrouping so it sees the new size; the tip text is applied only when
              // the list is empty.
              updateEmptyView("暂无驾校");
            } else {
              updateEmptyView("暂无驾校");
            }
          } else {
            updateEmptyView("暂无驾校");
          }
        }

        @Override
        public void onFailure(Call<ListResponse<ChooseSchoolVO>> call, Throwable t) {
          dismissLoadingDialog();
          updateEmptyView("暂无驾校");
        }
      });
  }

  private void updateEmptyView(String emptyTip) {
    // Decides from the full schoolList, not from what the adapter currently shows.
    if (schoolList == null || schoolList.size() <= 0) {
      if (!TextUtils.isEmpty(emptyTip)) {
        if (tvEmpty != null) {
          tvEmpty.setText(emptyTip);
        }
      }
      if (tvEmpty != null) {
        tvEmpty.setVisibility(View.VISIBLE);
      }
      if (mListView != null) {
        mListView.setVisibility(View.GONE);
      }
    } else {
      if (tvEmpty != null) {
        tvEmpty.setVisibility(View.GONE);
      }
      if (mListView != null) {
        mListView.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Example: items with first chars B, A, B and an empty one give groups A:[a1], B:[b1,b2], and
   * the empty one is dropped. The result is schoolList [a1,b1,b2], letterPositions {A:0, B:1},
   * with headers on a1 and b1. A null or empty input returns early and changes nothing.
   */
  private void groupSchoolsByLetter(ArrayList<ChooseSchoolVO> list) {
    if (list == null || list.size() <= 0) {
      return;
    }
    groupedSchools.clear();
    for (int i = 0; i < list.size(); i++) {
      ChooseSchoolVO item = list.get(i);

      String startLetter = item.getPinyin_first_char();
      if (!TextUtils.isEmpty(startLetter)) {
        if (groupedSchools.containsKey(startLetter)) {
          groupedSchools.get(startLetter).add(item);
        } else {
          ArrayList<ChooseSchoolVO> schools = new ArrayList<ChooseSchoolVO>();
          schools.add(item);
          groupedSchools.put(startLetter, schools);
        }
      }
    }

    schoolList.clear();
    letterPositions.clear();

    if (groupedSchools != null && groupedSchools.size() > 0) {
      for (int i = 0; i < indexLetters.length; i++) {
        String letter = indexLetters[i];
        ArrayList<ChooseSchoolVO> letterSchools = groupedSchools.get(letter);
        if (letterSchools != null && letterSchools.size() > 0) {
          //如果是这个字母的第一个，那么分隔title应该展示
          int pos = schoolList.size(); // 这里要在加数据之前拿到pos
          // The flag lives on the item object and is only ever set to true in this class.
          letterSchools.get(0).isShowTitle = true;
          letterPositions.put(letter, pos);
          schoolList.addAll(letterSchools);
        }
      }
    }
  }

  /**
   * The user's answer arrives in onPositiveButtonClicked with defaultRequestCode; any exception
   * while showing is printed and swallowed.
   */
  private void showFollowDialog() {
    try {
      JkDialogManager.show(defaultRequestCode,
          SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
              .setMessage("确定要关注该驾校吗？")
              .setTitle("温馨提示")
              .setPositiveButtonText("关注")
              .setNegativeButtonText("取消")
              .setRequestCode(defaultRequestCode)
              .create());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * The list travels through DataCache under EXTRA_SCHOOLLIST rather than in the intent; a null
   * list leaves the cache untouched. This overload sets neither flag, so both default to false.
   */
  public static void enter(Activity context, int type, ArrayList<ChooseSchoolVO> list) {
    Intent intent = new Intent(context, ChooseSchoolActivity.class);
    intent.putExtra(EXTRA_TYPE, type);
    if (list != null) {
      DataCache.getInstance().put(EXTRA_SCHOOLLIST, list);
    }
    context.startActivity(intent);
  }

  public static void enter(Activity context, int type, ArrayList<ChooseSchoolVO> list,
      boolean isFromSchoolDetail, boolean isFromSearchSchool) {
    Intent intent = new Intent(context, ChooseSchoolActivity.class);
    intent.putExtra(EXTRA_TYPE, type);
    if (list != null) {
      DataCache.getInstance().put(EXTRA_SCHOOLLIST, list);
    }
    intent.putExtra(EXTRA_ISFROMSCHOOLDETAIL, isFromSchoolDetail);
    intent.putExtra(EXTRA_ISFROMSEARCHSCHOOL, isFromSearchSchool);
    context.startActivity(intent);
  }

  /**
   * Case-sensitive substring match on name over the full schoolList. Matches keep the letter order
   * and the header flags of the full list, so if only b2 matches it shows without the B header,
   * which belongs to b1.
   */
  private void filterData(String filterText) {
    ArrayList<ChooseSchoolVO> schools = new ArrayList<ChooseSchoolVO>();
    if (TextUtils.isEmpty(filterText)) {
      adapter.updateSchools(schoolList);
      updateEmptyView("暂无驾校");
    } else {
      for (ChooseSchoolVO s : schoolList) {
        if (s.getName() != null && s.getName().contains(filterText)) {
          schools.add(s);
        }
      }
      adapter.updateSchools(schools);
      if (schools.size() > 0) {
        tvEmpty.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
      } else {
        tvEmpty.setText("没有找到你的驾校");
        tvEmpty.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
      }
    }
  }

  private void initView() {
    sidebar.setListView(mListView);
    // The adapter copies schoolList now, while it is still empty; data loaded later reaches it
    // only through updateSchools.
    adapter = new ChooseSchoolAdapter(this, schoolList);
    mListView.setAdapter(adapter);
    mListView.setHasMore(false);
    mListView.updateFooter();
    mSearchEdit.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The clear icon is visible only while the box has text.
        if (charSequence.length() > 0) {
          ivClearSearch.setVisibility(View.VISIBLE);
        } else {
          ivClearSearch.setVisibility(View.GONE);
        }
        filterData(charSequence.toString());
      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (adapter != null) {
          ChooseSchoolVO item = adapter.getItem(position);
          if (item != null) {
            List<ChooseSchoolVO> branchSchools = item.branch_schools;
            // A school with branches opens another instance with type 2, carrying the same flags;
            // otherwise the school itself is selected.
            if (branchSchools == null || branchSchools.size() <= 0) {
              //没有多个分校 可进行后面的绑定逻辑
              selectedSchoolId = item.getId();
              // From coach search, the school's id and name are passed on to the coach list and no
              // bind takes place.
              if (isFromSearchSchool) {
                School school = new School();
                school.setId(selectedSchoolId);
                school.setName(item.getName());
                SuperBindCoachListActivity.enter(ChooseSchoolActivity.this, false, school);
              } else {
                showFollowDialog(); // 订阅驾校
              }
            } else {
              //有多个分校,跳转到分校选择页
              enter(ChooseSchoolActivity.this, TYPE_FENXIAO, (ArrayList<ChooseSchoolVO>) item.branch_schools, isFromSchoolDetail, isFromSearchSchool);
            }
          }
        }
      }
    });

    sidebar.setonScrollListener(new Sidebar.SidebarScrollListener() {
      @Override
      public void onScrollToLetter(String s) {
        // While a filter is active, letterPositions point into the full list, so the adapter's
        // filtered items are scanned for the first school with that first char.
        if (!TextUtils.isEmpty(mSearchEdit.getText())) {
          for (int i = 0; i < adapter.getCount(); i++) {
            if (s.equals(adapter.getItem(i).getPinyin_first_char())) {
              mListView.setSelection(i);
              break;
            }
          }
        } else if (letterPositions.containsKey(s)) {
          mListView.setSelection(letterPositions.get(s));
        }
      }
    });

    loadData();
  }

  private void loadData() {
    // Clearing schoolList first makes an empty or missing cache show the empty view instead of
    // stale rows.
    if (type == TYPE_FENXIAO) {
      schoolList.clear();
      ArrayList<ChooseSchoolVO> chooseSchoolVOs = (ArrayList<ChooseSchoolVO>) DataCache.getInstance().get(EXTRA_SCHOOLLIST);
      if (chooseSchoolVOs != null && chooseSchoolVOs.size() > 0) {
        groupSchoolsByLetter(chooseSchoolVOs);
      }
      updateEmptyView("暂无驾校");
      if (adapter != null) adapter.updateSchools(schoolList);
    } else {
      loadSchools();
    }
  }

  /**
   * Holds its own copy of the rows, replaced as a whole by updateSchools.
   */
  public static class ChooseSchoolAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ChooseSchoolVO> schoolList = new ArrayList<ChooseSchoolVO>();

    public ChooseSchoolAdapter(Context context, ArrayList<ChooseSchoolVO> schools) {
      this.context = context;
      schoolList.clear();
      schoolList.addAll(schools);
    }

    @Override
    public int getCount() {
      return schoolList.size();
    }

    @Override
    public ChooseSchoolVO getItem(int position) {
      return schoolList.get(position);
    }

    @Override
    public long getItemId(int position) {
      // Rows have no stable ids, so the position serves as the id.
      return position;
    }

    public void updateSchools(ArrayList<ChooseSchoolVO> schools) {
      schoolList.clear();
      if (schools != null && schools.size() > 0) {
        schoolList.addAll(schools);
      }
      notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
      ViewHolder2 holder = null;

      // Inflates a row only when no recycled view is given; the holder stored in the tag avoids
      // repeated lookups.
      if (view == null) {
        holder = new ViewHolder2();
        view = LayoutInflater.from(context).inflate(R.layout.item_choose_school, null);
        holder.nameView = (TextView) view.findViewById(R.id.tv);
        holder.pinyinView = (TextView) view.findViewById(R.id.tvPinyin);
        view.setTag(holder);
      } else {
        holder = (ViewHolder2) view.getTag();
      }

      if (schoolList != null && schoolList.size() > 0) {
        ChooseSchoolVO item = schoolList.get(position);
        holder.nameView.setText(item.getName());
        // Cleared first because a recycled row may still carry the arrow from an earlier school
        // that has branches.
        holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        List<ChooseSchoolVO> branchSchools = item.branch_schools;
        if (branchSchools != null && branchSchools.size() > 0) {
          holder.nameView.setCompoundDrawablesWithIntrinsicBounds(null, null,
              context.getResources().getDrawable(R.drawable.arrow_gray_right), null);
        }
        // Only the first school of each letter shows its letter as a header.
        if (item.isShowTitle) {
          holder.pinyinView.setVisibility(View.VISIBLE);
        } else {
          holder.pinyinView.setVisibility(View.GONE);
        }
        holder.pinyinView.setText(item.getPinyin_first_char());
      }

      return view;
    }

    class ViewHolder2 {

      TextView nameView;
      TextView pinyinView;
    }
  }

  @Override
  public void onPositiveButtonClicked(int requestCode) {
    // selectedSchoolId was set by the item click that opened the dialog.
    if (requestCode == defaultRequestCode) {
      bindSchool(selectedSchoolId);
    }
  }

  @Override
  public void onNegativeButtonClicked(int requestCode) {

  }

  @Override
  public void onNeutralButtonClicked(int requestCode) {

  }

  @Override
  protected boolean registerReceiver(IntentFilter filter) {
    // Adds the close action and the coach-bind action to the filter passed in.
    filter.addAction(ACTION_CLOSEMYACTIVTY);
    filter.addAction("cn.branonex.drivingtest.ACTION_SUPER_BIND_COACH");
    return true;
  }

  @Override
  protected void doReceive(Intent intent) {
    // Either action finishes this screen, and the intent is still passed on to the base class.
    if (intent != null && (ACTION_CLOSEMYACTIVTY.equals(intent.getAction()) || "cn.branonex.drivingtest.ACTION_SUPER_BIND_COACH".equals(intent.getAction()))) {
      finish();
    }
    super.doReceive(intent);
  }

}
