/*
 * An alert whose details explain detached automatic garbage collection and whose action label
 * offers the change. perform loads the user Git config for the currently configured Git
 * executable, writes gc.autoDetach=false and saves it. Only after that does it hand over to the
 * base class perform.
 */
package com.miratra.norterex;

import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.AlertCenter;
import norterex.AlertSeverity;
import norterex.GitExecutable;
import norterex.NamedLogger;
import norterex.RepoContext2;

// Warns that gc.autoDetach is enabled in the user's Git config; its action sets it to false there.
public final class GcAutoDetachAlert extends AlertCenter.Alert {
    private final NamedLogger log;
    /**
     * Source of the Git executable setting; perform reads it again on each call, so it uses the
     * executable configured at that moment.
     */
    private final AppStates appStates;

    public GcAutoDetachAlert(@NotNull NorteRexLauncher launcher, @NotNull String id, @Nullable String signature, @NotNull String title,
                             @NotNull AlertSeverity severity, @Nullable Runnable action, boolean suppressible, @NotNull AlertCenter center,
                             @NotNull AppStates appStates, @NotNull NamedLogger log) {
        super(id, signature, title, severity, action, suppressible, center);
        this.log = log;
        this.appStates = appStates;
    }

    @Override
    @NotNull
    public String getDetails() {
        return "Git's automatic garbage collection runs detached in the background (gc.autoDetach is true). "
                + "It may then still be running while further Git commands are invoked, which can cause errors about locked files. "
                + "It's recommended to set gc.autoDetach to false in your user Git configuration.";
    }

    @Override
    @Nullable
    public String getActionLabel() {
        return "Set gc.autoDetach=false";
    }

    @Override
    public void perform() {
        try {
            // the user config the start's check reads (executable.home's, if set)
            FileBasedConfig config = RepoContext2.loadUserConfig(GitExecutable.getFileSystem(appStates.getAppSettings().getGitSettings().getExecutable()));
            // A null subsection writes the key directly under the [gc] section.
            config.setBoolean("gc", null, "autoDetach", false);
            config.save();
        } catch (IOException | ConfigInvalidException e) {
            log.warn("error updating user config", e);
            // On a load, parse or save error the base class perform is not called.
            return;
        }
        // Reached only after the config was saved successfully.
        super.perform();
    }
}
