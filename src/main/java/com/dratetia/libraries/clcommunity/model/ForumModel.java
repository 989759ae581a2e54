/*
 * Holds one forum circle, mostly as string fields, and passes it between Android components
 * through Parcelable. writeToParcel and the Parcel constructor share one fixed field sequence that
 * differs from the declaration order, so the two lists must be changed together. The class
 * declares no no-argument constructor; the Parcel constructor is its only one.
 */
package com.dratetia.libraries.clcommunity.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratetia.libraries.clcommunity.model.chelunhui.BisAdminModel;

public class ForumModel implements Parcelable {
    public String fid;//圈子的id
    public String cid;//车系ID
    public String uid; //圈主uid
    public String name;//圈子名称
    public String sort_name;  //简称，如"牧马人"
    public String picture;//圈子图片
    public String is_new;//是否新圈子
    public String topics; //帖子数
    public String allposts; //其他说说总数
    public String all_topics; //回帖总数
    public String all_posts; //发帖总数
    public String type; //圈子类型
    public String members; //会员数
    public String join_limit; //加入限制
    public String join_level; //关注限制
    public String support_count;//支持数
    public String affiche; //公告
    public String intro; //简介
    public String if_flooding;//灌水入口
    public String hot;//热度
    public int have_supported; //是否支持该圈子
    public int is_helper;//是否帮忙
    public int is_manager;//是否是管理员
    public int is_member;//是否是会员
    public int is_sign_in;//是否签到
    public int is_son_manager;//是否是副圈主
    public int son_manager_power;//判断子圈主权限
    public String friends_count;//好友人数
    public int group_num;//群组个数
    public int s_o_j;//1:显示・关注　2:显示・参与　3:显示・关注>参与＼ 4:显示・参与>关注
    public String last_topic_id;//最后一篇帖子id
    public String last_topic_title;//最后一篇帖子标题
    public String last_topic_uid;//最后一篇帖子uid
    public String last_act_time;//最后一篇社区动态
    public int car_type;//车型序号 1、皮卡 2、越野 3、跑车 4、SUV 5、房车 6、厢货 7 、轿车  0、未填写
    public int auth;
    public BisAdminModel admin;
    public String forum_sign; //加入车系圈签名
    public String new_members; //一周新增人数
    public String official;
    public int relation_type;//14 优质回答者、15 优质提问者
    public String city_name; //cityname
    public String act_city;
    public String gd_act_city;
    public String last_group_time;
    public int online_num;
    public int forum_type;//0 表示 非官方，4表示即指官方圈子 即时车论坛的官方圈子
    public String big_player_url;//聚合圈广告滚动栏跳转

    /**
     * The read order is not the declaration order: hot comes right after intro, s_o_j after
     * have_supported, fueling_time after last_topic_uid, friends_count after forum_sign, and
     * if_flooding near the end. Every read must match the write at the same position.
     */
    protected ForumModel(Parcel in) {
        fid = in.readString();
        cid = in.readString();
        uid = in.readString();
        name = in.readString();
        sort_name = in.readString();
        picture = in.readString();
        is_new = in.readString();
        topics = in.readString();
        allposts = in.readString();
        all_topics = in.readString();
        all_posts = in.readString();
        type = in.readString();
        members = in.readString();
        join_limit = in.readString();
        join_level = in.readString();
        support_count = in.readString();
        affiche = in.readString();
        intro = in.readString();
        hot = in.readString();
        have_supported = in.readInt();
        s_o_j = in.readInt();
        is_helper = in.readInt();
        is_manager = in.readInt();
        is_member = in.readInt();
        is_sign_in = in.readInt();
        is_son_manager = in.readInt();
        son_manager_power = in.readInt();
        last_topic_id = in.readString();
        last_topic_title = in.readString();
        last_topic_uid = in.readString();
        fueling_time = in.readString();
        car_type = in.readInt();
        auth = in.readInt();
        // Uses BisAdminModel's class loader to load the class named by writeParcelable; a null
        // admin is read back as null.
        admin = in.readParcelable(BisAdminModel.class.getClassLoader());
        forum_sign = in.readString();
        friends_count = in.readString();
        new_members = in.readString();
        group_num = in.readInt();
        official = in.readString();
        relation_type = in.readInt();
        city_name = in.readString();
        act_city = in.readString();
        gd_act_city = in.readString();
        last_group_time = in.readString();
        last_act_time = in.readString();
        if_flooding = in.readString();
        online_num = in.readInt();
        forum_type = in.readInt();
        // big_player_url is the last value on both sides, so new fields should be appended after
        // it in both methods.
        big_player_url= in.readString();
    }

    /**
     * Android calls CREATOR to rebuild instances, and it delegates to the protected constructor.
     */
    public static final Creator<ForumModel> CREATOR = new Creator<ForumModel>() {
        @Override
        public ForumModel createFromParcel(Parcel in) {
            return new ForumModel(in);
        }

        @Override
        public ForumModel[] newArray(int size) {
            return new ForumModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes strings with writeString and ints with writeInt in the same sequence the
        // constructor reads them; a null string is read back as null.
        dest.writeString(fid);
        dest.writeString(cid);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(sort_name);
        dest.writeString(picture);
        dest.writeString(is_new);
        dest.writeString(topics);
        dest.writeString(allposts);
        dest.writeString(all_topics);
        dest.writeString(all_posts);
        dest.writeString(type);
        dest.writeString(members);
        dest.writeString(join_limit);
        dest.writeString(join_level);
        dest.writeString(support_count);
        dest.writeString(affiche);
        dest.writeString(intro);
        dest.writeString(hot);
        dest.writeInt(have_supported);
        dest.writeInt(s_o_j);
        dest.writeInt(is_helper);
        dest.writeInt(is_manager);
        dest.writeInt(is_member);
        dest.writeInt(is_sign_in);
        dest.writeInt(is_son_manager);
        dest.writeInt(son_manager_power);
        dest.writeString(last_topic_id);
        dest.writeString(last_topic_title);
        dest.writeString(last_topic_uid);
        // fueling_time is declared at the bottom of the class but parceled here, between
        // last_topic_uid and car_type.
        dest.writeString(fueling_time);
        dest.writeInt(car_type);
        dest.writeInt(auth);
        // flags are passed on unchanged to the nested parcelable.
        dest.writeParcelable(admin, flags);
        dest.writeString(forum_sign);
        dest.writeString(friends_count);
        dest.writeString(new_members);
        dest.writeInt(group_num);
        dest.writeString(official);
        dest.writeInt(relation_type);
        dest.writeString(city_name);
        dest.writeString(act_city);
        dest.writeString(gd_act_city);
        dest.writeString(last_group_time);
        dest.writeString(last_act_time);
        dest.writeString(if_flooding);
        dest.writeInt(online_num);
        dest.writeInt(forum_type);
        dest.writeString(big_player_url);
    }

    @Override
    public int describeContents() {
        // 0 means the parceled contents include no file descriptors.
        return 0;
    }

    /**
     * This constant is the String "4" while forum_type is an int, so it cannot be compared to
     * forum_type directly; the int needs a string form first, as in "4".equals(String.valueOf(4)),
     * which is true.
     */
    public static final String FORUM_TYPE_GUANFANG = "4";
    public String fueling_time;
}
