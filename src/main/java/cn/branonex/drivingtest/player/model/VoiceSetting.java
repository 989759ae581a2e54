/*
 * Holds the voice configuration as a source string plus a nested entity storing speed and voice
 * name as strings. Typed accessors convert between these strings and ints. Speed is parsed as a
 * decimal number. The voice name maps to one of two type constants. Every typed getter and setter
 * reads or writes config, so config must be set before any of them is used.
 */
package cn.branonex.drivingtest.player.model;

import android.text.TextUtils;

/**
 * Desc: 语音设置
 */
public class VoiceSetting {

    public static final String VOICE_XIAOYAN = "xiaoyan";
    public static final String VOICE_XIAOYU = "xiaoyu";

    public static final int SETTING_TYPE_WOMAN  = 0;
    public static final int SETTING_TYPE_MAN = 1;

    private String source;
    private ConfigEntity config;

    public ConfigEntity getConfig() {
        return config;
    }

    public String getSource() {
        return source;
    }

    /**
     * Throws NumberFormatException if spd is not a decimal integer; for example, "5" gives 5.
     */
    public int getVoiceSpeed() {
        return Integer.parseInt(config.getSpd());
    }

    public int getVoiceType() {
        // Only the exact name "xiaoyan" gives 0; "xiaoyu" or any other non-null name gives 1, and
        // a null name throws.
        return config.getPer().equals(VOICE_XIAOYAN) ? SETTING_TYPE_WOMAN : SETTING_TYPE_MAN;
    }

    public boolean isXunfei() {
        // True only when source is exactly "0"; TextUtils.equals also accepts a null source and
        // returns false.
        return TextUtils.equals(source, "0");
    }

    public void setConfig(ConfigEntity config) {
        this.config = config;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setVoiceSpeed(int voiceSpeed) {
        this.config.setSpd(String.valueOf(voiceSpeed));
    }

    public void setVoiceType(int voiceType) {
        // Only 0 selects "xiaoyan", so 1, 2 or -1 all store "xiaoyu".
        this.config.setPer(voiceType == 0 ? VOICE_XIAOYAN : VOICE_XIAOYU);
    }

    @Override
    public String toString() {
        return "VoiceSetting{" +
                "source='" + source + '\'' +
                ", config=" + config +
                '}';
    }

    public static class ConfigEntity {

        private String spd;
        private String per;

        public String getPer() {
            return per;
        }

        public String getSpd() {
            return spd;
        }

        public void setPer(String per) {
            this.per = per;
        }

        public void setSpd(String spd) {
            this.spd = spd;
        }

        @Override
        public String toString() {
            return "ConfigEntity{" +
                    "spd='" + spd + '\'' +
                    ", per='" + per + '\'' +
                    '}';
        }
    }
}
