/*
 * Stand-in for the maker's backend, which cannot be had here: one small HTTP server on 127.0.0.1
 * that answers each path from a JSON data file handed to it by the run, nothing built in. The
 * file maps a path (without the query; plain, or in Base64 as the code holds it) to
 * {"status": 200, "body": <JSON or text>, "encode": "eu" | "eu64" | "plain" | "base64"}: "eu" sends the body through the project's cipher EU.d(…, 15) as the
 * client decodes it with -15, "eu64" does the same with the text a Base64 body encodes (so hidden
 * field names stay hidden in the file), "base64" sends the bytes the text encodes. A path not in
 * the file gets 404. Each request is logged decoded: header values, bodies and the fields of a
 * JSON body in Base64 and/or the cipher (offsets 15 and 7, as the client sends them) are shown as
 * the JSON they carry.
 */
package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.yz.common.ept.EU;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class BackendStandIn {
    private final HttpServer server;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private volatile JSONObject answers;

    private BackendStandIn(int port, JSONObject answers) throws IOException {
        this.answers = answers;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1:port with the answers of the data file. */
    public static BackendStandIn start(int port, String dataFile) throws IOException {
        try {
            return new BackendStandIn(port, new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)));
        } catch (org.json.JSONException e) {
            throw new IOException("bad data file " + dataFile, e);
        }
    }

    /** Replaces the answers, for a run that changes what the backend says. */
    public void answer(String path, JSONObject answer) {
        try {
            answers.put(path, answer);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** What arrived, decoded, one entry a request: "METHOD path?query | headers | body". */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        StringBuilder entry = new StringBuilder(exchange.getRequestMethod()).append(' ').append(exchange.getRequestURI());
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            entry.append(" | ").append(header.getKey()).append(": ").append(decode(header.getValue().get(0)));
        }
        entry.append(" | body: ").append(decodeBody(body));
        log.add(entry.toString());
        System.out.println("[backend] " + entry);

        // A path is found as it is, or as the code writes it: without the leading slash, plain or in Base64.
        String relative = path.replaceFirst("^/", "");
        JSONObject answer = answers.optJSONObject(path);
        if (answer == null) {
            answer = answers.optJSONObject(relative);
        }
        if (answer == null) {
            answer = answers.optJSONObject(Base64.getEncoder().encodeToString(relative.getBytes(StandardCharsets.UTF_8)));
        }
        byte[] out = new byte[0];
        int status = 404;
        if (answer != null) {
            status = answer.optInt("status", 200);
            String text = String.valueOf(answer.opt("body"));
            String encode = answer.optString("encode", "plain");
            if ("eu64".equals(encode)) {
                text = new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
            }
            if (encode.startsWith("eu")) {
                out = EU.d(text, 15).getBytes(StandardCharsets.UTF_8);
            } else if ("base64".equals(encode)) {
                out = Base64.getDecoder().decode(text);
            } else {
                out = text.getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** A form or JSON body is shown field by field, each decoded; any other body is decoded whole. */
    private static String decodeBody(String body) {
        if (body.startsWith("{")) {
            try {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    String value = decode(json.optString(key));
                    if (!value.equals(json.optString(key))) {
                        json.put(key, new JSONObject(value));
                    }
                }
                return json.toString();
            } catch (Exception notJson) {
                return body;
            }
        }
        if (body.isEmpty() || !body.matches("[^=&]+=[^&]*(&[^=&]+=[^&]*)*")) {
            return decode(body);
        }
        StringBuilder sb = new StringBuilder();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            sb.append(sb.length() == 0 ? "" : "&").append(pair, 0, eq).append('=')
                    .append(decode(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)));
        }
        return sb.toString();
    }

    /** The JSON a value carries, through Base64 and/or the cipher; the value itself when none fits. */
    static String decode(String value) {
        List<String> texts = new ArrayList<>();
        texts.add(value);
        try {
            texts.add(new String(Base64.getDecoder().decode(value.trim()), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException notBase64) {
            // shown as it is
        }
        for (String text : texts) {
            for (int offset : new int[]{0, 15, 7}) {
                String plain = offset == 0 ? text : EU.d(text, -offset);
                if (plain != null && plain.startsWith("{")) {
                    try {
                        new JSONObject(plain);
                        return plain;
                    } catch (Exception notJson) {
                        // try the next
                    }
                }
            }
        }
        return value;
    }
}
