package cn.branonex.drivingtest.model;

import java.util.List;

/**
 * A school of the school picker, with its branches if it has several. isShowTitle is set on the
 * first school of each initial letter, whose row shows the letter.
 */
public class ChooseSchoolVO {
    private String id;
    private String name;
    private String pinyin_first_char;
    public List<ChooseSchoolVO> branch_schools;
    public transient boolean isShowTitle;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPinyin_first_char() {
        return pinyin_first_char;
    }
}
