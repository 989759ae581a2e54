package cn.branonex.drivingtest.model;

import java.util.List;

/** The licence types one can sign up for. */
public class CertTypeData {
    public List<CertType> list;

    /** A licence type: its code (1 small car, 32 motorcycle, 65536 ...) and name. */
    public static class CertType {
        public int cert_type;
        public String cert_name;
    }
}
