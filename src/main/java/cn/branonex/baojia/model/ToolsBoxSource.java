package cn.branonex.baojia.model;

/** The car-price tool box, as the courier server keeps it. */
public class ToolsBoxSource implements com.dratetia.support.toolsbox.ToolsBoxSource {
    @Override
    public String getName() {
        return "baojia";
    }
}
