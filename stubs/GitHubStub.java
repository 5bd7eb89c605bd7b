// Stand-in for GitHub's REST API (v3), which cannot be reached here: the calls NorteRex's GitHub client makes
// (GitHubClient, PullRequestCommentService, the account and pull request actions), with pull requests, comments and
// review comments kept in memory. Repositories are the bare Git repositories GITDIR/<owner>/<name>.git (the stand-in for
// github.com's Git side too, reached with url.<GITDIR/owner/name.git>.insteadOf=https://github.com/owner/name.git);
// a pull request's head is stored as refs/pull/<number>/head there, its test merge into the base (git merge-tree) as
// refs/pull/<number>/merge.
// The forks of a repository are the repositories of the same name of the other owners; one cloned from another
// (git clone --bare keeps its path as remote.origin.url) names that one as its parent.
// Every request needs "Authorization: token TOKEN" of an account given as LOGIN:TOKEN, else 401 "Bad credentials".
// Start: java stubs/GitHubStub.java PORT GITDIR LOGIN:TOKEN..., then run NorteRex with
// -Dnorterex.github.api.url=http://localhost:PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GitHubStub {
    private static final Pattern REPO = Pattern.compile("/repos/([^/]+)/([^/]+)(/.*)?");
    private static final Map<String, String> logins = new HashMap<>();
    private static final List<Map<String, Object>> pulls = new ArrayList<>();
    // issue, review and commit comments, each with "_kind", "_repo" and "_number" (its pull request) set;
    // keys starting with "_" are kept here, not sent
    private static final List<Map<String, Object>> comments = new ArrayList<>();
    private static File gitRoot;
    private static long nextId = 1;

    public static void main(String[] args) throws Exception {
        gitRoot = new File(args[1]);
        for (int i = 2; i < args.length; i++) {
            logins.put(args[i].substring(args[i].indexOf(':') + 1), args[i].substring(0, args[i].indexOf(':')));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            Object[] answer;
            try {
                answer = handle(exchange);
            } catch (RuntimeException | IOException e) {
                answer = error(422, "Validation Failed: " + e.getMessage());
            }
            byte[] body = answer[1] == null ? new byte[0] : toJson(answer[1]).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders((Integer) answer[0], body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("GitHub API stand-in listening on port " + server.getAddress().getPort());
    }

    private static synchronized Object[] handle(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String login = auth == null ? null : logins.get(auth.replaceFirst("^(token|Bearer) ", ""));
        if (login == null) {
            return error(401, "Bad credentials");
        }
        String method = exchange.getRequestHeaders().containsKey("X-HTTP-Method-Override")
                ? exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override") : exchange.getRequestMethod();
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, Object> in = text.isBlank() ? new HashMap<>() : (Map<String, Object>) new Json(text).value();
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
        if (path.equals("/user")) {
            return ok(user(login));
        }
        Matcher m = REPO.matcher(path);
        if (!m.matches() || !new File(gitRoot, m.group(1) + "/" + m.group(2) + ".git").isDirectory()) {
            return error(404, "Not Found");
        }
        String repo = m.group(1) + "/" + m.group(2);
        String rest = m.group(3) == null ? "" : m.group(3);
        String[] part = rest.split("/");
        if (rest.isEmpty()) {
            return ok(repository(repo));
        }
        if (rest.equals("/pulls") && method.equals("GET")) {
            String state = query.contains("state=all") ? null : query.contains("state=closed") ? "closed" : "open";
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> pull : pulls) {
                if (pull.get("_repo").equals(repo) && (state == null || state.equals(pull.get("state")))) {
                    list.add(pull);
                }
            }
            return page(exchange, query, list);
        }
        if (rest.equals("/forks") && method.equals("GET")) {
            // the forks: the repositories of the same name of the other owners
            List<Object> forks = new ArrayList<>();
            for (File owner : gitRoot.listFiles(File::isDirectory)) {
                if (!owner.getName().equals(m.group(1)) && new File(owner, m.group(2) + ".git").isDirectory()) {
                    forks.add(repository(owner.getName() + "/" + m.group(2)));
                }
            }
            return page(exchange, query, forks);
        }
        if (rest.equals("/pulls") && method.equals("POST")) {
            return createPull(repo, login, in);
        }
        if (rest.equals("/comments") && method.equals("GET")) {
            return page(exchange, query, select(repo, "commit", null));
        }
        if (part.length == 4 && part[1].equals("commits") && part[3].equals("comments") && method.equals("POST")) {
            return created(comment(repo, login, "commit", null, in, part[2]));
        }
        if (rest.startsWith("/git/refs/heads/") && method.equals("DELETE")) {
            String branch = rest.substring("/git/refs/heads/".length());
            if (git(repo, "rev-parse", "--verify", "-q", "refs/heads/" + branch).isEmpty()) {
                return error(422, "Reference does not exist");
            }
            git(repo, "update-ref", "-d", "refs/heads/" + branch);
            return new Object[]{204, null};
        }
        if (part.length == 3 && part[1].equals("comments")) {
            return commentById(repo, "commit", Long.parseLong(part[2]), method, in);
        }
        if (part.length == 4 && part[2].equals("comments")) {
            return commentById(repo, part[1].equals("issues") ? "issue" : "review", Long.parseLong(part[3]), method, in);
        }
        Map<String, Object> pull = part.length >= 3 && part[1].matches("pulls|issues") ? findPull(repo, Long.parseLong(part[2])) : null;
        if (pull == null) {
            return error(404, "Not Found");
        }
        String kind = part[1].equals("issues") ? "issue" : "review";
        if (part.length == 3 && method.equals("GET")) {
            return ok(pull);
        }
        if (part.length == 3 && method.equals("PATCH")) {
            for (String key : new String[]{"title", "body", "state"}) {
                if (in.containsKey(key)) {
                    pull.put(key, in.get(key));
                }
            }
            if (kind.equals("issue") && in.get("assignees") != null) {  // the assignees, replaced by the logins sent
                List<Object> users = new ArrayList<>();
                ((List<?>) in.get("assignees")).forEach(assignee -> users.add(user((String) assignee)));
                pull.put("assignees", users);
            }
            pull.put("updated_at", now());
            return ok(pull);
        }
        if (part.length == 4 && part[3].equals("comments") && method.equals("GET")) {
            return page(exchange, query, select(repo, kind, pull.get("number")));
        }
        if (part.length == 4 && part[3].equals("comments") && method.equals("POST")) {
            if (kind.equals("review") && in.get("in_reply_to") == null && in.get("path") == null) {
                return error(422, "Validation Failed: path is missing");
            }
            return created(comment(repo, login, kind, pull.get("number"), in, (String) in.getOrDefault("commit_id", head(pull))));
        }
        return error(404, "Not Found");
    }

    private static Object[] createPull(String repo, String login, Map<String, Object> in) throws IOException {
        String head = (String) in.get("head");
        String base = (String) in.get("base");
        if (in.get("title") == null || head == null || base == null) {
            return error(422, "Validation Failed: title, head and base are required");
        }
        String headRepo = head.contains(":") ? head.substring(0, head.indexOf(':')) + repo.substring(repo.indexOf('/')) : repo;  // owner:branch of a fork
        head = head.substring(head.indexOf(':') + 1);
        for (Map<String, Object> pull : pulls) {
            if (pull.get("_repo").equals(repo) && "open".equals(pull.get("state")) && head.equals(((Map) pull.get("head")).get("ref"))
                && base.equals(((Map) pull.get("base")).get("ref"))) {
                return error(422, "Validation Failed: A pull request already exists for " + repo.split("/")[0] + ":" + head + ".");
            }
        }
        String headSha = git(headRepo, "rev-parse", "--verify", "-q", "refs/heads/" + head);
        String baseSha = git(repo, "rev-parse", "--verify", "-q", "refs/heads/" + base);
        if (headSha.isEmpty() || baseSha.isEmpty()) {
            return error(422, "Validation Failed: no branch " + (headSha.isEmpty() ? head : base));
        }
        long number = pulls.stream().filter(p -> p.get("_repo").equals(repo)).count() + 1;
        git(repo, "fetch", "-q", "--no-tags", new File(gitRoot, headRepo + ".git").getPath(), headSha + ":refs/pull/" + number + "/head");
        String tree = git(repo, "merge-tree", "--write-tree", baseSha, headSha);  // the test merge, none on conflicts
        if (!tree.isEmpty()) {
            git(repo, "update-ref", "refs/pull/" + number + "/merge", git(repo, "commit-tree", tree, "-p", baseSha, "-p", headSha, "-m", "Merge " + headSha + " into " + baseSha));
        }
        Map<String, Object> pull = new LinkedHashMap<>();
        pull.put("id", nextId++);
        pull.put("number", number);
        pull.put("state", "open");
        pull.put("title", in.get("title"));
        pull.put("body", in.get("body"));
        pull.put("user", user(login));
        pull.put("created_at", now());
        pull.put("updated_at", now());
        pull.put("head", endpoint(headRepo, head, headSha));
        pull.put("base", endpoint(repo, base, baseSha));
        pull.put("_repo", repo);
        pulls.add(pull);
        return created(pull);
    }

    private static Object[] commentById(String repo, String kind, long id, String method, Map<String, Object> in) {
        for (Map<String, Object> c : comments) {
            if (c.get("_repo").equals(repo) && c.get("_kind").equals(kind) && c.get("id").equals(id)) {
                if (method.equals("DELETE")) {
                    comments.remove(c);
                    return new Object[]{204, null};
                }
                if (method.equals("PATCH")) {
                    c.put("body", in.get("body"));
                    c.put("updated_at", now());
                }
                return ok(c);
            }
        }
        return error(404, "Not Found");
    }

    private static Map<String, Object> comment(String repo, String login, String kind, Object number, Map<String, Object> in, String commit) {
        Map<String, Object> c = new LinkedHashMap<>(in);
        c.put("id", nextId++);
        c.put("_kind", kind);
        c.put("_repo", repo);
        c.put("_number", number);
        c.put("user", user(login));
        c.put("commit_id", commit);
        if (kind.equals("review")) {
            c.put("pull_request_url", "https://api.github.com/repos/" + repo + "/pulls/" + number);
        }
        if (kind.equals("issue")) {
            c.put("issue_url", "https://api.github.com/repos/" + repo + "/issues/" + number);
        }
        c.put("created_at", now());
        c.put("updated_at", now());
        if (in.get("in_reply_to") != null) {
            for (Map<String, Object> parent : comments) {
                if (parent.get("id").equals(((Number) in.get("in_reply_to")).longValue())) {
                    c.putIfAbsent("path", parent.get("path"));
                    c.putIfAbsent("line", parent.get("line"));
                    c.putIfAbsent("position", parent.get("position"));
                }
            }
        }
        comments.add(c);
        return c;
    }

    private static List<Object> select(String repo, String kind, Object number) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (c.get("_repo").equals(repo) && c.get("_kind").equals(kind) && (number == null || number.equals(c.get("_number")))) {
                list.add(kind.equals("commit") ? 0 : list.size(), c);
            }
        }
        return list;
    }

    // one page of a list (page, per_page), with a Link header to the next page as GitHub sends it
    private static Object[] page(HttpExchange exchange, String query, List<Object> list) {
        Matcher size = Pattern.compile("per_page=(\\d+)").matcher(query);
        Matcher number = Pattern.compile("(?:^|&)page=(\\d+)").matcher(query);
        int perPage = size.find() ? Integer.parseInt(size.group(1)) : 30;
        int page = number.find() ? Integer.parseInt(number.group(1)) : 1;
        int from = Math.min(list.size(), (page - 1) * perPage);
        int to = Math.min(list.size(), from + perPage);
        if (to < list.size()) {
            String self = "http://" + exchange.getRequestHeaders().getFirst("Host") + exchange.getRequestURI().getPath();
            exchange.getResponseHeaders().set("Link", "<" + self + "?" + query.replaceAll("(^|&)page=\\d+", "")
                                                       + "&page=" + (page + 1) + ">; rel=\"next\"");
        }
        return ok(new ArrayList<>(list.subList(from, to)));
    }

    private static Map<String, Object> findPull(String repo, long number) {
        for (Map<String, Object> pull : pulls) {
            if (pull.get("_repo").equals(repo) && pull.get("number").equals(number)) {
                return pull;
            }
        }
        return null;
    }

    private static String head(Map<String, Object> pull) {
        return (String) ((Map) pull.get("head")).get("sha");
    }

    private static Map<String, Object> repository(String repo) throws IOException {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("name", repo.split("/")[1]);
        json.put("full_name", repo);
        json.put("owner", user(repo.split("/")[0]));
        json.put("clone_url", "https://github.com/" + repo + ".git");
        json.put("default_branch", git(repo, "symbolic-ref", "--short", "HEAD"));
        Matcher parent = Pattern.compile("([^/]+)/([^/]+?)(\\.git)?/*$").matcher(git(repo, "config", "remote.origin.url"));
        if (parent.find() && new File(gitRoot, parent.group(1) + "/" + parent.group(2) + ".git").isDirectory()) {  // cloned from it: a fork
            json.put("parent", Map.of("name", parent.group(2), "full_name", parent.group(1) + "/" + parent.group(2), "owner", user(parent.group(1))));
        }
        return json;
    }

    private static Map<String, Object> endpoint(String repo, String branch, String sha) throws IOException {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("ref", branch);
        json.put("sha", sha);
        json.put("repo", repository(repo));
        return json;
    }

    private static Map<String, Object> user(String login) {
        Map<String, Object> json = new LinkedHashMap<>();
        json.put("login", login);
        json.put("id", (long) Math.abs(login.hashCode()));
        return json;
    }

    // runs git in the repository's bare directory; its output without the trailing newline, empty when it failed
    private static String git(String repo, String... args) throws IOException {
        List<String> command = new ArrayList<>(List.of("git", "--git-dir=" + new File(gitRoot, repo + ".git"), "-c", "user.name=GitHub",
                                                       "-c", "user.email=noreply@github.com"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        try {
            return process.waitFor() == 0 ? out : "";
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static Object[] ok(Object body) {
        return new Object[]{200, body};
    }

    private static Object[] created(Object body) {
        return new Object[]{201, body};
    }

    private static Object[] error(int status, String message) {
        return new Object[]{status, Map.of("message", message)};
    }

    private static String toJson(Object value) {
        if (value instanceof Map) {
            StringBuilder s = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (e.getKey().toString().startsWith("_")) {
                    continue;
                }
                s.append(s.length() > 1 ? "," : "").append(toJson(e.getKey())).append(':').append(toJson(e.getValue()));
            }
            return s.append('}').toString();
        }
        if (value instanceof List) {
            StringBuilder s = new StringBuilder("[");
            for (Object item : (List<?>) value) {
                s.append(s.length() > 1 ? "," : "").append(toJson(item));
            }
            return s.append(']').toString();
        }
        if (value instanceof String) {
            StringBuilder s = new StringBuilder("\"");
            for (char c : ((String) value).toCharArray()) {
                s.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
            }
            return s.append('"').toString();
        }
        return String.valueOf(value);
    }

    // a small JSON reader for the request bodies: objects, arrays, strings, numbers (as Long or Double), true/false/null
    private static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                while (skip() != '}') {
                    String key = (String) value();
                    skip();
                    i++;
                    map.put(key, value());
                    if (skip() == ',') {
                        i++;
                    }
                }
                i++;
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                while (skip() != ']') {
                    list.add(value());
                    if (skip() == ',') {
                        i++;
                    }
                }
                i++;
                return list;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    char d = s.charAt(i);
                    if (d == '\\') {
                        d = s.charAt(++i);
                        d = d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f'
                            : d == 'u' ? (char) Integer.parseInt(s.substring(i + 1, (i += 4) + 1), 16) : d;
                    }
                    b.append(d);
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && ",}] \n\r\t".indexOf(s.charAt(i)) < 0) {
                i++;
            }
            String word = s.substring(start, i);
            return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word)
                : word.matches("-?\\d+") ? (Object) Long.valueOf(word) : Double.valueOf(word);
        }

        private char skip() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return s.charAt(i);
        }
    }
}
