package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// A repository task on a fixed set of entries (paths, e.g. submodules) that takes them out of the repository's index.
// As a ToolCommand it runs on the repository of its entries when they are ToolItems (e.g. the submodule nodes of a view).
public abstract class EntryOperation implements ToolCommand {
    @NotNull
    private final List<Object> entries;

    protected EntryOperation(@NotNull Collection entries) {
        this.entries = new ArrayList<>(entries);
    }

    // runs the task in a background session on the repository of the entries (ToolItems of one repository) with their
    // paths; the errors it reports are shown afterwards
    @Override
    @Nullable
    public EdtTask run(@NotNull ProgressListener progress, @NotNull CancellationToken cancellation) {
        if (entries.isEmpty()) {
            return null;
        }
        List<RepoPath> paths = new ArrayList<>();
        for (Object entry : entries) {
            paths.add(((ToolItem) entry).getPath());
        }
        List<String> errors = new ArrayList<>();
        ToolContextArg context = new BackgroundToolContext(progress::setText, errors::add);
        // the view picks the changes up with its next refresh
        ToolStateArg state = (path, access, recursive) -> {
        };
        ProjectEntry2 repository = ((ToolItem) entries.get(0)).getEntry();
        try (ClientSession session = new ClientSession(repository, ClientSession.MUST_EXIST | ClientSession.BACKGROUND)) {
            unregisterEntries(paths, session, context, state, progress, cancellation);
        }
        return errors.isEmpty() ? null : window -> Dialogs.showError("Error", String.join("\n", errors), null, true, window);
    }

    protected abstract void unregisterEntries(List paths, ClientSession session, ToolContextArg context, ToolStateArg state,
                                              ProgressListener progress, CancellationToken cancellation);
}
