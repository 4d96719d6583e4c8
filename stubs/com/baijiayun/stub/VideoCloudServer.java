// Stand-in for the video-cloud server: the playback SDK's web API (APIService) and its log
// upload, served over HTTPS on this machine (127.0.0.1:443). Rooms, videos, files, outlines, key
// frames, expressions and quizzes come from stubs/video-cloud-data.json; comments, logins, quiz
// answers and uploads are kept while it runs. The SDK's host names reach it through
// -Djdk.net.hosts.file, and its certificate (key store -Dstub.keystore) is trusted through
// -Djavax.net.ssl.trustStore; the build writes both (target/stub).
package com.baijiayun.stub;

import com.baijiayun.videoplayer.util.VideoPlayerUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class VideoCloudServer {

    private static final char[] PASSWORD = "changeit".toCharArray();

    private final HttpsServer server;
    private final JsonObject data;
    private final Gson gson = new Gson();
    private final Map<String, List<JsonObject>> comments = new HashMap<>();
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, String> answers = new HashMap<>();
    private int nextCommentId = 1;
    public final List<byte[]> uploads = new ArrayList<>();

    private VideoCloudServer(JsonObject data) throws Exception {
        this.data = data;
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("stub.keystore"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                // Any exception, such as a missing parameter or a bad number, comes back as HTTP
                // 500 with the exception's text instead of a JSON result.
                reply(exchange, 500, e.toString().getBytes(StandardCharsets.UTF_8), null);
            }
        });
        server.start();
    }

    /**
     * Starts the server with the data file at -Dstub.data (stubs/video-cloud-data.json).
     */
    public static VideoCloudServer start() throws Exception {
        try (FileReader reader = new FileReader(System.getProperty("stub.data", "stubs/video-cloud-data.json"))) {
            return new VideoCloudServer(new Gson().fromJson(reader, JsonObject.class));
        }
    }

    public void stop() {
        server.stop(0);
    }

    private static Map<String, String> params(String encoded) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        return map;
    }

    private static void reply(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (path.startsWith("/files/")) {
            serveFile(exchange, path.substring("/files/".length()));
            return;
        }
        if (path.equals("/upload.php")) {
            uploads.add(body);
            JsonObject size = new JsonObject();
            size.addProperty("size", body.length);
            result(exchange, size);
            return;
        }
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            p.putAll(params(new String(body, StandardCharsets.UTF_8)));
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // The bearer value is used as the user as it stands, with no check that /vod/login/token
        // issued it; without the header the user is null.
        String user = auth == null ? null : auth.replaceFirst("^Bearer ", "");
        result(exchange, api(path, p, user));
    }

    private void result(HttpExchange exchange, JsonElement value) throws IOException {
        JsonObject result = new JsonObject();
        // Every API answer is HTTP 200, found or not; a missing item shows only as code 404 with
        // null data.
        result.addProperty("code", value == null ? 404 : 0);
        result.addProperty("msg", value == null ? "not found" : "ok");
        result.add("data", value);
        reply(exchange, 200, gson.toJson(result).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    private JsonElement get(String table, String key) {
        return data.getAsJsonObject(table).get(key);
    }

    private static JsonObject with(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    private JsonElement api(String path, Map<String, String> p, String user) {
        String video = p.get("video_unique");
        switch (path) {
            case "/vod/room/info":
                return get("rooms", p.get("class_id"));
            case "/vod/video/info":
                return get("videos", p.get("vid"));
            case "/vod/mixed/info":
                return get("mixed", p.get("id"));
            case "/vod/cloud/video":
                JsonElement item = get("cloud_videos", p.get("fid"));
                return item == null ? null : with("video_info", item);
            case "/vod/login/token":
                // The token depends only on partner_id and user_number, so logging in again gives
                // the same token and replaces the stored name.
                String token = VideoPlayerUtils.md5(p.get("partner_id") + ":" + p.get("user_number"));
                users.put(token, p.get("name"));
                return gson.toJsonTree(token);
            case "/vod/room/outline":
                JsonArray outline = new JsonArray();
                JsonElement all = get("outlines", p.get("room_id"));
                // fids is required: without it this line fails and the request gets HTTP 500.
                List<String> fids = Arrays.asList(p.get("fids").split(","));
                for (JsonElement doc : all == null ? new JsonArray() : all.getAsJsonArray()) {
                    if (fids.contains(doc.getAsJsonObject().get("fid").getAsString())) {
                        outline.add(doc);
                    }
                }
                return with("outline", outline);
            case "/vod/video/keyframes":
                JsonElement frames = get("key_frames", video);
                return frames == null ? null : with("list", frames);
            case "/vod/room/expressions":
                return with("expressions", data.get("expressions"));
            case "/vod/video/quiz/list":
                JsonElement quizzes = get("quizzes", video);
                if (quizzes == null) {
                    return null;
                }
                JsonArray list = quizzes.deepCopy().getAsJsonArray();
                for (JsonElement quiz : list) {
                    String id = quiz.getAsJsonObject().get("id").getAsString();
                    quiz.getAsJsonObject().addProperty("answer", answers.get(p.get("user_number") + "/" + id));
                }
                return with("quizzes", list);
            case "/vod/video/quiz/answer":
                answers.put(p.get("user_number") + "/" + p.get("quiz_id"), p.get("answer"));
                return gson.toJsonTree(p.get("quiz_id"));
            default:
                return comments(path, p, video, user);
        }
    }

    private JsonElement comments(String path, Map<String, String> p, String video, String user) {
        List<JsonObject> list = comments.computeIfAbsent(video, k -> new ArrayList<>());
        switch (path) {
            case "/vod/video/comments":
                int page = Integer.parseInt(p.get("page"));
                int size = Integer.parseInt(p.get("page_size"));
                JsonArray pageItems = new JsonArray();
                // Pages count from 1: page 2 with page_size 10 takes items 10 to 19, stopping
                // early at the list's end.
                for (int i = (page - 1) * size; i < Math.min(page * size, list.size()); i++) {
                    JsonObject comment = list.get(i).deepCopy();
                    String id = comment.get("id").getAsString();
                    comment.addProperty("is_like", likes.getOrDefault(id, new HashSet<>()).contains(user));
                    comment.addProperty("is_self", comment.remove("user").getAsString().equals(user));
                    pageItems.add(comment);
                }
                JsonObject result = with("comments", pageItems);
                result.addProperty("total", list.size());
                return result;
            case "/vod/video/comment/add":
                JsonObject comment = new JsonObject();
                comment.addProperty("id", String.valueOf(nextCommentId++));
                comment.addProperty("user", user);
                comment.addProperty("name", users.getOrDefault(user, "user"));
                comment.addProperty("avatar", p.get("avatar"));
                comment.addProperty("comment", p.get("comment"));
                comment.addProperty("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                // New comments go first, so page 1 shows the newest.
                list.add(0, comment);
                return gson.toJsonTree(true);
            case "/vod/video/comment/delete":
                // Removes only the caller's own comment; the answer is false when nothing matched.
                return gson.toJsonTree(list.removeIf(c -> c.get("id").getAsString().equals(p.get("comment_id")) && c.get("user").getAsString().equals(user)));
            case "/vod/video/comment/like":
                Set<String> liked = likes.computeIfAbsent(p.get("comment_id"), k -> new HashSet<>());
                // Answers whether the set changed, so a second like by the same user answers
                // false.
                return gson.toJsonTree("1".equals(p.get("is_like")) ? liked.add(user) : liked.remove(user));
            default:
                return null;
        }
    }

    /**
     * A file of the data, whole or the range asked for ("bytes=-n" or "bytes=a-b").
     */
    private void serveFile(HttpExchange exchange, String name) throws IOException {
        JsonElement file = get("files", name);
        if (file == null) {
            reply(exchange, 404, new byte[0], null);
            return;
        }
        byte[] bytes = file.getAsString().getBytes(StandardCharsets.UTF_8);
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null) {
            reply(exchange, 200, bytes, "application/octet-stream");
            return;
        }
        String[] bounds = range.substring("bytes=".length()).split("-", -1);
        // Only one range is handled: for "bytes=-5" on 20 bytes, start is 15 and end 19; for
        // "bytes=3-", end is the last byte.
        int start = bounds[0].isEmpty() ? Math.max(0, bytes.length - Integer.parseInt(bounds[1])) : Integer.parseInt(bounds[0]);
        int end = bounds[0].isEmpty() || bounds[1].isEmpty() ? bytes.length - 1 : Math.min(Integer.parseInt(bounds[1]), bytes.length - 1);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + bytes.length);
        reply(exchange, 206, Arrays.copyOfRange(bytes, start, end + 1), "application/octet-stream");
    }
}
