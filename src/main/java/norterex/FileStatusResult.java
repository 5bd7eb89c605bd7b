/*
 * Runs hg status for a single change or a revision range and wraps the parsed result, giving a
 * status and a copy source for each path.
 */
package norterex;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FileStatusResult {
    public static FileStatusResult fetchStatus(
            @NotNull GitObjectId node,
            @Nullable GitObjectId base,
            boolean copies,
            boolean all,
            @NotNull Repository repo) {
        MercurialRunner runner = new MercurialRunner("status", repo);
        if (all) {
            runner.addArg("--all");
        }
        if (copies) {
            runner.addArg("--copies");
        }
        // With a base, the range passed to --rev is "base:node". Without one, --change lists only
        // the changes made by node itself.
        if (base != null) {
            runner.addArg("--rev");
            runner.addArg(base.getHash() + ":" + node.getHash());
        } else {
            runner.addArg("--change");
            runner.addArg(node.getHash());
        }
        return runner.executeForResult(new FileStatusParser());
    }

    private final Map<RepoPath, FileChange> statuses;
    private final Map<RepoPath, RepoPath> copies;

    FileStatusResult(
            @NotNull Map<RepoPath, FileChange> statuses,
            @NotNull Map<RepoPath, RepoPath> copies) {
        this.statuses = statuses;
        this.copies = copies;
    }

    @NotNull
    public Set<RepoPath> getPaths() {
        // Read-only view over the status keys; source paths folded into renames are not among
        // them.
        return Collections.unmodifiableSet(statuses.keySet());
    }

    @Nullable
    public FileChange getStatus(@NotNull RepoPath path) {
        return this.statuses.get(path);
    }

    @Nullable
    public RepoPath getCopySource(@NotNull RepoPath path) {
        // Keys are destination paths, and renamed destinations keep their source here as well.
        return this.copies.get(path);
    }
}
