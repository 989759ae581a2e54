package cn.branonex.baojia.model;

import com.dratetia.support.toolsbox.ToolsBoxModel;

import java.util.List;

/** The car-price home page: dealer shops, a notice, tools, filter shortcuts, series and brands to recommend. */
public class HomeDataResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public LinkList linklist;
        public ShortTips shorttips;
        public List<ToolsBoxModel> boxList;
        public List<ConditionTag> conditionTag;
        public List<CompetitionSeries> competitionTag;
        public List<BrandTag> brandTag;
    }

    /** The dealer shops block: a title and its links. */
    public static class LinkList {
        public String title;
        public List<LinkItem> data;
    }

    /** A recommended series. */
    public static class CompetitionSeries {
        public String SerialID;
        public String AliasName;
        public String Picture;
        public String DealerPrice;
    }
}
