package com.miratra.norterex;

import norterex.UpdateCheck;
import org.jetbrains.annotations.NotNull;

// Runs an update check in a background thread.
public final class UpdateRunner extends Thread {
    public UpdateRunner(@NotNull UpdateCheck updateCheck) {
        super(updateCheck, "update check");
        setDaemon(true);
    }
}
