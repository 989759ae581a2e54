package cn.branonex.drivingtest.model;

/**
 * The server's share texts by place (scene): for each scene a default share_info and optional
 * versions per channel.
 */
public class ShareAllModel {
    public Scene plate_post_scene;
    public Scene driving_bottom_scene;
    public Scene practice_result_scene;

    public static class Scene {
        public ShareInfo share_info;
        public ShareInfo wechat_share_info;
        public ShareInfo timeline_share_info;
        public ShareInfo qq_share_info;
        public ShareInfo qzone_share_info;
        public ShareInfo sina_share_info;
    }

    /**
     * What to share: title, text, link and picture. type "2" shares the picture alone, "3" a
     * WeChat mini program (mini_pro_path); image_type says how the picture is made ("0" as given).
     */
    public static class ShareInfo {
        public String type;
        public String title;
        public String content;
        public String url;
        public String image;
        public String image_type;
        public String mini_pro_path;
    }
}
