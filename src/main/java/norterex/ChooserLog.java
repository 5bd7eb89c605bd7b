package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The log the branch/commit chooser dialogs pick from; built like a tab's log.
public class ChooserLog extends LogBuilder {
    public ChooserLog(@NotNull ToolItem source, @Nullable GitObjectId startCommit, @NotNull EntryMode mode, boolean onlyHead,
                      @NotNull LogVisitor filter, @NotNull LogChooserSettings settings) {
        super(source, startCommit, mode, onlyHead, filter, settings);
    }

    // true once the commits are read
    public boolean isReady() {
        return getLog().isLoaded();
    }

    // the commits read so far (the chooser reads the log again when it grows too big)
    @NotNull
    public List<GitObjectId> getCache() {
        return getLog().getCommits().getList();
    }

    @NotNull
    public LogState getState() {
        return getLog();
    }
}
