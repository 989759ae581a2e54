package cn.branonex.baojia.model;

import java.util.List;

/** A page of a car's pictures; page is the next page to ask for. */
public class PicListResponse extends BaseResponse {
    public Page data;

    public Page getData() {
        return data;
    }

    public static class Page {
        public String page;
        public List<CarPicModel> list;

        public String getPage() {
            return page;
        }

        public List<CarPicModel> getList() {
            return list;
        }
    }
}
