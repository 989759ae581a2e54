package cn.branonex.baojia.model;

import java.util.List;

/** The car filter's conditions shown in its condition bar. */
public class ConditionData extends BaseResponse {
    public List<FilterCondition> data;
}
