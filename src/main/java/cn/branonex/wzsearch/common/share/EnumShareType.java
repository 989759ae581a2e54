package cn.branonex.wzsearch.common.share;

/** The kind of content a share dialog shares, handed back with each button tap. */
public enum EnumShareType {
    /** A page or picture of the app. */
    TYPE_DEFAULT
}
