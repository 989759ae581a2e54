package cn.branonex.drivingtest.model.question;

import cn.branonex.drivingtest.model.h5.ListResponse;

/** The ranking of the questions most often answered wrong, as it is cached ("wrongRank_" keys). */
public class WrongRankResponse extends ListResponse<QuestionRank> {
}
