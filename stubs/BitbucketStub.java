// Stand-in for the Bitbucket REST APIs, which cannot be had here: Bitbucket Cloud as BitbucketRestClient calls it
// (OAuth refresh at /site/oauth2/access_token, /1.0/ and /2.0/repositories/OWNER/NAME/...) and Bitbucket Server as
// BitbucketClient calls it (/rest/api/1.0/projects/KEY/repos/SLUG/...). It keeps pull requests and comments in memory;
// branch heads, commits and diffs come from bare repositories ROOT/OWNER/NAME.git (read with git); one cloned from
// another there (git clone --bare keeps its path as remote.origin.url) is a fork of it (its parent, as Cloud names it).
// Only USER's TOKEN is accepted: as the Cloud refresh token (with any OAuth consumer) and as the Server access token.
// Start: java stubs/BitbucketStub.java PORT [USER:TOKEN] [ROOT]   (defaults alice:secret and the current directory)
// Cloud: -Dnorterex.bitbucket.url=http://localhost:PORT; Server: an account with the URL http://localhost:PORT.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.TimeUnit;

/**
 * An HTTP server on the loopback address passes every request through the synchronized handle
 * method, so requests are served one at a time. After the checks on the token, handle sends Cloud
 * paths to cloudApi and Server paths to serverApi. Pull requests, comments and the access tokens
 * sit in static collections shared by both APIs and are lost when the process ends. Answers are
 * maps and lists that the nested Json class writes out, and send turns an error-shaped answer
 * given with 200 or 201 into 400.
 */
public class BitbucketStub {
    static String user = "alice", token = "secret", base;
    static File root = new File(".");
    static final Set<String> accessTokens = new HashSet<>();
    static final Map<String, List<Map<String, Object>>> pulls = new HashMap<>();    // repo -> pull requests
    static final Map<String, List<Map<String, Object>>> comments = new HashMap<>(); // repo#id -> comments (activities on Server)
    /**
     * One counter numbers pull requests, comments and activities of every repository and of both
     * APIs. Bitbucket numbers pull requests per repository, starting at 1, so here a second
     * repository's first pull request can get a higher id.
     */
    static long nextId = 1;

    public static void main(String[] args) throws Exception {
        if (args.length > 1) {
            user = args[1].substring(0, args[1].indexOf(':'));
            token = args[1].substring(args[1].indexOf(':') + 1);
        }
        if (args.length > 2) {
            root = new File(args[2]);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), args.length > 0 ? Integer.parseInt(args[0]) : 0), 0);
        base = "http://localhost:" + server.getAddress().getPort() + "/";
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (Exception e) {
                send(exchange, 500, error(String.valueOf(e)));
            }
        });
        server.start();
        System.out.println("Bitbucket stand-in listening on port " + server.getAddress().getPort());
    }

    static synchronized void handle(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
        if (path.equals("/site/oauth2/access_token")) {
            Map<String, String> params = form(body);
            // Only the refresh_token grant is taken here. Bitbucket Cloud's token endpoint also
            // serves other grants, such as authorization_code.
            if (!auth.startsWith("Basic ") || !"refresh_token".equals(params.get("grant_type"))) {
                send(ex, 401, error("OAuth consumer and grant type required"));
            } else if (!token.equals(params.get("refresh_token"))) {
                send(ex, 400, Map.of("error", "invalid_grant", "error_description", "Invalid refresh_token"));
            } else {
                String access = UUID.randomUUID().toString();
                // Access tokens stay valid until the process ends, although expires_in says 3600
                // seconds. Bitbucket Cloud access tokens stop working after that time.
                accessTokens.add(access);
                send(ex, 200, Map.of("access_token", access, "refresh_token", token, "expires_in", 3600L, "token_type", "bearer"));
            }
            return;
        }
        boolean server = path.startsWith("/rest/api/1.0/");
        if (!server && !path.matches("/[12]\\.0/.*")) {
            send(ex, 404, error("Not found: " + path));
            return;
        }
        String bearer = auth.startsWith("Bearer ") ? auth.substring(7) : "";
        if (server ? !bearer.equals(token) : !accessTokens.contains(bearer)) {
            send(ex, 401, error("Authentication failed"));
            return;
        }
        Object entity = body.isBlank() ? null : new Json(body).value();
        String[] p = path.replaceAll("/+$", "").split("/");
        Object answer = server ? serverApi(method, p, query, (Map<String, Object>) entity) : cloudApi(method, p, (Map<String, Object>) entity);
        if (answer == null) {
            send(ex, 404, error("Not found: " + path));
        } else if (answer instanceof String) {
            byte[] bytes = ((String) answer).getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } else {
            send(ex, method.equals("POST") && answer instanceof Map && ((Map<?, ?>) answer).containsKey("id") ? 201 : 200, answer);
        }
    }

    // Cloud: p = ["", "1.0"|"2.0", "user"] or ["", ver, "repositories", owner, name, ...]
    static Object cloudApi(String method, String[] p, Map<String, Object> in) throws Exception {
        // Both 1.0/user and 2.0/user give the account nested under "user" here. Bitbucket Cloud's
        // 2.0/user puts the account's fields at the top level.
        if (p.length == 3 && p[2].equals("user")) {
            return Map.of("user", Map.of("username", user));
        }
        if (p.length < 5 || !p[2].equals("repositories") || repoDir(p[3], p[4]) == null) {
            return null;
        }
        String repo = p[3] + "/" + p[4];
        if (p.length == 5) {
            Map<String, Object> info = new HashMap<>(Map.of("full_name", repo, "name", p[4], "scm", "git", "owner", Map.of("username", p[3])));
            String origin = git(repoDir(p[3], p[4]), "config", "remote.origin.url");  // cloned from a repository under ROOT: a fork of it
            File parent = origin == null ? null : new File(origin.trim());
            if (parent != null && parent.isDirectory() && parent.getParentFile().getParentFile().getCanonicalFile().equals(root.getCanonicalFile())) {
                String owner = parent.getParentFile().getName(), name = parent.getName().replaceFirst("\\.git$", "");
                info.put("parent", Map.of("full_name", owner + "/" + name, "name", name, "owner", Map.of("username", owner)));
            }
            return info;
        }
        if (p[5].equals("commit") && p.length == 7) {
            String hash = git(repoDir(p[3], p[4]), "rev-parse", "--verify", p[6] + "^{commit}");
            return hash == null ? null : Map.of("hash", hash.trim());
        }
        if (!p[5].equals("pullrequests")) {
            return null;
        }
        List<Map<String, Object>> list = pulls.computeIfAbsent(repo.toLowerCase(), k -> new ArrayList<>());
        if (p.length == 6 && method.equals("GET")) {
            List<Object> open = new ArrayList<>();
            for (Map<String, Object> pr : list) {
                if ("OPEN".equals(pr.get("state"))) {
                    String[] sr = ((String) get(pr, "source/repository/full_name")).split("/");  // its source commit is the branch's head, also after a later push
                    String branch = (String) get(pr, "source/branch/name"), hash = head(sr[0], sr[1], branch);
                    pr.put("source", endpoint(sr[0] + "/" + sr[1], branch, hash != null ? hash : (String) get(pr, "source/commit/hash")));
                    open.add(pr);
                }
            }
            // Every open pull request comes in one page with no "next" link. Bitbucket Cloud
            // splits long lists by pagelen and links to the following page.
            return page(open);
        }
        if (p.length == 6 && method.equals("POST")) {
            String source = (String) get(in, "source/branch/name"), target = (String) get(in, "destination/branch/name");
            Object sourceRepo = get(in, "source/repository/full_name");
            String[] sr = String.valueOf(sourceRepo != null ? sourceRepo : repo).split("/");
            String sourceHash = head(sr[0], sr[1], source), targetHash = head(p[3], p[4], target);
            if (in.get("title") == null || sourceHash == null || targetHash == null) {
                return Map.of("type", "error", "error", Map.of("message", "Title, source and destination branch are required and must exist"));
            }
            Map<String, Object> pr = new LinkedHashMap<>();
            pr.put("id", nextId++);
            pr.put("title", in.get("title"));
            pr.put("description", in.getOrDefault("description", ""));
            pr.put("state", "OPEN");
            pr.put("author", Map.of("username", user));
            pr.put("created_on", now());
            pr.put("updated_on", now());
            pr.put("source", endpoint(sr[0] + "/" + sr[1], source, sourceHash));
            pr.put("destination", endpoint(repo, target, targetHash));
            pr.put("reviewers", in.getOrDefault("reviewers", List.of()));
            list.add(pr);
            return pr;
        }
        Map<String, Object> pr = find(list, p[6]);
        if (pr == null) {
            return null;
        }
        if (p.length == 7 && method.equals("PUT")) {
            for (String key : new String[]{"title", "description", "reviewers"}) {
                if (in.containsKey(key)) {
                    pr.put(key, in.get(key));
                }
            }
            pr.put("updated_on", now());
        }
        if (p.length == 7) {
            return pr;
        }
        if (p.length == 8 && (p[7].equals("decline") || p[7].equals("merge")) && method.equals("POST")) {
            // Only the state changes: merge writes no merge commit and moves no branch in the bare
            // repository, unlike Bitbucket Cloud, which merges the source into the destination
            // branch.
            pr.put("state", p[7].equals("merge") ? "MERGED" : "DECLINED");
            return pr;
        }
        if (p.length == 8 && p[7].equals("diff")) {
            File dir = repoDir(p[3], p[4]);
            return git(dir, "diff", get(pr, "destination/commit/hash") + "..." + get(pr, "source/commit/hash"));
        }
        if (p.length < 8 || !p[7].equals("comments")) {
            return null;
        }
        List<Map<String, Object>> notes = comments.computeIfAbsent(repo.toLowerCase() + "#" + pr.get("id"), k -> new ArrayList<>());
        if (p.length == 8 && method.equals("GET")) {
            return page(new ArrayList<>(notes));
        }
        if (p.length == 8 && method.equals("POST")) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", nextId++);
            c.put("content", new LinkedHashMap<>(Map.of("raw", in.get("content"))));
            c.put("user", Map.of("username", user));
            c.put("created_on", now());
            c.put("updated_on", now());
            c.put("deleted", false);
            if (in.get("parent_id") != null) {
                if (find(notes, String.valueOf(in.get("parent_id"))) == null) {
                    return null;
                }
                c.put("parent", Map.of("id", in.get("parent_id")));
            }
            if (in.get("filename") != null) {
                c.put("inline", Map.of("path", in.get("filename"), "to", in.get("line_to")));
                c.put("links", Map.of("code", Map.of("href", base + "2.0/repositories/" + repo + "/pullrequests/" + pr.get("id") + "/diff")));
            }
            notes.add(c);
            return c;
        }
        Map<String, Object> c = p.length == 9 ? find(notes, p[8]) : null;
        if (c == null || Boolean.TRUE.equals(c.get("deleted"))) {
            return null;
        }
        if (method.equals("PUT")) {
            ((Map<String, Object>) c.get("content")).put("raw", in.get("content"));
            c.put("updated_on", now());
        } else if (method.equals("DELETE")) {
            // A deleted comment is answered with its own body and status 200. Bitbucket Cloud
            // answers a delete with 204 and no body.
            c.put("deleted", true);
        }
        return c;
    }

    // Server: p = ["", "rest", "api", "1.0", "projects", KEY, "repos", SLUG, ...]
    static Object serverApi(String method, String[] p, Map<String, String> query, Map<String, Object> in) throws Exception {
        if (p.length < 8 || !p[4].equals("projects") || !p[6].equals("repos") || repoDir(p[5], p[7]) == null) {
            return null;
        }
        String repo = p[5].toUpperCase() + "/" + p[7].toLowerCase();
        if (p.length == 8) {
            return serverRepo(p[5], p[7]);
        }
        if (p[8].equals("commits") && p.length == 11 && method.equals("POST")) {
            return serverComment(in); // a commit comment: stored nowhere else, the answer is the comment
        }
        if (!p[8].equals("pull-requests")) {
            return null;
        }
        List<Map<String, Object>> list = pulls.computeIfAbsent("server:" + repo, k -> new ArrayList<>());
        if (p.length == 9 && method.equals("GET")) {
            List<Object> open = new ArrayList<>();
            for (Map<String, Object> pr : list) {
                if ("OPEN".equals(pr.get("state"))) {
                    Map<String, Object> from = (Map<String, Object>) pr.get("fromRef");  // its head is the branch's, also after a later push
                    String hash = head((String) get(from, "repository/project/key"), (String) get(from, "repository/slug"), (String) from.get("id"));
                    if (hash != null && !hash.equals(from.get("latestCommit"))) {
                        pr.put("fromRef", Map.of("id", from.get("id"), "latestCommit", hash, "repository", from.get("repository")));
                        serverRefs(repoDir(p[5], p[7]), pr);
                    }
                    open.add(pr);
                }
            }
            return serverPage(open, query);
        }
        if (p.length == 9 && method.equals("POST")) {
            String source = (String) get(in, "fromRef/id"), target = (String) get(in, "toRef/id");
            String sourceKey = (String) get(in, "fromRef/repository/project/key"), sourceSlug = (String) get(in, "fromRef/repository/slug");
            String sourceHash = head(sourceKey, sourceSlug, source), targetHash = head(p[5], p[7], target);
            if (in.get("title") == null || sourceHash == null || targetHash == null) {
                return Map.of("errors", List.of(Map.of("message", "Title, source and target branch are required and must exist")));
            }
            Map<String, Object> pr = new LinkedHashMap<>();
            pr.put("id", nextId++);
            pr.put("version", 0L);
            pr.put("title", in.get("title"));
            pr.put("description", in.getOrDefault("description", ""));
            pr.put("state", "OPEN");
            pr.put("open", true);
            pr.put("closed", false);
            pr.put("createdDate", System.currentTimeMillis());
            pr.put("updatedDate", System.currentTimeMillis());
            pr.put("author", Map.of("user", Map.of("slug", user, "name", user)));
            pr.put("fromRef", Map.of("id", source, "latestCommit", sourceHash, "repository", serverRepo(sourceKey, sourceSlug)));
            pr.put("toRef", Map.of("id", target, "latestCommit", targetHash, "repository", serverRepo(p[5], p[7])));
            pr.put("reviewers", in.getOrDefault("reviewers", List.of()));
            list.add(pr);
            serverRefs(repoDir(p[5], p[7]), pr);
            return pr;
        }
        Map<String, Object> pr = find(list, p[9]);
        if (pr == null) {
            return null;
        }
        if (p.length == 11 && (p[10].equals("decline") || p[10].equals("merge")) && method.equals("POST")) {
            if (!String.valueOf(pr.get("version")).equals(query.get("version"))) {
                // A stale or missing version gets 400 through send. Bitbucket Server answers a
                // stale version with 409 Conflict.
                return Map.of("errors", List.of(Map.of("message", "The pull request has been updated since")));
            }
            // The branches are left as they are: nothing is merged into toRef, unlike Bitbucket
            // Server, which merges on this call.
            pr.put("state", p[10].equals("merge") ? "MERGED" : "DECLINED");
            pr.put("open", false);
            pr.put("closed", true);
            pr.put("version", (Long) pr.get("version") + 1);
            return pr;
        }
        // Only COMMENTED activities are ever stored. Bitbucket Server also lists others, such as
        // the OPENED activity of a new pull request.
        List<Map<String, Object>> activities = comments.computeIfAbsent("server:" + repo + "#" + pr.get("id"), k -> new ArrayList<>());
        if (p.length == 11 && p[10].equals("activities")) {
            return serverPage(new ArrayList<>(activities), query);
        }
        if (p.length >= 11 && p[10].equals("diff")) {
            return serverDiff(repoDir(p[5], p[7]), pr, String.join("/", Arrays.copyOfRange(p, 11, p.length)));
        }
        if (p.length < 11 || !p[10].equals("comments")) {
            return null;
        }
        if (p.length == 11 && method.equals("POST")) {
            Map<String, Object> c = serverComment(in);
            Object parentId = get(in, "parent/id");
            if (parentId != null) {
                Map<String, Object> parent = findComment(activities, parentId);
                if (parent == null) {
                    return null;
                }
                ((List<Object>) parent.get("comments")).add(c);
                return c;
            }
            Map<String, Object> activity = new LinkedHashMap<>();
            activity.put("id", nextId++);
            activity.put("action", "COMMENTED");
            activity.put("comment", c);
            if (in.get("anchor") != null) {
                activity.put("commentAnchor", in.get("anchor"));
            }
            activities.add(0, activity);
            return c;
        }
        Map<String, Object> c = p.length == 12 ? findComment(activities, Long.parseLong(p[11])) : null;
        if (c == null) {
            return null;
        }
        Object version = method.equals("PUT") ? in.get("version") : query.get("version");
        if (!String.valueOf(c.get("version")).equals(String.valueOf(version))) {
            // As with merge and decline, a version mismatch gets 400 here, where Bitbucket Server
            // answers 409 Conflict.
            return Map.of("errors", List.of(Map.of("message", "The comment has been updated since")));
        }
        if (method.equals("PUT")) {
            c.put("text", in.get("text"));
            c.put("version", (Long) c.get("version") + 1);
            c.put("updatedDate", System.currentTimeMillis());
        } else if (method.equals("DELETE")) {
            // A deleted comment is answered with its own body and status 200. Bitbucket Server
            // answers 204 with no body.
            activities.removeIf(a -> get(a, "comment") == c);
            for (Map<String, Object> a : activities) {
                removeReply((Map<String, Object>) a.get("comment"), c);
            }
        }
        return c;
    }

    // Server: the diff of a pull request (merge base ... source, of the file at the PATH after "diff/" if given) from git's unified diff,
    // with the paths and the lines (numbered in the source and the destination) of its hunks' segments; a side a file
    // lacks (added or deleted) is left out. No line comments: the clients read them from the activities' anchors.
    static Map<String, Object> serverDiff(File dir, Map<String, Object> pr, String path) throws Exception {
        String out = git(dir, "-c", "core.quotePath=false", "diff", "-M", "-U10", get(pr, "toRef/latestCommit") + "..." + get(pr, "fromRef/latestCommit"));
        if (out == null) {
            return null;
        }
        List<Object> diffs = new ArrayList<>();
        List<Object> hunks = null, segments = null, lines = null;
        String type = null;
        long source = 0, destination = 0;
        for (String line : out.split("\n")) {
            if (line.startsWith("diff --git a/")) { // "diff --git a/P b/P", or a rename or copy told by the lines after it
                Map<String, Object> file = diffPath(line.substring(13, 13 + (line.length() - 16) / 2));
                hunks = new ArrayList<>();
                segments = null;
                diffs.add(new LinkedHashMap<>(Map.of("hunks", hunks, "source", file, "destination", file)));
            } else if (segments == null && line.matches("(rename|copy) (from|to) .*|(new|deleted) file mode .*")) {
                String[] words = line.split(" ", 3);
                Map<String, Object> diff = (Map<String, Object>) diffs.get(diffs.size() - 1);
                if (words[1].equals("file")) {
                    if (words[0].equals("new")) {
                        diff.remove("source"); // the client reads a destination of every file, a deleted one's too
                    }
                } else {
                    diff.put(words[1].equals("from") ? "source" : "destination", diffPath(words[2]));
                }
            } else if (line.startsWith("@@ ")) {
                String[] range = line.split(" ");
                source = Long.parseLong(range[1].substring(1).split(",")[0]);
                destination = Long.parseLong(range[2].substring(1).split(",")[0]);
                segments = new ArrayList<>();
                hunks.add(Map.of("segments", segments));
                type = null;
            } else if (segments != null && !line.isEmpty() && " +-".indexOf(line.charAt(0)) >= 0) {
                String kind = line.charAt(0) == '+' ? "ADDED" : line.charAt(0) == '-' ? "REMOVED" : "CONTEXT";
                if (!kind.equals(type)) {
                    type = kind;
                    lines = new ArrayList<>();
                    segments.add(Map.of("type", kind, "lines", lines));
                }
                lines.add(Map.of("source", source, "destination", destination));
                source += kind.equals("ADDED") ? 0 : 1;
                destination += kind.equals("REMOVED") ? 0 : 1;
            }
        }
        // the file at PATH, a renamed one's too (a path limit of git diff would take it as added)
        diffs.removeIf(d -> !path.isEmpty() && !path.equals((get((Map<String, Object>) d, "destination/parent") + "/" + get((Map<String, Object>) d, "destination/name")).replaceFirst("^/", "")));
        return Map.of("diffs", diffs);
    }

    static Map<String, Object> diffPath(String file) {
        int slash = file.lastIndexOf('/');
        return Map.of("parent", file.substring(0, Math.max(slash, 0)), "name", file.substring(slash + 1));
    }

    // Server: a pull request's head and test merge (none on conflicts) as refs/pull-requests/ID/from and /merge in DIR
    static void serverRefs(File dir, Map<String, Object> pr) throws Exception {
        String refs = "refs/pull-requests/" + pr.get("id"), sourceHash = (String) get(pr, "fromRef/latestCommit"), targetHash = (String) get(pr, "toRef/latestCommit");
        git(dir, "fetch", "-q", "--no-tags", repoDir((String) get(pr, "fromRef/repository/project/key"), (String) get(pr, "fromRef/repository/slug")).getPath(), "+" + sourceHash + ":" + refs + "/from");
        String tree = git(dir, "merge-tree", "--write-tree", targetHash, sourceHash);
        if (tree != null) {
            git(dir, "update-ref", refs + "/merge", git(dir, "-c", "user.name=Bitbucket", "-c", "user.email=noreply@bitbucket.org", "commit-tree", tree.trim(), "-p", targetHash, "-p", sourceHash, "-m", "Merge").trim());
        }
    }

    static Map<String, Object> serverRepo(String key, String slug) {
        return Map.of("slug", slug.toLowerCase(), "name", slug, "project", Map.of("key", key.toUpperCase()),
            "links", Map.of("clone", List.of(Map.of("name", "http", "href", base + "scm/" + key.toLowerCase() + "/" + slug.toLowerCase() + ".git"))));
    }

    static Map<String, Object> serverComment(Map<String, Object> in) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", nextId++);
        c.put("version", 0L);
        c.put("text", in.get("text"));
        c.put("author", Map.of("slug", user, "name", user));
        c.put("createdDate", System.currentTimeMillis());
        c.put("updatedDate", System.currentTimeMillis());
        c.put("comments", new ArrayList<>());
        return c;
    }

    static Map<String, Object> findComment(List<Map<String, Object>> activities, Object id) {
        Deque<Map<String, Object>> todo = new ArrayDeque<>();
        for (Map<String, Object> a : activities) {
            todo.add((Map<String, Object>) a.get("comment"));
        }
        while (!todo.isEmpty()) {
            Map<String, Object> c = todo.poll();
            if (String.valueOf(c.get("id")).equals(String.valueOf(id))) {
                return c;
            }
            todo.addAll((List<Map<String, Object>>) c.get("comments"));
        }
        return null;
    }

    static void removeReply(Map<String, Object> comment, Map<String, Object> reply) {
        List<Map<String, Object>> replies = (List<Map<String, Object>>) comment.get("comments");
        replies.remove(reply);
        for (Map<String, Object> c : replies) {
            removeReply(c, reply);
        }
    }

    static Map<String, Object> serverPage(List<Object> items, Map<String, String> query) {
        // Pages always hold at most 25 items, and the limit query parameter that Bitbucket Server
        // honours is ignored. With 30 items and start=0, items 0 to 24 come back with
        // nextPageStart 25.
        int start = Integer.parseInt(query.getOrDefault("start", "0")), end = Math.min(items.size(), start + 25);
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("values", items.subList(Math.min(start, end), end));
        page.put("start", (long) start);
        page.put("isLastPage", end >= items.size());
        if (end < items.size()) {
            page.put("nextPageStart", (long) end);
        }
        return page;
    }

    static Map<String, Object> page(List<Object> items) {
        return Map.of("values", items, "pagelen", (long) items.size(), "page", 1L);
    }

    static Map<String, Object> endpoint(String repo, String branch, String hash) {
        return Map.of("branch", Map.of("name", branch), "commit", Map.of("hash", hash),
            "repository", Map.of("full_name", repo, "name", repo.substring(repo.indexOf('/') + 1)));
    }

    static Map<String, Object> find(List<Map<String, Object>> list, String id) {
        for (Map<String, Object> item : list) {
            if (String.valueOf(item.get("id")).equals(id)) {
                return item;
            }
        }
        return null;
    }

    // the bare repository OWNER/NAME.git under ROOT, owner and name matched without case (Server keys are upper case)
    static File repoDir(String owner, String name) {
        File[] owners = root.listFiles(f -> f.getName().equalsIgnoreCase(owner));
        File[] repos = owners == null || owners.length == 0 ? null : owners[0].listFiles(f -> f.getName().equalsIgnoreCase(name + ".git"));
        return repos == null || repos.length == 0 ? null : repos[0];
    }

    static String head(String owner, String name, String branch) throws Exception {
        File dir = owner == null || name == null || branch == null ? null : repoDir(owner, name);
        String hash = dir == null ? null : git(dir, "rev-parse", "--verify", "refs/heads/" + branch.replaceFirst("^refs/heads/", ""));
        return hash == null ? null : hash.trim();
    }

    static String git(File dir, String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of("git", "--git-dir=" + dir.getAbsolutePath()));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0 ? out : null;
    }

    static Object get(Map<String, Object> map, String path) {
        Object value = map;
        for (String key : path.split("/")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    static String now() {
        return OffsetDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx"));
    }

    static Map<String, Object> error(String message) {
        return Map.of("type", "error", "error", Map.of("message", message));
    }

    static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    static void send(HttpExchange ex, int status, Object json) throws java.io.IOException {
        if (json instanceof Map && (((Map<?, ?>) json).containsKey("errors") || "error".equals(((Map<?, ?>) json).get("type")))) {
            status = status == 200 || status == 201 ? 400 : status;
        }
        byte[] bytes = Json.write(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    // a small JSON reader and writer: objects as maps, arrays as lists, numbers as Long/Double
    static final class Json {
        final String s;
        int i;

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
                    i++; // ':'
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
                        if (d == 'u') {
                            d = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                            i += 4;
                        } else {
                            d = d == 'n' ? '\n' : d == 't' ? '\t' : d == 'r' ? '\r' : d == 'b' ? '\b' : d == 'f' ? '\f' : d;
                        }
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
            return word.equals("null") ? null : word.equals("true") ? Boolean.TRUE : word.equals("false") ? Boolean.FALSE
                : word.matches("-?\\d+") ? (Object) Long.parseLong(word) : (Object) Double.parseDouble(word);
        }

        char skip() {
            while (Character.isWhitespace(s.charAt(i))) {
                i++;
            }
            return s.charAt(i);
        }

        static String write(Object o) {
            if (o instanceof Map) {
                StringJoiner j = new StringJoiner(",", "{", "}");
                ((Map<?, ?>) o).forEach((k, v) -> j.add(write(k) + ":" + write(v)));
                return j.toString();
            }
            if (o instanceof List) {
                StringJoiner j = new StringJoiner(",", "[", "]");
                ((List<?>) o).forEach(v -> j.add(write(v)));
                return j.toString();
            }
            if (o instanceof String) {
                StringBuilder b = new StringBuilder("\"");
                for (char c : ((String) o).toCharArray()) {
                    b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return b.append('"').toString();
            }
            return String.valueOf(o);
        }
    }
}
