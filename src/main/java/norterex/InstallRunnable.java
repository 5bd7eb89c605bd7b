/*
 * Reacts to a finished download by installing the downloaded build, then reports any failure.
 * Control passes in steps: the listener callback queues work with Resolver.invokeLater, and that
 * work hands an install command to BackgroundRunner. The command calls UpdateInstaller.install on
 * the installation directory. A cancellation only runs the failure callback. Any other
 * UpdateException first shows a warning or error dialog and resets the download session, and only
 * then runs the callback.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Listener that ties one UpdateInstaller to the callbacks it needs when a download completes: a
 * failure action, the UI context for dialogs, and the session to reset.
 */
class InstallRunnable implements DownloadListener
{
    final UpdateInstaller owner;

    final Runnable onFailure;

    final CertificateStore callback;

    final DownloadSession restarter;

    InstallRunnable(
        UpdateInstaller owner, Runnable onFailure,
        CertificateStore callback, DownloadSession restarter
    )
    {
        this.owner = owner;

        this.onFailure = onFailure;
        this.callback = callback;
        this.restarter = restarter;
    }

    @Override
    public void onDownloadReady(@NotNull String version, @NotNull String path, int build)
    {
        if (version == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (path == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        }
        // Copies the fields into final locals so the nested lambdas capture fixed references
        // instead of reading this instance later.
        final Runnable onFailure = this.onFailure;
        final CertificateStore callback = this.callback;
        final DownloadSession restarter = this.restarter;

        Resolver.invokeLater(() -> {
            if (path == null)
            {
                throw new IllegalArgumentException(String.format(
                    "Argument %s for @NotNull parameter must not be null", "1"));
            }
            if (onFailure == null)
            {
                throw new IllegalArgumentException(String.format(
                    "Argument %s for @NotNull parameter must not be null", "2"));
            }
            if (callback == null)
            {
                throw new IllegalArgumentException(String.format(
                    "Argument %s for @NotNull parameter must not be null", "3"));
            }
            if (restarter == null)
            {
                throw new IllegalArgumentException(String.format(
                    "Argument %s for @NotNull parameter must not be null", "4"));
            }
            // The command runs through BackgroundRunner with the installer's settings and the
            // update title. It returns null, so on every path it hands no follow-up task back to
            // the runner.
            BackgroundRunner.runInBackground((listener, token) -> {
                if (path == null)
                {
                    throw new IllegalArgumentException(String.format(
                        "Argument %s for @NotNull parameter must not be null", "1"));
                }
                if (onFailure == null)
                {
                    throw new IllegalArgumentException(String.format(
                        "Argument %s for @NotNull parameter must not be null", "2"));
                }
                if (callback == null)
                {
                    throw new IllegalArgumentException(String.format(
                        "Argument %s for @NotNull parameter must not be null", "3"));
                }
                if (restarter == null)
                {
                    throw new IllegalArgumentException(String.format(
                        "Argument %s for @NotNull parameter must not be null", "4"));
                }
                final File jobFile = UpdatePaths.getInstallationDirectory();
                try
                {
                    // The build number and download path come straight from the listener
                    // arguments.
                    owner.install(jobFile, build, path, listener);
                }
                catch (UpdateCancelledException e)
                {
                    // UpdateCancelledException extends UpdateException, so Java requires this
                    // clause before the general one. A cancel therefore skips the dialog and the
                    // session reset.
                    onFailure.run();
                }
                catch (UpdateException e)
                {
                    // A recoverable failure is logged at info level and shown as a warning. Any
                    // other failure is logged at error level with its stack trace and shown as an
                    // error dialog.
                    if (e.isRecoverable())
                    {
                        UpdateContext.getLogger().info(e.getMessage());
                        Dialogs.showWarning(UiTexts.getUpdateTitle(), e.getMessage(),
                            e.getDescription(), true, callback);
                    }
                    else
                    {
                        UpdateContext.getLogger().error(e.getMessage(), e);
                        Dialogs.showError(UiTexts.getUpdateTitle(), e.getMessage(),
                            e.getDescription(), true, callback);
                    }
                    // The session is reset before onFailure runs, so the failure action already
                    // sees a cleared download session.
                    restarter.reset();
                    onFailure.run();
                }
                return null;
            }, owner.settings, UiTexts.getUpdateTitle(), false, true, callback);
        });
    }
}
