// Stand-in for the vendor's update server (the update check behind Help > Check for New Version / Check for
// Latest Build and the automatic check at start), which cannot be had here. It answers from a version file given
// at its start, a properties file with version, build and url of the release channel and latest.version,
// latest.build and latest.url of the latest-build channel; it is read again for every request, so a test can change it.
// A build file named there (file, latest.file; relative to the version file) is offered as "download" and served at /download.
// An answer names the newer version only when the build the client sent is older; otherwise it names the client's.
// Start: java stubs/UpdateServerStub.java PORT VERSION-FILE, then run NorteRex with
// -Dnorterex.updateCheckUrl=http://localhost:PORT/updatecheck
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

public class UpdateServerStub {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        Path versionFile = Path.of(args[1]);
        AtomicInteger checks = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // the download of the build file that the version file names for the channel
        server.createContext("/download", exchange -> {
            Properties versions = new Properties();
            try (Reader in = Files.newBufferedReader(versionFile, StandardCharsets.UTF_8)) {
                versions.load(in);
            }
            String raw = exchange.getRequestURI().getRawQuery();
            Path file = versionFile.resolveSibling(versions.getProperty((raw != null && raw.contains("channel=latest") ? "latest." : "") + "file", ""));
            System.out.println("download " + file);
            exchange.sendResponseHeaders(200, Files.size(file));
            try (OutputStream out = exchange.getResponseBody()) {
                Files.copy(file, out);
            }
        });
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                query.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                          eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            Properties versions = new Properties();
            int status = 200;
            StringBuilder body = new StringBuilder();
            try (Reader in = Files.newBufferedReader(versionFile, StandardCharsets.UTF_8)) {
                versions.load(in);
                String prefix = "latest".equals(query.get("channel")) ? "latest." : "";
                String version = versions.getProperty(prefix + "version");
                String build = versions.getProperty(prefix + "build");
                if (version == null || build == null) {
                    status = 404;
                    body.append("no ").append(prefix).append("version in ").append(versionFile).append('\n');
                } else {
                    int clientBuild = query.containsKey("build") ? Integer.parseInt(query.get("build")) : 0;
                    boolean newer = Integer.parseInt(build.trim()) > clientBuild;
                    body.append("version=").append(newer ? version : query.getOrDefault("version", version)).append('\n');
                    body.append("build=").append(newer ? build.trim() : String.valueOf(clientBuild)).append('\n');
                    String url = versions.getProperty(prefix + "url");
                    if (url != null) {
                        body.append("url=").append(url).append('\n');
                    }
                    // a build file named in the version file (file, latest.file) is offered for download from here
                    if (newer && versions.getProperty(prefix + "file") != null) {
                        body.append("download=http://").append(exchange.getRequestHeaders().getFirst("Host"))
                            .append("/download?channel=").append(query.getOrDefault("channel", "")).append('\n');
                    }
                    // a survey announced in the version file (survey.id, .title, .description, .linkText, .url) is passed on
                    for (String key : versions.stringPropertyNames()) {
                        if (key.startsWith("survey.")) {
                            body.append(key).append('=').append(versions.getProperty(key)).append('\n');
                        }
                    }
                }
            } catch (Exception e) {
                status = 500;
                body.append(e).append('\n');
            }
            System.out.println("check " + checks.incrementAndGet() + ": " + query + " -> " + status + " " + body.toString().replace('\n', ' '));
            byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("update server stand-in listening on port " + server.getAddress().getPort() + ", version file " + versionFile);
    }
}
