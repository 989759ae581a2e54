package cn.branonex.drivingtest.model.rank;

import java.util.List;

/** A ranking: the user's own place (null without one) and the places of the board. */
public class RankList {
    public RankItem my;
    public List<RankItem> list;
}
