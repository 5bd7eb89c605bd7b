package com.miratra.norterex;

import norterex.CertificateStore;
import norterex.DialogTitles;
import norterex.Dialogs;
import norterex.License;
import norterex.LoggerFactory;
import norterex.ProcessSettings;
import norterex.ProductInfo;
import norterex.Resolver;
import norterex.Survey;
import norterex.UpdateListener;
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

    public void onUpdateAvailable(@NotNull String version, @NotNull String downloadUrl) {
        final String details = license.isCommercial()
            ? "Please check whether your license covers this version before you install it."
            : "Version " + version + " can be downloaded from " + downloadUrl + ".";
        Resolver.asyncExec(() -> {
            if (Dialogs.showConfirm(DialogTitles.updateCheck(), ProductInfo.getName() + " " + version + " is available.", details,
                "Download", false, window)) {
                taskQueue.execute(() -> UrlOpener.open(downloadUrl));
            }
        });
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
