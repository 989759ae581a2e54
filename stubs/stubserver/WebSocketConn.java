package stubserver;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in server: one web socket connection of the stand-in game servers (PkServer,
 * AnswerServer), JDK only. It answers the handshake of a GET to its path, then hands on each whole
 * text message and sends text frames; pings are answered and a close ends it.
 */
abstract class WebSocketConn implements Runnable {
    final Socket socket;
    private final String path;

    WebSocketConn(Socket socket, String path) {
        this.socket = socket;
        this.path = path;
    }

    /** The handshake is done; {@code requestLine} is the GET line with its query. */
    abstract void opened(String requestLine) throws IOException;

    /** A whole text message came in. */
    abstract void received(String text);

    /** The connection has ended. */
    abstract void closed();

    /** Listens on a free port of 127.0.0.1; each connection runs on a daemon thread of its own. */
    static ServerSocket listen(String name, Function<Socket, Runnable> conn) throws IOException {
        ServerSocket server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Thread t = new Thread(conn.apply(server.accept()), name + "-conn");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, name + "-accept");
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    @Override
    public void run() {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            String first = line(in), key = null, header;
            while (!(header = line(in)).isEmpty()) {
                if (header.toLowerCase().startsWith("sec-websocket-key:")) {
                    key = header.substring(18).trim();
                }
            }
            OutputStream out = s.getOutputStream();
            if (key == null || !first.startsWith("GET " + path)) {
                out.write("HTTP/1.1 400 Bad Request\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                return;
            }
            String accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1")
                    .digest((key + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
            out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
                    + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
            opened(first);
            StringBuilder message = new StringBuilder();
            while (true) {
                int b0 = in.read();
                if (b0 < 0) {
                    break;
                }
                int b1 = in.readUnsignedByte(), op = b0 & 0x0f;
                long len = b1 & 0x7f;
                if (len == 126) {
                    len = in.readUnsignedShort();
                } else if (len == 127) {
                    len = in.readLong();
                }
                byte[] mask = new byte[4], payload = new byte[(int) len];
                if ((b1 & 0x80) != 0) {
                    in.readFully(mask);
                }
                in.readFully(payload);
                for (int i = 0; i < payload.length; i++) {
                    payload[i] ^= mask[i % 4];
                }
                if (op == 0x8) {
                    frame(0x8, payload);
                    break;
                } else if (op == 0x9) {
                    frame(0xA, payload);
                } else if (op == 0x1 || op == 0x0) {
                    message.append(new String(payload, StandardCharsets.UTF_8));
                    if ((b0 & 0x80) != 0) {
                        received(message.toString());
                        message.setLength(0);
                    }
                }
            }
        } catch (Exception e) {
            // the connection ended
        } finally {
            closed();
        }
    }

    /** Sends one frame; the games' messages stay well under 64 KB. */
    synchronized void frame(int op, byte[] payload) {
        try {
            int n = payload.length;
            OutputStream out = socket.getOutputStream();
            out.write(n < 126 ? new byte[]{(byte) (0x80 | op), (byte) n}
                    : new byte[]{(byte) (0x80 | op), 126, (byte) (n >> 8), (byte) n});
            out.write(payload);
            out.flush();
        } catch (IOException e) {
            // the connection is gone; its player reconnects
        }
    }

    /** A query parameter of the request line, or null. */
    static String param(String requestLine, String key) throws IOException {
        Matcher m = Pattern.compile("[?&]" + key + "=([^&\\s]*)").matcher(requestLine);
        return m.find() ? URLDecoder.decode(m.group(1), "UTF-8") : null;
    }

    private static String line(DataInputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0 && c != '\n') {
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        if (c < 0 && sb.length() == 0) {
            throw new IOException("closed");
        }
        return sb.toString();
    }
}
