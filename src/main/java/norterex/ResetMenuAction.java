package norterex;

import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.lib.Constants;
import org.jetbrains.annotations.NotNull;

// Reset with a choice of mode: Soft (keeps Index and files), Mixed (keeps files) or Hard (discards all changes).
public final class ResetMenuAction extends GitSelectionAction {
    private static final String[] LABELS = {"Soft", "Mixed", "Hard"};
    private static final ResetCommand.ResetType[] MODES = {ResetCommand.ResetType.SOFT, ResetCommand.ResetType.MIXED, ResetCommand.ResetType.HARD};

    public ResetMenuAction(@NotNull CommitSelectionModel files, @NotNull RepositoryContextAdapter repository, @NotNull ActionHost host,
                           @NotNull FilesViewContext context) {
        super(files, host);
        init();
    }

    @NotNull
    public MenuProvider getSubMenu() {
        return new VariantMenu(this, LABELS, this::reset);
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        reset(1);
    }

    private void reset(int variant) {
        ResetCommand.ResetType mode = MODES[variant];
        String target = askText("Reset (" + LABELS[variant] + ")", "Enter the commit (id, branch or tag) to reset the current branch to.", Constants.HEAD);
        if (target == null) {
            return;
        }
        if (mode == ResetCommand.ResetType.HARD && !confirm("Reset (Hard)", "Reset to " + target + " and discard all local changes?")) {
            return;
        }
        runGit("Reset", git -> {
            if (git.getRepository().resolve(target) == null) {
                throw new java.io.IOException("Unknown commit: " + target);
            }
            git.reset().setMode(mode).setRef(target).call();
        });
    }
}
