// Stand-in for the vendor's licence server, which cannot be had here: it answers every licence
// request with a refusal, so registration through it always fails. Nothing it says passes a check.
// Start: java stubs/LicenseServerStub.java PORT, then run NorteRex with
// -Dnorterex.licenseServerUrl=http://localhost:PORT/licenses
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class LicenseServerStub {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = "The license request has been refused.".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(403, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("license server stand-in listening on port " + server.getAddress().getPort());
    }
}
