/*
 * Serves Drive v3 calls from memory. handle turns each exchange into a Reply, or into Drive's
 * error JSON when an error is thrown. route checks the bearer token and chooses list, find, save,
 * upload or chunk by path and method. The files and uploads maps are the state those methods
 * share, and they are used under the server object's lock. A resumable upload must be started
 * through upload before its chunks can arrive, because chunk looks up the session by upload_id.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for Google Drive's REST server (Drive API v3), which a run cannot reach. It listens on
 * 127.0.0.1 at a free port; point the app's Drive client at {@link #url()} (the remote-config
 * value "drive_root_url" is the client's root URL). Files live in memory for as long as the
 * server object does, and a run reads them with {@link #files()} / {@link #file(String)} or puts
 * one in with {@link #addFile}.
 *
 * <p>What it serves, as Drive v3 does, for requests that carry an OAuth2 bearer token (others get
 * 401): files.list (GET /drive/v3/files with q, spaces, pageSize and pageToken), files.create
 * (POST /drive/v3/files with metadata, or POST /upload/drive/v3/files with uploadType multipart,
 * media or resumable), files.get (GET /drive/v3/files/{id}; the content with alt=media there
 * or, as Google's Java client asks for it, at GET /download/drive/v3/files/{id}?alt=media) and
 * files.update (PATCH /drive/v3/files/{id} and PATCH /upload/drive/v3/files/{id}, the same upload
 * types). A resumable upload answers its start with a Location to PUT the content to, in one or
 * more Content-Range chunks (308 until the last). PATCH may come as POST with
 * X-HTTP-Method-Override, and request bodies gzip-encoded, as Google's Java client sends them.
 * Files answer with Drive's default fields (kind, id, name, mimeType); errors with Drive's error
 * JSON. The q language covers name, mimeType and trashed with =, != and contains (name contains
 * is a case-insensitive prefix match, as Drive's), 'id' in parents, and, or, not and brackets.
 * Parents default to "root"; a file whose parents hold "appDataFolder" is in that space, others
 * in "drive".
 */
public final class DriveServer {

    /** One stored file, as it was when read. */
    public static final class StoredFile {
        public final String id;
        public final String name;
        public final String mimeType;
        public final List<String> parents;
        public final boolean trashed;
        private final byte[] content;

        StoredFile(String id, String name, String mimeType, List<String> parents, boolean trashed, byte[] content) {
            this.id = id;
            this.name = name;
            this.mimeType = mimeType;
            this.parents = Collections.unmodifiableList(new ArrayList<>(parents));
            this.trashed = trashed;
            this.content = content;
        }

        public byte[] content() {
            return content.clone();
        }

        public String space() {
            return parents.contains("appDataFolder") ? "appDataFolder" : "drive";
        }

        /**
         * Only these four fields are ever written, whatever the request's fields parameter asks
         * for; Drive v3 returns the fields named there, such as parents, size or trashed.
         */
        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("kind", "drive#file");
            json.addProperty("id", id);
            json.addProperty("name", name);
            json.addProperty("mimeType", mimeType);
            return json;
        }
    }

    /** A resumable upload between its start and its last chunk. */
    private static final class Upload {
        final String fileId;
        final JsonObject metadata;
        final String mediaType;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();

        Upload(String fileId, JsonObject metadata, String mediaType) {
            this.fileId = fileId;
            this.metadata = metadata;
            this.mediaType = mediaType;
        }
    }

    /** A request Drive refuses, answered with its error JSON. */
    private static final class DriveError extends Exception {
        final int code;
        final String reason;
        final String location;
        final String locationType;

        DriveError(int code, String message, String reason, String location, String locationType) {
            super(message);
            this.code = code;
            this.reason = reason;
            this.location = location;
            this.locationType = locationType;
        }

        static DriveError notFound(String fileId) {
            return new DriveError(404, "File not found: " + fileId + ".", "notFound", "fileId", "parameter");
        }

        static DriveError invalid(String parameter) {
            return new DriveError(400, "Invalid Value", "invalid", parameter, "parameter");
        }

        static DriveError badRequest(String message) {
            return new DriveError(400, message, "badRequest", null, null);
        }
    }

    private static final class Reply {
        final int code;
        final byte[] body;
        final String contentType;
        final Map<String, String> headers = new HashMap<>();

        Reply(int code, byte[] body, String contentType) {
            this.code = code;
            this.body = body;
            this.contentType = contentType;
        }

        static Reply json(int code, JsonElement json) {
            return new Reply(code, json.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=UTF-8");
        }
    }

    private final Map<String, StoredFile> files = new LinkedHashMap<>();
    private final Map<String, Upload> uploads = new HashMap<>();
    private HttpServer server;

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The root URL to give the Drive client, e.g. "http://127.0.0.1:41234/". */
    public synchronized String url() {
        if (server == null) {
            throw new IllegalStateException("DriveServer is not started");
        }
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The stored files, oldest first. */
    public synchronized List<StoredFile> files() {
        return new ArrayList<>(files.values());
    }

    /** The first stored file named {@code name}, or null. */
    public synchronized StoredFile file(String name) {
        for (StoredFile file : files.values()) {
            if (file.name.equals(name)) {
                return file;
            }
        }
        return null;
    }

    /** Stores a file in My Drive's root, as if the app had uploaded it; returns its id. */
    public synchronized String addFile(String name, String mimeType, byte[] content) {
        String id = newId();
        files.put(id, new StoredFile(id, name, mimeType, Collections.singletonList("root"), false, content.clone()));
        return id;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // Requests

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (DriveError e) {
            reply = Reply.json(e.code, errorJson(e));
        } catch (RuntimeException e) {
            reply = Reply.json(500, errorJson(new DriveError(500, String.valueOf(e), "backendError", null, null)));
        }
        Headers headers = exchange.getResponseHeaders();
        if (reply.contentType != null) {
            headers.set("Content-Type", reply.contentType);
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            headers.set(header.getKey(), header.getValue());
        }
        if (reply.body.length == 0) {
            exchange.sendResponseHeaders(reply.code, -1);
        } else {
            exchange.sendResponseHeaders(reply.code, reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply route(HttpExchange exchange) throws IOException, DriveError {
        Headers headers = exchange.getRequestHeaders();
        String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
        String override = headers.getFirst("X-HTTP-Method-Override");
        if ("POST".equals(method) && override != null) {
            method = override.toUpperCase(Locale.ROOT);
        }
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = readBody(exchange);

        String authorization = headers.getFirst("Authorization");
        // Any non-empty bearer token is accepted without being checked, whereas Drive answers 401
        // to a token that is invalid or expired.
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.substring(7).trim().isEmpty()) {
            throw new DriveError(401, "Login Required.", "required", "Authorization", "header");
        }

        final String files = "/drive/v3/files";
        final String uploads = "/upload/drive/v3/files";
        final String downloads = "/download/drive/v3/files/";
        if (path.startsWith(downloads) && method.equals("GET") && "media".equals(query.get("alt"))) {
            StoredFile file = find(decode(path.substring(downloads.length())));
            return new Reply(200, file.content(), file.mimeType);
        }
        if (path.equals(files)) {
            if (method.equals("GET")) {
                return list(query);
            }
            if (method.equals("POST")) {
                return Reply.json(200, save(null, parseMetadata(body), null, null).toJson());
            }
        } else if (path.startsWith(files + "/")) {
            String id = decode(path.substring(files.length() + 1));
            if (method.equals("GET")) {
                StoredFile file = find(id);
                if ("media".equals(query.get("alt"))) {
                    return new Reply(200, file.content(), file.mimeType);
                }
                return Reply.json(200, file.toJson());
            }
            if (method.equals("PATCH")) {
                find(id);
                return Reply.json(200, save(id, parseMetadata(body), null, null).toJson());
            }
        } else if (path.equals(uploads) || path.startsWith(uploads + "/")) {
            String id = path.equals(uploads) ? null : decode(path.substring(uploads.length() + 1));
            if (method.equals("PUT") && query.containsKey("upload_id")) {
                return chunk(query.get("upload_id"), headers, body);
            }
            if ((id == null && method.equals("POST")) || (id != null && method.equals("PATCH"))) {
                if (id != null) {
                    find(id);
                }
                return upload(id, query, headers, body);
            }
        } else {
            throw new DriveError(404, "Not Found", "notFound", null, null);
        }
        // No files.delete, files.copy or other call is served, so a DELETE on /drive/v3/files/{id}
        // ends here with 405, though Drive v3 would delete the file.
        throw new DriveError(405, "Method " + method + " is not allowed on " + path, "methodNotAllowed", null, null);
    }

    private static byte[] readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

    // files.list

    private synchronized Reply list(Map<String, String> query) throws DriveError {
        List<String> spaces = Arrays.asList(query.getOrDefault("spaces", "drive").split(","));
        for (String space : spaces) {
            if (!space.trim().equals("drive") && !space.trim().equals("appDataFolder")) {
                throw DriveError.invalid("spaces");
            }
        }
        Condition condition = query.containsKey("q") ? new QueryParser(query.get("q")).parse() : file -> true;
        int pageSize = parseInt(query.getOrDefault("pageSize", "100"), "pageSize");
        if (pageSize < 1 || pageSize > 1000) {
            throw DriveError.invalid("pageSize");
        }
        int offset = parseInt(query.getOrDefault("pageToken", "0"), "pageToken");

        List<StoredFile> matches = new ArrayList<>();
        for (StoredFile file : files.values()) {
            if (spaces.contains(file.space()) && condition.test(file)) {
                matches.add(file);
            }
        }
        JsonArray page = new JsonArray();
        for (int i = offset; i < matches.size() && i < offset + pageSize; i++) {
            page.add(matches.get(i).toJson());
        }
        JsonObject json = new JsonObject();
        json.addProperty("kind", "drive#fileList");
        if (offset + pageSize < matches.size()) {
            // The page token is the decimal offset of the next page's first match, so a client can
            // make one up, whereas Drive's tokens are opaque strings. For example, pageSize 100
            // with 250 matches gives the tokens "100" and then "200", and then no token.
            json.addProperty("nextPageToken", String.valueOf(offset + pageSize));
        }
        json.addProperty("incompleteSearch", false);
        json.add("files", page);
        return Reply.json(200, json);
    }

    private static int parseInt(String text, String parameter) throws DriveError {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            throw DriveError.invalid(parameter);
        }
    }

    // files.create / files.update

    private synchronized StoredFile find(String id) throws DriveError {
        StoredFile file = files.get(id);
        if (file == null) {
            throw DriveError.notFound(id);
        }
        return file;
    }

    /**
     * Creates a file (id null) or updates one from the metadata fields name, mimeType, parents
     * (create only) and trashed; content, when given, replaces the file's content.
     */
    private synchronized StoredFile save(String id, JsonObject metadata, String mediaType, byte[] content)
            throws DriveError {
        StoredFile old = id == null ? null : find(id);
        String name = string(metadata, "name");
        String mimeType = string(metadata, "mimeType");
        List<String> parents = new ArrayList<>();
        if (metadata.has("parents") && metadata.get("parents").isJsonArray()) {
            // The addParents and removeParents query parameters, which Drive v3 uses to move a
            // file, are never read here, so a file's parents cannot change after it is created.
            if (old != null) {
                throw new DriveError(403, "The parents field is not directly writable in update requests. "
                        + "Use the addParents and removeParents parameters instead.", "fieldNotWritable", null, null);
            }
            for (JsonElement parent : metadata.getAsJsonArray("parents")) {
                parents.add(parent.getAsString());
            }
        }
        boolean trashed = metadata.has("trashed") ? metadata.get("trashed").getAsBoolean() : old != null && old.trashed;
        StoredFile file;
        if (old == null) {
            file = new StoredFile(newId(), name != null ? name : "Untitled",
                    mimeType != null ? mimeType : mediaType != null ? mediaType : "application/octet-stream",
                    parents.isEmpty() ? Collections.singletonList("root") : parents, trashed,
                    content != null ? content : new byte[0]);
        } else {
            file = new StoredFile(old.id, name != null ? name : old.name, mimeType != null ? mimeType : old.mimeType,
                    old.parents, trashed, content != null ? content : old.content);
        }
        files.put(file.id, file);
        return file;
    }

    private static String string(JsonObject json, String key) {
        JsonElement value = json.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject parseMetadata(byte[] body) throws DriveError {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement json = JsonParser.parseString(text);
            if (!json.isJsonObject()) {
                throw DriveError.badRequest("Invalid JSON payload received.");
            }
            return json.getAsJsonObject();
        } catch (RuntimeException e) {
            throw DriveError.badRequest("Invalid JSON payload received.");
        }
    }

    private Reply upload(String id, Map<String, String> query, Headers headers, byte[] body)
            throws DriveError {
        String uploadType = query.get("uploadType");
        if ("media".equals(uploadType)) {
            return Reply.json(200, save(id, new JsonObject(), headers.getFirst("Content-Type"), body).toJson());
        }
        if ("multipart".equals(uploadType)) {
            List<byte[][]> parts = parseMultipart(headers.getFirst("Content-Type"), body);
            if (parts.size() != 2) {
                throw DriveError.badRequest("Multipart upload requires exactly two parts, metadata and media.");
            }
            JsonObject metadata = parseMetadata(parts.get(0)[1]);
            String mediaType = partContentType(parts.get(1)[0]);
            return Reply.json(200, save(id, metadata, mediaType, parts.get(1)[1]).toJson());
        }
        if ("resumable".equals(uploadType)) {
            String uploadId = newId();
            synchronized (this) {
                uploads.put(uploadId, new Upload(id, parseMetadata(body), headers.getFirst("X-Upload-Content-Type")));
            }
            Reply reply = new Reply(200, new byte[0], null);
            reply.headers.put("Location", url() + "upload/drive/v3/files" + (id == null ? "" : "/" + id)
                    + "?uploadType=resumable&upload_id=" + uploadId);
            return reply;
        }
        throw DriveError.invalid("uploadType");
    }

    /**
     * One PUT of a resumable upload, its Content-Range "bytes first-last/total" (the total may be
     * an asterisk until the last chunk, and the span an asterisk for a chunk of no bytes).
     */
    private synchronized Reply chunk(String uploadId, Headers headers, byte[] body) throws DriveError {
        Upload upload = uploads.get(uploadId);
        if (upload == null) {
            throw new DriveError(404, "No upload session " + uploadId, "notFound", "upload_id", "parameter");
        }
        long total = -1;
        String range = headers.getFirst("Content-Range");
        if (range != null) {
            String spec = range.trim();
            if (!spec.startsWith("bytes ") || spec.indexOf('/') < 0) {
                throw DriveError.badRequest("Invalid Content-Range " + range);
            }
            spec = spec.substring(6).trim();
            String span = spec.substring(0, spec.indexOf('/'));
            String length = spec.substring(spec.indexOf('/') + 1);
            if (!span.equals("*")) {
                long first = Long.parseLong(span.substring(0, span.indexOf('-')));
                if (first != upload.received.size()) {
                    throw DriveError.badRequest("Chunk starts at " + first + ", " + upload.received.size() + " bytes received");
                }
            }
            if (!length.equals("*")) {
                total = Long.parseLong(length);
            }
        } else {
            total = upload.received.size() + body.length;
        }
        upload.received.write(body, 0, body.length);
        if (total >= 0 && upload.received.size() >= total) {
            uploads.remove(uploadId);
            return Reply.json(200, save(upload.fileId, upload.metadata, upload.mediaType, upload.received.toByteArray()).toJson());
        }
        Reply reply = new Reply(308, new byte[0], null);
        if (upload.received.size() > 0) {
            reply.headers.put("Range", "bytes=0-" + (upload.received.size() - 1));
        }
        return reply;
    }

    /** The parts of a multipart/related body, each as {header bytes, content bytes}. */
    private static List<byte[][]> parseMultipart(String contentType, byte[] body) throws DriveError {
        String boundary = null;
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String p = param.trim();
                if (p.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                    boundary = p.substring(9).replace("\"", "");
                }
            }
        }
        if (boundary == null || !contentType.toLowerCase(Locale.ROOT).startsWith("multipart/")) {
            throw DriveError.badRequest("Multipart upload needs a multipart Content-Type with a boundary");
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        List<byte[][]> parts = new ArrayList<>();
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start = skipLineEnd(body, start);
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                throw DriveError.badRequest("Multipart body is not closed");
            }
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
                end -= 2;
            }
            int split = indexOf(body, headerEnd, start);
            if (split < 0 || split > end) {
                parts.add(new byte[][] {new byte[0], Arrays.copyOfRange(body, start, end)});
            } else {
                parts.add(new byte[][] {Arrays.copyOfRange(body, start, split),
                        Arrays.copyOfRange(body, split + headerEnd.length, end)});
            }
            at = next;
        }
        return parts;
    }

    private static int skipLineEnd(byte[] body, int at) {
        if (at < body.length && body[at] == '\r') {
            at++;
        }
        if (at < body.length && body[at] == '\n') {
            at++;
        }
        return at;
    }

    private static String partContentType(byte[] headerBytes) {
        for (String line : new String(headerBytes, StandardCharsets.UTF_8).split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Type")) {
                return line.substring(colon + 1).trim();
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // The q language

    private interface Condition {
        boolean test(StoredFile file);
    }

    /** Reads a q string: or-joined and-terms of (not) comparisons or bracketed expressions. */
    private static final class QueryParser {
        private final String text;
        private int at;

        QueryParser(String text) {
            this.text = text;
        }

        Condition parse() throws DriveError {
            Condition condition = or();
            skipSpaces();
            if (at != text.length()) {
                throw DriveError.invalid("q");
            }
            return condition;
        }

        private Condition or() throws DriveError {
            Condition left = and();
            while (keyword("or")) {
                Condition a = left;
                Condition b = and();
                left = file -> a.test(file) || b.test(file);
            }
            return left;
        }

        private Condition and() throws DriveError {
            Condition left = factor();
            while (keyword("and")) {
                Condition a = left;
                Condition b = factor();
                left = file -> a.test(file) && b.test(file);
            }
            return left;
        }

        private Condition factor() throws DriveError {
            if (keyword("not")) {
                Condition inner = factor();
                return file -> !inner.test(file);
            }
            skipSpaces();
            if (at < text.length() && text.charAt(at) == '(') {
                at++;
                Condition inner = or();
                skipSpaces();
                if (at >= text.length() || text.charAt(at) != ')') {
                    throw DriveError.invalid("q");
                }
                at++;
                return inner;
            }
            if (at < text.length() && text.charAt(at) == '\'') {
                String value = string();
                if (!keyword("in") || !keyword("parents")) {
                    throw DriveError.invalid("q");
                }
                return file -> file.parents.contains(value);
            }
            String field = word();
            String operator = operator();
            switch (field) {
                case "name":
                case "mimeType": {
                    String value = string();
                    boolean isName = field.equals("name");
                    if (operator.equals("contains") && isName) {
                        String prefix = value.toLowerCase(Locale.ROOT);
                        return file -> file.name.toLowerCase(Locale.ROOT).startsWith(prefix);
                    }
                    if (operator.equals("contains")) {
                        return file -> file.mimeType.contains(value);
                    }
                    boolean equal = operator.equals("=");
                    return file -> (isName ? file.name : file.mimeType).equals(value) == equal;
                }
                case "trashed": {
                    String value = word();
                    if ((!value.equals("true") && !value.equals("false")) || operator.equals("contains")) {
                        throw DriveError.invalid("q");
                    }
                    boolean wanted = Boolean.parseBoolean(value) == operator.equals("=");
                    return file -> file.trashed == wanted;
                }
                default:
                    // Only name, mimeType, trashed and a quoted id followed by "in parents" are
                    // understood. Any other term, such as modifiedTime or fullText, is refused as
                    // an invalid q, where Drive would evaluate it.
                    throw DriveError.invalid("q");
            }
        }

        private String operator() throws DriveError {
            skipSpaces();
            if (text.startsWith("!=", at)) {
                at += 2;
                return "!=";
            }
            if (text.startsWith("=", at)) {
                at++;
                return "=";
            }
            if (keyword("contains")) {
                return "contains";
            }
            throw DriveError.invalid("q");
        }

        private String string() throws DriveError {
            skipSpaces();
            if (at >= text.length() || text.charAt(at) != '\'') {
                throw DriveError.invalid("q");
            }
            StringBuilder value = new StringBuilder();
            for (at++; at < text.length(); at++) {
                char c = text.charAt(at);
                if (c == '\\' && at + 1 < text.length()) {
                    value.append(text.charAt(++at));
                } else if (c == '\'') {
                    at++;
                    return value.toString();
                } else {
                    value.append(c);
                }
            }
            throw DriveError.invalid("q");
        }

        private String word() throws DriveError {
            skipSpaces();
            int start = at;
            while (at < text.length() && Character.isLetterOrDigit(text.charAt(at))) {
                at++;
            }
            if (start == at) {
                throw DriveError.invalid("q");
            }
            return text.substring(start, at);
        }

        /** Takes {@code word} when it comes next as a whole word. */
        private boolean keyword(String word) {
            skipSpaces();
            int end = at + word.length();
            if (text.regionMatches(true, at, word, 0, word.length())
                    && (end == text.length() || !Character.isLetterOrDigit(text.charAt(end)))) {
                at = end;
                return true;
            }
            return false;
        }

        private void skipSpaces() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }
    }

    // Helpers

    private static JsonObject errorJson(DriveError e) {
        JsonObject item = new JsonObject();
        item.addProperty("domain", "global");
        item.addProperty("reason", e.reason);
        item.addProperty("message", e.getMessage());
        if (e.location != null) {
            item.addProperty("location", e.location);
            item.addProperty("locationType", e.locationType);
        }
        JsonArray errors = new JsonArray();
        errors.add(item);
        JsonObject error = new JsonObject();
        error.add("errors", errors);
        error.addProperty("code", e.code);
        error.addProperty("message", e.getMessage());
        JsonObject json = new JsonObject();
        json.add("error", error);
        return json;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            query.put(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return query;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }
}
