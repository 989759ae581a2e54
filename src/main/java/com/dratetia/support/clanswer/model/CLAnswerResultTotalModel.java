package com.dratetia.support.clanswer.model;

import java.util.List;

/** A page of the last contest's winners. */
public class CLAnswerResultTotalModel {
    public List<CLAnswerWinnersModel> rows;
}
