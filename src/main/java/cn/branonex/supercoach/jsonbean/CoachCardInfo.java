/*
 * Data model for a coach's card, filled from JSON. The top-level object holds nested entities for
 * the card itself, classes, bonus, sparring, images, tags, glory, free learning, training fields
 * and activities, plus URLs and counters. Every type here implements Serializable, so a whole
 * instance can be stored or passed as one object. Fields are bound by their own names, except
 * tinyCard, hasTinyOffice and rtmInfo, which take other JSON keys through @SerializedName. The
 * only behaviour is in the two getMobile methods, which return a decrypted phone number when
 * CidUtils can produce one, and in FieldsEntity.compareTo, which orders fields by numeric
 * distance.
 */
package cn.branonex.supercoach.jsonbean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.branonex.drivingtest.model.RtmInfo;
import cn.branonex.drivingtest.utils.CidUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CoachCardInfo implements Serializable{

    public CardEntity card;
    public BonusEntity bonus;
    public List<ClassEntity> classes;
    public String vote_url;
    public String shixue_url;
    public SparringEntity sparring;
    public String bonus_url;
    public String cid;
    public int authstatus;
    public List<ImagesEntity> images;
    /**
     * 教练列表页榜单样式背景
     */
    public String rank;

    public int king_coach_vote;// (0:不是帝驾 1:是帝驾)
    public int maxShowClassCount;
    public int view_count;// (是访问教练小站的次数)
    public int support_count;// (是支持网红教练的次数)
    public List<UserTagEntity> user_tags;
    public CoachGlory glory;
    public FreeLearnEntity free_learn;
    public List<FieldsEntity> recruit_areas;
    public List<ActivityEntity> activity_list;
    public @SerializedName("card_url") String tinyCard; // 小程序分享海报img
    public String miniweb_qrcode_img; // 小程序分享库图二维码img
    public @SerializedName("open_miniweb") int hasTinyOffice; //是否开通Tiny库图

    // 分期提示数据
    public InstallmentEntity2 fenqi_msg_info;

    /**
     * 是否可以进行私教咨询
     * 1 可以
     * -1 不可以
     */
    public String consultation_warn;

    public String cl_uid;

    public @SerializedName("rtm_info") RtmInfo rtmInfo;

    public String encrypt_cid;


    public String rcuserid;//教练的即时通讯的id

    public List<FieldsEntity> fields;

    public static class SparringEntity implements Serializable {

        /**
         * price : 3
         * period : 5
         * 这里是周期哦，不要弄混啦
         * carType : 2
         * 车型
         * supportCar : 0
         * 是否支持自备车
         * type :
         * 车辆类型
         */

        public int price;
        public String period;
        public String carType;
        public String supportCar;
        public String type;

        /**
         * Not among the sample keys above, so it stays false unless the JSON or a caller sets it.
         */
        public boolean isNotShowArrow;
    }

    /**
     * Unlike the other nested types, this is an inner, non-static class, so code outside a
     * CoachCardInfo instance cannot create it with a plain new. It holds the same four strings as
     * the Parcelable InstallmentEntity but is Serializable instead.
     */
    public class InstallmentEntity2 implements Serializable{

        /**
         * title : 支持7～16期分期
         * sub_title : 月费3000元起
         * icon_url :
         * url :
         */

        public String title;
        public String sub_title;
        public String icon_url;
        public String url;
    }

    public static class CardEntity implements Serializable {
        public String id;
        public String modelid;
        public String model;
        public String cityid;
        public String name;
        public String mobile;
        public String specialvalue;
        public String bgimg;
        public String place;
        public String crdate;
        public String remark;
        public int favourCount;
        public int followCount;
        public int lookCount;
        public float stars;
        public int thirdpassrate;
        public int secondpassrate;
        public String provinceid;
        public int istop;
        public String bgmusic;
        public String jx;
        public String srange;
        public String edittime;
        public String headimg;
        public String jxid;
        public int avggradtime;
        public int stuCount;
        public String city_name;
        public String driveyear;
        public int svip;
        public String activity_cover_icon;


        /**
         * Always passes the stored value to CidUtils.decryptMobile, with no empty or length check.
         * If that throws, the stack trace is printed and the raw stored value is returned, so a
         * caller may get either decrypted or original text.
         */
        public String getMobile() {
            String phone = mobile;
            try {
                new CidUtils();
                phone = CidUtils.decryptMobile(mobile);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return phone;
        }

        /**
         * Stores the value as given; any decryption happens only when it is read through
         * getMobile.
         */
        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    public static class ClassEntity implements Serializable {
        public String id;
        public String type;
        public String tag;
        public String tag_color;
        public String cartype;
        public String classname;
        public int price;
        public String bg_color;
        public String createtime;
        public String remark;
        public String openid;
        public int is_insure;

        /**
         * Private, unlike the card's mobile, so reads always go through getMobile and its length
         * check.
         */
        private String mobile;

        /**
         * Stays false when the JSON has no isLoadMore key.
         */
        public boolean isLoadMore;

        /**
         * Decrypts only values longer than 11 characters and treats shorter ones as already plain.
         * For example, an 11-digit number is returned unchanged, while a longer string goes
         * through CidUtils.decryptMobile. Null, empty input or a decrypt exception yields the
         * stored value.
         */
        public String getMobile() {
            String phone = mobile;
            try {
                if (!TextUtils.isEmpty(mobile) && mobile.length() > 11) {
                    phone = CidUtils.decryptMobile(mobile);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return phone;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    public static class BonusEntity implements Serializable {
        public int bonusvalue;
        public String bonusid;
        public String url;
    }

    public static class ImagesEntity implements Serializable {
        public String small;
        public String big;
    }

    public static class UserTagEntity implements Serializable {
        public String text;
        public String bg_color;
        public String text_color;
        public String url;
    }

    /**
     * 教练荣耀
     * 注意 这里的兼容性
     */
    public static class CoachGlory implements Serializable {
        /**
         * Gson leaves list null when the key is missing, so check it before iterating.
         */
        public List<String> list;
    }


    public static class FreeLearnEntity implements Serializable {
        public String url;
        public long freeLearnId;
        public double freeLearnLength;
    }

    /**
     * Comparable, so a list of fields can be sorted into ascending numeric distance.
     */
    public static class FieldsEntity implements Serializable,Comparable<FieldsEntity> {
        public String address;
        public String distance;
        public double lat;
        public double lng;
        public boolean isCheck;

        /**
         * Distances are compared as floats, not as strings. For example, "2.5" sorts before "10",
         * although string order would put "10" first. "abc" against "3" returns 1, and "3" against
         * an empty distance returns -1.
         */
        @Override
        public int compareTo(@NonNull FieldsEntity another) {
            // An empty or unparsable distance on this side returns 1, so such entries sort after
            // parsable ones; two empty or two unparsable distances compare equal. This side is
            // checked before the other.
            if (TextUtils.isEmpty(this.distance)) {
                return TextUtils.isEmpty(another.distance) ? 0 : 1;
            }
            if (TextUtils.isEmpty(another.distance)) {
                return -1;
            }
            float ownDistance;
            try {
                ownDistance = Float.parseFloat(this.distance);
            } catch (NumberFormatException e) {
                try {
                    Float.parseFloat(another.distance);
                    return 1;
                } catch (NumberFormatException e2) {
                    return 0;
                }
            }
            float otherDistance;
            try {
                otherDistance = Float.parseFloat(another.distance);
            } catch (NumberFormatException e) {
                return -1;
            }
            return Float.compare(ownDistance, otherDistance);
        }
    }

    /**
     * Per the sample, values such as act_price, sum_num and left_num arrive as display strings,
     * not numbers, so parse them before any arithmetic. type is the only int field.
     */
    public static class ActivityEntity implements Serializable {
        /**
         * title : 3月11日班
         * tag : 珍藏版
         * tag_color : #FF265B
         * light_title : 特价：5800元
         * act_price : 原价：6800元
         * max_show_days : 7天
         * sum_num : 80
         * left_num : 8
         * btn_title : 珍藏版
         * sub_title : 巅峰超车骏红班4个字6位数都有优惠哟~
         * icon_url :
         * type : 1
         * url : http://www.baidu.com
         * btn_color : #FF265B
         */

        public String title;
        public String tag;
        public String tag_color;
        public String light_title;
        public String act_price;
        public String max_show_days;
        public String sum_num;
        public String left_num;
        public String btn_title;
        public String sub_title;
        public String icon_url;
        public int type;
        public String url;
        public String btn_color;
        public List<String> avatar_list;

    }



}
