package cn.branonex.baojia.repository.carfilter;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;
import java.util.Map;

import cn.branonex.baojia.api.ApiBaojia;
import cn.branonex.baojia.model.ApiResponse;
import cn.branonex.baojia.model.ConditionData;
import cn.branonex.baojia.model.FilterCondition;
import cn.branonex.baojia.model.FilterData;
import cn.branonex.baojia.repository.CallRepository;

import com.dratetia.support.cldata.CLData;

/**
 * The car filter's data: its conditions, its further conditions and the series that meet them. The
 * conditions last loaded are kept, so the filter's more-conditions page checks the filter's own ones.
 */
public class CarFilterRepository extends CallRepository {

    private static List<FilterCondition> conditions;
    private static List<FilterCondition> moreConditions;

    private final ApiBaojia api = CLData.create(ApiBaojia.class);

    public LiveData<ConditionData> getCarCondition(Application application) {
        MutableLiveData<ConditionData> data = new MutableLiveData<>();
        data.observeForever(body -> conditions = body == null ? null : body.data);
        load(api.getCarCondition(), data);
        return data;
    }

    public LiveData<FilterData> getCarFilter(Map<String, String> params) {
        MutableLiveData<ApiResponse<FilterData>> response = new MutableLiveData<>();
        MutableLiveData<FilterData> data = new MutableLiveData<>();
        response.observeForever(body -> data.setValue(body == null ? null : body.data));
        load(api.getCarFilter(params), response);
        return data;
    }

    public LiveData<List<FilterCondition>> getFilterMoreCondition() {
        MutableLiveData<List<FilterCondition>> data = new MutableLiveData<>();
        MutableLiveData<ApiResponse<List<FilterCondition>>> response = new MutableLiveData<>();
        response.observeForever(body -> {
            if (body != null && body.data != null) {
                moreConditions = body.data;
                data.setValue(moreConditions);
            } else {
                data.setValue(null);
            }
        });
        load(api.getFilterMoreCondition(), response);
        return data;
    }

    /** The filter's conditions last loaded, or null. */
    public static List<FilterCondition> conditions() {
        return conditions;
    }

    /** Its further conditions last loaded, or null. */
    public static List<FilterCondition> moreConditions() {
        return moreConditions;
    }
}
