package norterex;

import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.jetbrains.annotations.NotNull;

// Asks (on the UI thread) whether to reopen the repositories of the last session, and reopens them.
public final class RepoOpenDialogTask implements Runnable {
    private final RepoOpener opener;
    private final RepositoryManager repositories;
    private final ProjectBase view;
    private final RefreshPolicy policy;

    public RepoOpenDialogTask(@NotNull RepoOpener opener, @NotNull RepositoryManager repositories,
                              @NotNull ProjectBase view, @NotNull RefreshPolicy policy) {
        this.opener = opener;
        this.repositories = repositories;
        this.view = view;
        this.policy = policy;
    }

    @Override
    public void run() {
        if (!policy.isRefreshPending()) {
            return;
        }
        Set<Repository2> previous = repositories.drainReopenAtStartup();
        if (previous.isEmpty()) {
            return;
        }
        MessageBox box = new MessageBox(view.getWindow(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
        box.setText("Open Repositories");
        box.setMessage("Reopen the " + previous.size() + " repositories of the last session?");
        if (box.open() == SWT.YES) {
            opener.openRepositories(previous, view, false);
        }
    }
}
