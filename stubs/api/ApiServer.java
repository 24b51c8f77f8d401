/*
 * Stand-in for the app's backend API (the real one cannot be had): a small HTTP server on the
 * JDK's own server, serving each endpoint the app asks for from the data file beside it, with
 * paging (offset, count) and filters, and keeping what the app posts in memory.
 * The app and the tests run it in-process. Each endpoint is /api/<key>, the key the app's config names. The data are the top-level keys of
 * every .json file in the folder, one file a module. "{host}" in the data becomes the server's own
 * address.
 */
package com.zenbefen.stubs.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {
    /** Whole numbers stay whole, as the data give them. */
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final HttpServer server;
    private final Map<String, Object> data;
    /** The server's start, in epoch seconds: "{now+N}" times in the data count from it. */
    private final long started = now();

    private ApiServer(int port, String dataFolder) throws IOException {
        data = new LinkedHashMap<>();
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get(dataFolder), "*.json")) {
            for (Path file : files) {
                data.putAll(asMap(GSON.fromJson(new String(Files.readAllBytes(file), StandardCharsets.UTF_8), Object.class)));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static ApiServer start(int port, String dataFolder) throws IOException {
        return new ApiServer(port, dataFolder);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        readForm(exchange.getRequestURI().getRawQuery(), query);
        if ("POST".equals(exchange.getRequestMethod())) {
            readForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), query);
        }
        String key = exchange.getRequestURI().getPath().substring("/api/".length());
        Object answer;
        synchronized (this) {
            answer = answer(key, query);
        }
        int code = 200;
        if (answer == null) {
            code = 404;
            answer = error("no such endpoint: " + key);
        }
        byte[] body = GSON.toJson(answer).replace("{host}", "http://127.0.0.1:" + getPort() + "/").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** The answer to one call, or null for an unknown endpoint. */
    private Object answer(String key, Map<String, String> q) {
        Object answer = answerVod(key, q);
        if (answer == null) {
            answer = answerSpot(key, q);
        }
        return answer != null ? answer : answerSpotDetail(key, q);
    }

    // ---- on-demand ----

    private Object answerVod(String key, Map<String, String> q) {
        switch (key) {
            case "ccolumn":
                return list("ccolumn");
            case "sub_column":
                return page(filter(list("vod"), "column_id", q.get("fid")), q);
            case "vod":
                return page(filter(list("vod"), "column_id", q.get("column_id")), q);
            case "item": {
                List<Object> found = filter(list("vod"), "id", q.getOrDefault("id", ""));
                return found.isEmpty() ? error("no such item") : found.get(0);
            }
            default:
                return null;
        }
    }

    // ---- spot ----

    private Object answerSpot(String key, Map<String, String> q) {
        switch (key) {
            case "top_pic":
                return list("top_pic");
            case "spot_new_list": {
                // Groups 0 and 1 come whole in every answer and group 2 a page at a time. The
                // offset counts every topic the app holds, so group 2's page starts that much
                // less the first two groups.
                List<Object> groups = list("spot_new_list");
                List<Object> out = new ArrayList<>();
                int held = 0;
                for (int i = 0; i < 3; i++) {
                    List<Object> group = i < groups.size() ? topics(asList(groups.get(i))) : new ArrayList<>();
                    if (i == 2) {
                        Map<String, String> paging = new LinkedHashMap<>(q);
                        paging.put("offset", String.valueOf(Math.max(0, toInt(q.get("offset"), 0) - held)));
                        group = page(group, paging);
                    }
                    held += group.size();
                    out.add(group);
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("error_code", 0);
                answer.put("data", out);
                return answer;
            }
            default:
                return null;
        }
    }

    /**
     * The topics as they are now: times of "{now+N}" (seconds, N may be negative) become epoch
     * seconds, and time_status follows from start_time and end_time: 0 not started, 1 live,
     * 2 ended.
     */
    private List<Object> topics(List<Object> items) {
        long now = now();
        List<Object> out = new ArrayList<>();
        for (Object item : items) {
            Map<String, Object> topic = new LinkedHashMap<>(asMap(item));
            long start = time(topic.get("start_time"));
            long end = time(topic.get("end_time"));
            topic.put("start_time", String.valueOf(start));
            topic.put("end_time", String.valueOf(end));
            topic.put("time_status", now < start ? 0 : now < end ? 1 : 2);
            out.add(topic);
        }
        return out;
    }

    private long time(Object value) {
        String text = String.valueOf(value);
        return text.startsWith("{now") ? started + Long.parseLong(text.substring(4, text.length() - 1)) : Long.parseLong(text);
    }

    // ---- spot room ----

    private Object answerSpotDetail(String key, Map<String, String> q) {
        switch (key) {
            case "tuwenol_detail": {
                // A room is a topic of the spot list: its times and status are the list's, and a
                // listed topic that the data gives no room of its own gets a plain one (its cover,
                // no camera, comments and gifts on).
                Map<String, Object> topic = find(list("spot_topics"), "id", q.get("id"));
                Map<String, Object> row = null;
                for (Object group : list("spot_new_list")) {
                    row = row != null ? row : find(topics(asList(group)), "id", q.get("id"));
                }
                if (row == null) {
                    return error("no such topic");
                }
                if (topic == null) {
                    topic = new LinkedHashMap<>(row);
                    topic.put("brief", row.get("title"));
                    topic.put("is_comment", "1");
                    topic.put("is_reward", "1");
                    topic.put("xin_num", "0");
                    topic.put("content_url", "{host}spot/" + row.get("id") + ".html");
                    topic.put("spot_live_infos", new ArrayList<>());
                    list("spot_topics").add(topic);
                }
                topic.put("clickCount", String.valueOf(toInt(text(topic.get("clickCount")), 0) + 1));
                Map<String, Object> shown = new LinkedHashMap<>(topic);
                shown.put("start_time", row.get("start_time"));
                shown.put("time_status", row.get("time_status"));
                return one(shown);
            }
            case "thread":
                return page(filter(list("spot_threads"), "topic_id", q.get("topic_id")), q);
            case "comment":
            case "tuwenol_comment": {
                List<Object> comments = filter(filter(list("spot_comments"), "topic_id", q.get("topic_id")), "type", q.get("type"));
                long last = toLong(q.get("last_comment_id"));
                List<Object> newer = new ArrayList<>();
                for (Object comment : comments) {
                    if (toLong(text(asMap(comment).get("id"))) > last) {
                        newer.add(comment);
                    }
                }
                return page(newer, q);
            }
            case "tuwenol_interact":
                return "ding".equals(q.get("type")) ? praise(q) : comment(q, "0");
            case "tuwenol_comment_zan": {
                Map<String, Object> comment = find(list("spot_comments"), "id", q.get("comment_id"));
                if (comment == null) {
                    return error("no such comment");
                }
                comment.put("zan", String.valueOf(toInt(text(comment.get("zan")), 0) + 1));
                return comment;
            }
            case "tuwenol_comment_create":
                return comment(q, "3");
            case "tuwenol_get_startshow_gift_list": {
                Map<String, Object> gifts = new LinkedHashMap<>();
                gifts.put("result", list("spot_gifts"));
                return gifts;
            }
            case "spot_new_heart_sync": {
                Map<String, Object> topic = find(list("spot_topics"), "id", q.get("topic_id"));
                if (topic == null) {
                    return error("no such topic");
                }
                topic.put("xin_num", String.valueOf(toInt(text(topic.get("xin_num")), 0) + Math.max(0, toInt(q.get("xin_num"), 0))));
                Map<String, Object> hearts = new LinkedHashMap<>();
                hearts.put("topic_id", topic.get("id"));
                hearts.put("xin_num", topic.get("xin_num"));
                return hearts;
            }
            case "tuwenol_member_group": {
                Map<String, Object> group = find(list("spot_member_groups"), "id", q.get("id"));
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("id", q.getOrDefault("id", ""));
                answer.put("is_report", group == null ? "0" : group.get("is_report"));
                return answer;
            }
            default:
                return null;
        }
    }

    /** A praise ("ding") of a live item, or of the topic itself when no thread_id is given. */
    private Object praise(Map<String, String> q) {
        Map<String, Object> topic = find(list("spot_topics"), "id", q.get("topic_id"));
        Map<String, Object> target = isEmpty(q.get("thread_id")) ? topic : find(filter(list("spot_threads"), "topic_id", q.get("topic_id")), "id", q.get("thread_id"));
        if (target == null) {
            return error("nothing to praise");
        }
        target.put("dingCount", String.valueOf(toInt(text(target.get("dingCount")), 0) + 1));
        return one(target);
    }

    /**
     * A comment (type "0": content, maybe reply_id or thread_id) or a gift (type "3": goods_id and
     * goods_num, valued from the gift list) that the room's user posts to the topic, newest first.
     */
    private Object comment(Map<String, String> q, String type) {
        if (find(list("spot_topics"), "id", q.get("topic_id")) == null) {
            return error("no such topic");
        }
        Map<String, Object> user = asMap(data.get("spot_user"));
        Map<String, Object> comment = new LinkedHashMap<>();
        long id = 0;
        for (Object old : list("spot_comments")) {
            id = Math.max(id, toLong(text(asMap(old).get("id"))));
        }
        comment.put("id", String.valueOf(id + 1));
        comment.put("topic_id", q.get("topic_id"));
        comment.put("type", type);
        comment.put("user_id", user.get("id"));
        comment.put("user_name", user.get("name"));
        comment.put("avatar", user.get("avatar"));
        comment.put("create_time", String.valueOf(now()));
        comment.put("zan", "0");
        if (type.equals("3")) {
            Map<String, Object> gift = find(list("spot_gifts"), "goods_id", q.get("goods_id"));
            int num = toInt(q.get("goods_num"), 0);
            if (gift == null || num < 1) {
                return error("no such gift");
            }
            comment.put("goods_id", gift.get("goods_id"));
            comment.put("goods_title", gift.get("goods_title"));
            comment.put("goods_img", gift.get("goods_img"));
            comment.put("goods_num", String.valueOf(num));
            comment.put("goods_value", String.valueOf(toInt(text(gift.get("goods_value")), 0) * num));
            comment.put("send_user_id", user.get("id"));
            comment.put("send_user_name", user.get("name"));
        } else {
            if (isEmpty(q.get("content"))) {
                return error("no content");
            }
            comment.put("content", q.get("content"));
            Map<String, Object> reply = find(list("spot_comments"), "id", q.get("reply_id"));
            if (reply != null) {
                comment.put("reply_user_id", reply.get("user_id"));
                comment.put("reply_user_name", reply.get("user_name"));
                comment.put("reply_create_time", reply.get("create_time"));
                comment.put("reply_content", reply.get("content"));
            }
            Map<String, Object> thread = find(list("spot_threads"), "id", q.get("thread_id"));
            if (thread != null) {
                comment.put("thread_id", thread.get("id"));
                thread.put("commentCount", String.valueOf(toInt(text(thread.get("commentCount")), 0) + 1));
            }
        }
        list("spot_comments").add(0, comment);
        return one(comment);
    }

    // ---- helpers ----

    /** The first item whose field has the value, or null. */
    static Map<String, Object> find(List<Object> items, String field, String value) {
        for (Object item : items) {
            if (value != null && value.equals(text(asMap(item).get(field)))) {
                return asMap(item);
            }
        }
        return null;
    }

    static List<Object> one(Object item) {
        List<Object> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    static String text(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    static long toLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Now in epoch seconds, the API's time unit. */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static Map<String, Object> error(String text) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("ErrorCode", "0x0001");
        error.put("ErrorText", text);
        return error;
    }

    private List<Object> list(String name) {
        Object value = data.get(name);
        return value instanceof List ? asList(value) : new ArrayList<>();
    }

    /** The items whose field is one of the comma separated values; no value keeps them all. */
    static List<Object> filter(List<Object> items, String field, String values) {
        if (values == null || values.isEmpty()) {
            return items;
        }
        List<String> wanted = Arrays.asList(values.split(","));
        List<Object> out = new ArrayList<>();
        for (Object item : items) {
            if (wanted.contains(String.valueOf(asMap(item).get(field)))) {
                out.add(item);
            }
        }
        return out;
    }

    static List<Object> page(List<Object> items, Map<String, String> q) {
        int offset = toInt(q.get("offset"), 0);
        int count = toInt(q.get("count"), 20);
        return new ArrayList<>(items.subList(Math.min(offset, items.size()), Math.min(offset + count, items.size())));
    }

    static int toInt(String text, int def) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return def;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object value) {
        return (Map<String, Object>) value;
    }

    @SuppressWarnings("unchecked")
    static List<Object> asList(Object value) {
        return (List<Object>) value;
    }

    private static void readForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
