/*
 * Follow-up step that PrepareInstallTask returns when the update cache has no usable build. On the
 * UI context it receives, it shows a message dialog saying the installation cannot be updated.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class NoUpdateAvailableAction implements EdtTask
{
    final PrepareInstallTask task;

    NoUpdateAvailableAction(PrepareInstallTask task)
    {
        this.task = task;
    }

    @Override
    public void runInEdt(@NotNull CertificateStore context)
    {
        if (context == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        final String description =
            "The local 'update-cache' does not contain any (newer) builds.";
        final String error = "Updating installation not possible.";
        Dialogs.showMessage(UpdateInstaller.title, error, description, true, context);
    }
}
