/*
 * Holds one forum topic, with field names matching data keys and @SerializedName mapping the key
 * "new", and passes it between Android components through Parcelable. Bit-flag constants are
 * tested against getType() from BaseTopicModel by isInforType, isActivityType and isAskType, while
 * the static isPkType tests any int it is given. Parceling writes the base class first and then
 * this class's fields in one fixed sequence, which the Parcel constructor reads back in the same
 * order. The nested vote, exposure and apply-type classes are plain holders and are not parceled.
 */
package com.dratetia.libraries.clcommunity.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dratetia.libraries.clcommunity.model.dratetia.TopicVideo;
import com.dratetia.libraries.clcommunity.model.dratetia.UserVote;
import com.dratetia.libraries.clcommunity.model.chelunhui.TagWrapper;
import com.dratetia.libraries.clcommunity.model.info.InformationModel;
import com.dratetia.libraries.clui.text.model.RichLinkModel;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.branonex.libries.send.model.Media;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ForumTopicModel extends BaseTopicModel implements Parcelable {
    /**
     * The TIE_ZI_TYPE_* values are distinct powers of two, so they can be combined in one int and
     * tested with a bitwise AND.
     */
    public static final int TIE_ZI_TYPE_NORMAL = 1;
    public static final int TIE_ZI_TYPE_QES = 2;
    public static final int TIE_ZI_TYPE_WATER_PASTE = 4;
    public static final int TIE_ZI_TYPE_CARCARD = 8;
    /**
     * Each topic flag is a separate bit (1, 2, 4, 8, 16, 32, 64, 256, 1024, 2048, 8192), so
     * several can be set at once; declaration order is not bit order, since TopicVote is 64 and
     * TopicHasLock is 32.
     */
    public static final int TopicTopTopic = 1;    //置顶
    public static final int TopicShen = 2;      // 神贴
    public static final int TopicHasDelete = 4;  // 删除
    public static final int TopicJingHua = 8;//精华
    public static final int TopicCheck = 16;     // 正在审核
    public static final int TopicVote = 64; //投票
    public static final int TopicHasLock = 32;//锁定
    public static final int TopicJiWen = 256;
    public static final int ACTIVITY = 2048;//活动
    public static final int INFORMATION = 1024;//广告
    public static final int EXPOSURE = 8192;//曝光
    /**
     * 1024 * 512 = 524288, bit 19; being private, it is reached from outside only through
     * isPkType.
     */
    private static final int PK = 1024 * 512;//PK
    /**
     * Vote kinds and statuses use small sequential values (status runs 0 to 2), so unlike the
     * flags above they cannot be combined bitwise.
     */
    public static final int VOTE_SINGLE_TYPE = 1;
    public static final int VOTE_MUTIL_TYPE = 2;
    public static final int VOTE_STATUS_TIME_OVER = 0;
    public static final int VOTE_STATUS_DOING = 1;
    public static final int VOTE_STATUS_END = 2;
    /**
     * -1 has every bit set in two's complement, so passing it to isPkType returns true.
     */
    public static final int TOPIC_TYPE_AD = -1;
    public String ctime; // 建立帖子的时间
    public String last_post_uid; // 最后一条回帖的uid
    public String last_post_time; // 最后一次回帖时间
    public String last_posts; // 最后一次的回帖数统计
    public String lzposts; // 楼主回帖数统计
    public String imgposts; // 传图的回帖数
    public String imgs; // 图片帖标题下的小图标
    public int topic_status; // 置顶 精华 显示
    public String pv; // 帖子的pv
    public String favorites; // 收藏
    public int good_answer;
    public String auth_id;//id
    public List<ImageModel> img;
    public int is_manager;//是否是管理员
    public int is_son_manager;// 是否是副圈主
    public int son_manager_power;//判断子圈主权限
    public int is_helper;//是否帮忙
    public int is_favorited;//是否收藏
    public String city_name;//城市
    public String forum_name; // 圈子名字
    public int isglobal; //是否全网可见
    public String refferr;//同车系车型
    public String admires; // 点赞数
    public int is_admire; // 是否点赞
    /**
     * Gson maps the key "new" onto this field because new is a Java keyword and cannot be a field
     * name.
     */
    @SerializedName("new")
    public int is_new; //是否最新发表的帖子
    /*分层系统*/
    public String name; //用户昵称
    public int action_type;//行为类型
    public String status;//分组间的活动状态
    public String is_full;//人是否满
    public String day;//天数
    public String supports;//偷车统计
    public String tfid;//人群屏蔽id
    public String support_count; // 支持数
    public String picture;// 图片
    public String tag_id; //如果有tag_id则就是最新路况
    public String good_answer_gold;    //悬赏金额
    public String good_answer_pid;
    public String good_answer_uid;
    public String tag;
    public String prefix;// 前缀
    public String id;//圈子ID
    public String description;
    public String vip;
    public String logo;//灌水入口
    public String address;
    public String show_addr;
    public String join_limit;
    public String members;
    public String lng;
    public String lat;
    public String mtime;
    public String im_id;
    public String distance;
    public String at_friend;//是否是朋友圈
    public String adopt_time;//采纳时间
    public List<RichLinkModel> highlight;
    public String tag_txt; //是否是寻味一夏
    public int if_hot_vote;//是否是热门投票
    public int if_new;//是否是最新投票
    public Media media;
    public List<TagWrapper> tags;//标签列表
    public String share_url;//分享链接
    public int art_source;//文章标签：0表示原创，1表示转载
    /**
     * vote, user_vote, vote_options, history_vote, apply_type, information, exposure and the two
     * video lists are never written or read by the parcel code, so a copy rebuilt from a Parcel
     * leaves them null or 0.
     */
    public VoteInfo vote;
    public ArrayList<UserVote> user_vote;
    public ArrayList<VoteOption> vote_options;
    public int history_vote;//投票是否是新车说样式
    public ApplyType apply_type;
    public InformationModel information;
    public String ask_tags;


    public ExposureInfo exposure;
    public String item_list_id;
    public List<TopicVideo> long_video;
    public List<TopicVideo> short_video;


    @Override
    public void writeToParcel(@NonNull Parcel out, int flags) {
        // Base fields must come first because the Parcel constructor calls super(in) before
        // reading anything here; after that both sides follow one shared sequence, so
        // good_answer_gold, _pid and _uid come right after good_answer even though they are
        // declared much lower.
        super.writeToParcel(out, flags);
        out.writeString(this.ctime);
        out.writeString(this.last_post_uid);
        out.writeString(this.last_post_time);
        out.writeString(this.last_posts);
        out.writeString(this.lzposts);
        out.writeString(this.imgposts);
        out.writeString(this.imgs);
        out.writeInt(this.topic_status);
        out.writeString(this.pv);
        out.writeString(this.favorites);
        out.writeInt(this.good_answer);
        out.writeString(this.good_answer_gold);
        out.writeString(this.good_answer_pid);
        out.writeString(this.good_answer_uid);
        out.writeString(this.auth_id);
        // Typed lists are written with writeTypedList and rebuilt with createTypedArrayList and
        // the element's CREATOR; a null list is read back as null.
        out.writeTypedList(this.img);
        out.writeInt(this.is_manager);
        out.writeInt(this.is_son_manager);
        out.writeInt(this.son_manager_power);
        out.writeInt(this.is_helper);
        out.writeInt(this.is_favorited);
        out.writeString(this.city_name);
        out.writeString(this.forum_name);
        out.writeInt(this.isglobal);
        out.writeString(this.refferr);
        out.writeString(this.admires);
        out.writeInt(this.is_admire);
        out.writeInt(this.is_new);
        out.writeString(this.name);
        out.writeInt(this.action_type);
        out.writeString(this.status);
        out.writeString(this.is_full);
        out.writeString(this.day);
        out.writeString(this.supports);
        out.writeString(this.tfid);
        out.writeString(this.support_count);
        out.writeString(this.picture);
        out.writeString(this.tag_id);
        out.writeString(this.tag);
        out.writeString(this.prefix);
        out.writeString(this.id);
        out.writeString(this.description);
        out.writeString(this.vip);
        out.writeString(this.logo);
        out.writeString(this.address);
        out.writeString(this.show_addr);
        out.writeString(this.join_limit);
        out.writeString(this.members);
        out.writeString(this.lng);
        out.writeString(this.lat);
        out.writeString(this.mtime);
        out.writeString(this.im_id);
        out.writeString(this.distance);
        out.writeString(this.at_friend);
        out.writeString(this.adopt_time);
        out.writeTypedList(this.highlight);
        out.writeInt(this.if_hot_vote);
        out.writeInt(this.if_new);
        out.writeString(this.tag_txt);
        out.writeString(this.item_list_id);
        out.writeString(this.ask_tags);
        out.writeString(this.share_url);
        // writeParcelable records the object's class name, which is why the reading side passes
        // Media's class loader.
        out.writeParcelable(this.media, flags);
        out.writeTypedList(this.tags);
        // art_source is the last value, so a new field must be appended here and read at the same
        // position in the Parcel constructor, or every later value lands in the wrong field.
        out.writeInt(this.art_source);
    }

    public String getSeason() {
        // Returns tag_txt unchanged, null included.
        return tag_txt;
    }

    /**
     * Leaves every field declared in this class at null or 0 until the caller or a parser fills
     * it.
     */
    public ForumTopicModel() {
    }

    @Override
    public int describeContents() {
        // 0 means the parceled contents include no file descriptors.
        return 0;
    }

    public boolean isInforType() {
        // Tests the INFORMATION bit of getType(): for type 3072 (1024 | 2048), 3072 & 1024 = 1024,
        // so this returns true, and isActivityType returns true as well.
        return (getType() & (INFORMATION)) == INFORMATION;
    }

    public ArrayList<VoteOption> getVote_options() {
        // Returns the stored list itself, not a copy, so a caller's changes show in this model;
        // null if the list was never set.
        return vote_options;
    }

    /**
     * Plain vote header; it is not Parcelable and writeToParcel does not write it.
     */
    public static class VoteInfo {
        public String vid;
        public String fid;
        public String tid;
        public String type;//0:暂无,1:单选,2:多选,4:竞猜,5:四车型
        public String user_count;
        public int vote_type;
        public String expire;
        public int st;//0:暂无,1:加载中/开启,2:结束
    }

    public static class VoteOption {
        public String oid;
        public String fid;
        public String name;
        public String url;
        public String content;
        public String price;
        //投票选项的高清大图   即为离投票数
        public String model;
        public String desc;
        public int vote_percentage;
        public List<BaseUserInfo> users;
        private String color;//颜色字符串
        @Deprecated
        public String object_id;
        /**
         * 云享车车系的车型ID
         */
        public String tid;
        public String yc_car_id;
        public String user_count;


        public String getColor() {
            // Null or empty gives the grey default "#C0C0C0"; "FF0000" becomes "#FF0000";
            // "#FF0000" is returned as is. The rest of the string is not checked for valid hex.
            if (TextUtils.isEmpty(color)) {
                return "#C0C0C0";
            }
            if (!color.startsWith("#")) {
                return String.format("#%s", color);
            }
            return color;
        }
    }

    public static class ApplyType {
        public int type;
        public String title;
    }


    public boolean isActivityType() {
        return (getType() & (ACTIVITY)) == ACTIVITY;
    }

    /**
     * 是否提问类型
     */
    public boolean isAskType() {
        // Uses > 0 rather than == TopicJiWen; for a one-bit mask like 256 both tests give the same
        // answer.
        return (getType() & (TopicJiWen)) > 0;
    }




    public static class ExposureInfo {
        public String id;
        public String carno;
        public String des;
    }

    public static boolean isPkType(int type) {
        // Static, so it can test a raw type value: 524288 | 1 gives true, 1024 gives false.
        return (type & (PK)) > 0;
    }

    /**
     * Android calls CREATOR to rebuild the model, and it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<ForumTopicModel> CREATOR = new Creator<ForumTopicModel>() {
        @Override
        public ForumTopicModel createFromParcel(Parcel in) {
            return new ForumTopicModel(in);
        }

        @Override
        public ForumTopicModel[] newArray(int size) {
            return new ForumTopicModel[size];
        }
    };

    /**
     * Must read in exactly the order writeToParcel writes, after super(in) has consumed the base
     * fields.
     */
    protected ForumTopicModel(Parcel in) {
        super(in);
        this.ctime = in.readString();
        this.last_post_uid = in.readString();
        this.last_post_time = in.readString();
        this.last_posts = in.readString();
        this.lzposts = in.readString();
        this.imgposts = in.readString();
        this.imgs = in.readString();
        this.topic_status = in.readInt();
        this.pv = in.readString();
        this.favorites = in.readString();
        this.good_answer = in.readInt();
        this.good_answer_gold = in.readString();
        this.good_answer_pid = in.readString();
        this.good_answer_uid = in.readString();
        this.auth_id = in.readString();
        this.img = in.createTypedArrayList(ImageModel.CREATOR);
        this.is_manager = in.readInt();
        this.is_son_manager = in.readInt();
        this.son_manager_power = in.readInt();
        this.is_helper = in.readInt();
        this.is_favorited = in.readInt();
        this.city_name = in.readString();
        this.forum_name = in.readString();
        this.isglobal = in.readInt();
        this.refferr = in.readString();
        this.admires = in.readString();
        this.is_admire = in.readInt();
        this.is_new = in.readInt();
        this.name = in.readString();
        this.action_type = in.readInt();
        this.status = in.readString();
        this.is_full = in.readString();
        this.day = in.readString();
        this.supports = in.readString();
        this.tfid = in.readString();
        this.support_count = in.readString();
        this.picture = in.readString();
        this.tag_id = in.readString();
        this.tag = in.readString();
        this.prefix = in.readString();
        this.id = in.readString();
        this.description = in.readString();
        this.vip = in.readString();
        this.logo = in.readString();
        this.address = in.readString();
        this.show_addr = in.readString();
        this.join_limit = in.readString();
        this.members = in.readString();
        this.lng = in.readString();
        this.lat = in.readString();
        this.mtime = in.readString();
        this.im_id = in.readString();
        this.distance = in.readString();
        this.at_friend = in.readString();
        this.adopt_time = in.readString();
        this.highlight = in.createTypedArrayList(RichLinkModel.CREATOR);
        this.if_hot_vote = in.readInt();
        this.if_new = in.readInt();
        this.tag_txt = in.readString();
        this.item_list_id = in.readString();
        this.ask_tags = in.readString();
        this.share_url = in.readString();
        // readParcelable uses Media's class loader to load the class named by writeParcelable.
        this.media = in.readParcelable(Media.class.getClassLoader());
        this.tags = in.createTypedArrayList(TagWrapper.CREATOR);
        this.art_source = in.readInt();
    }
}
