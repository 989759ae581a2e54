package stubserver;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the PK quiz game's server, which cannot be had. The app's ConnectionManager opens a
 * web socket to https://pk.example/socket, which the stand-in server setting routes to
 * {stub}/pk.example/socket; StubServer answers that path with a redirect to this server (JDK only,
 * 127.0.0.1, started by StubServer), a minimal web socket carrying text messages
 * {"pk_cmd": command, "data": {...}} both ways.
 * <p>
 * Plain logic, nothing scripted: a player is the uid of the connection's query (name= optional).
 * Room::createRoom opens one room per five-digit invite code; another player joins it by that code;
 * the owner starts the game with questions drawn from the app's question bank
 * (src/main/assets/question_bank.json, or -Dstub.bank); each player's submitted answers are counted
 * per question (right, answered, time since the start); the game ends when every player has finished
 * or its time is up, and the winner has the most right answers, then the least time. A random game's
 * opponent is a robot that answers one question every {@link #ROBOT_PACE_MS} ms after
 * {@link #ROBOT_LEAD_MS} ms, always with option A, scored against the bank's answer ("30003").
 */
public final class PkServer {
    /** The path the app's connection asks for (its host and path under the stand-in server). */
    public static final String PATH = "/pk.example/socket";
    static final long ROBOT_LEAD_MS = 3000;
    static final long ROBOT_PACE_MS = 600;
    /** Per time type 1..3: the time limit (s) and question count, as sent in the config. */
    static final int[] TIMES = {180, 300, 600};
    static final int[] COUNTS = {5, 6, 8};

    private static final Object LOCK = new Object();
    private static final Map<String, Player> players = new HashMap<>();
    private static final Map<String, Room> rooms = new HashMap<>();
    private static final Map<Integer, List<Integer>> bank = new HashMap<>();
    private static final Map<Integer, String> answers = new HashMap<>();
    private static final Random random = new Random();
    private static ScheduledExecutorService robots;
    private static ServerSocket server;
    private static int seq;

    private PkServer() {
    }

    static final class Player {
        String uid, name, avatar = "";
        int win, lose;
        Conn conn;
        Room room;
    }

    static final class Room {
        String no, owner;
        int course, timeType, status = 1; // 1 waiting, 2 game running, 3 closed
        final List<String> members = new ArrayList<>();
        Game game;
    }

    static final class Game {
        String id;
        long startMs;
        int timeout;
        List<Integer> questions;
        final Map<String, Score> scores = new LinkedHashMap<>();
        String winner;
        boolean over;
    }

    static final class Score {
        final Map<Integer, Boolean> answered = new HashMap<>();
        boolean finished, escaped;
        long lastMs;

        int right() {
            return Collections.frequency(answered.values(), Boolean.TRUE);
        }
    }

    /** Starts the server once per process; returns its base URL (http://127.0.0.1:port). */
    public static synchronized String start() throws IOException {
        if (server == null) {
            robots = Executors.newSingleThreadScheduledExecutor(daemon("pk-robot"));
            server = WebSocketConn.listen("pk", Conn::new);
        }
        return "http://127.0.0.1:" + server.getLocalPort();
    }

    private static ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }

    /** One web socket connection of a player. */
    static final class Conn extends WebSocketConn {
        Player player;

        Conn(Socket socket) {
            super(socket, PATH);
        }

        @Override
        void opened(String requestLine) throws IOException {
            PkServer.opened(this, param(requestLine, "uid"), param(requestLine, "name"));
        }

        @Override
        void received(String text) {
            handle(this, text);
        }

        @Override
        void closed() {
            synchronized (LOCK) {
                if (player != null && player.conn == this) {
                    player.conn = null;
                }
            }
        }

        void send(String cmd, String data) {
            frame(0x1, ("{\"pk_cmd\":" + q(cmd) + (data == null ? "" : ",\"data\":" + data) + "}")
                    .getBytes(StandardCharsets.UTF_8));
        }

        void fail(String cmd, String msg) {
            frame(0x1, ("{\"pk_cmd\":" + q(cmd) + ",\"code\":1,\"msg\":" + q(msg) + "}").getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- the game ----

    /** A new connection: it becomes its uid's connection and hears "Pk::OnOpen" with its state. */
    static void opened(Conn conn, String id, String name) {
        synchronized (LOCK) {
            String uid = id != null ? id : "guest" + (++seq);
            Player p = players.computeIfAbsent(uid, k -> new Player());
            p.uid = uid;
            if (name != null || p.name == null) {
                p.name = name != null ? name : "考友" + uid;
            }
            p.conn = conn;
            conn.player = p;
            int status = 1;
            String roomStatus = null, gameStatus = null;
            Room room = p.room;
            if (room != null && room.status == 1) {
                status = 2;
                roomStatus = roomJson(room, room.no, uid);
            } else if (room != null && room.status == 2 && !checkOver(room) && !room.game.scores.get(uid).finished) {
                status = 3;
                gameStatus = gameJson(room);
            }
            StringBuilder times = new StringBuilder(), counts = new StringBuilder();
            for (int i = 0; i < 3; i++) {
                times.append(i == 0 ? "" : ",").append("\"").append(i + 1).append("\":").append(TIMES[i]);
                counts.append(i == 0 ? "" : ",").append("\"").append(i + 1).append("\":").append(COUNTS[i]);
            }
            conn.send("Pk::OnOpen", "{\"wait_refresh_time\":3,\"stat\":{\"win\":" + p.win + ",\"lose\":" + p.lose
                    + "},\"config\":{\"times\":{" + times + "},\"quesitons\":{" + counts + "}},\"userInfo\":{\"status\":"
                    + status + "}" + (roomStatus == null ? "" : ",\"roomStatus\":" + roomStatus)
                    + (gameStatus == null ? "" : ",\"gameStatus\":" + gameStatus) + "}");
        }
    }

    static void handle(Conn c, String text) {
        String cmd = str(text, "pk_cmd");
        if (cmd == null) {
            return;
        }
        String no = str(text, "roomNo");
        synchronized (LOCK) {
            Player p = c.player;
            Room room = no == null ? null : rooms.get(no);
            switch (cmd) {
                case "Room::createRoom": {
                    leave(p, cmd, false);
                    room = new Room();
                    do {
                        room.no = String.valueOf(10000 + random.nextInt(90000));
                    } while (rooms.containsKey(room.no));
                    room.owner = p.uid;
                    room.course = num(text, "course", 1) == 4 ? 4 : 1;
                    room.timeType = Math.max(1, Math.min(3, num(text, "timeType", 1)));
                    room.members.add(p.uid);
                    rooms.put(room.no, room);
                    p.room = room;
                    c.send(cmd, roomJson(room, room.no, p.uid));
                    break;
                }
                case "Room::joinRoom":
                    if (room == null || room.status != 1) {
                        c.fail(cmd, "房间不存在");
                    } else {
                        if (!room.members.contains(p.uid)) {
                            leave(p, cmd, false);
                            room.members.add(p.uid);
                            p.room = room;
                            others(room, p.uid, "Room::joinRoom::broadcast", member(p.uid));
                        }
                        c.send(cmd, roomJson(room, no, p.uid));
                    }
                    break;
                case "Room::RoomStatus":
                    c.send(cmd, roomJson(room, no, null));
                    break;
                case "Room::startGame":
                    if (room == null || room.status != 1 || !p.uid.equals(room.owner) || room.members.size() < 2) {
                        c.fail(cmd, "无法开始");
                        break;
                    }
                    room.game = new Game();
                    room.game.id = room.no + "-" + (++seq);
                    room.game.startMs = System.currentTimeMillis();
                    room.game.timeout = TIMES[room.timeType - 1];
                    room.game.questions = draw(room.course, COUNTS[room.timeType - 1]);
                    for (String uid : room.members) {
                        room.game.scores.put(uid, new Score());
                    }
                    room.status = 2;
                    others(room, null, "Room::startGame::broadcast", gameJson(room));
                    break;
                case "Room::exitRoom":
                case "Room::dismissRoom":
                case "Game::escapeGame":
                    if (room != null && room == p.room) {
                        leave(p, cmd, true);
                    } else {
                        c.send(cmd, null);
                    }
                    break;
                case "Game::getGameStatus":
                    if (room == null || room.game == null) {
                        c.send(cmd, null);
                    } else {
                        boolean ended = !room.game.over && checkOver(room);
                        c.send(cmd, gameJson(room));
                        if (ended) {
                            others(room, p.uid, "Game::Over::broadcast", gameJson(room));
                        }
                    }
                    break;
                case "Question::submit": {
                    room = p.room;
                    Score score = room == null || room.game == null ? null : room.game.scores.get(p.uid);
                    if (score == null) {
                        c.fail(cmd, "不在比赛中");
                        break;
                    }
                    if (!room.game.over && !score.finished) {
                        score.answered.putIfAbsent(num(text, "index", score.answered.size()), num(text, "is_right", 0) == 1);
                        score.lastMs = System.currentTimeMillis();
                        score.finished = num(text, "is_last", 0) == 1 || score.answered.size() >= room.game.questions.size();
                    }
                    checkOver(room);
                    c.send(cmd, gameJson(room));
                    others(room, p.uid, "Game::gameStatus::broadcast", gameJson(room));
                    break;
                }
                case "RandomPlay::startGame":
                    robotGame(p, num(text, "course", 1) == 4 ? 4 : 1);
                    break;
                case "RandomPlay::submitGame":
                    if (num(text, "is_win", 0) == 1) {
                        p.win++;
                    } else {
                        p.lose++;
                    }
                    break;
                default:
                    c.fail(cmd, "unknown command");
            }
        }
    }

    /**
     * The player leaves their room: a waiting room's owner dismisses it, another member exits it;
     * in a running game the player escapes (counts as finished, cannot win). reply: answer cmd.
     */
    private static void leave(Player p, String cmd, boolean reply) {
        Room room = p.room;
        if (room != null && room.status == 1 && p.uid.equals(room.owner)) {
            room.status = 3;
            rooms.remove(room.no);
            for (String uid : room.members) {
                players.get(uid).room = null;
            }
            others(room, p.uid, "Room::dismissRoom::broadcast", roomJson(room, room.no, null));
            cmd = "Room::dismissRoom";
        } else if (room != null && room.status == 1) {
            room.members.remove(p.uid);
            p.room = null;
            others(room, p.uid, "Room::exitRoom::broadcast", member(p.uid));
        } else if (room != null && room.status == 2) {
            Score score = room.game.scores.get(p.uid);
            if (!score.finished) {
                score.finished = score.escaped = true;
                checkOver(room);
                others(room, p.uid, "Game::gameStatus::broadcast", gameJson(room));
            }
            if (reply) {
                p.conn.send(cmd, gameJson(room));
                return;
            }
        }
        if (reply && p.conn != null) {
            p.conn.send(cmd, room == null ? null : roomJson(room, room.no, null));
        }
    }

    /** Ends a running game whose players have all finished or whose time is up; true if over. */
    private static boolean checkOver(Room room) {
        Game game = room.game;
        if (game.over) {
            return true;
        }
        boolean allDone = true;
        for (Score s : game.scores.values()) {
            allDone &= s.finished;
        }
        if (!allDone && System.currentTimeMillis() < game.startMs + game.timeout * 1000L) {
            return false;
        }
        game.over = true;
        room.status = 3;
        for (Map.Entry<String, Score> e : game.scores.entrySet()) {
            Score s = e.getValue(), best = game.winner == null ? null : game.scores.get(game.winner);
            if (!s.escaped && (best == null || s.right() > best.right()
                    || (s.right() == best.right() && usedTime(game, s) < usedTime(game, best)))) {
                game.winner = e.getKey();
            }
        }
        for (String uid : game.scores.keySet()) {
            if (uid.equals(game.winner)) {
                players.get(uid).win++;
            } else {
                players.get(uid).lose++;
            }
        }
        return true;
    }

    private static long usedTime(Game game, Score s) {
        return s.lastMs == 0 ? 0 : (s.lastMs - game.startMs) / 1000;
    }

    /** A random game: a robot opponent with the questions, then its answers one by one. */
    private static void robotGame(Player p, int course) {
        String id = "robot" + (++seq);
        String name = "考友" + (1000 + seq);
        List<Integer> questions = draw(course, COUNTS[0]);
        p.conn.send("RandomPlay::startGame", "{\"user\":{\"id\":" + q(id) + ",\"name\":" + q(name)
                + ",\"avatar\":\"\",\"city\":\"北京\",\"attends\":" + seq + "},\"questions\":" + questions
                + ",\"timeout\":" + TIMES[0] + "}");
        int right = 0;
        for (int i = 0; i < questions.size(); i++) {
            right += "A".equals(answers.get(questions.get(i))) ? 1 : 0;
            long at = ROBOT_LEAD_MS + (i + 1) * ROBOT_PACE_MS;
            String data = "{\"id\":" + q(id) + ",\"name\":" + q(name) + ",\"avatar\":\"\",\"right\":" + right
                    + ",\"total\":" + (i + 1) + ",\"isFinsh\":" + (i == questions.size() - 1 ? 1 : 0)
                    + ",\"used_time\":" + (at - ROBOT_LEAD_MS) / 1000 + "}";
            robots.schedule(() -> {
                synchronized (LOCK) {
                    if (p.conn != null) {
                        p.conn.send("30003", data);
                    }
                }
            }, at, TimeUnit.MILLISECONDS);
        }
    }

    /** Count random question ids of the bank for PK course 1 or 4 (bank course 1 or 3). */
    private static List<Integer> draw(int course, int count) {
        if (bank.isEmpty()) {
            try {
                String json = new String(Files.readAllBytes(new File(System.getProperty("stub.bank",
                        "src/main/assets/question_bank.json")).toPath()), StandardCharsets.UTF_8);
                Matcher m = Pattern.compile("\\{\"id\":\\s*(\\d+),\\s*\"course\":\\s*(\\d+),[^{}]*?\"answer\":\\s*\"([^\"]*)\"").matcher(json);
                while (m.find()) {
                    int id = Integer.parseInt(m.group(1));
                    bank.computeIfAbsent(Integer.parseInt(m.group(2)), k -> new ArrayList<>()).add(id);
                    answers.put(id, m.group(3));
                }
            } catch (IOException e) {
                throw new IllegalStateException("no question bank", e);
            }
        }
        List<Integer> ids = new ArrayList<>(bank.getOrDefault(course == 4 ? 3 : 1, Collections.emptyList()));
        Collections.shuffle(ids, random);
        return new ArrayList<>(ids.subList(0, Math.min(count, ids.size())));
    }

    private static void others(Room room, String except, String cmd, String data) {
        for (String uid : room.members) {
            Player o = players.get(uid);
            if (!uid.equals(except) && o.conn != null) {
                o.conn.send(cmd, data);
            }
        }
    }

    // ---- JSON ----

    private static String member(String uid) {
        Player p = players.get(uid);
        return "{\"id\":" + q(uid) + ",\"name\":" + q(p.name) + ",\"avatar\":" + q(p.avatar) + "}";
    }

    /** A room and its players (without the one named by except); a missing room shows as closed. */
    private static String roomJson(Room room, String no, String except) {
        StringBuilder m = new StringBuilder();
        if (room != null) {
            for (String uid : room.members) {
                if (!uid.equals(except)) {
                    m.append(m.length() == 0 ? "" : ",").append(member(uid));
                }
            }
        }
        return "{\"roomInfo\":{\"roomNo\":" + q(no) + ",\"owner\":" + q(room == null ? null : room.owner)
                + ",\"course\":" + (room == null ? 1 : room.course) + ",\"timeType\":" + (room == null ? 1 : room.timeType)
                + ",\"status\":" + (room == null ? 3 : room.status) + "},\"members\":[" + m + "]}";
    }

    private static String gameJson(Room room) {
        Game g = room.game;
        StringBuilder m = new StringBuilder();
        String winner = null;
        for (Map.Entry<String, Score> e : g.scores.entrySet()) {
            Score s = e.getValue();
            String item = member(e.getKey()).replaceFirst("}$", ",\"right\":" + s.right() + ",\"total\":" + s.answered.size()
                    + ",\"isFinsh\":" + (s.finished ? 1 : 0) + ",\"used_time\":" + usedTime(g, s) + "}");
            m.append(m.length() == 0 ? "" : ",").append(item);
            if (e.getKey().equals(g.winner)) {
                winner = item;
            }
        }
        return "{\"id\":" + q(g.id) + ",\"roomNo\":" + q(room.no) + ",\"course\":" + room.course + ",\"status\":"
                + (g.over ? 2 : 1) + ",\"timeout\":" + g.timeout + ",\"startTime\":" + g.startMs / 1000
                + ",\"endTime\":" + (g.startMs / 1000 + g.timeout) + ",\"questions\":" + g.questions
                + ",\"members\":[" + m + "]" + (winner == null ? "" : ",\"winner\":" + winner) + "}";
    }

    private static String q(String s) {
        if (s == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    /** The string value of a key of the (flat) message, or null. */
    private static String str(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        if (!m.find()) {
            return null;
        }
        Matcher u = Pattern.compile("\\\\u([0-9a-fA-F]{4})|\\\\(.)").matcher(m.group(1));
        StringBuffer sb = new StringBuffer();
        while (u.find()) {
            u.appendReplacement(sb, Matcher.quoteReplacement(u.group(1) != null
                    ? String.valueOf((char) Integer.parseInt(u.group(1), 16)) : u.group(2)));
        }
        return u.appendTail(sb).toString();
    }

    private static int num(String json, String key, int def) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*(-?\\d+)").matcher(json);
        return m.find() ? Integer.parseInt(m.group(1)) : def;
    }
}
