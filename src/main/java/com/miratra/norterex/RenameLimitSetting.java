package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

import norterex.CommandLineApplication;
import norterex.Settings;

// Largest file size (in bytes) for which renames are detected by content (system property norterex.diff.renameFileSizeLimit).
public final class RenameLimitSetting {

    public RenameLimitSetting(@NotNull CommandLineApplication application) {
    }

    public int getValue() {
        return Settings.getInt("diff.renameFileSizeLimit", 0, Integer.MAX_VALUE, 10 * 1024 * 1024);
    }
}
