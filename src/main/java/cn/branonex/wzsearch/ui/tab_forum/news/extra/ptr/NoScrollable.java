/*
 * Lets a container switch its scrolling on or off with one call.
 */
package cn.branonex.wzsearch.ui.tab_forum.news.extra.ptr;

/**
 * 能够禁止滚动
 */
public interface NoScrollable {
    void enableScroll(boolean enable);
}
