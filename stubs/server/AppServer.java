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
 *   agps/agps.dat          the AGPS file a run gives (setAgps); "agps_url" points at agpsUrl()
 * It listens on 127.0.0.1 on a free port: start(), then point "otav2_url" at url(), e.g.
 * FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.<String, Object>of("otav2_url", server.url())).
 *
 * HTTP is spoken by SocketHttpServer.
 */
package server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppServer extends SocketHttpServer {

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

    private final List<Firmware> firmware = new CopyOnWriteArrayList<>();
    private final Map<String, String[]> blocked = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String> voicecallDevices = new CopyOnWriteArrayList<>();
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    private volatile byte[] agps;

    public synchronized AppServer start() throws IOException {
        if (socket != null) return this;
        listen(new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1")));
        return this;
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

    /** Serves [bytes] as the AGPS file, at agpsUrl(). */
    public AppServer setAgps(byte[] bytes) {
        agps = bytes.clone();
        return this;
    }

    /** The AGPS file's address, as the remote-config value "agps_url" holds it. */
    public String agpsUrl() {
        return url() + "agps/agps.dat";
    }

    /** The update state reports received so far, each its fields (firmwareId, updateState, ...). */
    public List<Map<String, String>> reports() {
        return new ArrayList<>(reports);
    }

    @Override
    protected Response answer(Request request) {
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
        } else if (path.equals("/agps/agps.dat") && agps != null) {
            return fileResponse(agps, request.headers.get("range"));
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
}
