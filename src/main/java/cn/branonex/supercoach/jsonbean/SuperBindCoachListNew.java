/*
 * Response wrapper whose data holds one page of coaches together with the paging fields pageindex,
 * pagesize and lastpage.
 */
package cn.branonex.supercoach.jsonbean;

import cn.branonex.drivingtest.model.dratetia.BaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SuperBindCoachListNew extends BaseResponse implements Serializable {

    @Expose
    @SerializedName("data")
    public SuperCoach data;

    public SuperCoach getData() {
        return data;
    }

    public void setData(SuperCoach data) {
        this.data = data;
    }

    public static class SuperCoach implements Serializable{
        public List<SuperCoachInfo> coaches;
        public int pageindex;
        public int pagesize;
        public boolean lastpage;
    }
}
