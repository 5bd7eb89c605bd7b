/*
 * Logs each trigger at info level with the current Git executable, then treats each content line
 * as a path and warns for any path that is not an existing directory.
 */
package com.miratra.norterex;

import java.io.File;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

import norterex.AlertCenter;
import norterex.NamedLogger;
import norterex.LoggerFactory;

// Handles a trigger written by a helper process: the trigger name, and the content (one repository path a line).
public final class TriggerHandler {

    private static final NamedLogger LOG = LoggerFactory.getLogger("norterex.trigger");

    private final Supplier<File> gitExecutable;

    public TriggerHandler(@NotNull AlertCenter alertCenter, @NotNull Supplier<File> gitExecutable) {
        this.gitExecutable = gitExecutable;
    }

    public void handle(@NotNull String name, @NotNull String content) {
        // The supplier is queried on each call rather than once in the constructor.
        LOG.info("trigger '" + name + "' (git " + gitExecutable.get() + "): " + content.trim());
        // Splitting on \n leaves a trailing \r from Windows line ends, which trim() removes, and
        // blank lines are skipped.
        for (String line : content.split("\n")) {
            String path = line.trim();
            if (!path.isEmpty() && !new File(path).isDirectory()) {
                LOG.warn("trigger '" + name + "' names a missing directory: " + path);
            }
        }
    }
}
