package norterex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.Status;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.Repository;
import org.jetbrains.annotations.NotNull;

// Scans the working tree and index of a repository (JGit status) and hands every changed file, as a ChangeEntry
// with its index and working tree state, to a visitor.
final class WorkTreeScanner {
    private final Repository repository;
    private final CancellationToken cancel;

    WorkTreeScanner(@NotNull Repository repository, @NotNull CancellationToken cancel) {
        this.repository = repository;
        this.cancel = cancel;
    }

    public void scan(@NotNull EntryVisitor visitor) throws ApiException3 {
        Status status;
        try {
            status = new Git(repository).status().call();
        } catch (GitAPIException | RuntimeException e) {
            throw new ApiException3("Scanning " + repository.getWorkTree() + " failed.", e.getMessage());
        }
        Map<String, IndexState> indexStates = indexStates(status);
        Map<String, WorktreeState> worktreeStates = worktreeStates(status);

        Map<String, Boolean> paths = new LinkedHashMap<>();
        indexStates.keySet().forEach(path -> paths.put(path, Boolean.TRUE));
        worktreeStates.keySet().forEach(path -> paths.put(path, Boolean.TRUE));
        for (String path : paths.keySet()) {
            if (cancel.isCancelled() || visitor.isCancelled()) {
                return;
            }
            IndexState indexState = indexStates.getOrDefault(path, IndexState.UNCHANGED);
            WorktreeState worktreeState = worktreeStates.getOrDefault(path, WorktreeState.UNCHANGED);
            visitor.accept(new ChangeEntry(RepoPath.of(path), indexState, new WorkTreeStatus(worktreeState, worktreeState != WorktreeState.UNCHANGED, false)));
        }
    }

    // the index state of every path of the status that has changed in the index (conflicts first)
    @NotNull
    static Map<String, IndexState> indexStates(@NotNull Status status) {
        Map<String, IndexState> indexStates = new LinkedHashMap<>();
        put(indexStates, status.getConflicting(), IndexState.CONFLICT);
        put(indexStates, status.getAdded(), IndexState.ADDED);
        put(indexStates, status.getChanged(), IndexState.MODIFIED);
        put(indexStates, status.getRemoved(), IndexState.REMOVED);
        return indexStates;
    }

    // the working tree state of every path of the status that has changed in the working tree (conflicts first)
    @NotNull
    static Map<String, WorktreeState> worktreeStates(@NotNull Status status) {
        Map<String, WorktreeState> worktreeStates = new LinkedHashMap<>();
        put(worktreeStates, status.getConflicting(), WorktreeState.CONFLICT);
        put(worktreeStates, status.getModified(), WorktreeState.MODIFIED);
        put(worktreeStates, status.getMissing(), WorktreeState.MISSING);
        // JGit also counts an ignored file among them that HEAD has and the Index not (Remove & Ignore); git does not
        put(worktreeStates, status.getUntracked().stream().filter(path -> !status.getIgnoredNotInIndex().contains(path))
                .collect(java.util.stream.Collectors.toSet()), WorktreeState.UNTRACKED);
        put(worktreeStates, status.getRemoved(), WorktreeState.REMOVED);
        return worktreeStates;
    }

    private static <T> void put(@NotNull Map<String, T> states, @NotNull Set<String> paths, @NotNull T state) {
        for (String path : paths) {
            states.putIfAbsent(path, state);
        }
    }
}
