/*
 * Builds a clone task from the URL, work directory, recent repositories, types, certificate store
 * and options, then starts a background action that hands that task to the callback's
 * cloneConfirmed.
 */
package norterex;

import java.io.File;
import java.time.Clock;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The clone dialog opened by a DialogOwner: once the user confirmed, the callback receives the choice.
public final class CloneDialog extends CloneTask {

    public CloneDialog(@NotNull RepositoryManager repositories, @Nullable String url, @Nullable File workdir,
                       @NotNull List types, @NotNull DialogOwner owner, @NotNull Clock clock,
                       @NotNull RecentRepositories recent, @NotNull ClientGlobals globals, @NotNull HgContext hg,
                       @NotNull CloneOptions options, @NotNull CloneDialogCallback callback,
                       @NotNull FileFilter preferences, @NotNull CertificateStore window,
                       @NotNull ProcessSettings settings, @NotNull ActionContext context) {
        super(url, workdir, recent, types, window, options);
        start(new BackgroundAction() {
            @Override
            protected void run() {
                // CloneDialog.this is needed because a plain this here would be the anonymous
                // BackgroundAction, not the CloneTask that cloneConfirmed expects.
                callback.cloneConfirmed(CloneDialog.this);
            }
        });
    }
}
