package cn.branonex.drivingtest.model.liveInfo;

/** The live course shop's sign-in token for the user: its key and value. */
public class LiveToken {
    public String token_key;
    public String token_value;
}
