/*
 * Runs the configured Git executable with --version on the calling thread and accepts a first
 * output line that starts with "git version". On success it logs the version and stores the
 * executable in the projects, saving them only when setGitExecutable returns true. On failure it
 * posts an error alert with the id "git.executable.broken". In both cases the optional listener is
 * told afterwards to look at the alerts.
 */
package com.miratra.norterex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AlertCenter;
import norterex.AlertListener;
import norterex.AlertSeverity;
import norterex.NamedLogger;
import norterex.ProcessSettings;
import norterex.ProjectOpener;

// Checks at start-up that the configured Git executable runs and reports its version; posts an alert otherwise.
public final class RepositoryStateCheck implements Runnable {

    private final File gitExecutable;
    private final AlertListener listener;
    private final AlertCenter alertCenter;
    private final NamedLogger log;
    private final AppStates appStates;

    public RepositoryStateCheck(@NotNull NorteRexLauncher launcher, @NotNull File gitExecutable, @NotNull ProcessSettings taskQueue,
                                @Nullable AlertListener listener, @NotNull AlertCenter alertCenter, @NotNull NamedLogger log,
                                @Nullable ProjectOpener projectOpener, @NotNull AppStates appStates) {
        this.gitExecutable = gitExecutable;
        this.listener = listener;
        this.alertCenter = alertCenter;
        this.log = log;
        this.appStates = appStates;
    }

    @Override
    public void run() {
        String version = readVersion();
        // Null covers a start failure, a timeout, a non-zero exit and empty output; output from
        // some other program fails the prefix test.
        if (version == null || !version.startsWith("git version")) {
            alertCenter.postMessage("git.executable.broken",
                                    "The Git executable " + gitExecutable + " could not be run. Please check the Git executable in the Preferences.",
                                    AlertSeverity.ERROR);
        } else {
            log.info("Git executable " + gitExecutable + ": " + version);
            if (appStates.getProjects().setGitExecutable(gitExecutable)) {
                appStates.saveProjects();
            }
        }
        // Notified on both outcomes, so a listener refreshes even when no alert was posted.
        if (listener != null) {
            listener.alertsChanged(alertCenter);
        }
    }

    @Nullable
    private String readVersion() {
        try {
            // Standard error is merged into standard output, so an error message can be the first
            // line read; that line then fails the "git version" check in run.
            Process process = new ProcessBuilder(gitExecutable.getAbsolutePath(), "--version").redirectErrorStream(true).start();
            String line;
            // Only the first line is read; the reader is closed before waiting for the process.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                line = reader.readLine();
            }
            // After the first line, waits at most 30 seconds; a process still running is destroyed
            // and counts as a failure.
            if (!process.waitFor(30, TimeUnit.SECONDS)) {
                process.destroy();
                return null;
            }
            return process.exitValue() == 0 && line != null ? line.trim() : null;
        } catch (IOException e) {
            log.warn("could not run " + gitExecutable, e);
            return null;
        } catch (InterruptedException e) {
            // Restores the interrupt flag so that code further up the thread can still see it.
            Thread.currentThread().interrupt();
            return null;
        }
    }
}
