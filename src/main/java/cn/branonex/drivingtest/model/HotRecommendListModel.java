package cn.branonex.drivingtest.model;

import java.util.ArrayList;

/** The articles related to one article. */
public class HotRecommendListModel {
    public ArrayList<Information> relevant_topic;
}
