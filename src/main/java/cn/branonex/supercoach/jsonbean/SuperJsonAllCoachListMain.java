/*
 * Response wrapper that adds a SuperJsonCoachInfo payload, named data, to the fields inherited
 * from BaseResponse.
 */
package cn.branonex.supercoach.jsonbean;

import cn.branonex.drivingtest.model.dratetia.BaseResponse;

import java.io.Serializable;

/**
 * 全部列表
 */

public class SuperJsonAllCoachListMain extends BaseResponse implements Serializable{



    public SuperJsonCoachInfo data;

}
