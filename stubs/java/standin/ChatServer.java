// Stand-in for the maker's chat server: runs Debian's prosody (stubs/chat/prosody.cfg.lua) on 127.0.0.1 as an
// unprivileged process, with an account for each seed clerk, each seed customer and the assigning service.
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnerio.verification.element.Constant;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.UserPrincipalLookupService;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class ChatServer {
    /** The port the start and the tests run it on (CHAT_PORT in start.sh; the tests' system property chat.port). */
    public static final int PORT = Integer.getInteger("chat.port", 15222);
    /** The assigning service's account (mod_staff_accept hands the clerks' answers to it). */
    public static final String SERVICE = "assign";

    /** A seed customer's chat account: "h5_" + fansUuid, as the app writes to it. */
    public static String customer(String fansUuid) {
        return "h5_" + fansUuid;
    }

    /** A customer account's password (the customer's side is ChatClient only). */
    public static String password(String account) {
        return account + "-pw";
    }

    /**
     * Starts prosody on the port, unless something listens there already, with fresh data in a new folder under
     * the temporary folder (which the prosody user can reach, wherever this checkout is); the process and the
     * folder go when this JVM ends. Returns the process it started, or null.
     */
    public static Process start(String seedDir, int port) throws Exception {
        if (listening(port)) return null;
        File data = Files.createTempDirectory("chat").toFile();
        for (String f : new String[]{"prosody.cfg.lua", "mod_staff_accept.lua"}) {
            Files.copy(new File(seedDir, "../chat/" + f).toPath(), new File(data, f).toPath());
        }
        boolean root = "root".equals(System.getProperty("user.name"));
        if (root) {
            UserPrincipalLookupService users = data.toPath().getFileSystem().getUserPrincipalLookupService();
            Files.setOwner(data.toPath(), users.lookupPrincipalByName("prosody"));
        }
        String cfg = new File(data, "prosody.cfg.lua").getPath();
        List<String[]> accounts = new ArrayList<>();
        JSONObject seed = seed(seedDir);
        for (Object o : list(seed, "clerks")) {
            accounts.add(new String[]{((JSONObject) o).getString("sysUuid"), ((JSONObject) o).getString("password")});
        }
        for (Object o : list(seed, "customers")) {
            String account = customer(((JSONObject) o).getString("fansUuid"));
            accounts.add(new String[]{account, password(account)});
        }
        accounts.add(new String[]{SERVICE, password(SERVICE)});
        String[] env = {"CHAT_HOST", Constant.host, "CHAT_PORT", "" + port, "CHAT_DATA", data.getPath(), "CHAT_PLUGINS", data.getPath()};
        for (String[] a : accounts) {
            run(Arrays.asList("prosodyctl", "--config", cfg, "register", a[0], Constant.host, a[1]), env);
        }
        // prosody refuses to run as root; as root it runs as the prosody user that Debian's package makes.
        List<String> cmd = new ArrayList<>(root ? Arrays.asList("setpriv", "--reuid=prosody", "--regid=prosody", "--init-groups")
                : new ArrayList<String>());
        cmd.addAll(Arrays.asList("prosody", "--config", cfg, "-F"));
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(data, "out.txt"))
                .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null")));
        put(pb.environment(), env);
        Process p = pb.start();
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            p.destroy();
            try (Stream<Path> files = Files.walk(data.toPath())) {
                p.waitFor();
                files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        for (int i = 0; i < 100 && !listening(port); i++) {
            if (!p.isAlive()) throw new IOException("prosody stopped, see " + data + "/out.txt");
            Thread.sleep(100);
        }
        return p;
    }

    /** The seed data, its files' top-level lists merged as the backend stand-in merges them. */
    public static JSONObject seed(String seedDir) throws IOException {
        JSONObject seed = new JSONObject();
        File[] files = new File(seedDir).listFiles((dir, name) -> name.endsWith(".json"));
        Arrays.sort(files);
        for (File f : files) seed.putAll(JSON.parseObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)));
        return seed;
    }

    public static JSONArray list(JSONObject seed, String name) {
        return seed.containsKey(name) ? seed.getJSONArray(name) : new JSONArray();
    }

    static void put(Map<String, String> map, String[] env) {
        for (int i = 0; env != null && i < env.length; i += 2) map.put(env[i], env[i + 1]);
    }

    static void run(List<String> cmd, String[] env) throws Exception {
        ProcessBuilder pb = new ProcessBuilder(cmd).redirectErrorStream(true);
        put(pb.environment(), env);
        Process p = pb.start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException(String.join(" ", cmd) + ": " + out);
    }

    static boolean listening(int port) {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** java standin.ChatServer SEED_DIR PORT: runs the chat server until this process ends. */
    public static void main(String[] args) throws Exception {
        Process p = start(args[0], Integer.parseInt(args[1]));
        if (p == null) {
            System.out.println("[chat] a chat server is listening on 127.0.0.1:" + args[1] + " already");
            return;
        }
        System.out.println("[chat] prosody listening on 127.0.0.1:" + args[1] + " for " + Constant.host);
        p.waitFor();
    }
}
