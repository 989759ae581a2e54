package cn.branonex.baojia.model;

/** The answer to a loan application: the page of the loan plan. */
public class LoanApplyResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String loan_plan_url;
    }
}
