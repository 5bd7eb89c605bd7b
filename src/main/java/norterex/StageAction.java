package norterex;

import java.io.File;
import java.util.List;

import org.eclipse.jgit.api.AddCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// Stages the selected files: their content (new and modified files) and their removal (missing files).
public final class StageAction extends SelectedFilesGitAction {

    public StageAction(@NotNull CommitSelectionModel files, @NotNull TaskRunner runner, @NotNull ActionHost host, @NotNull FileModel fileModel) {
        super("Stage", files, host);
    }

    @Override
    protected void run(@NotNull Git git, @NotNull List<String> paths) throws GitAPIException {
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
    }
}
