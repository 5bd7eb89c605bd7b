/*
 * Holds the settings and repository manager it is given and creates a PasswordStore itself, backed
 * by a file named passwords in the settings directory. All three are final, so they stay fixed for
 * the object's lifetime.
 */
package com.miratra.norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import norterex.PasswordStore;
import norterex.RepositoryManager;

// The application's settings together with the known repositories and the saved passwords.
public final class Workspace {
    private final AppSettings settings;
    private final RepositoryManager repositoryManager;
    private final PasswordStore passwordStore;

    public Workspace(@NotNull AppSettings settings, @NotNull RepositoryManager repositoryManager) {
        this.settings = settings;
        this.repositoryManager = repositoryManager;
        // The password file is resolved once here, so a settings directory changed later does not
        // move the store.
        this.passwordStore = new PasswordStore(new File(settings.getSettingsDirs().getSettingsDir(), "passwords"));
    }

    @NotNull
    public AppSettings getSettings() {
        return settings;
    }

    @NotNull
    public RepositoryManager getRepositoryManager() {
        return repositoryManager;
    }

    @NotNull
    public PasswordStore getPasswordStore() {
        return passwordStore;
    }
}
