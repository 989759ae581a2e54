package cn.branonex.baojia.api;

import cn.branonex.baojia.model.ApiResponse;
import cn.branonex.baojia.model.LoanResult;

import retrofit2.Call;
import retrofit2.http.GET;

/** The loan platforms offered after an inquiry. */
public interface LoanApi {
    @GET(ApiService.HOST + "loan/result")
    Call<ApiResponse<LoanResult>> getLoanResult();
}
