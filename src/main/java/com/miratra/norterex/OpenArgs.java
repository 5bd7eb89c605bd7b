package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.StartupCommandType;

// How to open a repository: the view (mode) and its argument (anchor commit for the log, "file[:line]" for blame/DeepGit).
public final class OpenArgs {

    private final StartupCommandType mode;
    @Nullable
    private final String argument;

    public OpenArgs(@NotNull StartupCommandType mode, @Nullable String argument) {
        this.mode = mode;
        this.argument = argument;
    }

    @NotNull
    public StartupCommandType getMode() {
        return mode;
    }

    @Nullable
    public String getArgument() {
        return argument;
    }
}
