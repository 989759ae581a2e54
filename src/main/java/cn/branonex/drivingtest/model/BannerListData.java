package cn.branonex.drivingtest.model;

import java.util.List;

import cn.branonex.drivingtest.model.forum.TopicBanner;

/** The banners of one banner place. */
public class BannerListData {
    private List<TopicBanner> list;

    public List<TopicBanner> getList() {
        return list;
    }
}
