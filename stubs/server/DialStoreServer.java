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
 * HTTP is spoken by SocketHttpServer.
 */
package server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class DialStoreServer extends SocketHttpServer {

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

    private final List<Face> faces = new CopyOnWriteArrayList<>();
    private final List<CloudFace> cloudFaces = new CopyOnWriteArrayList<>();
    private final List<CustomStyle> customStyles = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private boolean tls;
    private File trustStore;

    public synchronized DialStoreServer start() throws IOException {
        if (socket != null) return this;
        listen(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")));
        return this;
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
            listen(context.getServerSocketFactory().createServerSocket(0, 50, InetAddress.getByName("127.0.0.1")));
            return this;
        } catch (InterruptedException | GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** The keystore holding startTls()'s certificate, for the run to trust. */
    public File trustStore() {
        return trustStore;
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

    @Override
    protected Response answer(Request request) {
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
}
