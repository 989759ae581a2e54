/*
 * Response bean for a list of bound accounts. data.account_list holds each account's name and
 * app_id, plus an extra block with nickname, head image url and an integer sex value.
 */
package cn.branonex.wzsearch.model;

import cn.branonex.drivingtest.model.dratetia.BaseResponse;

import java.util.List;

public class WxBindAccountModel extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        public List<AccountListBean> account_list;

        public static class AccountListBean {

            public String name;
            public int app_id;

            public ExtraBean extra;

            public static class ExtraBean {

                public String nickname;
                public String headimgurl;
                public int sex;

            }

        }

    }
}
