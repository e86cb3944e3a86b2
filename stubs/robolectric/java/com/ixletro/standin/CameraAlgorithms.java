// Part of the stand-in for the vendor cloud and the cameras: algorithms a camera downloads and installs.
package com.ixletro.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the cloud-and-camera stand-in: the vendor's algorithm store and the cameras' algorithm
 * installs (commands 1059 download, 1060 progress, 1061 uninstall, list 1428). Published
 * algorithm files are served over HTTP on 127.0.0.1 (a free port). The stand-in cameras have no
 * internet: on 1059 they report state 4 (download failed), after which the app downloads the file
 * itself and uploads it (upload type 8); a file equal to the published one installs.
 * The installed list is the camera's 1428 config, {@code <Algorithms>...<ls>...</ls></Algorithms>}.
 */
final class CameraAlgorithms {
    /** "id_version" -> file bytes. */
    private static final Map<String, byte[]> published = new LinkedHashMap<>();
    /** camera id -> {algorithmId, state, progress}. */
    private static final Map<String, String[]> pending = new HashMap<>();
    private static HttpServer server;

    private CameraAlgorithms() {
    }

    static void reset() {
        published.clear();
        pending.clear();
    }

    /** Publishes an algorithm file; returns its download URL (it already has a query string). */
    static String publish(String algorithmId, String version, byte[] data) {
        published.put(algorithmId + "_" + version, data);
        return "http://127.0.0.1:" + port() + "/algorithm?id=" + algorithmId + "&version=" + version;
    }

    private static int port() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("algorithm store", e);
            }
            server.createContext("/algorithm", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    Map<String, String> q = new HashMap<>();
                    String query = ex.getRequestURI().getRawQuery();
                    for (String kv : (query == null ? "" : query).split("&")) {
                        int i = kv.indexOf('=');
                        if (i > 0) q.put(kv.substring(0, i), kv.substring(i + 1));
                    }
                    byte[] data;
                    synchronized (ShadowFunclibAgent.LOCK) {
                        data = published.get(q.get("id") + "_" + q.get("version"));
                    }
                    if (data == null) {
                        ex.sendResponseHeaders(404, -1);
                        ex.close();
                        return;
                    }
                    ex.sendResponseHeaders(200, data.length);
                    OutputStream os = ex.getResponseBody();
                    os.write(data);
                    os.close();
                }
            });
            server.setExecutor(null);
            server.start();
        }
        return server.getAddress().getPort();
    }

    /** 1059: the camera tries the URL; it has no internet, so the download fails (state 4). */
    static Object[] download(CloudCamera c, String xml) {
        java.util.regex.Matcher id = java.util.regex.Pattern.compile("algorithmId=\"([^\"]*)\"").matcher(xml);
        java.util.regex.Matcher url = java.util.regex.Pattern.compile("url=\"([^\"]+)\"").matcher(xml);
        if (!id.find() || !url.find() || id.group(1).isEmpty()) return new Object[]{-1, ""};
        pending.put(c.id, new String[]{id.group(1), "4", "0"});
        return new Object[]{0, ""};
    }

    /** 1060: progress of the current install. */
    static Object[] progress(CloudCamera c) {
        String[] p = pending.get(c.id);
        if (p == null) return new Object[]{0, "<RESPONSE_PARAM algorithmId=\"\" Progress=\"0\" State=\"0\" isNeedRestart=\"0\"/>"};
        return new Object[]{0, "<RESPONSE_PARAM algorithmId=\"" + ConfigXml.esc(p[0]) + "\" Progress=\"" + p[2]
                + "\" State=\"" + p[1] + "\" isNeedRestart=\"0\"/>"};
    }

    /** An algorithm file uploaded by the app: installs it when it equals a published file. */
    static void uploaded(CloudCamera c, byte[] data) {
        String[] p = pending.get(c.id);
        if (p == null) return;
        String version = null;
        for (Map.Entry<String, byte[]> e : published.entrySet()) {
            if (e.getKey().startsWith(p[0] + "_") && Arrays.equals(e.getValue(), data)) {
                version = e.getKey().substring(p[0].length() + 1);
            }
        }
        if (version == null) {
            p[1] = "5"; // install failed
            return;
        }
        String list = c.config.get("0:1428");
        if (list == null || list.trim().isEmpty()) {
            list = "<Algorithms><DevSn>" + ConfigXml.esc(c.sn) + "</DevSn><FirmwareVersion>"
                    + ConfigXml.esc(c.fwVersion) + "</FirmwareVersion><AvailableSize>0</AvailableSize></Algorithms>";
        }
        list = remove(list, p[0]);
        int end = list.lastIndexOf("</Algorithms>");
        list = list.substring(0, end) + "<ls><algorithmId>" + ConfigXml.esc(p[0]) + "</algorithmId><install>1</install>"
                + "<useStatus>1</useStatus><version>" + ConfigXml.esc(version) + "</version><isBuildIn>0</isBuildIn></ls>"
                + list.substring(end);
        c.config.put("0:1428", list);
        p[1] = "3"; // installed
        p[2] = "100";
    }

    /** 1061: uninstalls; -1 when the algorithm is not installed. */
    static Object[] uninstall(CloudCamera c, String xml) {
        String id = ConfigXml.attr(xml, "algorithmId");
        String list = c.config.get("0:1428");
        if (list == null || !list.contains("<algorithmId>" + ConfigXml.esc(id) + "</algorithmId>")) {
            return new Object[]{-1, ""};
        }
        c.config.put("0:1428", remove(list, id));
        pending.remove(c.id);
        return new Object[]{0, "<RESPONSE_PARAM isNeedRestart=\"0\"/>"};
    }

    private static String remove(String list, String id) {
        return list.replaceAll("<ls>(?:(?!</ls>).)*<algorithmId>" + java.util.regex.Pattern.quote(ConfigXml.esc(id))
                + "</algorithmId>(?:(?!</ls>).)*</ls>", "");
    }
}
