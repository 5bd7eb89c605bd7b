/*
 * Runs a single check of the current settings and posts one alert to the alert center for each
 * problem it finds: missing Git or Mercurial executables and an SSH directory that is not a
 * directory are warnings, and enabled hosting providers without a configured account are info
 * alerts. run() reads everything through appSettings and appStates when it is called.
 */
package com.miratra.norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import norterex.AlertCenter;
import norterex.AlertSeverity;
import norterex.HostingProvider;
import norterex.ProcessSettings;

// Checks the loaded settings at start-up and posts alerts for missing executables and unconfigured hosting providers.
public final class SettingsCheckTask implements Runnable {

    private final AppSettings appSettings;
    private final AlertCenter alertCenter;
    private final AppStates appStates;

    public SettingsCheckTask(@NotNull NorteRexLauncher launcher, @NotNull AppSettings appSettings, @NotNull ProcessSettings taskQueue,
                             @NotNull AlertCenter alertCenter, @NotNull AppStates appStates) {
        this.appSettings = appSettings;
        this.alertCenter = alertCenter;
        this.appStates = appStates;
    }

    @Override
    public void run() {
        checkFile("settings.git.executable", "Git executable", appSettings.getGitSettings().getExecutable());
        checkFile("settings.hg.executable", "Mercurial executable", appSettings.getMercurialSettings().getExecutable());
        File sshDirectory = appSettings.getSshSettings().getSshDirectory();
        // isDirectory() is false both for a missing path and for a regular file, so either case
        // warns; disabled SSH or a null directory skips the check.
        if (appSettings.getSshSettings().isEnabled() && sshDirectory != null && !sshDirectory.isDirectory()) {
            alertCenter.postMessage("settings.ssh.directory", "The SSH directory " + sshDirectory + " does not exist.", AlertSeverity.WARNING);
        }
        // getAll() is walked as plain Objects, and entries that are not a HostingProvider are
        // passed over without an alert.
        for (Object o : appStates.getHostingProviders().getAll()) {
            if (!(o instanceof HostingProvider)) {
                continue;  // a Bitbucket or GitLab account
            }
            HostingProvider provider = (HostingProvider)o;
            if (provider.isEnabled() && !provider.isConfigured()) {
                // The id includes the provider name, so for a provider named X it is
                // settings.hostingProvider.X and each provider gets its own alert id.
                alertCenter.postMessage("settings.hostingProvider." + provider.getProviderName(),
                                        "The " + provider.getProviderName() + " hosting provider is enabled, but its account is not configured.",
                                        AlertSeverity.INFO);
            }
        }
    }

    /**
     * A null file means nothing is configured and raises nothing; exists() is also true for a
     * directory, so a directory passes this check.
     */
    private void checkFile(String id, String what, File file) {
        if (file != null && !file.exists()) {
            alertCenter.postMessage(id, "The configured " + what + " " + file + " does not exist. Please select it in the Preferences.", AlertSeverity.WARNING);
        }
    }
}
