// Stand-in backend, the clerk's own data: avatar upload (Qiniu's form upload and its CDN), update publishing
// (Umeng's update check and the package), push (Umeng's device registration and delivery).
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class MineDesk {
    static final String ACCESS_KEY = "standin-ak";
    static final String SECRET_KEY = "standin-sk";
    final Backend b;
    /** Registered push devices (Umeng device tokens), each with the messages not yet delivered. */
    final Map<String, JSONArray> devices = new ConcurrentHashMap<>();
    final ServerSocket qiniu;

    MineDesk(Backend b) {
        this.b = b;
        // The upload token that the login hands each clerk (qiniuToKen): a Qiniu put policy signed with our key.
        String policy = Base64.getUrlEncoder().encodeToString(("{\"scope\":\"avatars\",\"deadline\":"
                + (System.currentTimeMillis() / 1000 + 365 * 24 * 3600) + "}").getBytes(StandardCharsets.UTF_8));
        for (Object o : b.list("clerks")) ((JSONObject) o).put("qiniuToKen", ACCESS_KEY + ":" + sign(policy) + ":" + policy);
        // A package published for update: start.sh hands it over as system properties.
        if (System.getProperty("update.apk") != null) {
            JSONObject u = new JSONObject();
            u.put("apk", System.getProperty("update.apk"));
            u.put("version", System.getProperty("update.version"));
            u.put("updateLog", System.getProperty("update.log", ""));
            b.data.put("update", u);
        }
        // Qiniu's upload host reads headers case by case (X-Reqid), which the JDK's HTTP server can't write: it is
        // a server of its own, on the port in system property qiniu.port (a free one if unset), named by /qiniu.
        try {
            qiniu = new ServerSocket(Integer.getInteger("qiniu.port", 0), 50, InetAddress.getLoopbackAddress());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Thread t = new Thread(this::qiniuHost, "backend-qiniu");
        t.setDaemon(true);
        t.start();
        b.pages.put("/qiniu", (q, ex) -> Backend.send(ex, "{\"up\":\"http://127.0.0.1:" + qiniu.getLocalPort() + "\"}"));
        b.pages.put("/umeng/update", (q, ex) -> Backend.send(ex, latest(ex)));
        b.pages.put("/umeng/update/package.apk", (q, ex) -> {
            JSONObject u = b.data.getJSONObject("update");
            if (u == null) ex.sendResponseHeaders(404, -1);
            else Backend.bytes(ex, "application/vnd.android.package-archive", Files.readAllBytes(new File(u.getString("apk")).toPath()));
        });
        b.pages.put("/umeng/push", (q, ex) -> Backend.send(ex, deliver(q.get("device_token"))));
        b.pages.put("/umeng/push/send", (q, ex) -> Backend.send(ex, push(q.get("type"), q.get("text"), q.get("device_token"))));
    }

    static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Qiniu's upload host: one HTTP request a connection; it ends when the backend stops. */
    void qiniuHost() {
        try (ServerSocket ss = qiniu) {
            ss.setSoTimeout(500);
            while (b.socketServer == null || !b.socketServer.isClosed()) {
                try (Socket s = ss.accept()) {
                    InputStream in = new BufferedInputStream(s.getInputStream());
                    Map<String, String> headers = new HashMap<>();
                    for (String line = line(in); !line.isEmpty(); line = line(in)) {
                        int colon = line.indexOf(':');
                        if (colon > 0) headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
                    }
                    OutputStream out = s.getOutputStream();
                    if ("100-continue".equalsIgnoreCase(headers.get("expect"))) out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
                    new DataInputStream(in).readFully(body);
                    JSONObject reply = upload(headers.get("content-type"), new String(body, StandardCharsets.ISO_8859_1));
                    byte[] text = reply.toJSONString().getBytes(StandardCharsets.UTF_8);
                    out.write(("HTTP/1.1 " + (reply.containsKey("error") ? "401 Unauthorized" : "200 OK") + "\r\nContent-Type: application/json\r\n"
                            + "X-Reqid: " + UUID.randomUUID() + "\r\nContent-Length: " + text.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.write(text);
                    out.flush();
                } catch (SocketTimeoutException e) {
                    // look again whether the backend has stopped
                } catch (IOException | RuntimeException e) {
                    b.log.println("[backend] qiniu: " + e);
                }
            }
        } catch (IOException e) {
            b.log.println("[backend] qiniu: " + e);
        }
    }

    static String line(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) if (c != '\r') sb.append((char) c);
        return sb.toString();
    }

    /** Qiniu's form upload (multipart: token, key, file): the picture is kept and served as the CDN serves it, at /key. */
    JSONObject upload(String type, String body) {
        Map<String, String> form = Backend.multipart(type, body);
        String[] token = String.valueOf(form.get("token")).split(":");
        JSONObject policy = token.length == 3 && token[1].equals(sign(token[2]))
                ? JSONObject.parseObject(new String(Base64.getUrlDecoder().decode(token[2]), StandardCharsets.UTF_8)) : null;
        String key = form.get("key");
        JSONObject reply = new JSONObject(true);
        // Only the signature and the deadline are checked here; the scope is never compared with
        // the bucket or the key, whereas Qiniu refuses an upload outside the policy's scope.
        if (policy == null || policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) {
            reply.put("error", "bad token");
            return reply;
        }
        byte[] picture = form.get("file").getBytes(StandardCharsets.ISO_8859_1);
        // Every kept file is served as image/jpeg whatever was uploaded, and a missing key gives
        // the page /null, where Qiniu would name the file by its hash.
        b.pages.put("/" + key, (q, e) -> Backend.bytes(e, "image/jpeg", picture));
        b.log.println("[backend] Qiniu kept " + key + " (" + picture.length + " bytes), served at http://cdn.example/" + key);
        reply.put("key", key);
        // This hash is a Java array hash code in hex, not the content etag Qiniu returns, so it
        // cannot be checked against the file.
        reply.put("hash", Integer.toHexString(Arrays.hashCode(picture)));
        return reply;
    }

    /** Umeng's update check: the published version and where its package is, or an empty version. */
    JSONObject latest(HttpExchange ex) {
        JSONObject u = b.data.getJSONObject("update");
        JSONObject reply = new JSONObject(true);
        reply.put("version", u == null ? "" : u.getString("version"));
        if (u != null) {
            reply.put("path", "http://" + ex.getRequestHeaders().getFirst("Host") + "/umeng/update/package.apk");
            reply.put("updateLog", u.getString("updateLog"));
        }
        return reply;
    }

    JSONArray device(String token) {
        return devices.computeIfAbsent(token, d -> {
            b.log.println("[backend] push device registered: " + d);
            return new JSONArray();
        });
    }

    /** A device asks for its messages: it is registered if new, and gets what was sent to it since. */
    JSONArray deliver(String token) {
        JSONArray pending = device(token);
        synchronized (pending) {
            JSONArray out = new JSONArray(new ArrayList<>(pending));
            pending.clear();
            return out;
        }
    }

    /** The backend sends a push message (Umeng's "custom" or "notification") to one device, or to every registered one. */
    JSONObject push(String type, String text, String token) {
        JSONObject msg = new JSONObject(true);
        msg.put("msg_id", UUID.randomUUID().toString());
        msg.put("display_type", "notification".equals(type) ? "notification" : "custom");
        JSONObject body = new JSONObject(true);
        body.put("title", text);
        body.put("text", text);
        body.put("ticker", text);
        body.put("builder_id", 1);
        body.put("custom", text);
        msg.put("body", body);
        int sent = 0;
        for (JSONArray pending : token != null ? Collections.singletonList(device(token)) : devices.values()) {
            synchronized (pending) {
                pending.add(msg);
            }
            sent++;
        }
        JSONObject reply = new JSONObject(true);
        reply.put("devices", sent);
        return reply;
    }
}
