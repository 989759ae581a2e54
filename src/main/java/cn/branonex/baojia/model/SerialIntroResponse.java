package cn.branonex.baojia.model;

/** A series' overview with its cars. */
public class SerialIntroResponse extends BaseResponse {
    public Series data;

    public Series getData() {
        return data;
    }
}
