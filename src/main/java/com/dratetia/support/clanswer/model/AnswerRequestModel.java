/*
 * Builds JSON request strings of the form {cmd, params}, and each request carries the callback's
 * ac_token, or an empty string when no callback is registered. The three builders differ only in
 * the extra parameters they add.
 */
package com.dratetia.support.clanswer.model;

import com.dratetia.support.clanswer.CLAnswerManager;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class AnswerRequestModel {
    public int cmd;
    public Map<String, Object> params;

    /**
     * Gson serializes the HashMap's entries as a plain JSON object inside params.
     */
    public static String getDefaultRequestData(int cmd) {
        AnswerRequestModel data = new AnswerRequestModel();
        data.cmd = cmd;
        data.params = new HashMap<>();
        String token = "";
        if (CLAnswerManager.getIns().getCLAnswerCallBack() != null) {
            token = CLAnswerManager.getIns().getCLAnswerCallBack().getToken();
        }
        data.params.put("ac_token", token);
        return new Gson().toJson(data);
    }

    public static String getResurrection(int cmd, int questionIndex) {
        AnswerRequestModel data = new AnswerRequestModel();
        data.cmd = cmd;
        data.params = new HashMap<>();
        String token = "";
        if (CLAnswerManager.getIns().getCLAnswerCallBack() != null) {
            token = CLAnswerManager.getIns().getCLAnswerCallBack().getToken();
        }
        data.params.put("ac_token", token);
        // questionIndex is an int here and is written as a JSON number, while the commit request
        // passes a String and is written as a JSON string.
        data.params.put("question_index", questionIndex);
        return new Gson().toJson(data);
    }

    public static String getCommitAnswerRequestData(int cmd, String answer, String questionIndex) {
        AnswerRequestModel data = new AnswerRequestModel();
        data.cmd = cmd;
        data.params = new HashMap<>();
        String token = "";
        if (CLAnswerManager.getIns().getCLAnswerCallBack() != null) {
            token = CLAnswerManager.getIns().getCLAnswerCallBack().getToken();
        }
        data.params.put("ac_token", token);
        data.params.put("answer", answer);
        data.params.put("question_index", questionIndex);
        return new Gson().toJson(data);
    }
}
