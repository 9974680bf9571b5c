/*
 * Stand-in of the family-doctor platform's backend, served with the JDK's HTTP server under
 * http://localhost:<port>/hcn-web/ (default port 8780). Replies are HTTP 200 with the envelope
 * {"code":200,"msg":"...","body":...}; any other code is an error (401 bad or missing token,
 * 404 unknown service/method, 501 wrong old password, 500 other).
 *
 * RPC handlers are registered in Services, keyed "serviceId/method".
 */
package com.bs.cloud.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Server {

    public static final String CONTEXT = "/hcn-web/";
    public static final int DEFAULT_PORT = 8780;

    /** An RPC method: gets the call, returns the envelope body. */
    public interface Rpc {
        Object call(Call call) throws Exception;
    }

    /** One RPC call: the positional arguments and the caller. */
    public static class Call {
        public final JSONArray args;
        public final String token;
        /** The logged-in account (an element of "accounts"). */
        public final JSONObject account;
        public final Store store;

        Call(JSONArray args, String token, JSONObject account, Store store) {
            this.args = args;
            this.token = token;
            this.account = account;
            this.store = store;
        }

        public Object arg(int i) {
            return i < args.size() ? args.get(i) : null;
        }

        public String str(int i) {
            return i < args.size() ? args.getString(i) : null;
        }

        public JSONObject obj(int i) {
            return i < args.size() ? args.getJSONObject(i) : null;
        }

        /** The logged-in doctor (element of "doctors"). */
        public JSONObject doctor() {
            return store.find("doctors", "doctorId", account.getString("doctorId"));
        }
    }

    /** Thrown by a handler to reply with a non-200 code and a message. */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Map<String, Rpc> handlers = new HashMap<>();
    private final Store store = new Store();
    private HttpServer http;
    private ExecutorService executor;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("backend stand-in on http://localhost:" + port + CONTEXT);
    }

    public static Server start(int port) throws IOException {
        Server server = new Server();
        Services.register(server);
        server.http = HttpServer.create(new InetSocketAddress(port), 0);
        server.http.createContext(CONTEXT, server::handle);
        server.executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void reset() {
        store.reset();
    }

    /** Adds (or replaces) the handler of serviceId/method. */
    public void register(String serviceId, String method, Rpc rpc) {
        handlers.put(serviceId + "/" + method, rpc);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
            String token = ex.getRequestHeaders().getFirst("X-Access-Token");
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("upload/")) {
                image(ex, path.substring("upload/".length()));
                return;
            }
            Object result;
            try {
                result = route(ex, path, token, body);
            } catch (Fail f) {
                reply(ex, f.code, f.getMessage(), null);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                reply(ex, 500, String.valueOf(e), null);
                return;
            }
            reply(ex, 200, "成功", result);
        } finally {
            ex.close();
        }
    }

    private Object route(HttpExchange ex, String path, String token, byte[] body) throws Exception {
        String method = ex.getRequestMethod();
        if (path.endsWith(".jsonRequest") && method.equals("POST")) {
            String key = ex.getRequestHeaders().getFirst("X-Service-Id") + "/"
                    + ex.getRequestHeaders().getFirst("X-Service-Method");
            JSONObject account = checkToken(token);
            Rpc rpc = handlers.get(key);
            if (rpc == null) {
                throw new Fail(404, "服务不存在: " + key);
            }
            Object parsed = body.length == 0 ? new JSONArray() : JSON.parse(new String(body, StandardCharsets.UTF_8));
            JSONArray args = parsed instanceof JSONArray ? (JSONArray) parsed : new JSONArray(Collections.singletonList(parsed));
            synchronized (store) {
                return rpc.call(new Call(args, token, account, store));
            }
        }
        if (path.startsWith(HealthServices.PREFIX) && method.equals("POST")) {
            JSONObject req = body.length == 0 ? new JSONObject() : JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            synchronized (store) {
                return HealthServices.route(path.substring(HealthServices.PREFIX.length()),
                        ex.getRequestHeaders().getFirst("X-Open-Id"), ex.getRequestHeaders().getFirst("X-Open-Key"), req, store);
            }
        }
        switch (method + " " + path) {
            case "POST logon/login":
                return login(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            case "GET logon/logout":
                if (token != null) {
                    store.removeToken(token);
                }
                return null;
            case "POST logon/changepwd":
                return changePwd(checkToken(token), JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
            case "POST file/docheader":
                return docHeader(checkToken(token), Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body));
            case "POST recorder/event":
                // the user-action recorder's events (event, product, user, time), kept in order
                store.list("recorderEvents").add(JSON.parseObject(new String(body, StandardCharsets.UTF_8)));
                return null;
            case "POST file/sendNotification":
                return sendNotification(checkToken(token), Multipart.parse(ex.getRequestHeaders().getFirst("Content-Type"), body));
            default:
                throw new Fail(404, "接口不存在: " + method + " " + path);
        }
    }

    private JSONObject checkToken(String token) {
        JSONObject account = store.account(token);
        if (account == null) {
            throw new Fail(401, "登录已失效，请重新登录");
        }
        return account;
    }

    private Object login(JSONObject req) {
        JSONObject account = store.find("accounts", "loginName", req.getString("loginName"));
        if (account == null || !account.getString("pwd").equals(req.getString("pwd"))) {
            throw new Fail(500, "用户名或密码错误");
        }
        String token = UUID.randomUUID().toString();
        store.putToken(token, account);
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("accessToken", token);
        body.put("userId", account.getString("userId"));
        body.put("userName", account.getString("userName"));
        return body;
    }

    private Object changePwd(JSONObject account, JSONObject req) {
        synchronized (store) {
            if (!account.getString("pwd").equals(req.getString("originalPwd"))) {
                throw new Fail(501, "原密码错误");
            }
            account.put("pwd", req.getString("newPwd"));
        }
        return null;
    }

    private Object docHeader(JSONObject account, List<Multipart.Part> parts) {
        Multipart.Part file = Multipart.get(parts, "file");
        if (file == null) {
            throw new Fail(500, "缺少文件");
        }
        synchronized (store) {
            int id = store.putFile(file.bytes, file.contentType);
            JSONObject doctor = store.find("doctors", "doctorId", account.getString("doctorId"));
            if (doctor != null) {
                doctor.put("avatarFileId", String.valueOf(id));
            }
            return id;
        }
    }

    private Object sendNotification(JSONObject account, List<Multipart.Part> parts) {
        Multipart.Part data = Multipart.get(parts, "data");
        synchronized (store) {
            JSONObject notice = data == null ? new JSONObject() : JSON.parseObject(data.text());
            JSONArray imageIds = new JSONArray();
            for (Multipart.Part part : parts) {
                if (part.filename != null) {
                    imageIds.add(store.putFile(part.bytes, part.contentType));
                }
            }
            notice.put("noticeId", store.nextId());
            notice.put("imageIds", imageIds);
            notice.put("sendTime", System.currentTimeMillis());
            store.list("notices").add(notice);
        }
        return null;
    }

    private void image(HttpExchange ex, String id) throws IOException {
        byte[] bytes = null;
        String type = null;
        if (id.matches("\\d+")) {
            bytes = store.file(Integer.parseInt(id));
            type = store.fileType(Integer.parseInt(id));
        }
        if (bytes == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type == null || !type.startsWith("image/") || type.contains("*") ? "image/png" : type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void reply(HttpExchange ex, int code, String msg, Object body) throws IOException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", code);
        envelope.put("msg", msg);
        envelope.put("body", body);
        byte[] bytes = JSON.toJSONString(envelope, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
