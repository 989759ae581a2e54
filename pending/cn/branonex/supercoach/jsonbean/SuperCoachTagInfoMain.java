/*
 * Response wrapper that adds a SuperCoachTagInfo payload, named data, to the fields inherited from
 * BaseResponse.
 */
package cn.branonex.supercoach.jsonbean;

import cn.branonex.drivingtest.model.dratetia.BaseResponse;

import java.io.Serializable;

public class SuperCoachTagInfoMain extends BaseResponse implements Serializable {


    public SuperCoachTagInfo data;

}
