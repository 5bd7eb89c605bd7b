package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.StartupCommandType;

// The command given on the command line: what to open, for which path, and optionally at which commit.
public final class StartupCommand {

    private final StartupCommandType type;
    @Nullable
    private final String path;
    @Nullable
    private final String commit;

    public StartupCommand(@NotNull StartupCommandType type, @Nullable String path, @Nullable String commit) {
        this.type = type;
        this.path = path;
        this.commit = commit;
    }

    @NotNull
    public StartupCommandType getType() {
        return type;
    }

    @Nullable
    public String getPath() {
        return path;
    }

    @Nullable
    public String getCommit() {
        return commit;
    }

    @Override
    public String toString() {
        return type + " " + path + (commit != null ? " @" + commit : "");
    }
}
