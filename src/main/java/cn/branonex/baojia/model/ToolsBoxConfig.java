package cn.branonex.baojia.model;

/** The car-price tool box, as the home page shows it: the one {@link ToolsBoxSource} keeps. */
public class ToolsBoxConfig extends ToolsBoxSource {
}
