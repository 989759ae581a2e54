/*
 * Parses a server response into a JSONObject and copies cmd, code, msg, ts and data into public
 * fields. The to*Model methods map the data object onto typed models with Gson.
 */
package com.dratetia.support.clanswer.model;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswerResponseModel extends JSONObject {
    /**
     * Stays -1 unless parseJson fills it; the String constructor alone leaves all public fields at
     * their defaults.
     */
    public int code = -1;
    public String msg;
    public long ts;
    public int cmd;
    public JSONObject data;

    public AnswerResponseModel() {
    }

    public AnswerResponseModel(String json) throws JSONException {
        super(json);
    }

    /**
     * Returns null when the text is not valid JSON, so callers must check before reading fields.
     */
    public static AnswerResponseModel parseJson(String json) {
        AnswerResponseModel result = null;
        try {
            result = new AnswerResponseModel(json);
            result.code = result.getCode();
            result.msg = result.getMessage();
            result.ts = result.getTime();
            result.cmd = result.getCmd();
            result.data = result.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public int getCmd() {
        // Yields 0 when cmd is absent or not numeric.
        return optInt("cmd");
    }

    public int getCode() {
        return optInt("code", -1);
    }

    public JSONObject getData() {
        return optJSONObject("data");
    }

    public String getMessage() {
        // optString yields an empty string rather than null when msg is absent.
        return optString("msg");
    }

    public String getNum() {
        try {
            // A missing data object throws a NullPointerException, which the catch turns into "0";
            // a missing num also gives "0" through optInt.
            int num = getData().optInt("num");
            return num + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    public int getRecover() {
        try {
            // Same fallback as getNum: 0 when data or recover is absent.
            return getData().optInt("recover");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long getTime() {
        return optLong("ts");
    }

    public ActiveModel toActiveModel() {
        ActiveModel model = null;
        try {
            // Serializes data back to text so Gson can bind it; null is returned when data is
            // absent or binding fails.
            String datas = getData().toString();
            model = new Gson().fromJson(datas, ActiveModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public AnswerModel toAnswerModel() {
        AnswerModel model = null;
        try {
            String datas = getData().toString();
            model = new Gson().fromJson(datas, AnswerModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public UserModel toUserModel() {
        UserModel model = null;
        try {
            String datas = getData().toString();
            model = new Gson().fromJson(datas, UserModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public QueAnsModel toQueAnsModel() {
        QueAnsModel model = null;
        try {
            String datas = getData().toString();
            model = new Gson().fromJson(datas, QueAnsModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

    public ActiveResultModel toActiveResultModel() {
        ActiveResultModel model = null;
        try {
            String datas = getData().toString();
            model = new Gson().fromJson(datas, ActiveResultModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }

}
