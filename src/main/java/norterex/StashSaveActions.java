package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The Save Stash action of the files view, with the variants "Save All Changes" and "Save Selected Files" in its
// drop-down menu; run directly it saves the selected files when files are selected, all local changes otherwise.
final class StashSaveActions {
    private static final String[] LABELS = {"Save All Changes", "Save Selected Files"};

    // stashFiles: the Save Selection action the second variant runs; options: the options of Stash Save;
    // runner: shows the dialog asking for the stash message (without one the stash is saved without asking)
    @NotNull
    static MenuBuilder create(@NotNull StashFilesAction stashFiles, @NotNull CommitSelectionModel files, @NotNull StashOptions options,
                              @NotNull ActionHost host, @Nullable TaskRunner runner) {
        return new StashSaveAction(stashFiles, files, options, host, runner);
    }

    private static final class StashSaveAction extends GitSelectionAction {
        private final StashFilesAction stashFiles;
        private final StashOptions options;
        @Nullable
        private final TaskRunner runner;

        StashSaveAction(@NotNull StashFilesAction stashFiles, @NotNull CommitSelectionModel files, @NotNull StashOptions options,
                        @NotNull ActionHost host, @Nullable TaskRunner runner) {
            super(files, host);
            this.stashFiles = stashFiles;
            this.options = options;
            this.runner = runner;
            init();
        }

        @NotNull
        @Override
        public MenuProvider getSubMenu() {
            return new VariantMenu(this, LABELS, this::save);
        }

        @Override
        protected void performAction(@NotNull Object selection) {
            save(getModel().getFileSelection().isEmpty() ? 0 : 1);
        }

        private void save(int variant) {
            if (variant == 1) {
                stashFiles.run();
                return;
            }
            RepoModel repository = getModel().getSingleSelection();
            if (repository == null || !canExecute(repository, "Save Stash", getWindow())) {
                return;
            }
            StashActions.stashAll(repository, options, runner, owner.getOperationQueue(), getWindow());
        }
    }
}
