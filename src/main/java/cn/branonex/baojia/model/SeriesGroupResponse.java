package cn.branonex.baojia.model;

import java.util.List;

/** A brand's series, grouped by maker. */
public class SeriesGroupResponse extends BaseResponse {
    public List<SeriesGroup> data;

    public List<SeriesGroup> getData() {
        return data;
    }

    public static class SeriesGroup {
        public String GroupName;
        public List<CarSeries> GroupList;
    }
}
