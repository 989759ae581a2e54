package cn.branonex.baojia.model;

import com.dratetia.support.toolsbox.ToolsBoxModel;

import java.util.List;

/** The module's tool box. */
public class ToolsBoxResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public List<ToolsBoxModel> boxList;
    }
}
