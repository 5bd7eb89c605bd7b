/*
 * Lists the refs of a remote repository through the transport factory and keeps those whose full
 * name lies below a prefix, each mapped to the commit it points to. Listing failures become an
 * ApiException3.
 */
package norterex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reads the refs of a remote repository below a prefix (like "git ls-remote <url> <prefix>/*").
public final class RefFetcher {
    // the refs read, by name
    public static final class Result {
        private final Map<BranchRef2, GitObjectId> refs;

        Result(@NotNull Map<BranchRef2, GitObjectId> refs) {
            this.refs = refs;
        }

        @NotNull
        public Map<BranchRef2, GitObjectId> getRefs() {
            return refs;
        }
    }

    @Nullable
    private final Object repository;
    private final RefTransportFactory transports;

    // repository: the local repository the refs are read for (for logging); executor: where the command may run
    public RefFetcher(@Nullable Object repository, @Nullable Executor executor, @NotNull RefTransportFactory transports) {
        this.repository = repository;
        this.transports = transports;
    }

    @NotNull
    public Result fetch(@NotNull ProjectRef remote, @NotNull String prefix, boolean includeTags, @NotNull FetchMode mode,
                        @NotNull CancellationToken token) throws ApiException3 {
        Map<BranchRef2, GitObjectId> refs = new LinkedHashMap<>();
        try {
            // Tags are requested only when includeTags is set and the prefix itself lies below
            // refs/tags.
            Map<String, Ref> all = transports.listRemote(remote.getUrl().toString()).setTags(includeTags && prefix.startsWith("refs/tags")).callAsMap();
            // The slash makes the prefix match whole segments: refs/pull becomes refs/pull/, which
            // takes refs/pull/1/head but not refs/pullx/1.
            String start = prefix.endsWith("/") ? prefix : prefix + "/";
            for (Map.Entry<String, Ref> entry : all.entrySet()) {
                // Cancelling stops the loop, not the method, so the caller still gets a Result
                // holding the refs collected so far.
                if (token.isCancelled()) {
                    break;
                }
                // Refs without an object id are skipped, since their commit value cannot be built.
                if (entry.getKey().startsWith(start) && entry.getValue().getObjectId() != null) {
                    refs.put(new BranchRef2(entry.getKey()), ObjectIds.parseObjectId(entry.getValue().getObjectId().name()));
                }
            }
        } catch (GitAPIException e) {
            throw new ApiException3("Reading the refs of " + remote + (repository != null ? " for " + repository : "") + " failed.", e.getMessage());
        }
        return new Result(refs);
    }
}
