// Stand-in for the GitLab REST API (v4), which cannot be had here. NorteRex's GitLab client (GitLabProjectLister)
// only lists the projects of the account's user, GET /api/v4/projects?membership=true, paged with a Link header,
// authorized by a PRIVATE-TOKEN header; the code has no merge request client, so there are no merge request endpoints.
// The projects are the bare repositories ROOT/NAMESPACE/NAME.git; only TOKEN is accepted.
// Start: java stubs/GitLabStub.java PORT [TOKEN] [ROOT]   (defaults secret and the current directory); the GitLab
// account's domain is http://localhost:PORT.
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class GitLabStub {
    public static void main(String[] args) throws Exception {
        String token = args.length > 1 ? args[1] : "secret";
        File root = new File(args.length > 2 ? args[2] : ".");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), args.length > 0 ? Integer.parseInt(args[0]) : 0), 0);
        String base = "http://localhost:" + server.getAddress().getPort();
        server.createContext("/api/v4/projects", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                query.put(pair.replaceFirst("=.*", ""), pair.replaceFirst("^[^=]*=?", ""));
            }
            String json;
            int status = 200;
            if (!token.equals(exchange.getRequestHeaders().getFirst("PRIVATE-TOKEN"))) {
                status = 401;
                json = "{\"message\":\"401 Unauthorized\"}";
            } else {
                List<String> projects = new ArrayList<>();
                File[] namespaces = root.listFiles(File::isDirectory);
                for (File namespace : namespaces == null ? new File[0] : namespaces) {
                    File[] repos = namespace.listFiles(f -> f.getName().endsWith(".git"));
                    for (File repo : repos == null ? new File[0] : repos) {
                        String name = repo.getName().substring(0, repo.getName().length() - 4);
                        String path = namespace.getName() + "/" + name;
                        projects.add("{\"name\":\"" + name + "\",\"path_with_namespace\":\"" + path + "\",\"namespace\":{\"name\":\""
                            + namespace.getName() + "\"},\"http_url_to_repo\":\"" + base + "/" + path + ".git\",\"ssh_url_to_repo\":\"git@localhost:"
                            + path + ".git\"}");
                    }
                }
                projects.sort(null);
                int page = Integer.parseInt(query.getOrDefault("page", "1")), perPage = Integer.parseInt(query.getOrDefault("per_page", "20"));
                int from = Math.min(projects.size(), (page - 1) * perPage), to = Math.min(projects.size(), from + perPage);
                StringJoiner list = new StringJoiner(",", "[", "]");
                projects.subList(from, to).forEach(list::add);
                json = list.toString();
                if (to < projects.size()) {
                    exchange.getResponseHeaders().set("Link", "<" + base + "/api/v4/projects?membership=" + query.getOrDefault("membership", "false")
                        + "&page=" + (page + 1) + "&per_page=" + perPage + ">; rel=\"next\"");
                }
            }
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("GitLab stand-in listening on port " + server.getAddress().getPort());
    }
}
