/*
 * Preloads each command-line argument. It climbs from the argument's path to the nearest directory
 * that JGit resolves as a repository, then opens that repository through RepositoryCache. It also
 * reads the refs and, for a non-bare repository, the index, so later views find them loaded. An
 * argument with no enclosing repository is skipped, and an I/O failure is logged without stopping
 * the loop.
 */
package com.miratra.norterex;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryCache;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

import norterex.NamedLogger;
import norterex.LoggerFactory;

// Preloads the repositories named on the command line in the background (opens them into
// JGit's repository cache and reads their refs and index) so showing them later is fast.
public final class ProjectLoadingTask implements Runnable {
    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.startup");

    private final List commandLine;

    public ProjectLoadingTask(@NotNull List commandLine, @NotNull AppSettings settings) {
        this.commandLine = commandLine;
    }

    @Override
    public void run() {
        for (Object argument : commandLine) {
            File dir = new File(String.valueOf(argument)).getAbsoluteFile();
            // For example, /work/proj/src/Main.java climbs to /work/proj when that resolves as a
            // repository; passing the filesystem root without a match leaves null.
            while (dir != null && RepositoryCache.FileKey.resolve(dir, FS.DETECTED) == null) {
                dir = dir.getParentFile();
            }
            if (dir == null) {
                continue;
            }
            try {
                // lenient accepts either the work tree or the .git directory, and true requires
                // that a repository exists there.
                Repository repository = RepositoryCache.open(RepositoryCache.FileKey.lenient(dir, FS.DETECTED), true);
                repository.getRefDatabase().getRefs();
                if (!repository.isBare()) {
                    // Bare repositories have no index, so reading it is skipped for them.
                    repository.readDirCache();
                }
            } catch (IOException e) {
                LOG.warn("Could not load " + dir + ": " + e.getMessage());
            }
        }
    }
}
