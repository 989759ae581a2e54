package cn.branonex.baojia.ui.fragment.extracarlist.newenergy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.multitype.Items;
import com.dratetia.support.cldata.CLData;
import com.dratetia.support.clutils.utils.ActivityUtils;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.ApiBaojia;
import cn.branonex.baojia.model.ApiResponse;
import cn.branonex.baojia.ui.fragment.extracarlist.adapter.EvFilterResultListAdapter;
import cn.branonex.baojia.ui.fragment.extracarlist.newenergy.provider.EvFilterItemViewProvider.EvFilterItem;
import cn.branonex.baojia.utils.GsonHolder;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The new-energy series meeting the filter's conditions (extra "params", the conditions as a JSON object). */
public class NewEnergyFilterResultActivity extends BaseActionBarActivity {
    private static final String EXTRA_PARAMS = "params";

    public static void launch(Context context, String params) {
        Intent intent = new Intent(context, NewEnergyFilterResultActivity.class);
        intent.putExtra(EXTRA_PARAMS, params);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_energy_filter);
        setTitle("筛选结果");
        RecyclerView list = findViewById(R.id.rec_view);
        TextView tips = findViewById(R.id.tv_tips);
        list.setLayoutManager(new LinearLayoutManager(this));
        EvFilterResultListAdapter adapter = new EvFilterResultListAdapter();
        adapter.setShowFootView(false);
        list.setAdapter(adapter);
        Map<String, String> params = GsonHolder.getGson().fromJson(getIntent().getStringExtra(EXTRA_PARAMS),
                new TypeToken<Map<String, String>>() { }.getType());
        CLData.create(ApiBaojia.class).getEvFilterResult(params).enqueue(new Callback<ApiResponse<List<EvFilterItem>>>() {
            @Override
            public void onResponse(Call<ApiResponse<List<EvFilterItem>>> call, Response<ApiResponse<List<EvFilterItem>>> response) {
                if (ActivityUtils.isActivityDestroyed(NewEnergyFilterResultActivity.this)) {
                    return;
                }
                ApiResponse<List<EvFilterItem>> body = response.body();
                if (body == null || body.data == null || body.data.isEmpty()) {
                    tips.setVisibility(View.VISIBLE);
                    return;
                }
                adapter.setItems(new Items(body.data));
            }

            @Override
            public void onFailure(Call<ApiResponse<List<EvFilterItem>>> call, Throwable t) {
                if (!ActivityUtils.isActivityDestroyed(NewEnergyFilterResultActivity.this)) {
                    tips.setVisibility(View.VISIBLE);
                }
            }
        });
    }
}
