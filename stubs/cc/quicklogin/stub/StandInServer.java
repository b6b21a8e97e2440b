package cc.quicklogin.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's server and the mobile operators' gateways, which are sign-in services
 * and not rebuilt here. It serves on 127.0.0.1 for one subscriber (number and operator "CM", "CU"
 * or "CT") as if the phone reached it over cellular: it checks the app key on init, hands out the
 * conf with operator credentials of its own making, issues fresh tokens only for the subscriber's
 * own operator (403 otherwise), answers the Unicom pre-check for any operator, accepts operator
 * auth only with the credentials it issued and a report only for a token it issued.
 */
public class StandInServer {

    private static final SecureRandom RANDOM = new SecureRandom();
    private final String appKey;
    private final String mobile;
    private final String operator;
    private final String operatorMode;
    private final JSONObject conf = new JSONObject();
    private final Map<String, String> credentials = new ConcurrentHashMap<>();
    private final Set<String> issued = ConcurrentHashMap.newKeySet();
    private final List<String> reports = new CopyOnWriteArrayList<>();
    private HttpServer server;

    public StandInServer(String appKey, String mobile, String operator, String mobileChannel,
                         String telecomChannel, String operatorMode) {
        this.appKey = appKey;
        this.mobile = mobile;
        this.operator = operator;
        this.operatorMode = operatorMode;
        try {
            conf.put("precheck", new JSONObject().put("mobileChannel", mobileChannel).put("telecomChannel", telecomChannel));
            conf.put("mobile", credential("CM"));
            conf.put("unicom", credential("CU"));
            conf.put("telecom", credential("CT"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL for HttpSettings. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The reports it accepted, as received. */
    public List<String> reports() {
        return reports;
    }

    private JSONObject credential(String prefix) throws JSONException {
        String appId = prefix + fresh(4);
        String appSecret = fresh(16);
        credentials.put(appId, appSecret);
        return new JSONObject().put("appId", appId).put("appSecret", appSecret);
    }

    private static String fresh(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return hex.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            switch (path) {
                case "uaid/v2/auth/init":
                    if (!appKey.equals(body.optString("key"))) {
                        answer(exchange, 403, "appkey无效");
                    } else {
                        answer(exchange, 200, new JSONObject().put("operatorMode", operatorMode).toString());
                    }
                    break;
                case "uaid/v2/auth/precheck/config":
                    answer(exchange, 200, conf.toString());
                    break;
                case "uaid/v2/auth/mobile/token":
                case "cmcc/gateway/prefetch":
                    if (subscriberOf(exchange, "CM", "非中国移动号码")) {
                        String token = issue(fresh(16));
                        answer(exchange, 200, new JSONObject().put("token", token).put("mobile", mobile).toString());
                    }
                    break;
                case "uaid/v2/auth/telecom/token":
                    if (subscriberOf(exchange, "CT", "非中国电信号码")) {
                        String accessCode = fresh(12);
                        String sconfig = fresh(2);
                        issue(accessCode + sconfig);
                        answer(exchange, 200, new JSONObject().put("accessCode", accessCode).put("sconfig", sconfig)
                                .put("authCode", String.valueOf(100000 + RANDOM.nextInt(900000))).put("number", mobile).toString());
                    }
                    break;
                case "uaid/v2/auth/unicom/precheck":
                    String accessCode = issue(fresh(12));
                    // The SDK marks a CT token that came through this pre-check with the channel "2".
                    issue(accessCode + "2");
                    JSONObject data = new JSONObject().put("accessCode", accessCode).put("mobile", mobile).put("operatorType", operator);
                    answer(exchange, 200, new JSONObject().put("code", "0").put("data", data).toString());
                    break;
                case "uaid/v2/auth/operator/verify":
                    String secret = credentials.get(body.optString("appId"));
                    if (secret != null && secret.equals(body.optString("appSecret")) && appKey.equals(body.optString("key"))) {
                        answer(exchange, 200, new JSONObject().put("code", "0").put("msg", "认证通过").toString());
                    } else {
                        answer(exchange, 403, "运营商认证失败");
                    }
                    break;
                case "uaid/v2/auth/report":
                    if (issued.contains(body.optString("token")) && appKey.equals(body.optString("key"))) {
                        System.out.println("stand-in accepted report: " + body);
                        reports.add(body.toString());
                        answer(exchange, 200, "{}");
                    } else {
                        answer(exchange, 403, "未知token");
                    }
                    break;
                default:
                    answer(exchange, 404, "not found: " + path);
            }
        } catch (JSONException e) {
            answer(exchange, 400, "bad request: " + e.getMessage());
        }
    }

    private boolean subscriberOf(HttpExchange exchange, String expected, String refusal) throws IOException {
        if (expected.equals(operator)) {
            return true;
        }
        answer(exchange, 403, refusal);
        return false;
    }

    private String issue(String token) {
        issued.add(token);
        return token;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
