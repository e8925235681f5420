/*
 * Stand-in for an IPTV portal, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the Xtream Codes player API calls the app makes (log-in, get_vod_categories,
 * get_vod_streams, get_vod_info) and serves GET /movie/{user}/{pass}/{stream_id}.{ext}, computing
 * each answer from a data file of accounts, categories and movies (portal.json beside this file).
 * An account is Active while its exp_date (Unix seconds, null for unlimited) lies ahead, else
 * Expired; only active accounts get the playlist and the movie files. Run it with
 * `java -cp target/classes:<gson jar> portal.PortalServer [data file] [port]`; the app's start
 * (README) runs it for you.
 */
package portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PortalServer {
    private final File folder;
    private final JsonObject data;
    private final HttpServer server;

    public PortalServer(File dataFile, int port) throws IOException {
        folder = dataFile.getParentFile();
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/player_api.php", this::playerApi);
        server.createContext("/movie/", this::movie);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        PortalServer portal = new PortalServer(new File(args.length > 0 ? args[0] : "stubs/portal/portal.json"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8095);
        System.out.println("portal stand-in on " + portal.getUrl());
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private JsonObject account(String username, String password) {
        for (JsonElement account : data.getAsJsonArray("accounts")) {
            JsonObject a = account.getAsJsonObject();
            if (a.get("username").getAsString().equals(username) && a.get("password").getAsString().equals(password))
                return a;
        }
        return null;
    }

    private static boolean active(JsonObject account) {
        JsonElement exp = account.get("exp_date");
        return exp == null || exp.isJsonNull() || exp.getAsLong() * 1000 > System.currentTimeMillis();
    }

    private void playerApi(HttpExchange exchange) throws IOException {
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JsonObject account = account(query.get("username"), query.get("password"));
        String action = query.getOrDefault("action", "");
        JsonElement answer;
        if (account == null || (!action.isEmpty() && !active(account))) {
            JsonObject refused = new JsonObject();
            refused.addProperty("auth", 0);
            answer = new JsonObject();
            answer.getAsJsonObject().add("user_info", refused);
        } else if (action.equals("get_vod_categories")) {
            answer = data.get("categories");
        } else if (action.equals("get_vod_streams")) {
            // The category_id parameter is never read, so every movie is returned. Portals of this
            // API filter the list by it.
            JsonArray streams = new JsonArray();
            for (JsonElement movie : data.getAsJsonArray("movies")) {
                JsonObject stream = movie.deepCopy().getAsJsonObject();
                stream.remove("info");
                stream.remove("file");
                stream.addProperty("num", streams.size() + 1);
                stream.addProperty("stream_type", "movie");
                streams.add(stream);
            }
            answer = streams;
        } else if (action.equals("get_vod_info")) {
            JsonObject movie = movie(query.get("vod_id"));
            answer = new JsonObject();
            if (movie != null) {
                JsonObject movieData = new JsonObject();
                for (String key : new String[]{"stream_id", "name", "category_id", "container_extension"})
                    movieData.add(key, movie.get(key));
                answer.getAsJsonObject().add("info", movie.get("info"));
                answer.getAsJsonObject().add("movie_data", movieData);
            }
        } else {
            answer = logIn(account);
        }
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject logIn(JsonObject account) {
        JsonObject user = account.deepCopy();
        user.addProperty("auth", 1);
        user.addProperty("status", active(account) ? "Active" : "Expired");
        // Only the two time fields are filled. Real portals of this API also report their url,
        // port, protocol and timezone here.
        JsonObject server = new JsonObject();
        Date now = new Date();
        server.addProperty("timestamp_now", now.getTime() / 1000);
        server.addProperty("time_now", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        JsonObject answer = new JsonObject();
        answer.add("user_info", user);
        answer.add("server_info", server);
        return answer;
    }

    private JsonObject movie(String streamId) {
        for (JsonElement movie : data.getAsJsonArray("movies")) {
            if (movie.getAsJsonObject().get("stream_id").getAsString().equals(streamId))
                return movie.getAsJsonObject();
        }
        return null;
    }

    /**
     * /movie/{user}/{pass}/{stream_id}.{ext}: the movie's file, for an active account and the
     * movie's own extension only.
     */
    private void movie(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length == 5) {
            JsonObject account = account(parts[2], parts[3]);
            String name = parts[4];
            int dot = name.lastIndexOf('.');
            JsonObject movie = dot > 0 ? movie(name.substring(0, dot)) : null;
            if (account != null && active(account) && movie != null
                    && movie.get("container_extension").getAsString().equals(name.substring(dot + 1))) {
                send(exchange, 200, "video/" + name.substring(dot + 1),
                        Files.readAllBytes(new File(folder, movie.get("file").getAsString()).toPath()));
                return;
            }
        }
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0)
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
