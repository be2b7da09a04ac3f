// Stand-in for the app's server: answers the /msgserver/<endpoint> form posts over HTTPS from data kept in memory for the run.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AppServer {

    /** Settings: set them directly, or with -Dserver.port, -Dserver.latestVersion, -Dserver.updateDescription;
     *  -Dserver.keystore names the PKCS12 key store (password changeit) that the build makes for the app's server names. */
    public static volatile int port = Integer.getInteger("server.port", 443);
    /** How long each reply waits, as on a slow mobile network (0: none). */
    public static volatile int replyDelayMs = 0;
    public static volatile String keystore = System.getProperty("server.keystore", "target/server.p12");
    public static volatile String latestVersion = System.getProperty("server.latestVersion", "V1.0 Beta");
    public static volatile String updateDescription = System.getProperty("server.updateDescription", "修复了已知问题，提升了检测的稳定性。");

    static final String[] PROFILE_FIELDS = {"userName", "userGender", "bornDate", "height", "weight", "saveDate",
            "phoneModel", "userInput", "atrialFibrillation", "coronaryHeart", "tachyCardia", "bradyCardia",
            "heartFailure", "hypertension"};
    static final String[] HEART_FIELDS = {"userName", "heartvalue", "spo2value", "kvalue", "phoneModel", "bvp",
            "testDate", "eating", "sleeping", "motion_state", "remark", "cameraType", "fs"};
    static final String[] RECORD_FIELDS = {"testDate", "heartvalue", "spo2value", "kvalue", "bvp", "eating",
            "sleeping", "motion_state", "remark", "fs"};
    static final String[] SUGGEST_FIELDS = {"suggestUser", "suggestContent", "suggestPhoneNumber",
            "suggestPhoneModel", "suggestDate"};
    static final DateTimeFormatter TEST_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"); // as ResultActivity sends it
    static final String RESTING = "静息", EXERCISE = "运动";

    private static AppServer shared;

    // Stored for the run: accounts by name (userName, password, nickName), profiles by name, measurements and suggestions in order.
    private final Map<String, Map<String, String>> accounts = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> profiles = new LinkedHashMap<>();
    private final List<Map<String, String>> measurements = new ArrayList<>();
    private final List<Map<String, String>> suggestions = new ArrayList<>();
    private int nextHeartId = 1;

    private HttpsServer http;
    private ExecutorService executor;

    /** Starts a server on {@link #port}. */
    public static AppServer start() throws IOException {
        return start(port);
    }

    /** Starts a server on the given port (0 picks a free one, see {@link #getPort()}). */
    public static AppServer start(int port) throws IOException {
        AppServer server = new AppServer();
        server.http = HttpsServer.create(new InetSocketAddress(port), 0);
        server.http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "AppServer");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::handle);
        server.http.start();
        return server;
    }

    private static SSLContext tls() throws IOException {
        try (FileInputStream in = new FileInputStream(keystore)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, "changeit".toCharArray());
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, "changeit".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The one server of this JVM on {@link #port}, started on first use; tests call shared().reset(). */
    public static synchronized AppServer shared() throws IOException {
        if (shared == null) shared = start();
        return shared;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        synchronized (AppServer.class) {
            if (shared == this) shared = null;
        }
        http.stop(0);
        executor.shutdownNow();
    }

    /** Clears every stored account, profile, measurement and suggestion (settings stay). */
    public synchronized void reset() {
        accounts.clear();
        profiles.clear();
        measurements.clear();
        suggestions.clear();
        nextHeartId = 1;
    }

    /** Stored suggestions, oldest first (copies). */
    public synchronized List<Map<String, String>> getSuggestions() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> s : suggestions) copy.add(new LinkedHashMap<>(s));
        return copy;
    }

    /** Stored measurements, oldest first (copies, with heartId). */
    public synchronized List<Map<String, String>> getMeasurements() {
        List<Map<String, String>> copy = new ArrayList<>();
        for (Map<String, String> m : measurements) copy.add(new LinkedHashMap<>(m));
        return copy;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (replyDelayMs > 0) {
                try {
                    Thread.sleep(replyDelayMs);
                } catch (InterruptedException e) {
                    return;
                }
            }
            String path = ex.getRequestURI().getPath();
            String reply = null;
            if (path.startsWith("/msgserver/")) {
                Map<String, String> form = parseForm(readAll(ex.getRequestBody()));
                reply = answer(path.substring("/msgserver/".length()), form);
            }
            byte[] body = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            ex.sendResponseHeaders(reply == null ? 404 : 200, body.length);
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        } finally {
            ex.close();
        }
    }

    /** The reply to one endpoint, or null when there is no such endpoint. */
    synchronized String answer(String endpoint, Map<String, String> f) {
        String user = f.get("userName");
        Map<String, String> account = accounts.get(user);
        switch (endpoint) {
            case "login":
                return account != null && account.get("password").equals(f.get("password")) ? "Success" : "fail";
            case "getUser":
                return account == null ? "fail" : "[" + object(account, "nickName") + "]";
            case "regist":
                if (account != null) return "exist";
                accounts.put(user, pick(f, "userName", "password", "nickName"));
                return "success";
            case "retrievePassword":
                if (account == null || !account.get("nickName").equals(f.get("nickName"))) return "fail";
                account.put("password", f.getOrDefault("password", ""));
                return "success";
            case "obtainUser": {
                if (latestVersion == null) return "[]"; // no release on record
                Map<String, String> v = new LinkedHashMap<>();
                v.put("currentVersion", f.get("currentVersion"));
                v.put("latestVersion", latestVersion);
                v.put("updateDescription", updateDescription);
                return "[" + object(v, "currentVersion", "latestVersion", "updateDescription") + "]";
            }
            case "addSuggestion":
                suggestions.add(pick(f, SUGGEST_FIELDS));
                return "success";
            case "addUserInfo":
                profiles.put(user, pick(f, PROFILE_FIELDS));
                return "success";
            case "obtainUserInfo": {
                Map<String, String> p = profiles.get(user);
                return p == null ? "null" : "[" + object(p, PROFILE_FIELDS) + "]";
            }
            case "addHeartRate": {
                Map<String, String> m = pick(f, HEART_FIELDS);
                m.put("heartId", String.valueOf(nextHeartId++));
                measurements.add(m);
                return "success";
            }
            case "getHeartRateByIndex":
                return heartRatePage(user, f.get("index"));
            case "obtainAnalysisData":
                return analysis(user);
            default:
                return null;
        }
    }

    /** Page `index` (1-based) of 10 records, newest first. */
    private String heartRatePage(String user, String indexText) {
        List<Map<String, String>> mine = measurementsOf(user);
        if (mine.isEmpty()) return "null";
        int index;
        try {
            index = Math.max(1, Integer.parseInt(indexText.trim()));
        } catch (RuntimeException e) {
            index = 1;
        }
        int from = (index - 1) * 10; // counted from the newest
        if (from >= mine.size()) return "loadSuccess";
        StringBuilder sb = new StringBuilder("[");
        for (int i = from; i < Math.min(from + 10, mine.size()); i++) {
            Map<String, String> m = mine.get(mine.size() - 1 - i);
            if (i > from) sb.append(',');
            sb.append("{\"heartId\":").append(m.get("heartId"));
            for (String k : RECORD_FIELDS) sb.append(',').append(quote(k)).append(':').append(quote(m.get(k)));
            sb.append('}');
        }
        return sb.append(']').toString();
    }

    /** Week: mean resting / exercise rate per day, the 7 days ending today, oldest first; month: the last 30 rates, oldest first, zeros in front. */
    private String analysis(String user) {
        List<Map<String, String>> mine = measurementsOf(user);
        LocalDate today = LocalDate.now();
        Map<String, String> v = new LinkedHashMap<>();
        for (String state : new String[]{RESTING, EXERCISE}) {
            double[] sum = new double[7];
            int[] count = new int[7];
            List<Double> rates = new ArrayList<>();
            for (Map<String, String> m : mine) {
                if (!state.equals(m.get("motion_state"))) continue;
                Double rate = number(m.get("heartvalue"));
                if (rate == null) continue;
                rates.add(rate);
                LocalDate day = day(m.get("testDate"));
                if (day == null) continue;
                long back = day.until(today, java.time.temporal.ChronoUnit.DAYS);
                if (back >= 0 && back < 7) {
                    sum[6 - (int) back] += rate;
                    count[6 - (int) back]++;
                }
            }
            double[] week = new double[7];
            for (int i = 0; i < 7; i++) week[i] = count[i] == 0 ? 0 : sum[i] / count[i];
            double[] month = new double[30];
            int n = Math.min(30, rates.size());
            for (int i = 0; i < n; i++) month[30 - n + i] = rates.get(rates.size() - n + i);
            String prefix = state.equals(RESTING) ? "Static" : "Sport";
            v.put("week" + prefix, list(week));
            v.put("month" + prefix, list(month));
        }
        return "[" + object(v, "weekStatic", "weekSport", "monthStatic", "monthSport") + "]";
    }

    private List<Map<String, String>> measurementsOf(String user) {
        List<Map<String, String>> mine = new ArrayList<>();
        for (Map<String, String> m : measurements) if (m.get("userName").equals(user)) mine.add(m);
        return mine;
    }

    private static LocalDate day(String testDate) {
        try {
            return LocalDateTime.parse(testDate.trim(), TEST_DATE).toLocalDate();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Double number(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** "[a,b,…]" with whole numbers written without a fraction. */
    private static String list(double[] values) {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < values.length; i++) {
            double x = values[i];
            if (i > 0) sb.append(',');
            sb.append(x == Math.rint(x) ? String.valueOf((long) x) : String.valueOf(Math.round(x * 100) / 100.0));
        }
        return sb.append(']').toString();
    }

    /** The named form fields ("" when missing). */
    private static Map<String, String> pick(Map<String, String> form, String... keys) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, form.containsKey(k) ? form.get(k) : "");
        return m;
    }

    /** A JSON object of the given keys, every value a string. */
    private static String object(Map<String, String> m, String... keys) {
        StringBuilder sb = new StringBuilder("{");
        for (String k : keys) {
            if (sb.length() > 1) sb.append(',');
            sb.append(quote(k)).append(':').append(quote(m.get(k)));
        }
        return sb.append('}').toString();
    }

    static String quote(String s) {
        if (s == null) s = "";
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c == '\n') sb.append("\\n");
            else if (c == '\r') sb.append("\\r");
            else if (c == '\t') sb.append("\\t");
            else if (c < 0x20 || c == '\u2028' || c == '\u2029') sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            form.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return form;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Starts the server (port: first argument, else -Dserver.port, else 80) and blocks. */
    public static void main(String[] args) throws Exception {
        AppServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : port);
        System.out.println("AppServer listening on port " + server.getPort());
        Thread.currentThread().join();
    }
}
