/*
 * Part of the stand-in dispatch server (see DispatchServer): its push socket. The app keeps one
 * connection open and writes "GET /VIPAction?<signed query> HTTP/1.1" plus an empty line per
 * message (connect, heartbeat, mheartbeat, confirm); the server writes frames of
 * "HTTP/1.1 200 OK", a Char-Length header (the body's length in Java chars), an empty line and
 * the JSON body: receipts (rspType 0) and pushes (rspType 1), which are kept until confirmed.
 */
package dispatch;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class PushChannel implements Runnable {
    private final DispatchServer server;
    private final ServerSocket listener;
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    private final Thread acceptor;
    /** Message ids go on rising across restarts: the app skips an id it has already seen. */
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis());
    /** Connections accepted so far: each session's number, a newer one's higher. */
    private long accepted;

    PushChannel(DispatchServer server, int port) throws IOException {
        this.server = server;
        listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress("127.0.0.1", port));
        acceptor = daemon(this, "push-accept");
    }

    private static Thread daemon(Runnable task, String name) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    int port() {
        return listener.getLocalPort();
    }

    @Override
    public void run() {
        while (!listener.isClosed()) {
            try {
                Session session = new Session(listener.accept(), ++accepted);
                sessions.add(session);
                daemon(session, "push-session");
            } catch (IOException e) {
                // closed by close()
            }
        }
    }

    /** Returns once the port is free: the accept thread, woken by the close, holds the listening socket until it leaves. */
    void close() {
        try {
            listener.close();
            acceptor.join(5000);
        } catch (IOException e) {
            // already closed
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        sessions.forEach(Session::close);
    }

    static String frame(String body) {
        return "HTTP/1.1 200 OK\r\nChar-Length: " + body.length() + "\r\n\r\n" + body;
    }

    static String receipt(String code, String msg, JsonObject data) {
        JsonObject o = Store.obj("ret", Store.obj("code", code, "msg", msg), "rspType", 0);
        if (data != null) {
            o.add("data", data);
        }
        return o.toString();
    }

    /** Sends a push to the driver now if connected, and again on each connect until it is confirmed. */
    long push(Store.Driver d, int msgType, JsonObject data) {
        long id = ids.incrementAndGet();
        String body = Store.obj("ret", Store.obj("code", "0001", "msg", ""), "rspType", 1, "msgId", id,
                "msgType", msgType, "data", data).toString();
        d.unconfirmed.put(id, body);
        Session session = d.session;
        if (session != null) {
            session.send(body);
        }
        return id;
    }

    /** Tells the driver's connection that its session is over (the app then asks for a new login). */
    void kick(Store.Driver d, String msg) {
        Session session = d.session;
        if (session != null) {
            session.send(receipt("1002", msg, null));
        }
    }

    /** The driver's present connection stays open but is answered no more, as a hung server; a new connection is. */
    void mute(Store.Driver d) {
        Session session = d.session;
        if (session != null) {
            session.muted = true;
        }
    }

    private void handle(Session s, Map<String, String> p) {
        synchronized (server.store) {
            Store.Driver d = server.store.byToken(p.get("token"));
            if (d == null) {
                s.send(receipt("1002", "登录已失效，请重新登录", null));
                return;
            }
            if (!DispatchServer.signed(p, d.secret)) {
                s.send(receipt("1001", "签名错误", null));
                return;
            }
            // The driver's newest connection takes his pushes: a heartbeat that a closing connection sent before the
            // new one connected does not take them back.
            if (d.session == null || d.session.number < s.number) {
                d.session = s;
            }
            s.driver = d;
            String method = String.valueOf(p.get("method"));
            JsonObject data = new JsonObject();
            switch (method) {
                case "connect":
                    break;
                case "heartbeat":
                    d.locate(p.get("lat"), p.get("lng"));
                    d.provider = p.get("pointProvide");
                    data.addProperty("id", p.get("id"));
                    break;
                case "mheartbeat":
                    Store.Order o = server.store.orders.get(p.get("orderId"));
                    for (JsonElement e : JsonParser.parseString(p.get("locationList")).getAsJsonArray()) {
                        JsonObject point = e.getAsJsonObject();
                        d.locate(point.get("lat").getAsString(), point.get("lng").getAsString());
                        if (o != null && d.phone.equals(o.driver) && o.status == 39) {
                            o.track.add(new double[] {d.lat, d.lng});
                        }
                    }
                    data.addProperty("id", p.get("id"));
                    break;
                case "confirm":
                    d.unconfirmed.remove(Long.parseLong(p.get("messageId")));
                    data.addProperty("messageId", p.get("messageId"));
                    break;
                default:
                    s.send(receipt("1001", "未知请求", null));
                    return;
            }
            s.send(receipt("0000", "", data));
            if (method.equals("connect")) {
                d.unconfirmed.values().forEach(s::send);
            }
        }
    }

    final class Session implements Runnable {
        private final Socket socket;
        private final long number;
        private volatile Store.Driver driver;
        private volatile boolean muted;

        Session(Socket socket, long number) {
            this.socket = socket;
            this.number = number;
        }

        @Override
        public void run() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    int end = line.lastIndexOf(" HTTP/");
                    if (line.startsWith("GET ") && end > 4 && !muted) {
                        String target = line.substring(4, end);
                        try {
                            handle(this, DispatchServer.parse(target.substring(target.indexOf('?') + 1)));
                        } catch (RuntimeException e) {
                            send(receipt("1001", "请求无效: " + e, null));
                        }
                    }
                }
            } catch (IOException e) {
                // the app closed or reset the connection
            } finally {
                close();
            }
        }

        synchronized void send(String body) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(frame(body).getBytes(UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            sessions.remove(this);
            Store.Driver d = driver;
            if (d != null && d.session == this) {
                d.session = null;
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
