/*
 * Stand-in for the watch-face stores the app asks, which cannot be reached from here: the dial
 * server (the address the remote-config value "otav2_url" names) and the FitCloud watches' face
 * store (remote config "fit_cloud_dial_url"). It answers the requests the app makes of them, from
 * the faces and files a run gives it:
 *   getTime.php                                  the server's time:
 *                                                {"errorCode":0,"errorMsg":"","data":"","time":<seconds>}
 *   /otav2/api/v1/user/checkClockDial.php        the store's faces for the watch's protocol (protoID)
 *                                                and firmware adapter (adapterID):
 *                                                {"status":0,"message":"","data":[{"id":"ID_00<8 hex digits>",
 *                                                "adapterID","dialName","dialSize","dialPreviewPath",
 *                                                "filePath","appDescribe"}]}
 *   /otav2/api/v1/user/checkClockDialFixed.php   the faces built into those watches, in the same form
 *   public/dial/list                             (form POST: hardwareInfo, lcd, toolVersion) the FitCloud
 *                                                store's faces for the screen lcd:
 *                                                {"errorCode":0,"errorMsg":"","data":[{"dialNum","dialName",
 *                                                "imgUrl","binUrl","binSize"}]}
 *   public/dial/custom                           (form POST: lcd, toolVersion) the custom-dial styles for
 *                                                the screen lcd: {"errorCode":0,"errorMsg":"","data":[{"dialNum",
 *                                                "styleName","binUrl","imgUrl","binSize"}]}
 *   public/dial/customgui                        (form POST: hardwareInfo, lcd, toolVersion) the same styles
 *                                                for extended GUIs: {"errorCode":0,"errorMsg":"","data":[{"name",
 *                                                "binUrl","binSize"}]}
 *   files/<name>                                 a face's file or preview picture (a "Range: bytes="
 *                                                request gets 206)
 * Neither store's signature (time, crcKey) is checked. It listens on 127.0.0.1 on a free port:
 * start() (or startTls() for https), then point "otav2_url" (and "fit_cloud_dial_url") at url(), e.g.
 * FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.<String, Object>of("otav2_url", server.url())).
 *
 * HTTP/1.1 is spoken over a plain server socket, one request per connection, with the header names
 * written as web servers write them ("Content-Length"), which the download library (Aria) reads.
 */
package server;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DialStoreServer {

    /** A face of the dial server: for one protocol and firmware adapter, built in or offered. */
    private static final class Face {
        final String protoId, adapterId, name, previewName, fileName;
        final long number;
        final boolean fixed;
        final int size;

        Face(String protoId, String adapterId, long number, String name, String previewName, String fileName,
             int size, boolean fixed) {
            this.protoId = protoId;
            this.adapterId = adapterId;
            this.number = number;
            this.name = name;
            this.previewName = previewName;
            this.fileName = fileName;
            this.size = size;
            this.fixed = fixed;
        }
    }

    /** A face of the FitCloud store, for one screen (lcd). */
    private static final class CloudFace {
        final int lcd;
        final long dialNum;
        final String name, previewName, fileName;
        final int size;

        CloudFace(int lcd, long dialNum, String name, String previewName, String fileName, int size) {
            this.lcd = lcd;
            this.dialNum = dialNum;
            this.name = name;
            this.previewName = previewName;
            this.fileName = fileName;
            this.size = size;
        }
    }

    /** A custom-dial style of the FitCloud store (the dial a wearer's picture is put in), for one screen. */
    private static final class CustomStyle {
        final int lcd;
        final String styleName, fileName;
        final int size;

        CustomStyle(int lcd, String styleName, String fileName, int size) {
            this.lcd = lcd;
            this.styleName = styleName;
            this.fileName = fileName;
            this.size = size;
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

    private final List<Face> faces = new CopyOnWriteArrayList<>();
    private final List<CloudFace> cloudFaces = new CopyOnWriteArrayList<>();
    private final List<CustomStyle> customStyles = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private ServerSocket socket;
    private boolean tls;
    private File trustStore;
    private ExecutorService workers;

    public synchronized DialStoreServer start() throws IOException {
        if (socket != null) return this;
        return listen(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")));
    }

    /**
     * Like start(), speaking HTTPS (the FitCloud code turns every store address into https) with a
     * certificate made now for 127.0.0.1 by the JDK's keytool; a run trusts it by pointing
     * "javax.net.ssl.trustStore" at trustStore() (PKCS12, password "changeit").
     */
    public synchronized DialStoreServer startTls() throws IOException {
        if (socket != null) return this;
        File dir = Files.createTempDirectory("dialstore").toFile();
        trustStore = new File(dir, "dialstore.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "dialstore", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "2", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1",
                "-storetype", "PKCS12", "-keystore", trustStore.getPath(), "-storepass", "changeit",
                "-keypass", "changeit").redirectErrorStream(true).start();
        try {
            process.getInputStream().readAllBytes();
            if (process.waitFor() != 0) throw new IOException("keytool failed");
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(trustStore)) {
                keys.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, "changeit".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(factory.getKeyManagers(), null, null);
            tls = true;
            return listen(context.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1")));
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The keystore holding startTls()'s certificate, for the run to trust. */
    public File trustStore() {
        return trustStore;
    }

    private DialStoreServer listen(ServerSocket serverSocket) {
        socket = serverSocket;
        workers = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "DialStoreServer");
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
        return (tls ? "https" : "http") + "://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /** Where the file [name] is downloaded from. */
    public String fileUrl(String name) {
        return url() + "files/" + name;
    }

    /** Serves [bytes] as files/[name]; returns its address. */
    public String addFile(String name, byte[] bytes) {
        files.put(name, bytes.clone());
        return fileUrl(name);
    }

    /**
     * Offers a face in the dial server's store for the watches of protocol [protoId] ("0" own
     * protocol, "1" FitCloud, "2" CRP) whose firmware adapter is [adapterId]: face number [number]
     * (the app reads it from the id's hex digits), its name, preview picture and file.
     */
    public DialStoreServer addFace(String protoId, String adapterId, long number, String name, byte[] preview, byte[] file) {
        return addFace(protoId, adapterId, number, name, preview, file, false);
    }

    /** A face built into those watches: the server gives its preview (and no file). */
    public DialStoreServer addFixedFace(String protoId, String adapterId, long number, String name, byte[] preview) {
        return addFace(protoId, adapterId, number, name, preview, null, true);
    }

    private DialStoreServer addFace(String protoId, String adapterId, long number, String name, byte[] preview,
                                    byte[] file, boolean fixed) {
        String base = (fixed ? "fixed_" : "face_") + protoId + "_" + adapterId + "_" + number;
        String previewName = base + ".png";
        files.put(previewName, preview.clone());
        String fileName = null;
        if (file != null) {
            fileName = base + ".bin";
            files.put(fileName, file.clone());
        }
        faces.add(new Face(protoId, adapterId, number, name, previewName, fileName, file == null ? 0 : file.length, fixed));
        return this;
    }

    /** Offers a face in the FitCloud store for the watches with screen [lcd]. */
    public DialStoreServer addFitCloudFace(int lcd, long dialNum, String name, byte[] preview, byte[] file) {
        String base = "fitcloud_" + lcd + "_" + dialNum;
        files.put(base + ".png", preview.clone());
        files.put(base + ".bin", file.clone());
        cloudFaces.add(new CloudFace(lcd, dialNum, name, base + ".png", base + ".bin", file.length));
        return this;
    }

    /** Offers a custom-dial style (its bin) in the FitCloud store for the watches with screen [lcd]. */
    public DialStoreServer addFitCloudCustomStyle(int lcd, String styleName, byte[] bin) {
        String name = "fitcloud_custom_" + lcd + "_" + styleName + ".bin";
        files.put(name, bin.clone());
        customStyles.add(new CustomStyle(lcd, styleName, name, bin.length));
        return this;
    }

    /** The paths asked so far, in order ("/getTime.php", "/public/dial/list", ...). */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    private Response answer(Request request) {
        String path = request.path;
        requests.add(path);
        if (path.endsWith("/getTime.php")) {
            return json("{\"errorCode\":0,\"errorMsg\":\"\",\"data\":\"\",\"time\":" + System.currentTimeMillis() / 1000 + "}");
        } else if (path.endsWith("/checkClockDial.php")) {
            return json(faceList(request.query, false));
        } else if (path.endsWith("/checkClockDialFixed.php")) {
            return json(faceList(request.query, true));
        } else if (path.endsWith("/public/dial/list")) {
            Map<String, String> form = parse(new String(request.body, StandardCharsets.UTF_8));
            form.putAll(request.query);
            return json(cloudList(form));
        } else if (path.endsWith("/public/dial/custom") || path.endsWith("/public/dial/customgui")) {
            Map<String, String> form = parse(new String(request.body, StandardCharsets.UTF_8));
            form.putAll(request.query);
            return json(customList(form, path.endsWith("gui")));
        } else if (path.startsWith("/files/")) {
            byte[] bytes = files.get(path.substring("/files/".length()));
            if (bytes != null) return fileResponse(bytes, request.headers.get("range"));
        }
        return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private String faceList(Map<String, String> query, boolean fixed) {
        String protoId = query.getOrDefault("protoID", "");
        String adapterId = query.getOrDefault("adapterID", "");
        StringBuilder out = new StringBuilder("{\"status\":0,\"message\":\"\",\"data\":[");
        boolean first = true;
        for (Face face : faces) {
            if (face.fixed != fixed || !face.protoId.equals(protoId) || !face.adapterId.equals(adapterId)) continue;
            if (!first) out.append(',');
            first = false;
            out.append("{\"id\":").append(quote(String.format(Locale.ROOT, "ID_00%08X", face.number)))
                    .append(",\"adapterID\":").append(quote(face.adapterId))
                    .append(",\"dialName\":").append(quote(face.name))
                    .append(",\"dialSize\":").append(quote(String.valueOf(face.size)))
                    .append(",\"dialPreviewPath\":").append(quote(fileUrl(face.previewName)))
                    .append(",\"filePath\":").append(quote(face.fileName == null ? "" : fileUrl(face.fileName)))
                    .append(",\"appDescribe\":\"\"}");
        }
        return out.append("]}").toString();
    }

    private String cloudList(Map<String, String> form) {
        String lcd = form.getOrDefault("lcd", "");
        StringBuilder out = new StringBuilder("{\"errorCode\":0,\"errorMsg\":\"\",\"data\":[");
        boolean first = true;
        for (CloudFace face : cloudFaces) {
            if (!String.valueOf(face.lcd).equals(lcd)) continue;
            if (!first) out.append(',');
            first = false;
            out.append("{\"dialNum\":").append(face.dialNum)
                    .append(",\"dialName\":").append(quote(face.name))
                    .append(",\"imgUrl\":").append(quote(fileUrl(face.previewName)))
                    .append(",\"binUrl\":").append(quote(fileUrl(face.fileName)))
                    .append(",\"binSize\":").append(face.size).append('}');
        }
        return out.append("]}").toString();
    }

    private String customList(Map<String, String> form, boolean gui) {
        String lcd = form.getOrDefault("lcd", "");
        StringBuilder out = new StringBuilder("{\"errorCode\":0,\"errorMsg\":\"\",\"data\":[");
        boolean first = true;
        for (CustomStyle style : customStyles) {
            if (!String.valueOf(style.lcd).equals(lcd)) continue;
            if (!first) out.append(',');
            first = false;
            out.append(gui ? "{\"name\":" : "{\"dialNum\":0,\"imgUrl\":\"\",\"styleName\":").append(quote(style.styleName))
                    .append(",\"binUrl\":").append(quote(fileUrl(style.fileName)))
                    .append(",\"binSize\":").append(style.size).append('}');
        }
        return out.append("]}").toString();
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
        request.path = (q < 0 ? target : target.substring(0, q)).replaceAll("/{2,}", "/");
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
