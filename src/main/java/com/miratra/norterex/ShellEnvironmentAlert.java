/*
 * An alert whose details text never changes. The id, signature, title, severity, action,
 * suppressible flag and center go unchanged to AlertCenter.Alert, and getDetails replaces the base
 * text with an explanation that the application's own environment is used instead of the login
 * shell's.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AlertCenter;
import norterex.AlertSeverity;

// Shown when the login shell's environment (PATH etc.) could not be determined at startup.
public final class ShellEnvironmentAlert extends AlertCenter.Alert {
    public ShellEnvironmentAlert(@NotNull NorteRexLauncher launcher, @NotNull String id, @Nullable String signature, @NotNull String title,
                                 @NotNull AlertSeverity severity, @Nullable Runnable action, boolean suppressible, @NotNull AlertCenter center) {
        super(id, signature, title, severity, action, suppressible, center);
    }

    @Override
    @NotNull
    public String getDetails() {
        // Every instance returns the same text, whatever its id or title.
        return "The environment variables of your login shell (e.g. PATH) could not be determined, hence the environment "
                + "of the application itself is used. Git, hooks and other external tools might not be found. "
                + "Please check that your shell starts without errors and without waiting for input.";
    }
}
