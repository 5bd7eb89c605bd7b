/*
 * Background command behind InstallTask. It sets the progress text, looks up the requested build's
 * file in the update cache, and installs that build into the installation directory. The EdtTask
 * it returns carries the follow-up UI step. That step is NoUpdateAvailableAction when the build is
 * missing, InstallFailedAction when the install fails, and null when the install succeeds or is
 * cancelled.
 */
package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class PrepareInstallTask implements ToolCommand
{
    final InstallTask installTask;

    PrepareInstallTask(InstallTask installTask)
    {
        this.installTask = installTask;
    }

    @Override
    @Nullable
    public EdtTask run(@NotNull ProgressListener listener,
        @NotNull CancellationToken token)
    {
        if (listener == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (token == null)
        {
            throw new IllegalArgumentException(String.format(
                "Argument %s for @NotNull parameter must not be null", "1"));
        }
        listener.setText(MenuLabels.translate("Preparing installation update"));

        // The cache directory is derived from the product's cache key and variant plus the
        // request's path.
        final File cacheDir = UpdatePaths.getUpdateCacheDirectory(
            ProductInfo.getCacheKey(),
            ProductInfo.getCacheVariant(),
            installTask.request.getPath());
        final Integer build = installTask.request.getBuild();
        // getBuildFile is called only when a build number exists. A null build, a null file or a
        // file that is not a regular file all lead to the same "no update" result.
        final File jobFile = build != null ?
            UpdatePaths.getBuildFile(cacheDir, build) : null;
        if (build == null || jobFile == null || !jobFile.isFile())
        {
            return new NoUpdateAvailableAction(this);
        }
        try
        {
            installTask.owner.install(UpdatePaths.getInstallationDirectory(),
                build,
                installTask.request.getPath(),
                listener);
        }
        catch (UpdateCancelledException e)
        {
            // The cancel clause must precede the general UpdateException clause. A cancel is
            // logged at info level and returns null, so no dialog follows.
            UpdateContext.getLogger().info(e.getMessage());
        }
        catch (UpdateException e)
        {
            UpdateContext.getLogger().error(e.getMessage(), e);
            return new InstallFailedAction(this, e);
        }
        return null;
    }
}
