/*
 * Static entry points for the live quiz's socket commands. Each method turns a command code into a
 * message string through AnswerRequestModel; some add an answer, a question id or a count. It then
 * hands that string and the caller's callback to the AnswerMessageManager obtained from the
 * application context. The int constants fall into three groups: requests the client sends (10000
 * to 10011), broadcasts it receives (20001 to 20004) and local socket states (negative), plus two
 * status codes. keyMap gives each command code a readable label, and no method in this class reads
 * it.
 */
package com.dratetia.support.clanswer.api.websocket;

import android.content.Context;

import com.dratetia.support.clanswer.AnswerLogger;
import com.dratetia.support.clanswer.api.AnswerMessageManager;
import com.dratetia.support.clanswer.callback.CLAnswerMessageCallBackImpl;
import com.dratetia.support.clanswer.model.AnswerRequestModel;

import java.util.HashMap;

/**
 * 直播答题的所有相关接口
 */
public class AnswerWsAPi {
    /**
     * 业务日志的key值，用于匹配消息类型的message
     */
    public static final int CMD_BUILD_CONNECT = 10000;// 建立链接
    /**
     * Request codes go up from 10000 by one per command, so each is unique. The value, not the
     * name, is what each method below passes to AnswerRequestModel.
     */
    public static final int CMD_GET_ACTIVE = 10001;// 获取活动信息
    public static final int CMD_JOIN_ACTIVE = 10002;// 加入活动
    public static final int CMD_EXIT_ACTIVE = 10003;// 退出活动
    public static final int CMD_GET_ACTIVE_RESULT = 10004;// 获取活动结果
    public static final int CMD_GET_USER_INFO = 10005; // 获取用户信息
    public static final int CMD_GET_EXAM_QUE = 10006; // 获取题目
    public static final int CMD_GET_COMMIT_ANSWER = 10007; // 提交答案
    public static final int CMD_GET_ANSWER_RESULT = 10008; // 获取答案结果
    public static final int CMD_GET_FH_STATUS = 10009; // 获取用户的复活状态
    public static final int CMD_SET_USER_LOOK = 10010; // 设置用户的状态为围观状态
    public static final int CMD_GET_USER_NUM = 10011; // 获取用户人数

    /**
     * 接收的广播消息命令
     */
    public static final int CMD_RECEIVERD_ONLINE_NUMBER = 20001;
    /**
     * Broadcast codes start at 20001 and no method in this class sends them; here they only serve
     * as keys for keyMap labels.
     */
    public static final int CMD_RECEIVERD_EXAM_QUE = 20002;
    public static final int CMD_RECEIVERD_ANSWER = 20003;
    public static final int CMD_RECEIVERD_RESULT = 20004;

    /**
     * socket状态命令
     */
    public static final int CMD_SOCKET_OPEN = -60001;
    /**
     * Socket state codes are negative, so they cannot clash with any positive request or broadcast
     * code in keyMap.
     */
    public static final int CMD_SOCKET_RECONNECT = -60002;
    public static final int CMD_SOCKET_ERROR = -60003;


    /**
     * 状态码
     */
    public static final int HTTP_OK = 200;
    /**
     * HTTP_OK and ERROR_CODE are the only constants in this class without a label in keyMap.
     */
    public static final int ERROR_CODE = 412;


    /**
     * Public and mutable, so any caller can add or replace a label. For example,
     * keyMap.get(CMD_GET_COMMIT_ANSWER), which is get(10007), yields 提交答案, while an unmapped code
     * such as 200 yields null.
     */
    public static HashMap<Integer,String> keyMap = new HashMap<>();
    static {
        // The static block runs once when the class is loaded, so the map is already filled the
        // first time any code reads keyMap.
        keyMap.put(CMD_BUILD_CONNECT,"建立连接");
        keyMap.put(CMD_GET_ACTIVE,"获取活动信息");
        keyMap.put(CMD_JOIN_ACTIVE,"加入活动");
        keyMap.put(CMD_EXIT_ACTIVE,"退出活动");
        keyMap.put(CMD_GET_ACTIVE_RESULT,"获取活动结果");
        keyMap.put(CMD_GET_USER_INFO,"获取用户信息");
        keyMap.put(CMD_GET_EXAM_QUE,"获取考题");
        keyMap.put(CMD_GET_COMMIT_ANSWER,"提交答案");
        keyMap.put(CMD_GET_ANSWER_RESULT,"获取答案结果");
        keyMap.put(CMD_GET_FH_STATUS,"获取用户的复活状态");
        keyMap.put(CMD_SET_USER_LOOK,"设置围观的状态");
        keyMap.put(CMD_GET_USER_NUM,"获取用户人数");
        keyMap.put(CMD_RECEIVERD_ONLINE_NUMBER,"在线人数的广播");
        keyMap.put(CMD_RECEIVERD_EXAM_QUE,"题目的广播");
        keyMap.put(CMD_RECEIVERD_ANSWER,"答案的广播");
        keyMap.put(CMD_RECEIVERD_RESULT,"结果的广播");
        keyMap.put(CMD_SOCKET_OPEN,"WebSocket打开");
        keyMap.put(CMD_SOCKET_RECONNECT,"重新连接");
        keyMap.put(CMD_SOCKET_ERROR,"WebSocket出错");

    }



    /**
     * 建立链接
     */
    public static void buildConnect(Context context, CLAnswerMessageCallBackImpl clAnswerMessageCallBacklistener) {
        String message = AnswerRequestModel.getDefaultRequestData(CMD_BUILD_CONNECT);
        // The application context is passed instead of the caller's own context, so the manager is
        // obtained the same way whichever component calls. Every method below follows this same
        // pattern of building with one code and sending through the manager; only the code and the
        // request builder differ.
        AnswerMessageManager.getDefault(context.getApplicationContext())
                .sendMessage(message, clAnswerMessageCallBacklistener);
    }

    /**
     * 获取活动信息
     */
    public static void getActive(Context context, CLAnswerMessageCallBackImpl clAnswerMessageCallBacklistener) {
        String message = AnswerRequestModel.getDefaultRequestData(CMD_GET_ACTIVE);
        AnswerMessageManager.getDefault(context.getApplicationContext())
                .sendMessage(message, clAnswerMessageCallBacklistener);
    }

    /**
     * 加入活动
     */
    public static void joinActive(Context context, CLAnswerMessageCallBackImpl clAnswerMessageCallBacklistener) {
        String message = AnswerRequestModel.getDefaultRequestData(CMD_JOIN_ACTIVE);
        AnswerMessageManager.getDefault(context.getApplicationContext())
                .sendMessage(message, clAnswerMessageCallBacklistener);
    }

    /**
     * 退出活动
     */
    public static void exitActive(Context context, CLAnswerMessageCallBackImpl clAnswerMessageCallBacklistener) {
        String message = AnswerRequestModel.getDefaultRequestData(CMD_EXIT_ACTIVE);
        AnswerMessageManager.getDefault(context.getApplicationContext())
                .sendMessage(message, clAnswerMessageCallBacklistener);
    }

    /**
     * 获取活动结果
     */
    public static void getActiveResult(Context context, CLAnswerMessageCallBackImpl clAnswerMessageCallBacklistener) {
        String message = AnswerRequestModel.getDefaultRequestData(CMD_GET_ACTIVE_RESULT);
        AnswerMessageManager.getDefault(context.getApplicationContext())
                .sendMessage(message, clAnswerMessageCallBacklistener);
    }

    /**
     * 获取用户信息
     */
    public static void getUser(Context context, CLAnswerMessageCallBackImpl clAnswerMessageCallBacklistener) {
        String message = AnswerRequestModel.getDefaultRequestData(CMD_GET_USER_INFO);
        AnswerMessageManager.getDefault(context.getApplicationContext())
                .sendMessage(message, clAnswerMessageCallBacklistener);
    }




    /**
     * 获取用户人数
     */
    public static void getUserNum(Context context, CLAnswerMessageCallBackImpl clAnswerMessageCallBacklistener) {
        String message = AnswerRequestModel.getDefaultRequestData(CMD_GET_USER_NUM);
        AnswerMessageManager.getDefault(context.getApplicationContext())
                .sendMessage(message, clAnswerMessageCallBacklistener);
    }

    /**
     * 获取考题
     */
    public static void getExamQue(Context context, CLAnswerMessageCallBackImpl clAnswerMessageCallBacklistener) {
        String message = AnswerRequestModel.getDefaultRequestData(CMD_GET_EXAM_QUE);
        AnswerMessageManager.getDefault(context.getApplicationContext())
                .sendMessage(message, clAnswerMessageCallBacklistener);
    }


    /**
     * 提交答案
     */
    public static void commitAnswer(Context context, String message, int quesId, CLAnswerMessageCallBackImpl clAnswerMessageCallBacklistener) {
        // quesId is turned into its decimal string (7 becomes "7") and passed with the answer text
        // to the commit builder instead of the default one.
        String msg = AnswerRequestModel.getCommitAnswerRequestData(CMD_GET_COMMIT_ANSWER, message, "" + quesId);
        // Both log lines run before sending, so the built message and question number are logged
        // whether or not the send then goes through.
        AnswerLogger.e("log==testuser==提交答案=====message===" + msg);
        AnswerLogger.e("当前第 提交第" + quesId + " 题");
        AnswerMessageManager.getDefault(context.getApplicationContext())
                .sendMessage(msg, clAnswerMessageCallBacklistener);
    }

    /**
     * 获取答案结果
     */
    public static void getAnswer(Context context, CLAnswerMessageCallBackImpl clAnswerMessageCallBacklistener) {
        String message = AnswerRequestModel.getDefaultRequestData(CMD_GET_ANSWER_RESULT);
        AnswerMessageManager.getDefault(context.getApplicationContext())
                .sendMessage(message, clAnswerMessageCallBacklistener);
    }

    /**
     * 获取用户的复活状态
     */
    public static void getResurrection(Context context, int num, CLAnswerMessageCallBackImpl clAnswerMessageCallBacklistener) {
        // num is the only extra input for the revival query and is handed unchanged to
        // AnswerRequestModel.getResurrection together with CMD_GET_FH_STATUS.
        String message = AnswerRequestModel.getResurrection(CMD_GET_FH_STATUS, num);
        AnswerLogger.e("log===testuser===获取复活状态===message===" + message);
        AnswerMessageManager.getDefault(context.getApplicationContext())
                .sendMessage(message, clAnswerMessageCallBacklistener);
    }

    /**
     * 设置用户围观的状态
     */
    public static void setUserStatusLook(Context context, CLAnswerMessageCallBackImpl clAnswerMessageCallBacklistener) {
        // Uses the same default request shape as the plain queries; only the code 10010 separates
        // it from them.
        String message = AnswerRequestModel.getDefaultRequestData(CMD_SET_USER_LOOK);
        AnswerMessageManager.getDefault(context.getApplicationContext())
                .sendMessage(message, clAnswerMessageCallBacklistener);
    }


}
