/*
 * Response holder for random phrases: status code, message and entity list.
 */
package cn.branonex.drivingtest.player.model;

import java.util.List;

/**
 * Desc: 超级教练随机语句
 */
public class AudioRandomModel {
    public int code;
    public String msg;

    public List<AudioEntity> data;
}
