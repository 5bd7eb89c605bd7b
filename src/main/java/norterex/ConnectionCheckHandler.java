/*
 * Runs on the UI thread after a connection check. If the check failed, it warns in the check's
 * window. Otherwise it fetches each remote of the repository on a background thread and reports a
 * failed fetch in the scope's window.
 */
package norterex;

import java.io.IOException;
import java.util.concurrent.CompletableFuture;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// After the connection check: fetches the repository from its remotes, or tells the user it could not connect.
public final class ConnectionCheckHandler {
    private final ConnectionCheck check;
    private final ConnectionSettings connection;
    private final SyncScope scope;

    public ConnectionCheckHandler(@NotNull ConnectionCheck check, @NotNull ConnectionSettings connection, @NotNull SyncScope scope) {
        this.check = check;
        this.connection = connection;
        this.scope = scope;
    }

    public void onChecked(boolean connected) {
        if (!connected) {
            Dialogs.showAsyncWarning("Fetch", "Could not connect to '" + connection.getDisplayName() + "'.", null, false, check.getWindow());
            return;
        }
        // Fetching runs off the UI thread, one remote after another, so the first failure ends the
        // loop and the later remotes are not fetched.
        CompletableFuture.runAsync(() -> {
            try (Git git = RepoContext2.openGit(connection.getLocation())) {
                for (String remote : git.getRepository().getRemoteNames()) {
                    git.fetch().setRemote(remote).call();
                }
            } catch (IOException | GitAPIException e) {
                // The warning goes back to the UI thread; a null message falls back to the
                // exception's toString.
                Resolver.asyncExec(() -> Dialogs.showAsyncWarning("Fetch", e.getMessage() != null ? e.getMessage() : e.toString(), null, false, scope.getWindow()));
            }
        });
    }
}
