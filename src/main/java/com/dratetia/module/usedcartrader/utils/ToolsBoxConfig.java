package com.dratetia.module.usedcartrader.utils;

import com.dratetia.support.toolsbox.ToolsBoxSource;

/** The used-car module's tool box: the tools kept under its name. */
public class ToolsBoxConfig implements ToolsBoxSource {
    @Override
    public String getName() {
        return "usedcartrader";
    }
}
