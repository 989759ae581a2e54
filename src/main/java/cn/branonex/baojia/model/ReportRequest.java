package cn.branonex.baojia.model;

/** Where an order or a page view came from, reported to the server as JSON. */
public class ReportRequest {
    public String pos;
    public String refer;
    public String submit;
    public String carId;
    public String serialId;
    public long timestamp;
    public ReferInfo referInfo;

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setSubmit(String submit) {
        this.submit = submit;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public void setSerialId(String serialId) {
        this.serialId = serialId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setReferInfo(ReferInfo referInfo) {
        this.referInfo = referInfo;
    }
}
