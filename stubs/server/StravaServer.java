// Stand-in for Strava's web API (the OAuth token endpoint and the activity uploads), which can't be
// reached here: one HTTP server on 127.0.0.1. A run registers the app (client id and secret) and an
// athlete's refresh token, starts the server and points the app's remote-config addresses at it
// (settings()). An athlete's approval on the login page hands out a code (authorize()), which the
// token endpoint trades once for tokens; a refresh trades a known refresh token for a new access
// token; an upload signed with a current access token is read as a multipart form, its GPX file
// parsed, and kept; its status reports the activity made, or the error when the file holds no
// track point.
package server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public final class StravaServer extends JdkHttpServer {

    /** One upload as received: its form fields, its file's name and text, and what became of it. */
    public static final class Upload {
        public final int id;
        public final Map<String, String> fields;
        public final String fileName;
        public final String file;
        public final int trackPoints;
        public final String error;

        Upload(int id, Map<String, String> fields, String fileName, String file, int trackPoints, String error) {
            this.id = id;
            this.fields = fields;
            this.fileName = fileName;
            this.file = file;
            this.trackPoints = trackPoints;
            this.error = error;
        }
    }

    private static final Pattern STATUS_PATH = Pattern.compile("/api/v3/uploads/(\\d+)");

    private final String clientId;
    private final String clientSecret;
    private final Set<String> refreshTokens = new HashSet<>();
    private final Set<String> codes = new HashSet<>();
    private final Set<String> accessTokens = new HashSet<>();
    private final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private int nextToken = 1;

    /** A server that knows one app, by its client id and secret. */
    public StravaServer(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    /** An athlete who granted the app access and holds this refresh token. */
    public synchronized StravaServer athlete(String refreshToken) {
        refreshTokens.add(refreshToken);
        return this;
    }

    /** The athlete approves the app on the login page: the code the page hands the app's redirect. */
    public synchronized String authorize() {
        String code = "code" + nextToken++;
        codes.add(code);
        return code;
    }

    /** The app's remote-config addresses pointed at this server: the OAuth site and the API root. */
    public Map<String, Object> settings() {
        Map<String, Object> settings = new LinkedHashMap<>();
        settings.put("strava_url", url());
        settings.put("strava_api_url", url() + "/api/v3/");
        settings.put("strava_client_id", clientId);
        settings.put("strava_client_secret", clientSecret);
        return settings;
    }

    /** The uploads received so far, oldest first. */
    public List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    /** The requests answered so far, as method and path, e.g. "GET /api/v3/uploads/1". */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    @Override
    protected void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            requests.add(method + " " + path);
            byte[] body = exchange.getRequestBody().readAllBytes();
            Matcher status = STATUS_PATH.matcher(path);
            if ("POST".equals(method) && path.equals("/oauth/token")) {
                token(exchange, query(exchange.getRequestURI().getRawQuery()));
            } else if (!authorized(exchange)) {
                send(exchange, 401, message("Authorization Error"));
            } else if ("POST".equals(method) && path.equals("/api/v3/uploads")) {
                upload(exchange, body);
            } else if ("GET".equals(method) && status.matches()) {
                int id = Integer.parseInt(status.group(1));
                Upload upload = null;
                for (Upload u : uploads) if (u.id == id) upload = u;
                if (upload == null) send(exchange, 404, message("Record Not Found"));
                else send(exchange, 200, status(upload, true));
            } else {
                send(exchange, 404, message("Record Not Found"));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, message(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private synchronized void token(HttpExchange exchange, Map<String, String> query) throws IOException {
        boolean byRefresh = "refresh_token".equals(query.get("grant_type")) && refreshTokens.contains(query.get("refresh_token"));
        boolean byCode = "authorization_code".equals(query.get("grant_type")) && codes.contains(query.get("code"));
        if (!clientId.equals(query.get("client_id")) || !clientSecret.equals(query.get("client_secret")) || !(byRefresh || byCode)) {
            send(exchange, 400, message("Bad Request"));
            return;
        }
        refreshTokens.remove(query.get("refresh_token"));
        codes.remove(query.get("code"));
        String access = "access" + nextToken;
        String refresh = "refresh" + nextToken;
        nextToken++;
        accessTokens.add(access);
        refreshTokens.add(refresh);
        JsonObject answer = new JsonObject();
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("access_token", access);
        answer.addProperty("expires_at", System.currentTimeMillis() / 1000 + 21600);
        answer.addProperty("expires_in", 21600);
        answer.addProperty("refresh_token", refresh);
        send(exchange, 200, answer.toString());
    }

    private synchronized boolean authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") && accessTokens.contains(header.substring(7));
    }

    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        Matcher boundaryMatch = Pattern.compile("boundary=(\\S+)").matcher(contentType == null ? "" : contentType);
        if (!boundaryMatch.find()) {
            send(exchange, 400, message("Bad Request"));
            return;
        }
        // Parts are split on the boundary in ISO-8859-1, which keeps every byte; texts are read as UTF-8.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new LinkedHashMap<>();
        String fileName = null;
        String file = null;
        for (String part : all.split("--" + Pattern.quote(boundaryMatch.group(1)))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            if (headersEnd < 0) continue;
            String headers = part.substring(0, headersEnd);
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            content = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) continue;
            Matcher filename = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (filename.find()) {
                fileName = filename.group(1);
                file = content;
            } else {
                fields.put(name.group(1), content);
            }
        }
        if (file == null) {
            send(exchange, 400, message("Bad Request: no file"));
            return;
        }
        int points = 0;
        String error = null;
        if (!"gpx".equals(fields.get("data_type"))) {
            error = "Unrecognized file type.";
        } else {
            try {
                Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                        .parse(new ByteArrayInputStream(file.getBytes(StandardCharsets.UTF_8)));
                points = doc.getElementsByTagName("trkpt").getLength();
                if (points == 0) error = fileName + " is empty.";
            } catch (Exception e) {
                error = "Improperly formatted data.";
            }
        }
        Upload upload;
        synchronized (this) {
            upload = new Upload(uploads.size() + 1, fields, fileName, file, points, error);
            uploads.add(upload);
        }
        send(exchange, 201, status(upload, false));
    }

    private static String status(Upload upload, boolean processed) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", upload.id);
        answer.addProperty("external_id", upload.fields.get("external_id"));
        if (!processed) {
            answer.add("error", null);
            answer.addProperty("status", "Your activity is still being processed.");
            answer.add("activity_id", null);
        } else if (upload.error == null) {
            answer.add("error", null);
            answer.addProperty("status", "Your activity is ready.");
            answer.addProperty("activity_id", 1000L + upload.id);
        } else {
            answer.addProperty("error", upload.error);
            answer.addProperty("status", "There was an error processing your activity.");
            answer.add("activity_id", null);
        }
        return answer.toString();
    }

    private static String message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer.toString();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }
}
