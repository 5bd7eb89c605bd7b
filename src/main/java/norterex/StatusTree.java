package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.StatusCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The changed files of a repository below the paths of a filter, as scanned once (JGit status): each with its Index
// and working tree state. Visitors walk the entries below a path; the scan stops early when its condition is enabled.
public final class StatusTree {
    @NotNull
    private final Map<RepoPath, ChangeEntry> entries;

    private StatusTree(@NotNull Map<RepoPath, ChangeEntry> entries) {
        this.entries = entries;
    }

    // scans the working tree and Index of the repository for the changed files the filter includes
    @NotNull
    public static StatusTree create(@NotNull PathFilter filter, @NotNull GitRepository repository, @NotNull StopCondition stop) throws ApiException3 {
        RepositoryLayout layout = repository.getLayout();
        Map<RepoPath, ChangeEntry> entries = new LinkedHashMap<>();
        try (Repository repo = new FileRepositoryBuilder().setGitDir(layout.getGitDirectory()).setWorkTree(layout.getWorkingDirectory()).build();
             Git git = Git.wrap(repo)) {
            StatusCommand command = git.status();
            boolean whole = filter.getPaths().stream().anyMatch(RepoPath::isRoot);
            for (RepoPath path : filter.getPaths()) {
                if (!whole) {
                    command.addPath(path.getPath());
                }
            }
            if (!whole && filter.getPaths().isEmpty()) {
                return new StatusTree(entries);
            }
            Status status = command.call();
            Map<String, IndexState> indexStates = WorkTreeScanner.indexStates(status);
            Map<String, WorktreeState> worktreeStates = WorkTreeScanner.worktreeStates(status);
            List<String> paths = new ArrayList<>(indexStates.keySet());
            for (String path : worktreeStates.keySet()) {
                if (!indexStates.containsKey(path)) {
                    paths.add(path);
                }
            }
            for (String path : paths) {
                if (stop.isEnabled()) {
                    throw new ApiException3("Cancelled", "Scanning " + layout.getWorkingDirectory() + " was cancelled.");
                }
                RepoPath repoPath = RepoPath.of(path);
                if (filter.getAccess(repoPath) == null) {
                    continue;
                }
                WorktreeState worktreeState = worktreeStates.getOrDefault(path, WorktreeState.UNCHANGED);
                entries.put(repoPath, new ChangeEntry(repoPath, indexStates.getOrDefault(path, IndexState.UNCHANGED),
                        new WorkTreeStatus(worktreeState, worktreeState != WorktreeState.UNCHANGED, false)));
            }
        } catch (IOException | GitAPIException e) {
            throw new ApiException3("Scanning " + layout.getWorkingDirectory() + " failed.", e.getMessage());
        }
        return new StatusTree(entries);
    }

    // the path all entries lie below
    @NotNull
    public RepoPath getRoot() {
        return RepoPath.ROOT;
    }

    // hands every changed file below the path to the visitor, until it is cancelled
    public void visit(@NotNull RepoPath from, @NotNull StatusVisitor visitor) {
        for (ChangeEntry entry : entries.values()) {
            if (visitor.isCancelled()) {
                return;
            }
            if (from.contains(entry.getPath())) {
                visitor.accept(entry);
            }
        }
    }

    // the entry of a changed file; null if the file is unchanged or not scanned
    @Nullable
    public ChangeEntry get(@NotNull RepoPath path) {
        return entries.get(path);
    }

    // the entry of a changed file, if any only when it has the given Index state
    @Nullable
    public ChangeEntry find(@NotNull RepoPath path, @Nullable IndexState state) {
        ChangeEntry entry = entries.get(path);
        return entry != null && (state == null || entry.getIndexState() == state) ? entry : null;
    }
}
