/*
 * Stand-in for the music catalog and the other-apps API at audio-catalog.example, which can't be
 * had here. It serves a data folder over HTTPS on port 443, under /APPS-API/:
 * - a folder answers an index page generated from its entries, laid out like a web server's
 *   fancy index table (header row, rule row, "Parent Directory" row, then one row per entry);
 * - a file answers its bytes;
 * - /APPS-API/apps?platform=P&type=T answers {"status":1,"data":[...]} with the apps of apps.tsv
 *   (id, name, file, packageName, platform, type; tab-separated) whose platform and type match,
 *   or {"status":0,"data":[]} when none does.
 * The key pair is target/catalog-key.p12, made by the build. Run by hand from the project root:
 *   java stubs/server/catalog/CatalogServer.java [data folder, default stubs/catalog]
 */
package catalog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CatalogServer {
    private static final String ROOT = "/APPS-API/";
    private static final char[] PASSWORD = "changeit".toCharArray();

    public static void main(String[] args) throws Exception {
        start(new File(args.length > 0 ? args[0] : "stubs/catalog"));
        System.out.println("Serving https://audio-catalog.example" + ROOT);
    }

    public static HttpsServer start(File data) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream("target/catalog-key.p12")) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            try {
                answer(exchange, data);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, File data) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(ROOT)) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } else if (path.equals(ROOT + "apps")) {
            send(exchange, 200, "application/json", apps(data, query(exchange.getRequestURI().getRawQuery())));
        } else {
            File file = new File(data, path.substring(ROOT.length()));
            if (file.isDirectory() && path.endsWith("/")) {
                send(exchange, 200, "text/html", index(path, file));
            } else if (file.isFile()) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static byte[] index(String path, File folder) {
        StringBuilder html = new StringBuilder("<html><head><title>Index of " + path + "</title></head><body>\n")
                .append("<h1>Index of ").append(path).append("</h1>\n<table>\n")
                .append("<tr><th><img alt=\"[ICO]\"></th><th>Name</th><th>Size</th></tr>\n")
                .append("<tr><th colspan=\"3\"><hr></th></tr>\n")
                .append("<tr><td><img alt=\"[PARENTDIR]\"></td><td><a href=\"../\">Parent Directory</a></td><td>-</td></tr>\n");
        File[] entries = folder.listFiles();
        Arrays.sort(entries);
        for (File entry : entries) {
            String name = entry.getName() + (entry.isDirectory() ? "/" : "");
            html.append("<tr><td><img alt=\"").append(entry.isDirectory() ? "[DIR]" : "[SND]").append("\"></td>")
                    .append("<td><a href=\"").append(name).append("\">").append(name).append("</a></td>")
                    .append("<td>").append(entry.isDirectory() ? "-" : String.valueOf(entry.length())).append("</td></tr>\n");
        }
        return html.append("</table>\n</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] apps(File data, Map<String, String> query) throws IOException {
        File file = new File(data, "apps.tsv");
        StringBuilder json = new StringBuilder();
        for (String line : file.isFile() ? Files.readAllLines(file.toPath()) : List.<String>of()) {
            String[] app = line.split("\t");
            if (app.length == 6 && app[4].equals(query.get("platform")) && app[5].equals(query.get("type"))) {
                json.append(json.length() == 0 ? "" : ",")
                        .append("{\"id\":").append(Integer.parseInt(app[0]))
                        .append(",\"name\":").append(string(app[1]))
                        .append(",\"file\":").append(string(app[2]))
                        .append(",\"packageName\":").append(string(app[3])).append("}");
            }
        }
        String body = "{\"status\":" + (json.length() == 0 ? 0 : 1) + ",\"data\":[" + json + "]}";
        return body.getBytes(StandardCharsets.UTF_8);
    }

    private static String string(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
