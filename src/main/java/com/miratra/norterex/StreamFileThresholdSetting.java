package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

import norterex.CommandLineApplication;
import norterex.Settings;

// Size in MB from which JGit streams file contents instead of loading them (system property norterex.jgit.streamFileThreshold).
public final class StreamFileThresholdSetting {

    public StreamFileThresholdSetting(@NotNull CommandLineApplication application) {
    }

    public int getValue() {
        return Settings.getInt("jgit.streamFileThreshold", 1, 2047, 50);
    }
}
