package norterex;

import java.util.LinkedHashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Builds the log of an item: which commits it starts from, restricted to the item's path, filtered by the hosting providers.
public class LogBuilder {
    private final ToolItem source;
    private final boolean onlyHead;
    private final LogState log;

    public LogBuilder(@NotNull ToolItem source, @Nullable GitObjectId startCommit, @NotNull EntryMode mode, boolean onlyHead,
                      @NotNull LogVisitor filter, @NotNull LogChooserSettings settings) {
        this.source = source;
        this.onlyHead = onlyHead;
        this.log = new LogState(source, mode == EntryMode.STANDARD || mode == EntryMode.ALL ? RepoPath.of("") : source.getPath(), startCommit, onlyHead, filter);
    }

    // First reading of the log in the session the caller opened.
    public void prepare(@NotNull ClientSession session, @NotNull LogDisplayOptions options, @NotNull CancellationToken token) {
        log.load(session, options, token);
    }

    // Reads the log again in a session of its own; the progress goes to the text sink.
    public void build(@NotNull ClientEnvironmentFactory environment, @NotNull CommitSupplier commits, @NotNull List extraRoots,
                      @NotNull LogDisplayOptions options, @NotNull StoreOptions storeOptions, @NotNull TextSink progress,
                      @NotNull CancellationToken token) {
        ClientGlobals globals = environment.createClientEnvironmentGlobals();
        int flags = globals.isInteractive() ? ClientSession.MUST_EXIST : ClientSession.MUST_EXIST | ClientSession.BACKGROUND;
        RefreshOptions2 access = new RefreshOptions2() {
            @NotNull
            @Override
            public RepoHandle open(@NotNull ProjectEntry2 entry) {
                return new RepoHandle(entry, flags);
            }
        };
        log.load(access, commits, new LinkedHashSet(extraRoots), options, storeOptions, progress, token);
    }

    @NotNull
    public LogState getLog() {
        return log;
    }

    @NotNull
    public ToolItem getSource() {
        return source;
    }


    public boolean isOnlyHead() {
        return onlyHead;
    }

}
