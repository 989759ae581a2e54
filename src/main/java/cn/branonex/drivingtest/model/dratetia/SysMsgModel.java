package cn.branonex.drivingtest.model.dratetia;

import java.io.Serializable;

/** A post shared as a system message: its post, sender, text, time (seconds, as text) and link. */
public class SysMsgModel implements Serializable {
    public String tid;
    private String admin_id;
    private String admin_name;
    private String admin_avatar;
    private String content;
    private String created;
    private String jump_url;

    public void setAdmin_id(String admin_id) {
        this.admin_id = admin_id;
    }

    public void setAdmin_name(String admin_name) {
        this.admin_name = admin_name;
    }

    public void setAdmin_avatar(String admin_avatar) {
        this.admin_avatar = admin_avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public void setJump_url(String jump_url) {
        this.jump_url = jump_url;
    }

    public String getAdmin_name() {
        return admin_name;
    }

    public String getContent() {
        return content;
    }

    public String getCreated() {
        return created;
    }

    public String getJump_url() {
        return jump_url;
    }
}
