package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the app's backend, which cannot be had: a JDK HTTP server on 127.0.0.1 that
 * answers from the JSON files under stubs/api. The app's API hosts are pointed at it by one
 * setting, the system property {@link #PROPERTY}: a request for https://host.example/a/b is sent
 * to {base}/host.example/a/b and answered from stubs/api/host.example/a/b/name=value.json for the
 * first of the request's query or form values that has such a file (and a later value that has a file in the folder
 * of that one, stubs/api/host.example/a/b/name=value/name2=value2.json, answers instead: a page of a record), else from
 * stubs/api/host.example/a/b.json (any method). A key that names a record ({@code id} or a name ending in
 * {@code id}, as {@code tid}, {@code carid}, {@code school_id}) and has such files is a lookup of that record: a
 * value of it (not empty) with no file is a missing record, answered as the app's callbacks expect the real server
 * to answer one (status 200, code 404, no data), never from another record's file or the default file. Without
 * the setting the code's own hosts stand. The PK game's web socket path
 * ({@link PkServer#PATH}) is redirected to the PK game's stand-in, {@link PkServer}, started with it;
 * the answer contest's web socket ({@link AnswerServer#WS_PATH}) to its stand-in, {@link AnswerServer},
 * which also answers the contest's activity info. A key that names a list of records ({@code carids=101,102}, a
 * name ending in {@code ids}) and has files (stubs/api/host.example/a/b/carids=101.json, each an answer of one record)
 * is answered with those records' data lists joined in the order asked, under the first one's code; a record in it
 * with no file is a missing record. A file asked for by its own name, not a JSON answer
 * (stubs/api/host.example/a/b.mp4: a video's placeholder), is sent as it is, with the content type of its name.
 */
public final class StubServer {
    /** The setting: the base URL of the running stand-in server. */
    public static final String PROPERTY = "cn.branonex.api.stub";

    private static HttpServer server;

    private StubServer() {
    }

    /** Starts the server once per process and sets {@link #PROPERTY}; returns the base URL. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            File data = new File(System.getProperty("stub.data", "stubs/api"));
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", exchange -> answer(exchange, data));
            String pk = PkServer.start();
            server.createContext(PkServer.PATH, exchange -> {
                exchange.getResponseHeaders().set("Location", pk + exchange.getRequestURI());
                exchange.sendResponseHeaders(307, -1);
                exchange.close();
            });
            String answer = AnswerServer.start();
            server.createContext(AnswerServer.WS_PATH, exchange -> {
                exchange.getResponseHeaders().set("Location", answer + exchange.getRequestURI());
                exchange.sendResponseHeaders(307, -1);
                exchange.close();
            });
            server.createContext(AnswerServer.INFO_PATH, AnswerServer::activityInfo);
            server.start();
            System.setProperty(PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return System.getProperty(PROPERTY);
    }

    private static void answer(HttpExchange exchange, File data) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        File raw = new File(data, path);
        if (!path.contains("..") && !path.endsWith(".json") && raw.isFile()) {
            // a file asked for by its own name (a video's placeholder), sent as it is
            String type = URLConnection.guessContentTypeFromName(raw.getName());
            send(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(raw.toPath()), " (file)");
            return;
        }
        File file = new File(data, path + ".json");
        String query = exchange.getRequestURI().getRawQuery();
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String values = (query == null ? "" : query) + "&"
                + (contentType != null && contentType.startsWith("application/x-www-form-urlencoded") ? form : "");
        String missing = null;
        JsonObject joined = null;
        String folder = path;
        for (String pair : values.split("&")) {
            String name = URLDecoder.decode(pair, StandardCharsets.UTF_8);
            String key = name.contains("=") ? name.substring(0, name.indexOf('=')) : "";
            File byValue = new File(data, folder + "/" + name + ".json");
            if (name.contains("=") && !name.contains("..") && byValue.isFile()) {
                file = byValue;
                folder = folder + "/" + name;
            } else if (key.endsWith("id") && name.length() > key.length() + 1 && !key.contains("/")
                    && !new File(data, path + "/" + name + ".json").isFile()) {
                if (hasRecords(new File(data, path), key)) {
                    missing = name;
                }
            } else if (key.endsWith("ids") && name.length() > key.length() + 1 && !name.contains("..")
                    && hasRecords(new File(data, folder), key)) {
                // a list of records (carids=101,102) whose key has files: their data lists joined, in the order asked
                for (String id : name.substring(key.length() + 1).split(",")) {
                    File record = new File(data, folder + "/" + key + "=" + id + ".json");
                    if (!record.isFile()) {
                        missing = key + "=" + id;
                        break;
                    }
                    JsonObject answer = JsonParser.parseString(Files.readString(record.toPath())).getAsJsonObject();
                    if (joined == null) {
                        joined = answer;
                    } else {
                        joined.getAsJsonArray("data").addAll(answer.getAsJsonArray("data"));
                    }
                }
            }
        }
        byte[] body;
        int status;
        if (missing != null) {
            body = "{\"code\":404,\"msg\":\"记录不存在\",\"data\":null}".getBytes("UTF-8");
            status = 200;
        } else if (joined != null) {
            body = joined.toString().getBytes(StandardCharsets.UTF_8);
            status = 200;
        } else if (!path.contains("..") && file.isFile()) {
            body = Files.readAllBytes(file.toPath());
            status = 200;
        } else {
            body = "{\"code\":404,\"msg\":\"no stub data\"}".getBytes("UTF-8");
            status = 404;
        }
        send(exchange, status, "application/json; charset=utf-8", body, missing == null ? "" : " (no record " + missing + ")");
    }

    /** Whether the folder has a record file of the key (key=value.json). */
    private static boolean hasRecords(File folder, String key) {
        String[] records = folder.list((dir, n) -> n.startsWith(key + "=") && n.endsWith(".json"));
        return records != null && records.length > 0;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body, String note) throws IOException {
        System.err.println("stub server: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status + note);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
