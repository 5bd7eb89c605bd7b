package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// What the log and history operations of a repository window are created with: the log chooser context, the view
// options of the operations, the preference events they follow and the history of the repositories they ran on.
public final class OperationFactory implements ViewRegistry {
    @NotNull
    private final LogChooserContext logChooser;
    @NotNull
    private final ViewOptions viewOptions;
    // the commit messages recently used in the window
    @NotNull
    private final CommitMessageHistory messages;

    OperationFactory(@NotNull LogChooserContext logChooser, @NotNull ViewOptions viewOptions, @NotNull CommitMessageHistory messages) {
        this.logChooser = logChooser;
        this.viewOptions = viewOptions;
        this.messages = messages;
    }

    @Override
    @NotNull
    public LogChooserContext findLogChooserContext() {
        return logChooser;
    }

    @Override
    @NotNull
    public List<String> getRecentMessages() {
        return (List<String>) messages.getHistory();
    }

    // the commit dialog lists the changes the files view shows: untracked files when it shows them, the Index
    // first when it shows only the Index
    @Override
    @NotNull
    public CommitPrompt getCommitPrompt() {
        return new CommitPrompt() {
            @Override
            public boolean isEnabled() {
                return viewOptions.getVisible();
            }

            @Override
            public boolean includeUntracked() {
                return viewOptions.isShowUnversioned();
            }

            @Override
            public boolean includeMissing() {
                return viewOptions.isCountUnversionedAsModified() || viewOptions.isShowUnversioned();
            }

            @Override
            public boolean preferStaged() {
                return viewOptions.isIndexOnly();
            }
        };
    }

    @Override
    @NotNull
    public LogChooserContext getRepositoryContext() {
        return logChooser;
    }

    // the repository window pushes with its own Push action; its commit dialog offers no "Commit & Push"
    @Override
    @Nullable
    public PushSettings getDialogSettings() {
        return null;
    }
}
