/*
 * Stand-in for the app's firmware and key server (the address the remote-config value
 * "otav2_url" names), which cannot be reached from here. It answers the requests the app makes of
 * that server, from data a run gives it:
 *   getTime.php            the server's time: {"errorCode":0,"errorMsg":"","data":"","time":<seconds>}
 *   checkKey.php           a test key check; the server never accepts a key: {"data":{"type":"1"}}
 *   checkUpdate.php        whether a newer firmware than curVersion is registered for the watch
 *                          (adapterID, and protoID when the firmware names one): needUpdate "true"
 *                          with the version and the download address on this server, else "false"
 *   firmware/<id>/<file>   the registered firmware file's bytes (a "Range: bytes=" request gets 206)
 *   returnUpdateState.php  an update state report: kept (see reports()) and answered ok
 *   shield.php             the blocked watch models: {"MODELNAME": ["Company", "https://..."]}
 *   voicecall_device.json  the platform codes of the watches that take calls: ["12","34"]
 *                          (the remote-config value "voicecall_device_url" may point here)
 * It listens on 127.0.0.1 on a free port: start(), then point "otav2_url" at url(), e.g.
 * FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.<String, Object>of("otav2_url", server.url())).
 *
 * HTTP/1.1 is spoken over a plain server socket, one request per connection, with the header names
 * written as web servers write them ("Content-Length"): the JDK's HttpServer writes
 * "Content-length", which the download library (Aria) looks up by exact name and then misses.
 */
package server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppServer {

    /** A firmware file the server offers. */
    public static final class Firmware {
        public final String protoId;
        public final String adapterId;
        public final String version;
        public final String fileName;
        public final byte[] bytes;

        Firmware(String protoId, String adapterId, String version, String fileName, byte[] bytes) {
            this.protoId = protoId;
            this.adapterId = adapterId;
            this.version = version;
            this.fileName = fileName;
            this.bytes = bytes;
        }
    }

    private static final class Request {
        String method;
        String path;
        Map<String, String> query = new LinkedHashMap<>();
        Map<String, String> headers = new LinkedHashMap<>();
        byte[] body = new byte[0];
    }

    private static final class Response {
        final int code;
        final String type;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Response(int code, String type, byte[] body) {
            this.code = code;
            this.type = type;
            this.body = body;
        }
    }

    private final List<Firmware> firmware = new CopyOnWriteArrayList<>();
    private final Map<String, String[]> blocked = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String> voicecallDevices = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private ServerSocket socket;
    private ExecutorService workers;

    public synchronized AppServer start() throws IOException {
        if (socket != null) return this;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        workers = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "AppServer");
            thread.setDaemon(true);
            return thread;
        });
        ServerSocket listening = socket;
        ExecutorService pool = workers;
        pool.execute(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket client = listening.accept();
                    pool.execute(() -> serve(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });
        return this;
    }

    public synchronized void stop() {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException ignored) {
            // closing anyway
        }
        workers.shutdownNow();
        socket = null;
        workers = null;
    }

    /** The server's address, ending with "/", as "otav2_url" holds it. */
    public synchronized String url() {
        if (socket == null) throw new IllegalStateException("not started");
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /**
     * Offers [bytes] as firmware [version] for the watches whose firmware adapter (platform code)
     * is [adapterId], whatever their protocol; the file is named "<adapterId>_V<version>.bin".
     */
    public AppServer addFirmware(String adapterId, String version, byte[] bytes) {
        return addFirmware(null, adapterId, version, adapterId + "_V" + version + ".bin", bytes);
    }

    /** As addFirmware above, for the protocol [protoId] only (null: any) and under [fileName]. */
    public AppServer addFirmware(String protoId, String adapterId, String version, String fileName, byte[] bytes) {
        firmware.add(new Firmware(protoId, adapterId, version, fileName, bytes.clone()));
        return this;
    }

    /**
     * Blocks a watch model: [model] as the watch names itself, matched upper-cased with its spaces
     * removed ("Fit Band 2" → "FITBAND2"), with the company it belongs to and that company's address.
     */
    public AppServer blockModel(String model, String company, String companyUrl) {
        blocked.put(model.toUpperCase(Locale.ROOT).replaceAll("\\s", ""), new String[] {company, companyUrl});
        return this;
    }

    /** Lists a watch platform code among those that take calls (voicecall_device.json). */
    public AppServer addVoicecallDevice(String platformCode) {
        voicecallDevices.add(platformCode);
        return this;
    }

    /** The update state reports received so far, each its fields (firmwareId, updateState, ...). */
    public List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    private Response answer(Request request) {
        String path = request.path;
        if (path.endsWith("/getTime.php")) {
            return json("{\"errorCode\":0,\"errorMsg\":\"\",\"data\":\"\",\"time\":" + System.currentTimeMillis() / 1000 + "}");
        } else if (path.endsWith("/checkKey.php")) {
            return json("{\"errorCode\":0,\"errorMsg\":\"\",\"data\":{\"type\":\"1\"}}");
        } else if (path.endsWith("/checkUpdate.php")) {
            return json(checkUpdate(request.query));
        } else if (path.endsWith("/returnUpdateState.php")) {
            Map<String, String> report = new LinkedHashMap<>(request.query);
            report.putAll(parse(new String(request.body, StandardCharsets.UTF_8)));
            reports.add(report);
            return json("{\"errorCode\":0,\"errorMsg\":\"ok\"}");
        } else if (path.endsWith("/shield.php")) {
            return json(shieldJson());
        } else if (path.endsWith("/voicecall_device.json")) {
            StringBuilder out = new StringBuilder("[");
            for (String code : voicecallDevices) {
                if (out.length() > 1) out.append(',');
                out.append(quote(code));
            }
            return json(out.append(']').toString());
        } else if (path.startsWith("/firmware/")) {
            Firmware file = download(path);
            if (file != null) return fileResponse(file.bytes, request.headers.get("range"));
        }
        return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    /** The newest registered firmware for the watch when it is newer than curVersion. */
    private String checkUpdate(Map<String, String> query) {
        String adapterId = query.getOrDefault("adapterID", "");
        String protoId = query.getOrDefault("protoID", "");
        String current = query.getOrDefault("curVersion", "");
        Firmware newest = null;
        for (Firmware file : firmware) {
            if (!file.adapterId.equals(adapterId)) continue;
            if (file.protoId != null && !file.protoId.equals(protoId)) continue;
            if (newest == null || compareVersions(file.version, newest.version) > 0) newest = file;
        }
        if (newest == null || compareVersions(newest.version, current) <= 0) {
            return "{\"errorCode\":0,\"errorMsg\":\"\",\"data\":{\"needUpdate\":\"false\",\"version\":"
                    + quote(current) + "}}";
        }
        String fileUrl = url() + "firmware/" + newest.adapterId + "/" + newest.fileName;
        return "{\"errorCode\":0,\"errorMsg\":\"\",\"data\":{\"needUpdate\":\"true\",\"version\":"
                + quote(newest.version) + ",\"filePath\":" + quote(fileUrl) + ",\"describe\":\"\"}}";
    }

    private Firmware download(String path) {
        String[] parts = path.split("/");
        if (parts.length != 4) return null;
        for (Firmware file : firmware) {
            if (file.adapterId.equals(parts[2]) && file.fileName.equals(parts[3])) return file;
        }
        return null;
    }

    /** The file, or the part a "Range: bytes=from-[to]" header asks for (206, as file servers answer). */
    private static Response fileResponse(byte[] bytes, String range) {
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range.trim());
        if (m == null || !m.matches()) {
            Response whole = new Response(200, "application/octet-stream", bytes);
            whole.headers.put("Accept-Ranges", "bytes");
            return whole;
        }
        long from = Long.parseLong(m.group(1));
        long to = m.group(2).isEmpty() ? bytes.length - 1 : Math.min(Long.parseLong(m.group(2)), bytes.length - 1);
        if (from >= bytes.length || from > to) {
            Response none = new Response(416, "text/plain", new byte[0]);
            none.headers.put("Content-Range", "bytes */" + bytes.length);
            return none;
        }
        Response part = new Response(206, "application/octet-stream", Arrays.copyOfRange(bytes, (int) from, (int) to + 1));
        part.headers.put("Accept-Ranges", "bytes");
        part.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
        return part;
    }

    private String shieldJson() {
        StringBuilder out = new StringBuilder("{");
        synchronized (blocked) {
            for (Map.Entry<String, String[]> entry : blocked.entrySet()) {
                if (out.length() > 1) out.append(',');
                out.append(quote(entry.getKey())).append(":[").append(quote(entry.getValue()[0]))
                        .append(',').append(quote(entry.getValue()[1])).append(']');
            }
        }
        return out.append('}').toString();
    }

    /**
     * Compares dotted versions number by number ("1.10" after "1.9"; "V1.2" as "1.2"); a version
     * without numbers compares as text.
     */
    static int compareVersions(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\.");
        String[] y = b.replaceAll("[^0-9.]", "").split("\\.");
        if (String.join("", x).isEmpty() || String.join("", y).isEmpty()) return a.compareTo(b);
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) return Long.compare(p, q);
        }
        return 0;
    }

    // --- HTTP/1.1, one request per connection ---

    private void serve(Socket client) {
        try (Socket open = client) {
            open.setSoTimeout(30_000);
            InputStream in = new BufferedInputStream(open.getInputStream());
            Request request = read(in);
            if (request == null) return;
            Response response;
            try {
                response = answer(request);
            } catch (RuntimeException e) {
                response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
            write(open.getOutputStream(), response, "HEAD".equals(request.method));
        } catch (IOException ignored) {
            // the client went away
        }
    }

    private static Request read(InputStream in) throws IOException {
        String line = readLine(in);
        if (line == null || line.isEmpty()) return null;
        String[] parts = line.split(" ");
        if (parts.length < 2) return null;
        Request request = new Request();
        request.method = parts[0];
        String target = parts[1];
        int q = target.indexOf('?');
        request.path = q < 0 ? target : target.substring(0, q);
        if (q >= 0) request.query = parse(target.substring(q + 1));
        for (String header = readLine(in); header != null && !header.isEmpty(); header = readLine(in)) {
            int colon = header.indexOf(':');
            if (colon > 0) {
                request.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
            }
        }
        String length = request.headers.get("content-length");
        if (length != null) {
            byte[] body = new byte[Integer.parseInt(length)];
            int read = 0;
            while (read < body.length) {
                int n = in.read(body, read, body.length - read);
                if (n < 0) break;
                read += n;
            }
            request.body = body;
        }
        return request;
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0; c = in.read()) {
            if (c == '\n') return line.toString(StandardCharsets.ISO_8859_1).replaceAll("\r$", "");
            line.write(c);
        }
        return line.size() == 0 ? null : line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void write(OutputStream out, Response response, boolean head) throws IOException {
        StringBuilder text = new StringBuilder("HTTP/1.1 ").append(response.code).append(' ').append(reason(response.code)).append("\r\n");
        text.append("Content-Type: ").append(response.type).append("\r\n");
        text.append("Content-Length: ").append(response.body.length).append("\r\n");
        for (Map.Entry<String, String> header : response.headers.entrySet()) {
            text.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        text.append("Connection: close\r\n\r\n");
        out.write(text.toString().getBytes(StandardCharsets.ISO_8859_1));
        if (!head) out.write(response.body);
        out.flush();
    }

    private static String reason(int code) {
        switch (code) {
            case 200: return "OK";
            case 206: return "Partial Content";
            case 404: return "Not Found";
            case 416: return "Range Not Satisfiable";
            default: return "Error";
        }
    }

    private static Response json(String body) {
        return new Response(200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parse(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }
}
