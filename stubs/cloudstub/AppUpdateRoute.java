/*
 * Stand-in for the app update server behind com.taltalia.eye.publico.util.VersionUpdate, which
 * can't be had: a route of the cloud stand-in server on loopback. GET /app_version answers the
 * version info it holds as JSON (versionName, releaseTime, apkFileSize, versionFeature, apkUrl);
 * GET /app_version/update.apk answers the apk bytes it holds.
 */
package cloudstub;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class AppUpdateRoute {
    public static volatile String versionName = "2.0.0";
    public static volatile String releaseTime = "2024-06-01";
    public static volatile String versionFeature = "Faster preview; alarm filter by type";
    public static volatile byte[] apk = new byte[64 * 1024];

    static void install(HttpServer server) {
        server.createContext("/app_version", AppUpdateRoute::exchange);
    }

    private static void exchange(HttpExchange ex) throws IOException {
        byte[] out;
        if (ex.getRequestURI().getPath().endsWith(".apk")) {
            out = apk;
            ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        } else {
            JSONObject info = new JSONObject();
            info.put("versionName", versionName);
            info.put("releaseTime", releaseTime);
            info.put("apkFileSize", String.format("%.2fK", apk.length / 1024.0));
            info.put("versionFeature", versionFeature);
            info.put("apkUrl", "/app_version/update.apk");
            out = info.toJSONString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }
}
