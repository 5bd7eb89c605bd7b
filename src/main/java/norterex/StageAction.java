package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.jgit.api.AddCommand;
import org.jetbrains.annotations.NotNull;

// Stages the selected files: their content (new and modified files) and their removal (missing files).
public final class StageAction extends GitSelectionAction {

    public StageAction(@NotNull CommitSelectionModel files, @NotNull TaskRunner runner, @NotNull ActionHost host, @NotNull FileModel fileModel) {
        super(files, host);
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        return !getSelectedPaths().isEmpty();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        List<String> paths = getSelectedPaths();
        runGit("Stage", git -> {
            AddCommand add = git.add();
            AddCommand update = git.add().setUpdate(true);
            boolean adds = false;
            boolean updates = false;
            for (String path : paths) {
                if (new File(git.getRepository().getWorkTree(), path).exists()) {
                    add.addFilepattern(path);
                    adds = true;
                } else {
                    update.addFilepattern(path);
                    updates = true;
                }
            }
            if (adds) {
                add.call();
            }
            if (updates) {
                update.call();
            }
        });
    }
}
