package com.miratra.norterex;

import norterex.CertificateStore;
import norterex.DialogTitles;
import norterex.Dialogs;
import norterex.License;
import norterex.LoggerFactory;
import norterex.ProcessSettings;
import norterex.ProductInfo;
import norterex.Resolver;
import norterex.UrlOpener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Reacts to the outcome of an automatic update check: offers to download a newer version.
public final class UpdateCallback {
    private final License license;
    private final ProcessSettings taskQueue;
    private final CertificateStore window;

    public UpdateCallback(@NotNull License license, @NotNull ProcessSettings taskQueue, @NotNull CertificateStore window) {
        this.license = license;
        this.taskQueue = taskQueue;
        this.window = window;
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

    public void onUpToDate() {
        LoggerFactory.getLogger("norterex.update").info(ProductInfo.getName() + " is up to date");
    }

    public void onFailure(@Nullable String message) {
        LoggerFactory.getLogger("norterex.update").info("no update information: " + message);
    }
}
