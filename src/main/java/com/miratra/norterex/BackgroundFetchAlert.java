/*
 * Tells the user that background fetching is off and offers an "Enable" action. Performing it
 * turns background fetching on in the settings and then runs the base alert's perform, with the
 * action and center given to the constructor.
 */
package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AlertCenter;
import norterex.AlertSeverity;
import norterex.BackgroundFetchSettings;

// Hint that background fetching is disabled; its action enables it.
public final class BackgroundFetchAlert extends AlertCenter.Alert {
    private final BackgroundFetchSettings settings;

    public BackgroundFetchAlert(@NotNull NorteRexLauncher launcher, @NotNull String id, @Nullable String signature, @NotNull String title,
                                @NotNull AlertSeverity severity, @Nullable Runnable action, boolean suppressible, @NotNull AlertCenter center,
                                @NotNull BackgroundFetchSettings settings) {
        super(id, signature, title, severity, action, suppressible, center);
        this.settings = settings;
    }

    @Override
    @NotNull
    public String getDetails() {
        return "When background fetching is enabled, the remote repositories of the opened repositories are fetched "
                + "regularly, so new remote commits show up without fetching manually. It can be configured in the Preferences, "
                + "section Background Commands.";
    }

    @Override
    @Nullable
    public String getActionLabel() {
        return "Enable";
    }

    @Override
    public void perform() {
        // The setting is changed first, so whatever the base perform does already sees background
        // fetching on.
        settings.setBackgroundFetchEnabled(true);
        super.perform();
    }
}
