package norterex;

import org.jetbrains.annotations.NotNull;

// The queue of a window that runs Git operations on repositories one after the other in the background.
public interface OperationQueue {
    // runs operation when the operations queued before it are done; description names it in the progress
    void enqueue(@NotNull RepoOperation operation, @NotNull Operation description);

    // queues the file operation like a repository operation on each repository of its files (ToolItems); the files it
    // reports changed are refreshed through the operation's listener
    default void enqueue(@NotNull FileSetOperation operation, @NotNull Operation description) {
        java.util.Map<java.io.File, ProjectEntry2> repositories = new java.util.LinkedHashMap<>();
        for (Object path : operation.getPaths()) {  // each repository's files in it (a submodule's, another selected repository's)
            repositories.putIfAbsent(((ToolItem) path).getRepo(), ((ToolItem) path).getEntry());
        }
        repositories.forEach((directory, repository) -> enqueue(new RepoOperation(repository) {
            @Override
            protected EdtTask perform(@NotNull ToolItem item, @NotNull ClientSession session, @NotNull ToolContextArg context,
                                      @NotNull ToolListenerArg listener, @NotNull ProgressListener progress,
                                      @NotNull CancellationToken cancellation) throws ApiException3 {
                operation.run(directory, session, context, (files, access, full) -> {
                    for (Object file : files) {
                        ToolItem changed = file instanceof ToolItem ? (ToolItem) file : new FileToolItem(repository, (RepoPath) file);
                        listener.onProgress(changed, access, full);
                    }
                }, progress, cancellation);
                return null;
            }
        }, description));
    }
}
