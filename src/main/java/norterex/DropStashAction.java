package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

// Deletes the stash selected in the branches view, else the most recent one (stash@{0}), of the selected repository.
public final class DropStashAction extends GitSelectionAction {
    public DropStashAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        String selected = getModel().getBranchModel().getSelectedStash();
        if (!confirm("Drop Stash", (selected != null ? "Delete the selected stash?" : "Delete the most recent stash?") + " Its changes are lost.")) {
            return;
        }
        runGit("Drop Stash", git -> {
            int index = 0;
            if (selected != null) {
                List<String> ids = new ArrayList<>();
                for (RevCommit stash : git.stashList().call()) {
                    ids.add(stash.name());
                }
                index = ids.indexOf(selected);
                if (index < 0) {
                    throw new IOException("The selected stash does not exist any more.");
                }
            }
            git.stashDrop().setStashRef(index).call();
        });
    }
}
