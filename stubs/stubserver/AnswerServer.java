package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the answer contest's server, which cannot be had. StubServer answers the contest's
 * activity info ({@link #INFO_PATH}) from here and redirects the contest's web socket path
 * ({@link #WS_PATH}, where the stand-in server setting routes the contest's address) to this
 * server: JDK only, 127.0.0.1, text messages {"cmd": n, "params": {...}} in and
 * {"cmd": n, "code": 0, "msg": "", "ts": seconds, "data": {...}} out.
 * <p>
 * Plain logic, nothing scripted: a contest is scheduled when one is asked about and none is
 * waiting or running; it starts {@link #leadMs} after that and asks the first
 * {@link #QUESTIONS} four-option questions of subject one of the app's question bank
 * (src/main/assets/question_bank.json, or -Dstub.bank), each open {@link #ANSWER_S} s, then
 * answered (how many chose each option) and explained. A player is the token of the connection.
 * Joining before the start makes the player answer (status 2), later one watches (4); a wrong or
 * missing answer puts the player out (0) unless a revive card brings the player back. Those still
 * answering at the end share {@link #BONUS} yuan.
 */
public final class AnswerServer {
    public static final String WS_PATH = "/answer-ws.example";
    public static final String INFO_PATH = "/answer-api.example/oldDriver/activity_info";
    static final int QUESTIONS = 2;
    static final int ANSWER_S = 4;
    static final int PUB_S = 1;
    static final int COMMENT_S = 1;
    /** How long before the start players may enter (s). */
    static final int READY_S = Integer.getInteger("stub.answer.ready", 3);
    static final int BONUS = 100;
    /** How long after it is scheduled a contest starts (ms). */
    static long leadMs = Long.getLong("stub.answer.lead", 6000);

    private static final Object LOCK = new Object();
    private static final List<JsonObject> bank = new ArrayList<>();
    private static final Map<String, Conn> conns = new LinkedHashMap<>();
    private static ServerSocket server;
    private static Contest contest;
    private static Contest finished;
    private static int seq;

    private AnswerServer() {
    }

    static final class Player {
        int status = 2;
        int cards = 1;
        boolean revivedThisQuestion;
        final Map<Integer, String> answers = new LinkedHashMap<>();
    }

    static final class Contest {
        String id;
        long startS;
        final Map<String, Player> players = new LinkedHashMap<>();
        final int[][] tally = new int[QUESTIONS][5];
        int asked = -1;
        int answered = -1;
        boolean over;

        long oneS() {
            return ANSWER_S + PUB_S + COMMENT_S;
        }

        long endS() {
            return startS + oneS() * QUESTIONS + 2;
        }
    }

    /** Starts the server once per process; returns its base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            loadBank();
            server = WebSocketConn.listen("answer", Conn::new);
            ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "answer-clock");
                t.setDaemon(true);
                return t;
            });
            clock.scheduleAtFixedRate(AnswerServer::tick, 200, 200, TimeUnit.MILLISECONDS);
        }
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    private static void loadBank() throws IOException {
        File file = new File(System.getProperty("stub.bank", "src/main/assets/question_bank.json"));
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("course").getAsInt() == 1 && !q.has("city_id") && q.getAsJsonArray("options").size() == 4
                        && bank.size() < QUESTIONS) {
                    bank.add(q);
                }
            }
        }
    }

    static long nowS() {
        return System.currentTimeMillis() / 1000;
    }

    /** The contest waiting or running, scheduled anew when there is none. */
    static Contest current() {
        if (contest == null || (contest.over && nowS() > contest.endS())) {
            contest = new Contest();
            contest.id = "c" + (++seq);
            contest.startS = (System.currentTimeMillis() + leadMs + 999) / 1000;
        }
        return contest;
    }

    /** The activity info over HTTP, as the app's activity_info endpoint answers it. */
    static void activityInfo(HttpExchange exchange) throws IOException {
        String body;
        synchronized (LOCK) {
            body = "{\"code\":0,\"msg\":\"ok\",\"data\":" + activeJson(current()) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JsonObject activeJson(Contest c) {
        JsonObject a = new JsonObject();
        a.addProperty("id", c.id);
        a.addProperty("start_time", c.startS);
        a.addProperty("end_time", c.endS());
        a.addProperty("answer_duration", ANSWER_S);
        a.addProperty("pub_duration", PUB_S);
        a.addProperty("comment_duration", COMMENT_S);
        a.addProperty("ready_duration", READY_S);
        a.addProperty("total_question", QUESTIONS);
        a.addProperty("total_bonus", String.valueOf(BONUS));
        a.addProperty("ts", nowS());
        return a;
    }

    static JsonObject userJson(Contest c, String token) {
        Player p = c.players.get(token);
        JsonObject u = new JsonObject();
        u.addProperty("status", p == null ? 2 : p.status);
        u.addProperty("cards", p == null ? 1 : p.cards);
        u.addProperty("num", String.valueOf(c.players.size()));
        return u;
    }

    static JsonObject questionJson(int index) {
        JsonObject q = bank.get(index);
        JsonObject m = new JsonObject();
        m.addProperty("index", index);
        m.addProperty("question", q.get("question").getAsString());
        m.addProperty("media", "");
        JsonArray options = q.getAsJsonArray("options");
        for (int i = 0; i < 4; i++) {
            m.addProperty("option_" + (char) ('a' + i), options.get(i).getAsString());
        }
        return m;
    }

    static JsonObject answerJson(Contest c, int index) {
        JsonObject q = bank.get(index);
        JsonObject m = new JsonObject();
        m.addProperty("index", index);
        m.addProperty("answer", q.get("answer").getAsString());
        m.addProperty("comments", q.get("comments").getAsString());
        JsonObject detail = new JsonObject();
        for (int i = 0; i < 4; i++) {
            detail.addProperty(String.valueOf((char) ('A' + i)), c.tally[index][i]);
        }
        detail.addProperty("R", c.tally[index][4]);
        m.add("answer_detail", detail);
        return m;
    }

    /** Moves the running contest on: asks, answers and ends it when their times come. */
    static void tick() {
        synchronized (LOCK) {
            Contest c = contest;
            if (c == null || c.over) {
                return;
            }
            long now = nowS();
            for (int i = 0; i < QUESTIONS; i++) {
                long asked = c.startS + i * c.oneS();
                if (now >= asked && c.asked < i) {
                    c.asked = i;
                    broadcast(c, 20002, questionJson(i));
                }
                if (now >= asked + ANSWER_S + PUB_S && c.answered < i && c.asked >= i) {
                    c.answered = i;
                    for (Player p : c.players.values()) {
                        p.revivedThisQuestion = false;
                        String given = p.answers.get(i);
                        if (p.status == 2 && !bank.get(i).get("answer").getAsString().equals(given)) {
                            p.status = 0;
                        }
                    }
                    broadcast(c, 20003, answerJson(c, i));
                }
            }
            if (now >= c.endS()) {
                c.over = true;
                finished = c;
                for (Map.Entry<String, Conn> e : conns.entrySet()) {
                    e.getValue().send(20004, 0, "", resultJson(c, e.getKey()));
                }
            }
        }
    }

    /** The contest's result as the player sees it: players, winners, the bonus and the player. */
    static JsonObject resultJson(Contest c, String token) {
        int winners = 0;
        for (Player p : c.players.values()) {
            winners += c.over && p.status == 2 ? 1 : 0;
        }
        JsonObject r = new JsonObject();
        r.addProperty("total_players", String.valueOf(c.players.size()));
        r.addProperty("total_win", String.valueOf(winners));
        r.addProperty("total_bonus", String.valueOf(BONUS));
        r.addProperty("per_bonus", winners == 0 ? "0" : String.valueOf(BONUS / winners));
        JsonObject user = userJson(c, token);
        Player p = c.players.get(token);
        user.addProperty("is_win", c.over && p != null && p.status == 2 ? 1 : 0);
        r.add("user", user);
        return r;
    }

    static void broadcast(Contest c, int cmd, JsonObject data) {
        for (Conn conn : conns.values()) {
            conn.send(cmd, 0, "", data);
        }
    }

    /** A message of a player: answered, or refused with code 1 and why. */
    static void handle(Conn conn, String text) {
        JsonObject in = JsonParser.parseString(text).getAsJsonObject();
        int cmd = in.get("cmd").getAsInt();
        JsonObject params = in.has("params") ? in.getAsJsonObject("params") : new JsonObject();
        synchronized (LOCK) {
            Contest c = current();
            Player p = c.players.get(conn.token);
            long now = nowS();
            int index = c.asked;
            switch (cmd) {
                case 10000:
                case 10005:
                    conn.send(cmd, 0, "", userJson(c, conn.token));
                    break;
                case 10001:
                    conn.send(cmd, 0, "", activeJson(c));
                    break;
                case 10002:
                    if (p == null) {
                        p = new Player();
                        p.status = now < c.startS ? 2 : 4;
                        c.players.put(conn.token, p);
                    }
                    conn.send(cmd, 0, "", userJson(c, conn.token));
                    broadcast(c, 20001, num(c));
                    break;
                case 10003:
                    c.players.remove(conn.token);
                    conn.send(cmd, 0, "", new JsonObject());
                    break;
                case 10004:
                    // the last contest that ended, else the one waiting or running
                    conn.send(cmd, 0, "", resultJson(finished != null ? finished : c, conn.token));
                    break;
                case 10006:
                    if (index < 0) {
                        conn.send(cmd, 1, "暂无题目", new JsonObject());
                    } else {
                        conn.send(cmd, 0, "", questionJson(index));
                    }
                    break;
                case 10007: {
                    int asked = Integer.parseInt(params.get("question_index").getAsString());
                    String answer = params.get("answer").getAsString();
                    if (p == null || p.status != 2 || asked != index || c.answered >= index
                            || p.answers.containsKey(asked)) {
                        conn.send(cmd, 1, "不能作答", new JsonObject());
                    } else {
                        p.answers.put(asked, answer);
                        int option = answer.isEmpty() ? -1 : answer.charAt(0) - 'A';
                        if (option >= 0 && option < 4) {
                            c.tally[asked][option]++;
                        }
                        conn.send(cmd, 0, "", new JsonObject());
                    }
                    break;
                }
                case 10008:
                    if (c.answered < 0) {
                        conn.send(cmd, 1, "答案未公布", new JsonObject());
                    } else {
                        conn.send(cmd, 0, "", answerJson(c, c.answered));
                    }
                    break;
                case 10009: {
                    JsonObject r = new JsonObject();
                    boolean revive = p != null && p.status == 0 && p.cards > 0 && !p.revivedThisQuestion
                            && c.answered == index && index < QUESTIONS - 1;
                    if (revive) {
                        p.cards--;
                        p.status = 2;
                        p.revivedThisQuestion = true;
                        c.tally[index][4]++;
                    }
                    r.addProperty("recover", revive ? 1 : 0);
                    conn.send(cmd, 0, "", r);
                    break;
                }
                case 10010:
                    if (p != null) {
                        p.status = 4;
                    }
                    conn.send(cmd, 0, "", userJson(c, conn.token));
                    break;
                case 10011:
                    conn.send(cmd, 0, "", num(c));
                    break;
                default:
                    conn.send(cmd, 1, "unknown cmd", new JsonObject());
            }
        }
    }

    static JsonObject num(Contest c) {
        JsonObject n = new JsonObject();
        n.addProperty("num", c.players.size());
        return n;
    }

    /** One web socket connection of a player (the token of its query). */
    static final class Conn extends WebSocketConn {
        String token = "";

        Conn(Socket socket) {
            super(socket, WS_PATH);
        }

        @Override
        void opened(String requestLine) throws IOException {
            String t = param(requestLine, "token");
            token = t == null ? "" : t;
            synchronized (LOCK) {
                conns.put(token, this);
            }
        }

        @Override
        void received(String text) {
            handle(this, text);
        }

        @Override
        void closed() {
            synchronized (LOCK) {
                if (conns.get(token) == this) {
                    conns.remove(token);
                }
            }
        }

        void send(int cmd, int code, String msg, JsonObject data) {
            JsonObject out = new JsonObject();
            out.addProperty("cmd", cmd);
            out.addProperty("code", code);
            out.addProperty("msg", msg);
            out.addProperty("ts", nowS());
            out.add("data", data);
            frame(0x1, out.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
