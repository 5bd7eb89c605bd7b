package norterex;

import org.jetbrains.annotations.NotNull;

// A log window action doing Git work that must not run while another operation works on the repository:
// execute first asks isExcluded(model), which tells the user when the repository is busy.
public abstract class LogGitExclusiveAction extends LogGitAction {
    @NotNull
    private final Exclusions exclusions;
    @NotNull
    private final CommandSource commands;

    protected LogGitExclusiveAction(@NotNull LogModel model, @NotNull CommandSource commands, @NotNull String label, @NotNull Exclusions exclusions) {
        super(model, commands, label);
        this.commands = commands;
        this.exclusions = exclusions;
    }

    // whether another operation works on the log's repository (then the action does nothing)
    protected boolean isExcluded(@NotNull LogModel model) {
        return ExclusionCheck.isExcluded(model.getRoot(true), Paths.all(), true, true, exclusions, commands);
    }
}
