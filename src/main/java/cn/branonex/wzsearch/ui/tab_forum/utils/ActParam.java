package cn.branonex.wzsearch.ui.tab_forum.utils;

/**
 * Parameters of a community activity (campaign) a post is sent into. The send screen keeps a
 * slot for them; no entry point passes one yet.
 */
public class ActParam {
}
