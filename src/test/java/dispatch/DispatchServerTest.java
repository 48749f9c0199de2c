package dispatch;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.sdk.core.crypto.SignatureHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The stand-in server's side of the app's contract: signature, envelope, login crypto, push framing. */
public class DispatchServerTest {
    private DispatchServer server;

    @Before
    public void start() throws Exception {
        server = DispatchServer.start();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Signs as RequestTask does: digestParams over every parameter, keyed with the secret. */
    private static Map<String, Object> signed(Map<String, Object> params, String secret) {
        params.put("sig", SignatureHelper.getInstance().digestParams(params, secret));
        return params;
    }

    private static JsonObject post(String path, Map<String, Object> params) throws IOException {
        StringJoiner form = new StringJoiner("&");
        params.forEach((k, v) -> form.add(k + "=" + URLEncoder.encode(v.toString(), UTF_8)));
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18080/vip-d" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.toString().getBytes(UTF_8));
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), UTF_8)).getAsJsonObject();
    }

    private static int code(JsonObject reply) {
        return reply.getAsJsonObject("ret").get("code").getAsInt();
    }

    /** Logs in as LoginDialog does; returns the token and the secret AesUtil opened. */
    private static String[] login(String phone, String password) throws Exception {
        String manifest = new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), UTF_8);
        SignatureHelper rsa = new SignatureHelper();
        rsa.setPublicKey(manifest.replaceAll("(?s).*\"dhf_key\"\\s+android:value=\"([^\"]+)\".*", "$1"));
        String aesKey = SignatureHelper.randomNonce();
        Map<String, Object> p = new HashMap<>();
        p.put("phone", phone);
        p.put("password", rsa.encryptRsa(password));
        p.put("__aeskey", rsa.encryptRsa(aesKey));
        p.put("lat", "0");
        p.put("lng", "0");
        p.put("city_id", 1);
        JsonObject reply = post("/driver/signInUp", signed(p, ""));
        if (code(reply) != 0) {
            return null;
        }
        JsonObject data = reply.getAsJsonObject("data");
        return new String[] {data.get("token").getAsString(), SignatureHelper.decryptAes(data.get("secret").getAsString(), aesKey)};
    }

    @Test
    public void requestSignedByTheAppIsAcceptedAndATamperedOneRefused() throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("os_type", 35);
        p.put("configType", 83);
        JsonObject conf = post("/driver/conf", signed(p, ""));
        assertEquals(0, code(conf));
        assertEquals(18081, conf.getAsJsonObject("data").getAsJsonObject("appConfs").get("port").getAsInt());

        p.put("configType", 84);
        assertEquals(102, code(post("/driver/conf", p)));
    }

    @Test
    public void unknownTokenIsAnsweredWithCode101InTheEnvelope() throws Exception {
        Map<String, Object> p = new HashMap<>();
        p.put("token", "stale");
        JsonObject reply = post("/driver/vipDriverInfo", signed(p, "old-secret"));
        assertEquals(101, code(reply));
        assertTrue(reply.getAsJsonObject("ret").get("msg").getAsString().length() > 0);
        assertTrue(reply.get("data").isJsonObject());
    }

    @Test
    public void loginOpensTheRsaPasswordAndSealsTheSecretForAesUtil() throws Exception {
        assertEquals(null, login("13800000000", "654321"));
        String[] session = login("13800000000", "123456");

        Map<String, Object> p = new HashMap<>();
        p.put("token", session[0]);
        JsonObject info = post("/driver/vipDriverInfo", signed(p, session[1]));
        assertEquals(0, code(info));
        assertEquals("13800000000", info.getAsJsonObject("data").getAsJsonObject("driverInfo").get("phone").getAsString());
    }

    /** Writes one message as SocketManager.sendGet does. */
    private static void send(Writer out, String secret, String... pairs) throws IOException {
        Map<String, String> p = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            p.put(pairs[i], pairs[i + 1]);
        }
        out.write("GET /VIPAction?" + SignatureHelper.signParams(p, secret) + " HTTP/1.1\r\n\r\n");
        out.flush();
    }

    /** Reads one frame as ReceiveThread does: status line, "Name: value" headers, Char-Length chars. */
    private static JsonObject frame(BufferedReader in) throws IOException {
        while (!in.readLine().equalsIgnoreCase("HTTP/1.1 200 OK")) {
            // lines between frames are skipped
        }
        Map<String, String> headers = new HashMap<>();
        for (String line; !(line = in.readLine()).isEmpty(); ) {
            headers.put(line.split(": ")[0], line.split(": ")[1]);
        }
        char[] body = new char[Integer.parseInt(headers.get("Char-Length"))];
        for (int pos = 0; pos < body.length; ) {
            pos += in.read(body, pos, body.length - pos);
        }
        return JsonParser.parseString(new String(body)).getAsJsonObject();
    }

    private static String retCode(JsonObject frame) {
        return frame.getAsJsonObject("ret").get("code").getAsString();
    }

    @Test
    public void pushSocketReadsTheAppsMessagesAndWritesFramesItCanRead() throws Exception {
        String[] session = login("13800000000", "123456");
        try (Socket socket = new Socket("127.0.0.1", 18081)) {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), UTF_8));
            Writer out = new OutputStreamWriter(socket.getOutputStream(), UTF_8);
            send(out, session[1], "method", "connect", "token", session[0], "nonce", "1",
                    "config", "{\"80\":\"0\",\"83\":0}", "maxMsgList", "{\"2\":\"0\",\"3\":\"0\"}", "cityId", "1");
            assertEquals("0000", retCode(frame(in)));

            send(out, session[1], "method", "heartbeat", "token", session[0], "nonce", "2", "lat", "31.2", "lng", "121.4", "id", "77");
            assertEquals("77", frame(in).getAsJsonObject("data").get("id").getAsString());
            assertEquals(31.2, server.store.drivers.get("13800000000").lat, 0);

            String orderId = server.pushOrder("13800000000", false, new HashMap<>());
            JsonObject push = frame(in);
            assertEquals("0001", retCode(push));
            assertEquals(1, push.get("rspType").getAsInt());
            assertEquals(250, push.get("msgType").getAsInt());
            assertEquals(orderId, push.getAsJsonObject("data").get("orderId").getAsString());

            send(out, session[1], "method", "confirm", "token", session[0], "nonce", "3",
                    "messageId", push.get("msgId").getAsString(), "messageType", "250");
            assertEquals("0000", retCode(frame(in)));
            assertTrue(server.store.drivers.get("13800000000").unconfirmed.isEmpty());

            send(out, "old-secret", "method", "heartbeat", "token", "stale", "nonce", "4");
            assertEquals("1002", retCode(frame(in)));
        }
    }
}
