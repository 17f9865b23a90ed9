/*
 * Every request under /api/v1/ goes through handle, which settles its status in a fixed order: 405
 * for any method but POST, 401 for validate_token, 404 for an unknown endpoint, 400 when the body
 * is not a JSON object, 401 when the token is no key of tokens.json, then the endpoint's answer.
 * The reply is always a JSON object; refuse puts error and msg in it. tokens.json is read once,
 * when the server is built, and storeFile writes over a file of the same name.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * Stand-in for the app's API server (network/ApiTask posts JSON to its base URL + endpoint): plain
 * http on loopback, free port. validate_token (the licence check) refuses every token with
 * invalid_token. retrieve_settings answers the feature flags of a token hash listed in
 * api-server/tokens.json, send_file_to_server stores the decoded file under the given folder; both
 * answer invalid_token for any other hash. The app is pointed at it by pointApp().
 */
public class ApiServer implements Closeable {

    public static final String URL_PROPERTY = "tracerscans.api.url";

    private final HttpServer server;
    private final File storeDir;
    private final JsonObject tokens;

    public ApiServer(File storeDir) throws IOException {
        this.storeDir = storeDir;
        try (InputStream in = ApiServer.class.getResourceAsStream("/api-server/tokens.json")) {
            tokens = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/v1/", this::handle);
        server.start();
    }

    /** Base URL the endpoints are appended to, e.g. http://127.0.0.1:PORT/api/v1/. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/";
    }

    /** Starts a server storing under storeDir and points the app (ApiTask) at it. */
    public static ApiServer pointApp(File storeDir) throws IOException {
        ApiServer api = new ApiServer(storeDir);
        System.setProperty(URL_PROPERTY, api.baseUrl());
        return api;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        JsonObject reply = new JsonObject();
        int code = 200;
        JsonObject post = null;
        try {
            JsonElement body = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            post = body.isJsonObject() ? body.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            // malformed JSON: answered below as invalid data
        }
        String endpoint = ex.getRequestURI().getPath().substring("/api/v1/".length());
        if (!"POST".equals(ex.getRequestMethod())) {
            code = 405;
        } else if (endpoint.equals("validate_token")) {
            code = refuse(reply, "invalid_token", 401);
        } else if (!endpoint.equals("retrieve_settings") && !endpoint.equals("send_file_to_server")) {
            code = 404;
        } else if (post == null) {
            code = refuse(reply, "invalid_data", 400);
        } else if (!tokens.has(string(post, "token"))) {
            code = refuse(reply, "invalid_token", 401);
        } else if (endpoint.equals("retrieve_settings")) {
            reply.addProperty("valid", true);
            JsonObject flags = tokens.getAsJsonObject(string(post, "token"));
            for (String flag : flags.keySet()) reply.add(flag, flags.get(flag));
        } else {
            code = storeFile(post, reply);
        }
        byte[] out = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** send_file_to_server: index, file name and base64 data are checked, then the file is stored. */
    private int storeFile(JsonObject post, JsonObject reply) throws IOException {
        JsonElement index = post.get("transponderindex");
        int indexValue = -1;
        try {
            indexValue = index.getAsInt();
            reply.add("transponderindex", index);
        } catch (RuntimeException e) {
            // missing or not a number: invalid index
        }
        String name = string(post, "filename");
        byte[] data;
        try {
            data = Base64.getDecoder().decode(string(post, "filedata").replaceAll("\\s", ""));
        } catch (IllegalArgumentException e) {
            data = new byte[0];
        }
        reply.addProperty("stored", false);
        // 999999 is what the app sends for a missing index
        if (indexValue < 0 || indexValue == 999999) return refuse(reply, "invalid_index", 400);
        if (!name.matches("[\\w-][\\w.-]*")) return refuse(reply, "invalid_filename", 400);
        if (data.length == 0) return refuse(reply, "invalid_data", 400);
        storeDir.mkdirs();
        Files.write(new File(storeDir, name).toPath(), data);
        reply.addProperty("stored", true);
        reply.addProperty("msg", "stored " + name);
        return 200;
    }

    private static int refuse(JsonObject reply, String error, int code) {
        reply.addProperty("error", error);
        reply.addProperty("msg", error.replace('_', ' '));
        return code;
    }

    private static String string(JsonObject post, String key) {
        JsonElement value = post.get(key);
        return value != null && value.isJsonPrimitive() ? value.getAsString() : "";
    }
}
