/*
 * ApiMessage response whose data holds a bank card object with one field, the number string.
 */
package cn.branonex.wzsearch.model;

import cn.branonex.drivingtest.model.h5.ApiMessage;

public class FacePlusPlusBankCardModel extends ApiMessage {

    public BankCard data;

    public static class BankCard {
        public String number;
    }
}
