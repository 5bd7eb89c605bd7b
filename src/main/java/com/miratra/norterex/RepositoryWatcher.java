/*
 * start creates the watcher and a daemon Timer that fires immediately and then every 60 seconds.
 * Each firing only hands check to the task queue, so the scan runs there rather than on the timer
 * thread. check scans only while the monitor reports activity. It remembers which missing
 * directories it has already reported, so a repository that disappears produces one alert until
 * its directory exists again.
 */
package com.miratra.norterex;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;

import norterex.AlertCenter;
import norterex.AlertSeverity;
import norterex.ImageProvider;
import norterex.ProcessSettings;
import norterex.Repository2;
import norterex.RepositoryManager;
import norterex.RepositoryMonitor;
import norterex.RepositoryStateManager;

// Periodically checks (while the application is active) that the known repositories still exist and posts an alert for each one that vanished.
public final class RepositoryWatcher {

    /**
     * Delay between scheduled scans: 60 seconds.
     */
    private static final long PERIOD_MILLIS = 60_000L;

    private final RepositoryManager repositories;
    private final RepositoryMonitor monitor;
    private final AlertCenter alertCenter;
    private final Set<File> reported = new HashSet<>();

    private RepositoryWatcher(@NotNull RepositoryManager repositories, @NotNull RepositoryMonitor monitor, @NotNull AlertCenter alertCenter) {
        this.repositories = repositories;
        this.monitor = monitor;
        this.alertCenter = alertCenter;
    }

    @NotNull
    public static RepositoryWatcher start(@NotNull RepositoryStateManager states, @NotNull RepositoryManager repositories, @NotNull RepositoryMonitor monitor,
                                          @NotNull AlertCenter alertCenter, @NotNull ImageProvider images, @NotNull ProcessSettings taskQueue) {
        RepositoryWatcher watcher = new RepositoryWatcher(repositories, monitor, alertCenter);
        // A daemon thread, so the timer does not keep the JVM running at exit.
        new Timer("repository-watcher", true).schedule(new TimerTask() {
            @Override
            public void run() {
                taskQueue.execute(watcher::check);
            }
        }, 0L, PERIOD_MILLIS);
        return watcher;
    }

    // Checks only while the user works with the application.
    synchronized void check() {
        if (!monitor.isActive()) {
            return;
        }
        for (Object o : repositories.getRepositories()) {
            Repository2 repository = (Repository2)o;
            File file = repository.getFile();
            if (file == null) {
                continue;
            }
            if (file.isDirectory()) {
                // A directory that exists again is forgotten, so a later disappearance alerts
                // again.
                reported.remove(file);
            } else if (reported.add(file)) {
                // The id contains the absolute path, so each missing repository gets its own
                // alert.
                alertCenter.postMessage("repository.missing." + file.getAbsolutePath(),
                                        "The repository " + repository.getName() + " (" + file + ") does not exist anymore.",
                                        AlertSeverity.WARNING);
            }
        }
    }
}
