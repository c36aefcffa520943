/*
 * Stand-in for the shop's backend, for the tests and the start runner only. It serves the
 * endpoints the app posts to (POST /api/{ApiUrls name}) on this machine, reading the app's own
 * request beans and answering with its response beans, over the data in shop-data.json beside it.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.vellalix.common.rqbean.base.RequestParams;
import com.vellalix.common.rsbean.RSKeyWordList;
import com.vellalix.common.rsbean.UserDetailVO;
import com.vellalix.common.rsbean.base.RSBase;
import com.vellalix.common.rsbean.base.RSBaseData;
import com.vellalix.common.tools.ApiConstants;
import com.vellalix.commonbusiness.common.bean.resp.BatchSettingVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShopServer implements HttpHandler {

    private static final int MAX_SUGGESTIONS = 10;

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    /** The signed-in user's followed skus and arrival notices. */
    public final Set<String> followed = new HashSet<>();
    final Set<String> arrivalNotices = new HashSet<>();

    private ShopServer() throws IOException {
        InputStream in = ShopServer.class.getResourceAsStream("shop-data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this);
        Catalogue catalogue = new Catalogue(data);
        for (JsonElement skuId : data.getAsJsonArray("followed")) {
            followed.add(skuId.getAsString());
        }
        for (JsonElement skuId : data.getAsJsonArray("arrivalNotices")) {
            arrivalNotices.add(skuId.getAsString());
        }
        new SearchEndpoints(this, catalogue);
        new CouponPickerEndpoints(this, catalogue);
        new DetailEndpoints(this, catalogue);
        new PromotionEndpoints(this, catalogue);
        new SpecialOffersEndpoints(this, catalogue);
        serve("获取热搜关键词", body -> hotKeywords());
        serve("获取推荐搜索关键字", body -> suggestKeywords(request(body, new TypeToken<RequestParams<String>>() {
        }.getType())));
    }

    /**
     * Starts a server on a free port of this machine.
     */
    public static ShopServer start() throws IOException {
        ShopServer shop = new ShopServer();
        shop.server.start();
        return shop;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * What the app's server-address setting is to hold.
     */
    public String address() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The user the app's sign-in would store.
     */
    public UserDetailVO signIn() {
        return gson.fromJson(data.getAsJsonArray("users").get(0), UserDetailVO.class);
    }

    /**
     * The user of that id, as the app's sign-in would store it.
     */
    public UserDetailVO signIn(String userId) {
        return gson.fromJson(find("users", "userId", userId), UserDetailVO.class);
    }

    /**
     * The audit state (ApiConstants.UserAuditState) on the user's record.
     */
    public int userState(String userId) {
        return find("users", "userId", userId).get("auditState").getAsInt();
    }

    /**
     * Whether that user's account is approved; others, and guests, are shown no prices.
     */
    boolean approved(String userId) {
        JsonObject user = find("users", "userId", userId);
        return user != null && user.get("auditState").getAsInt() == ApiConstants.UserAuditState.启用.state;
    }

    /**
     * The app settings of the settings record, as the app's sign-in loads them.
     */
    public BatchSettingVO appSetting() {
        return gson.fromJson(data.getAsJsonObject("settings").get("app"), BatchSettingVO.class);
    }

    /**
     * The text settings of the settings record, by key.
     */
    public Map<String, String> valueSettings() {
        return gson.fromJson(data.getAsJsonObject("settings").get("values"), new TypeToken<Map<String, String>>() {
        }.getType());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/api/".length()), "UTF-8");
        Endpoint endpoint = endpoints.get(name);
        Object answer;
        if (endpoint != null) {
            answer = endpoint.answer(read(exchange.getRequestBody()));
        } else {
            RSBase unknown = new RSBase();
            unknown.desc = "unknown endpoint " + name;
            answer = unknown;
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * One endpoint: the request's JSON in, the answer bean out.
     */
    public interface Endpoint {
        Object answer(String body);
    }

    void serve(String name, Endpoint endpoint) {
        endpoints.put(name, endpoint);
    }

    JsonObject data() {
        return data;
    }

    /**
     * The record of the data's array whose id field holds the id, or null.
     */
    JsonObject find(String key, String idField, String id) {
        for (JsonElement e : data.getAsJsonArray(key)) {
            if (e.getAsJsonObject().get(idField).getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    Gson gson() {
        return gson;
    }

    /**
     * The request's JSON as the app's request bean of the given type.
     */
    <T> T request(String body, Type type) {
        return gson.fromJson(body, type);
    }

    private RSBaseData<List<String>> hotKeywords() {
        return ok(new RSBaseData<List<String>>(), strings(data.getAsJsonArray("hotKeywords")));
    }

    /**
     * Catalogue keywords, then product names, that contain the typed text.
     */
    private RSKeyWordList suggestKeywords(RequestParams<String> rq) {
        Set<String> found = new LinkedHashSet<>();
        List<String> candidates = strings(data.getAsJsonArray("keywords"));
        for (JsonElement product : data.getAsJsonArray("products")) {
            candidates.add(product.getAsJsonObject().get("productName").getAsString());
        }
        for (String candidate : candidates) {
            if (rq.data != null && candidate.contains(rq.data) && found.size() < MAX_SUGGESTIONS) {
                found.add(candidate);
            }
        }
        RSKeyWordList rs = new RSKeyWordList();
        rs.success = true;
        rs.data = new ArrayList<>(found);
        return rs;
    }

    private static <T> RSBaseData<T> ok(RSBaseData<T> rs, T value) {
        rs.success = true;
        rs.data = value;
        return rs;
    }

    private static List<String> strings(JsonArray array) {
        List<String> list = new ArrayList<>();
        for (JsonElement element : array) {
            list.add(element.getAsString());
        }
        return list;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
