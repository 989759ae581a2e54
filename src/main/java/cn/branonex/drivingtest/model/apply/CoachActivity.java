package cn.branonex.drivingtest.model.apply;

/** The sparring coaches' activity banner of a city: picture, link and running time (ms). */
public class CoachActivity {
    public String pic;
    public String url;
    public long start_time;
    public long end_time;
}
