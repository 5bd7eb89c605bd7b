package norterex;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Installs an update that was downloaded into the update directory (described by
// "pending.properties": version, build, installer file) by handing it to the updater process,
// and reads the updater's result at the next start.
public final class UpdateInstaller {
    public static final String SUCCESS = "update successful";
    private static final String PENDING_FILE = "pending.properties";

    static final String title = ProductInfo.getName() + " Update";

    private final File updateDirectory;
    // the queue the installation tasks run on (null: the installer only installs pending updates)
    @Nullable
    final ProcessSettings settings;

    public UpdateInstaller(@NotNull File updateDirectory) {
        this.updateDirectory = updateDirectory;
        this.settings = null;
    }

    public UpdateInstaller(@NotNull ProcessSettings settings) {
        this.updateDirectory = UpdatePaths.getUpdateDirectory();
        this.settings = settings;
    }

    // Checks that the installation of the product can be upgraded in place: the directory must be writable.
    public static void install(@NotNull File installDir, @NotNull String productId) throws UpdateException {
        if (!installDir.isDirectory() || !installDir.canWrite()) {
            throw new UpdateException("The installation of " + productId + " can't be updated.", "installation-read-only",
                "The installation directory " + installDir + " is not writable.", null, false, false);
        }
    }

    // Makes the build from the update cache of the path the pending update, which is installed at the next start
    // (see installPendingUpdate).
    public void install(@NotNull File installDir, int build, @NotNull String path, @NotNull ProgressListener listener) throws UpdateException {
        install(installDir, ProductInfo.getProductId());
        listener.setText("Preparing build " + build);
        final File cacheDir = UpdatePaths.getUpdateCacheDirectory(ProductInfo.getCacheKey(), ProductInfo.getCacheVariant(), path);
        final File buildFile = UpdatePaths.getBuildFile(cacheDir, build);
        if (!buildFile.isFile()) {
            throw new UpdateException("Build " + build + " has not been downloaded.", "update-missing-build",
                "The update cache does not contain " + buildFile + ".", null, true, false);
        }
        final Properties pending = new Properties();
        final File versionFile = UpdatePaths.getVersionFile(buildFile);
        pending.setProperty("build", String.valueOf(build));
        pending.setProperty("file", buildFile.getName());
        try {
            pending.setProperty("version", versionFile.isFile() ? Files.readString(versionFile.toPath()) : String.valueOf(build));
            Files.createDirectories(updateDirectory.toPath());
            Files.copy(buildFile.toPath(), new File(updateDirectory, buildFile.getName()).toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            try (java.io.OutputStream out = new java.io.FileOutputStream(new File(updateDirectory, PENDING_FILE))) {
                pending.store(out, null);
            }
        } catch (IOException e) {
            throw new UpdateException("Build " + build + " could not be prepared for installation.", "update-prepare-failed",
                String.valueOf(e.getMessage()), e, true, false);
        }
    }

    // The updater writes this file; it contains "elevated" when the installer ran elevated.
    @NotNull
    public static File getMarkerFile() {
        return new File(System.getProperty("java.io.tmpdir"), "norterex-updater.marker");
    }

    public static boolean wasElevated(@NotNull File markerFile) {
        try {
            return markerFile.isFile() && new String(Files.readAllBytes(markerFile.toPath()), StandardCharsets.UTF_8).contains("elevated");
        } catch (IOException e) {
            return false;
        }
    }

    // Exists after the updater has finished.
    @NotNull
    public static File getUpdateMarker(@NotNull File markerFile) {
        return new File(markerFile.getParentFile(), markerFile.getName() + ".done");
    }

    // null when no update ran since the last start, otherwise whether it succeeded (from the updater log).
    @Nullable
    public static Boolean readUpdateResult(@NotNull File updaterLog, @NotNull File updateMarker) {
        if (!updateMarker.exists()) {
            return null;
        }
        boolean success;
        try {
            success = updaterLog.isFile() && new String(Files.readAllBytes(updaterLog.toPath()), StandardCharsets.UTF_8).contains(SUCCESS);
        } catch (IOException e) {
            success = false;
        }
        updateMarker.delete();
        getMarkerFile().delete();
        return success;
    }

    // Offers to install a downloaded update of a newer build; true when the updater was started and
    // the program is about to exit, false when the program shall start normally.
    public boolean installPendingUpdate(@NotNull String installerUrl, @NotNull Runnable initMethod, @NotNull Environment2 environment,
                                        @NotNull CertificateStore window) {
        final File pendingFile = new File(updateDirectory, PENDING_FILE);
        if (!pendingFile.isFile()) {
            return false;
        }
        final Properties pending = new Properties();
        try (InputStream in = new FileInputStream(pendingFile)) {
            pending.load(in);
        } catch (IOException e) {
            pendingFile.delete();
            return false;
        }
        final Integer currentBuild = environment.getBuildNumber();
        final int build = Integer.parseInt(pending.getProperty("build", "0").trim());
        if (currentBuild != null && build <= currentBuild) {
            pendingFile.delete();
            return false;
        }
        final String version = pending.getProperty("version", String.valueOf(build));
        final File installer = new File(updateDirectory, pending.getProperty("file", ""));
        if (!installer.isFile()) {
            pendingFile.delete();
            if (Dialogs.showConfirm(DialogTitles.updateCheck(), ProductInfo.getName() + " " + version + " is available.",
                "The downloaded installer is missing. Do you want to download it again?", "Download", false, window)) {
                UrlOpener.open(installerUrl);
            }
            return false;
        }
        if (!new UpgradePromptDialog(this, new BlockResult(null, version), build, window).confirm()) {
            return false;
        }

        final List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(UpdateContext.getAppName());
        command.add(installer.getAbsolutePath());
        command.add(new File(updateDirectory.getParentFile(), "updater-log.txt").getAbsolutePath());
        command.add(getUpdateMarker(getMarkerFile()).getAbsolutePath());
        try {
            new ProcessBuilder(command).inheritIO().start();
        } catch (IOException e) {
            UpdateContext.getSettings().warn("could not start the updater", e);
            initMethod.run();
            return true;
        }
        pendingFile.delete();
        Resolver.shutdown();
        System.exit(0);
        return true;
    }
}
