package norterex;

import java.io.File;
import java.net.URISyntaxException;

import org.jetbrains.annotations.NotNull;

// Where the program is installed and where downloaded updates are kept (below the user's settings directory).
public final class UpdatePaths {
    // the directory of the program's jar (or class directory)
    @NotNull
    public static File getInstallationDirectory() {
        try {
            File location = new File(UpdatePaths.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return location.isFile() ? location.getParentFile() : location;
        } catch (URISyntaxException e) {
            throw new IllegalStateException("Cannot locate the installation", e);
        }
    }

    // where an update is installed from at the next start (see UpdateInstaller.installPendingUpdate): in the settings
    // directory, as the launcher's Services.getUpdateDirectory
    @NotNull
    public static File getUpdateDirectory() {
        return new File(System.getProperty(SettingsDirectories.getSettingsPropertyName(), SettingsDirectories.getUserSettingsDir().getPath()), "updates");
    }

    // the cache of the builds downloaded for the product variant from the update path
    @NotNull
    public static File getUpdateCacheDirectory(@NotNull String key, @NotNull String variant, @NotNull String path) {
        File products = new File(new File(SettingsDirectories.getUserSettingsDir(), "update-cache"), key);
        return new File(new File(products, variant), path.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    @NotNull
    public static File getBuildFile(@NotNull File cacheDirectory, int build) {
        return new File(cacheDirectory, "build-" + build);
    }

    // the version of a build in the cache, written next to it by its download
    @NotNull
    public static File getVersionFile(@NotNull File buildFile) {
        return new File(buildFile.getPath() + ".version");
    }
}
