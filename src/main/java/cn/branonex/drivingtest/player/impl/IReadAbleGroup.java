package cn.branonex.drivingtest.player.impl;

import java.util.List;

/** A readable made of several readables, played one after another. */
public interface IReadAbleGroup extends IReadAble {

    List<? extends IReadAble> getReadAbles();
}
