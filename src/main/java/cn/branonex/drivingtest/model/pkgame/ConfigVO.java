package cn.branonex.drivingtest.model.pkgame;

import java.util.Map;

/**
 * PK game settings by time type ("1".."3"): the time limit in seconds and the question count.
 * (quesitons is the server's own spelling.)
 */
public class ConfigVO {
    public Map<String, Integer> times;
    public Map<String, Integer> quesitons;
}
