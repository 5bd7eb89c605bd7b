/*
 * Wraps an AppSettings as the Application the setup wizard uses. Each getter except getTitle reads
 * the wrapped object, and setPrivacyConfirmed writes to it, so the wrapper keeps no state of its
 * own. The wizard's changes land in the same object whose writeSettings stores privacyConfirmed.
 * The title comes from ProductInfo instead.
 */
package com.miratra.norterex;

import com.miratra.dvcs.transport.ssh.SshSettings;

import org.jetbrains.annotations.NotNull;

import norterex.GitSettings;
import norterex.HgSettings;
import norterex.LicenseSettings;
import norterex.LogChooserSettings;
import norterex.ProductInfo;

// The parts of the application settings the setup wizard works on.
public final class AppEnvironment implements Application {

    private final AppSettings appSettings;

    public AppEnvironment(@NotNull AppSettings appSettings) {
        this.appSettings = appSettings;
    }

    /**
     * Returns the same LicenseSettings object as getLicenseSettings, so both see the same changes.
     */
    @NotNull
    public LicenseSettings getPlatform() {
        return appSettings.getLicenseSettings();
    }

    @NotNull
    @Override
    public String getTitle() {
        return ProductInfo.getName();
    }

    @NotNull
    @Override
    public LicenseSettings getLicenseSettings() {
        return appSettings.getLicenseSettings();
    }

    @NotNull
    @Override
    public LogChooserSettings getSettings() {
        return appSettings.getLogChooserSettings();
    }

    @Override
    public void setPrivacyConfirmed(boolean confirmed) {
        appSettings.setPrivacyConfirmed(confirmed);
    }

    @NotNull
    public GitSettings getGitSettings() {
        return appSettings.getGitSettings();
    }

    @NotNull
    public HgSettings getHgSettings() {
        return appSettings.getMercurialSettings();
    }

    @NotNull
    public SshSettings getSshSettings() {
        return appSettings.getSshSettings();
    }
}
