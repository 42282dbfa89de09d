// Stand-in for the merchant's backend server: the socket protocol (length-delimited Protocol.Request and
// Response carrying JSON, signed as ScoketMD5 signs) and the HTTP calls, answered from a seed data file and
// keeping what the app changes in memory.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.proxy.message.Protocol;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.commons.codec.digest.DigestUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
    /** The key that the app signs each request with (SuperTemplet). */
    static final String SIGN_KEY = "1234567890";
    /** Commands that a request may send without a work key of ours. */
    static final Set<String> OPEN = new HashSet<>(java.util.Arrays.asList("loginAuth", "loginDisable"));

    interface Command {
        Object run(JSONObject request, JSONObject account);
    }

    interface Page {
        void serve(Map<String, String> query, HttpExchange exchange) throws IOException;
    }

    public final JSONObject data;
    final Map<String, Command> commands = new HashMap<>();
    final Map<String, Page> pages = new HashMap<>();
    /** workKey -> the account (clerk at one merchant) that logged in with it. */
    public final Map<String, JSONObject> sessions = new ConcurrentHashMap<>();
    final Map<String, Long> lastUse = new ConcurrentHashMap<>();
    /** A work key unused for this long expires. */
    long sessionMillis = 30 * 60 * 1000L;
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Random random = new Random();
    final PrintStream log;
    File smsFile;
    ServerSocket socketServer;
    HttpServer httpServer;

    /** seedDir holds the seed data, one JSON file an area, their top-level lists merged. */
    public Backend(String seedDir, PrintStream log) throws IOException {
        this.data = new JSONObject();
        File[] files = new File(seedDir).listFiles((dir, name) -> name.endsWith(".json"));
        java.util.Arrays.sort(files);
        for (File f : files) {
            data.putAll(JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        }
        this.log = log;
        new AccountDesk(this);
        new CouponDesk(this);
        new CustomerDesk(this);
        new ChatDesk(this);
        new MineDesk(this);
        new ExtrasDesk(this);
    }

    /** Starts both servers on this machine; port 0 takes a free one. */
    public void start(int socketPort, int httpPort) throws IOException {
        // Unlike a backend that the app reaches over the network, both servers bind only to the
        // loopback address, so only processes on this machine can connect.
        InetAddress local = InetAddress.getLoopbackAddress();
        socketServer = new ServerSocket(socketPort, 50, local);
        Thread t = new Thread(this::acceptLoop, "backend-socket");
        t.setDaemon(true);
        t.start();
        httpServer = HttpServer.create(new InetSocketAddress(local, httpPort), 0);
        httpServer.createContext("/", this::http);
        httpServer.start();
    }

    public int socketPort() {
        return socketServer.getLocalPort();
    }

    public int httpPort() {
        return httpServer.getAddress().getPort();
    }

    public void stop() throws IOException {
        socketServer.close();
        httpServer.stop(0);
    }

    void acceptLoop() {
        while (!socketServer.isClosed()) {
            try (Socket s = socketServer.accept()) {
                Protocol.Request req = Protocol.Request.parseDelimitedFrom(s.getInputStream());
                if (req != null) {
                    Protocol.Response.newBuilder().setMessage(handle(req)).build().writeDelimitedTo(s.getOutputStream());
                }
            } catch (IOException e) {
                if (!socketServer.isClosed()) log.println("[backend] " + e);
            }
        }
    }

    synchronized String handle(Protocol.Request req) {
        String command = req.getCommand();
        Object reply;
        if (!DigestUtils.md5Hex((req.getMessage() + SIGN_KEY).getBytes(StandardCharsets.UTF_8)).equals(req.getSign())) {
            reply = error("403", "The request's sign is wrong");
        } else {
            JSONObject request = JSON.parseObject(req.getMessage());
            String workKey = String.valueOf(request.getString("workKey"));
            JSONObject account = sessions.get(workKey);
            if (account != null && System.currentTimeMillis() - lastUse.get(workKey) > sessionMillis) {
                sessions.remove(workKey);
                account = null;
            }
            if (account != null) lastUse.put(workKey, System.currentTimeMillis());
            Command c = commands.get(command);
            if (account == null && !OPEN.contains(command)) {
                reply = error("232", "The work key has expired");
            } else if (c == null) {
                reply = error("404", "Unknown command " + command);
            } else {
                reply = c.run(request, account);
            }
        }
        String text = reply instanceof String ? (String) reply : JSON.toJSONString(reply);
        log.println("[backend] " + command + " -> " + (text.length() > 160 ? text.substring(0, 160) + "..." : text));
        return text;
    }

    static JSONObject error(String code, String msg) {
        JSONObject jo = new JSONObject();
        jo.put("errorCode", code);
        jo.put("errorMsg", msg);
        return jo;
    }

    static JSONObject ok() {
        JSONObject jo = new JSONObject();
        jo.put("return", "1");
        return jo;
    }

    JSONArray list(String name) {
        JSONArray a = data.getJSONArray(name);
        if (a == null) data.put(name, a = new JSONArray());
        return a;
    }

    JSONObject find(String list, String key, String value) {
        for (Object o : list(list)) {
            if (value != null && value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        }
        return null;
    }

    String newWorkKey(JSONObject account) {
        String key = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, account);
        lastUse.put(key, System.currentTimeMillis());
        return key;
    }

    void http(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery(), new HashMap<>());
        Page page = pages.get(path);
        log.println("[backend] HTTP " + path + " " + query);
        if (page == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            page.serve(query, exchange);
        }
        exchange.close();
    }

    /** Adds the fields of a URL-encoded query or form (a=1&b=2) to fields. */
    static Map<String, String> form(String raw, Map<String, String> fields) throws IOException {
        if (raw == null) return fields;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }

    /**
     * The fields of a multipart/form-data body, read as ISO-8859-1 so that a file keeps its bytes; a file field's
     * file name stands under NAME.filename.
     */
    static Map<String, String> multipart(String type, String body) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        Map<String, String> form = new HashMap<>();
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) continue;
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            form.put(field, part.substring(head + 4, part.length() - 2));
            int file = part.indexOf("filename=\"");
            if (file >= 0 && file < head) form.put(field + ".filename", part.substring(file + 10, part.indexOf('"', file + 10)));
        }
        return form;
    }

    static void send(HttpExchange exchange, Object body) throws IOException {
        bytes(exchange, "application/json; charset=utf-8",
                (body instanceof String ? (String) body : JSON.toJSONString(body)).getBytes(StandardCharsets.UTF_8));
    }

    static void bytes(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** An SMS that the backend "sends": printed and kept in the SMS file for the person running it. */
    void sms(String phone, String text) {
        String line = "SMS to " + phone + ": " + text;
        log.println("[backend] " + line);
        if (smsFile != null) {
            try (FileWriter w = new FileWriter(smsFile, true)) {
                w.write(line + "\n");
            } catch (IOException e) {
                log.println("[backend] " + e);
            }
        }
    }

    String code() {
        return String.format("%06d", random.nextInt(1000000));
    }

    /** java standin.Backend SEED_DIR SOCKET_PORT HTTP_PORT [SMS_FILE [SESSION_SECONDS]] */
    public static void main(String[] args) throws Exception {
        Backend b = new Backend(args[0], System.out);
        if (args.length > 3) b.smsFile = new File(args[3]);
        if (args.length > 4) b.sessionMillis = Long.parseLong(args[4]) * 1000;
        b.start(Integer.parseInt(args[1]), Integer.parseInt(args[2]));
        System.out.println("[backend] listening on 127.0.0.1:" + b.socketPort() + " and http://127.0.0.1:" + b.httpPort() + "/");
        Thread.currentThread().join();
    }
}
