package norterex;

import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.jetbrains.annotations.NotNull;

// Copies the full (40 digit) id of the selected commits, else of the selected branch, else of the current commit (HEAD)
// of the selected repository, to the clipboard.
public final class AlternateCopyCommitIdAction extends GitSelectionAction {
    public AlternateCopyCommitIdAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host) {
        super(files, host);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        CommitSelection commits = SelectionSnapshot.of(getModel().getCommitMode());
        if (Commits.hasCommits(commits)) {  // the commits selected in the journal, as Copy ID of the menu bar
            Commits.copyMessages(commits, false, Display.getCurrent());
            return;
        }
        ObjectId head;
        try (Git git = RepoContext2.openGit(getWorkTree())) {
            head = git.getRepository().resolve(getSelectedCommit() != null ? getSelectedCommit() : Constants.HEAD);
        } catch (IOException e) {
            Dialogs.showError("Copy Commit Id", "The repository could not be read.", e.getMessage(), true, getWindow());
            return;
        }
        if (head == null) {
            return;
        }
        Clipboard clipboard = new Clipboard(Display.getCurrent());
        try {
            clipboard.setContents(new Object[] {head.name()}, new Transfer[] {TextTransfer.getInstance()});
        } finally {
            clipboard.dispose();
        }
    }
}
