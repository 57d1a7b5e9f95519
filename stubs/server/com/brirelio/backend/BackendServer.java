package com.brirelio.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST backend (it can't be had here): an HTTP server on 127.0.0.1 with
 * in-memory state seeded from stubs/server-data/backend/*.json. Every answer uses the envelope
 * the app's ResponseParser reads: {"code":200,"msg":"","data":...,"pagination":{"nextPageUrl":...}};
 * errors carry another code and the message. Paths under /cs/ need "Authorization: Bearer <token>"
 * (HTTP 401 otherwise). Each module's endpoints are a {@link Module} class named *Endpoints in
 * this package; all of them are registered. Media (pictures) are answered as plain bytes ({@link Raw}).
 */
public final class BackendServer {

    /** Answers one request: the envelope's data (a JsonElement, a bean or a {@link Page}), or a {@link Raw} answer. */
    public interface Handler {
        Object handle(Request request);
    }

    /** Registers one module's endpoints. */
    public interface Module {
        void register(BackendServer server);
    }


    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private final HttpServer http;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, String> tokens = new HashMap<>();
    /** Seeded state, changed by the endpoints: one JSON object per seed file name (without .json). */
    public final Map<String, JsonObject> data = new LinkedHashMap<>();
    /** Every request seen, newest last. */
    public final List<Request> requests = new ArrayList<>();

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
    }

    /** Starts a server with every module's endpoints and fresh seeded state. */
    public static BackendServer start() {
        try {
            BackendServer server = new BackendServer();
            for (Module module : modules()) {
                module.register(server);
            }
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Every *Endpoints class beside this one, in name order. */
    private static List<Module> modules() {
        List<Module> modules = new ArrayList<>();
        try {
            java.io.File dir = new java.io.File(BackendServer.class.getResource("BackendServer.class").toURI()).getParentFile();
            String[] names = dir.list((d, name) -> name.endsWith("Endpoints.class"));
            java.util.Arrays.sort(names);
            for (String name : names) {
                Class<?> cls = Class.forName(BackendServer.class.getPackage().getName() + "." + name.replace(".class", ""));
                modules.add((Module) cls.getDeclaredConstructor().newInstance());
            }
        } catch (ReflectiveOperationException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return modules;
    }

    public void stop() {
        http.stop(0);
    }

    /** http://127.0.0.1:port, what Url.BASE_URL points at. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Adds an endpoint; the pattern's {name} parts become path parameters ({*name} spans slashes). */
    public void route(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    /** The seed file stubs/server-data/backend/name.json, loaded once and kept as live state. */
    public synchronized JsonObject seed(String name) {
        return data.computeIfAbsent(name, n -> {
            InputStream in = BackendServer.class.getResourceAsStream("/backend/" + n + ".json");
            if (in == null) {
                throw new IllegalArgumentException("no seed file " + n);
            }
            try (in) {
                // seeded pictures ("/img/...", answered by BaseEndpoints) are stored relative and get the server's address
                String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).replace("\"/img/", "\"" + baseUrl() + "/img/");
                return JsonParser.parseString(text).getAsJsonObject();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * A stored path under the server's address: an H5 path ("/h5/yfs") or a media key
     * ("images/p1.png"); URLs with a scheme (http://, taobao://) and "" as they are.
     */
    public String absolute(String path) {
        return path.isEmpty() || path.contains("://") ? path : baseUrl() + (path.startsWith("/") ? "" : "/") + path;
    }

    /** A session for the user: the token the login endpoints hand out. */
    public synchronized String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    public synchronized void revokeTokens(String userId) {
        tokens.values().removeIf(userId::equals);
    }

    private synchronized String userOfToken(String token) {
        return tokens.get(token);
    }

    /** The last request to that path, or null. */
    public synchronized Request lastRequest(String method, String path) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            Request r = requests.get(i);
            if (r.method.equals(method) && r.path.equals(path)) {
                return r;
            }
        }
        return null;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject envelope = new JsonObject();
        Raw raw = null;
        try {
            Request request = new Request(this, exchange);
            synchronized (this) {
                requests.add(request);
            }
            Route route = null;
            for (Route r : routes) {
                if (r.match(request)) {
                    route = r;
                    break;
                }
            }
            if (route == null) {
                throw new ApiError(404, "接口不存在: " + request.method + " " + request.path);
            }
            if (request.path.contains("/cs/") && request.userId == null) {
                status = 401;
                throw new ApiError(401, "Unauthorized");
            }
            Object result = route.handler.handle(request);
            raw = result instanceof Raw ? (Raw) result : null;
            envelope.addProperty("code", 200);
            envelope.addProperty("msg", "");
            if (result instanceof Page) {
                Page page = (Page) result;
                envelope.add("data", page.items);
                JsonObject pagination = new JsonObject();
                pagination.addProperty("nextPageUrl", page.nextPageUrl);
                envelope.add("pagination", pagination);
            } else {
                envelope.add("data", result == null ? JsonNull.INSTANCE
                        : result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
            }
        } catch (ApiError e) {
            envelope.addProperty("code", e.code);
            envelope.addProperty("msg", e.getMessage());
            envelope.add("data", JsonNull.INSTANCE);
        } catch (RuntimeException e) {
            e.printStackTrace();
            envelope.addProperty("code", 500);
            envelope.addProperty("msg", "服务器错误");
            envelope.add("data", JsonNull.INSTANCE);
        }
        if (raw == null) {
            raw = new Raw(status, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", raw.type);
        exchange.sendResponseHeaders(raw.status, raw.bytes.length == 0 ? -1 : raw.bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.bytes);
        }
    }

    /** An answer sent as it is, without the envelope: HTTP status, content type and bytes. */
    public static final class Raw {
        public final int status;
        public final String type;
        public final byte[] bytes;

        public Raw(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** An error answer: the envelope's code and message. */
    public static final class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A page of a list, with the URL of the next page ("" on the last one). */
    public static final class Page {
        public final JsonArray items;
        public final String nextPageUrl;

        public Page(JsonArray items, String nextPageUrl) {
            this.items = items;
            this.nextPageUrl = nextPageUrl;
        }

        /** Pages the list by the request's "page" parameter (from 1). */
        public static Page of(Request request, JsonArray all, int size) {
            int page = Math.max(1, request.intParam("page", 1));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
                items.add(all.get(i));
            }
            String next = "";
            if (page * size < all.size()) {
                StringBuilder url = new StringBuilder(request.server.baseUrl()).append(request.path).append("?page=").append(page + 1);
                for (Map.Entry<String, String> e : request.query.entrySet()) {
                    if (!e.getKey().equals("page")) {
                        url.append('&').append(e.getKey()).append('=').append(java.net.URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
                    }
                }
                next = url.toString();
            }
            return new Page(items, next);
        }
    }

    /** One request: method, path, path/query/form parameters, the body (raw, JSON), headers and the user. */
    public static final class Request {
        public final BackendServer server;
        public final String method;
        public final String path;
        public final Map<String, String> pathParams = new HashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        public final Map<String, String> form = new LinkedHashMap<>();
        public final Map<String, String> headers = new HashMap<>();
        public final JsonElement json;
        public final byte[] body;
        /** The signed-in user (from the bearer token), or null. */
        public final String userId;

        Request(BackendServer server, HttpExchange exchange) throws IOException {
            this.server = server;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            parse(exchange.getRequestURI().getRawQuery(), query);
            for (Map.Entry<String, List<String>> e : exchange.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            body = exchange.getRequestBody().readAllBytes();
            String text = new String(body, StandardCharsets.UTF_8);
            String type = headers.getOrDefault("content-type", "");
            if (type.contains("json") && !text.isEmpty()) {
                json = JsonParser.parseString(text);
            } else {
                json = null;
                if (type.isEmpty() || type.contains("form-urlencoded")) {
                    parse(text, form);
                }
            }
            String auth = headers.getOrDefault("authorization", "");
            userId = auth.startsWith("Bearer ") ? server.userOfToken(auth.substring(7)) : null;
        }

        private static void parse(String text, Map<String, String> into) {
            if (text == null || text.isEmpty()) {
                return;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }

        /** A path, query, form or JSON body parameter, or null. */
        public String param(String name) {
            if (pathParams.containsKey(name)) {
                return pathParams.get(name);
            }
            if (query.containsKey(name)) {
                return query.get(name);
            }
            if (form.containsKey(name)) {
                return form.get(name);
            }
            if (json != null && json.isJsonObject() && json.getAsJsonObject().has(name)
                    && !json.getAsJsonObject().get(name).isJsonNull()) {
                JsonElement e = json.getAsJsonObject().get(name);
                return e.isJsonPrimitive() ? e.getAsString() : e.toString();
            }
            return null;
        }

        /** A parameter that must be present, else a 400 error with the message. */
        public String require(String name, String message) {
            String value = param(name);
            if (value == null || value.trim().isEmpty()) {
                throw new ApiError(400, message);
            }
            return value;
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(param(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String template, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\*?)(\\w+)}").matcher(template);
            StringBuilder regex = new StringBuilder();
            int last = 0;
            while (m.find()) {
                regex.append(Pattern.quote(template.substring(last, m.start()))).append(m.group(1).isEmpty() ? "([^/]+)" : "(.+)");
                names.add(m.group(2));
                last = m.end();
            }
            regex.append(Pattern.quote(template.substring(last)));
            pattern = Pattern.compile(regex.toString());
        }

        boolean match(Request request) {
            if (!method.equals(request.method)) {
                return false;
            }
            Matcher m = pattern.matcher(request.path);
            if (!m.matches()) {
                return false;
            }
            for (int i = 0; i < names.size(); i++) {
                request.pathParams.put(names.get(i), URLDecoder.decode(m.group(i + 1), StandardCharsets.UTF_8));
            }
            return true;
        }
    }
}
