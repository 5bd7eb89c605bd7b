/*
 * Shows an alert whose detail text is built from the product name and from the running version and
 * download URL of the Environment2 it is given. Its action is labelled "Download", and performing
 * it opens that URL before the base class's perform runs.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AlertCenter;
import norterex.AlertSeverity;
import norterex.Environment2;
import norterex.ProductInfo;
import norterex.UrlOpener;

// Shown when this version is getting too old; its action opens the download page.
public final class OutdatedVersionAlert extends AlertCenter.Alert {
    /**
     * Queried on every getDetails and perform call, so the text and the opened URL reflect its
     * values at that moment.
     */
    private final Environment2 environment;

    public OutdatedVersionAlert(@NotNull NorteRexLauncher launcher, @NotNull String id, @Nullable String signature, @NotNull String title,
                                @NotNull AlertSeverity severity, @Nullable Runnable action, boolean suppressible, @NotNull AlertCenter center,
                                @NotNull Environment2 environment) {
        super(id, signature, title, severity, action, suppressible, center);
        this.environment = environment;
    }

    @Override
    @NotNull
    public String getDetails() {
        return "This version of " + ProductInfo.getName() + " (" + environment.getVersion() + ") is outdated and will soon stop working "
                + "for non-commercial use. The most recent version is available at " + environment.getDownloadUrl() + ".";
    }

    @Override
    @Nullable
    public String getActionLabel() {
        return "Download";
    }

    @Override
    public void perform() {
        UrlOpener.open(environment.getDownloadUrl());
        // Runs after the URL has been opened, so the base alert's own perform behaviour still
        // happens; overriding without this call would drop it.
        super.perform();
    }
}
