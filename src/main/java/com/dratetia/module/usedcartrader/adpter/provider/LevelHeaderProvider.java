package com.dratetia.module.usedcartrader.adpter.provider;

/** The car level condition: its values in a grid of four. */
public class LevelHeaderProvider extends ConditionHeaderProvider {

    public LevelHeaderProvider() {
        super(4);
    }
}
