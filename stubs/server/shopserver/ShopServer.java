/*
 * Stand-in for the shop server behind ApiUrl.BASE_URL, which can't be had here: a small working
 * replacement on 127.0.0.1 at a free port. It routes on the query's c and a, reads the form body,
 * keeps its state in memory (Store, seeded from stubs/data/*.json) and answers in the envelope that
 * JsonHttpHandler reads: {"status":1,"msg":"...","data":...}, or status 0 with the reason.
 */
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ShopServer {

    public interface Route {
        Object handle(Req req);
    }

    private static ShopServer instance;

    public Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;
    private final Gson gson = new Gson();
    private final AtomicInteger answered = new AtomicInteger();

    /** Starts the server once per JVM and points the app (ApiUrl.BASE_URL) at it. */
    public static synchronized ShopServer start() throws IOException {
        if (instance == null) {
            instance = new ShopServer();
            System.setProperty("sweeting.base_url", instance.url());
        }
        return instance;
    }

    private ShopServer() throws IOException {
        UserApi.register(this);
        HomeApi.register(this);
        ShopApi.register(this);
        OrderApi.register(this);
        MoneyApi.register(this);
        MyApi.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            try {
                serve(exchange);
            } finally {
                answered.incrementAndGet();
            }
        });
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** How many requests have been answered so far. */
    public int answered() {
        return answered.get();
    }

    /** Back to the seeded state. */
    public synchronized void reset() {
        store = new Store();
    }

    void on(String controllerAndAction, Route route) {
        routes.put(controllerAndAction, route);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        Map<String, String> params = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Route route = routes.get(query.get("c") + "/" + query.get("a"));
        JsonObject answer = new JsonObject();
        if (route == null) {
            answer.addProperty("status", 0);
            answer.addProperty("msg", "接口不存在");
        } else {
            try {
                Object data = route.handle(new Req(store, params));
                answer.addProperty("status", 1);
                answer.addProperty("msg", "操作成功");
                answer.add("data", gson.toJsonTree(data));
            } catch (ApiError e) {
                answer.addProperty("status", 0);
                answer.addProperty("msg", e.getMessage());
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
