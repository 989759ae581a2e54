/*
 * Holds a ranking response whose data carries the list of ranked users, a single user entry and an
 * int position.
 */
package cn.branonex.wzsearch.ui.tab_forum.question.model;

import cn.branonex.drivingtest.model.dratetia.BaseResponse;
import cn.branonex.drivingtest.model.dratetia.UserInfo;

import java.util.List;

public class QuestionRankModel extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * pos is an int here, whereas JsonNewCarRank.DataBean keeps its pos as a String.
         */
        private int pos;
        /**
         * user is a single UserInfo held apart from list, though both use the same type.
         */
        private UserInfo user;
        private List<UserInfo> list;

        public List<UserInfo> getList() {
            return list;
        }

        public int getPos() {
            return pos;
        }

        public UserInfo getUser() {
            return user;
        }

        public void setList(List<UserInfo> list) {
            this.list = list;
        }

        public void setPos(int pos) {
            this.pos = pos;
        }

        public void setUser(UserInfo user) {
            this.user = user;
        }

    }
}
