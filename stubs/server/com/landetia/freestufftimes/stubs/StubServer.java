// Stand-in for the servers that can't be had here: the deals site's feeds (x_*.php?page=N: XML items with id,
// title and url), its web service (POST profile_logo and subadminPriviliges, JSON) and the update site (its
// search page and app pages). One small HTTP server on this machine that computes each answer from the request
// and the data files in stubs/server/data. Run alone: java StubServer.java PORT (see the README).
package com.landetia.freestufftimes.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    static final int PAGE_SIZE = 20;
    private static final Pattern USER_ID = Pattern.compile("\"user_id\"\\s*:\\s*\"?(\\w+)\"?");
    private static HttpServer running;

    private final Map<String, String[]> feeds = new HashMap<>();
    private final Map<String, String[]> profiles = new HashMap<>();
    private final Map<String, String[]> apps = new HashMap<>();

    StubServer(Path data) throws IOException {
        read(data.resolve("feeds.tsv"), feeds);
        read(data.resolve("profiles.tsv"), profiles);
        read(data.resolve("apps.tsv"), apps);
    }

    /** Starts the server on this port of 127.0.0.1 once; a port already taken is taken as this server's. */
    public static synchronized void ensureRunning(int port) throws IOException {
        if (running != null) {
            return;
        }
        try {
            running = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException alreadyServed) {
            return;
        }
        StubServer stub = new StubServer(Paths.get(System.getProperty("stub.data", "stubs/server/data")));
        running.createContext("/", stub::handle);
        running.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        ensureRunning(port);
        System.out.println("serving on http://127.0.0.1:" + port + "/");
    }

    private static void read(Path file, Map<String, String[]> rows) throws IOException {
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                String[] columns = line.split("\t");
                rows.put(columns[0], columns);
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String name = path.substring(path.lastIndexOf('/') + 1);
        String body;
        String type = "text/html; charset=utf-8";
        if (feeds.containsKey(name)) {
            body = feedPage(feeds.get(name), Integer.parseInt(query.getOrDefault("page", "1")));
            type = "text/xml; charset=utf-8";
        } else if (name.equals("profile_logo") || name.equals("subadminPriviliges")) {
            String[] profile = profiles.get(userId(exchange.getRequestBody()));
            body = profile == null ? "{\"message\":\"unknown user\"}"
                    : name.equals("profile_logo") ? "{\"organisation_logo\":\"" + profile[1] + "\",\"message\":\"ok\"}"
                    : "{\"message\":\"" + profile[2] + "\"}";
            type = "application/json";
        } else if (path.equals("/search")) {
            body = search(query.getOrDefault("q", ""));
        } else if (path.startsWith("/app/") && apps.containsKey(name)) {
            String[] app = apps.get(name);
            body = "<html><body><h1>" + app[1] + "</h1><dl class=\"faq_cat\"><dt>Latest</dt><dd><p>Version: "
                    + app[2] + " (" + app[3] + ")</p></dd></dl></body></html>";
        } else {
            send(exchange, 404, type, "not found");
            return;
        }
        send(exchange, 200, type, body);
    }

    /** Items first id + (page - 1) * 20 on, as many as the feed still has; past its end, no items. */
    static String feedPage(String[] feed, int page) {
        int firstId = Integer.parseInt(feed[1]);
        int count = Integer.parseInt(feed[2]);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<items>\n");
        for (int index = (page - 1) * PAGE_SIZE; index >= 0 && index < Math.min(count, page * PAGE_SIZE); index++) {
            int id = firstId + index;
            xml.append("<item><id>").append(id).append("</id><title>").append(feed[3]).append(" #").append(index + 1)
                    .append("</title><url>").append(feed[4]).append(id).append("</url></item>\n");
        }
        return xml.append("</items>\n").toString();
    }

    private String search(String text) {
        StringBuilder html = new StringBuilder("<html><body>");
        for (String[] app : apps.values()) {
            if (!text.isEmpty() && (app[0].contains(text) || app[1].toLowerCase().contains(text.toLowerCase()))) {
                html.append("<div class=\"search-dl\"><p class=\"search-title\"><a href=\"/app/").append(app[0])
                        .append("\">").append(app[1]).append("</a></p></div>");
            }
        }
        return html.append("</body></html>").toString();
    }

    private static String userId(InputStream body) throws IOException {
        Matcher matcher = USER_ID.matcher(new String(body.readAllBytes(), StandardCharsets.UTF_8));
        return matcher.find() ? matcher.group(1) : "";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
