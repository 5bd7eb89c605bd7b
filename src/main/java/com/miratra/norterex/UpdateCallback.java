package com.miratra.norterex;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import norterex.CertificateStore;
import norterex.DialogTitles;
import norterex.Dialogs;
import norterex.FetchProblem;
import norterex.License;
import norterex.LoggerFactory;
import norterex.NetworkConfig;
import norterex.ProcessSettings;
import norterex.ProductInfo;
import norterex.Resolver;
import norterex.Survey;
import norterex.UpdateListener;
import norterex.UpdatePaths;
import norterex.UrlOpener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reacts to the outcome of an update check: offers to download a newer version; a check the user asked for
// (Help > Check for New Version) also tells when there is none or the server could not be asked.
public final class UpdateCallback {
    private final License license;
    private final ProcessSettings taskQueue;
    private final CertificateStore window;
    private final boolean manual;
    private UpdateListener listener;

    public UpdateCallback(@NotNull License license, @NotNull ProcessSettings taskQueue, @NotNull CertificateStore window) {
        this(license, taskQueue, window, false);
    }

    public UpdateCallback(@NotNull License license, @NotNull ProcessSettings taskQueue, @NotNull CertificateStore window, boolean manual) {
        this.license = license;
        this.taskQueue = taskQueue;
        this.window = window;
        this.manual = manual;
    }

    // a download the program can fetch itself is offered by the listener's message (Download Now)
    public void onUpdateAvailable(@NotNull String version, int build, @NotNull String downloadUrl, @Nullable String download) {
        final String details = license.isCommercial()
            ? "Please check whether your license covers this version before you install it."
            : "Version " + version + " can be downloaded from " + downloadUrl + ".";
        if (download != null && listener != null) {
            // the notification's text is markup (UpdateAvailableMessage): the page is given as a link, its "_" read as italics else
            listener.notifyVersion(build, ProductInfo.getName() + " " + version + " is available.", details.replace(downloadUrl, "[" + downloadUrl + " " + downloadUrl + "]"), downloadUrl,
                () -> taskQueue.execute(() -> download(version, build, download)), this);
            return;
        }
        Resolver.asyncExec(() -> {
            if (Dialogs.showConfirm(DialogTitles.updateCheck(), ProductInfo.getName() + " " + version + " is available.", details,
                "Download", false, window)) {
                taskQueue.execute(() -> UrlOpener.open(downloadUrl));
            }
        });
    }

    // fetches the build into the update cache (by the download URL, as PrepareInstallTask looks for it) and tells the listener
    private void download(String version, int build, String url) {
        listener.startFetch(version, build);
        File file = UpdatePaths.getBuildFile(UpdatePaths.getUpdateCacheDirectory(ProductInfo.getCacheKey(), ProductInfo.getCacheVariant(), url), build);
        java.net.HttpURLConnection connection;
        try (InputStream in = (connection = NetworkConfig.instance.open(new URL(url))).getInputStream()) {
            Files.createDirectories(file.toPath().getParent());
            // a connection closed early ends the stream as if whole
            if (Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING) < connection.getContentLengthLong()) {
                throw new IOException("Premature EOF");
            }
            Files.writeString(UpdatePaths.getVersionFile(file).toPath(), version);
        } catch (IOException e) {
            listener.onFetchFailed(FetchProblem.DOWNLOAD_FAILED, "Can't download " + ProductInfo.getName() + " " + version + ".", String.valueOf(e.getMessage()));
            return;
        }
        listener.onUpdateDownloaded(version, url, build);
    }

    // the listener which shows a survey the update server announces (none: surveys are ignored)
    public void setListener(@Nullable UpdateListener listener) {
        this.listener = listener;
    }

    public void onSurvey(@NotNull Survey survey) {
        if (listener != null) {
            listener.notifySurvey(survey, this);
        }
    }

    public void onUpToDate() {
        LoggerFactory.getLogger("norterex.update").info(ProductInfo.getName() + " is up to date");
        if (manual) {
            Resolver.asyncExec(() -> Dialogs.showMessage(DialogTitles.updateCheck(), "You are using the most recent version of " + ProductInfo.getName() + ".", null, true, window));
        }
    }

    public void onFailure(@Nullable String message) {
        LoggerFactory.getLogger("norterex.update").info("no update information: " + message);
        if (manual) {
            Resolver.asyncExec(() -> Dialogs.showError(DialogTitles.updateCheck(), "The update information could not be fetched.", message, true, window));
        }
    }
}
