package cn.branonex.baojia.model;

/** The privacy agreement shown before an inquiry is sent. */
public class ProtocolInfo {
    public String title;
    public String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
