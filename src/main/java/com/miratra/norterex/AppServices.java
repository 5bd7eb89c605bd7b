package com.miratra.norterex;

import org.eclipse.jgit.transport.CredentialsProvider;
import org.jetbrains.annotations.NotNull;

import norterex.BackgroundFetchSettings;
import norterex.HostingConfig;
import norterex.KeyStrokeMapping;
import norterex.MainMenus;
import norterex.RepositoryStatus;
import norterex.SettingsStore;
import norterex.ToolBarModel;
import norterex.UiSettings;

// The application services the actions of a repository window use (MainContext.getServices()):
// the credentials for remote operations, the status of the open repositories and the stored preferences.
public interface AppServices {
    // the user's stored preferences
    interface Preferences {
        // the settings file of the application (table layouts, tool bars, options of the actions)
        @NotNull
        SettingsStore getSettingsStore();
    }

    @NotNull
    Preferences getPreferences();

    // asks for or supplies stored credentials when fetching from or pushing to a remote
    @NotNull
    CredentialsProvider getCredentialsProvider();

    // the state of the open repositories (branches, merge/rebase in progress ...)
    @NotNull
    RepositoryStatus getRepositoryStatus();

    // builds the model of the window's tool bar (the actions of the menus which can be put on it)
    interface ToolbarCustomizer {
        @NotNull
        ToolBarModel createModel(@NotNull MainMenus menus);
    }

    @NotNull
    ToolbarCustomizer getToolbarCustomizer();

    // the user's keyboard shortcuts of the actions
    @NotNull
    KeyStrokeMapping getShortcutSettings();

    // the known hosting providers, used to complete and check remote URLs
    @NotNull
    HostingConfig getRemoteUrlSettings();

    // how repositories are fetched (in the background)
    @NotNull
    BackgroundFetchSettings getFetchPreferences();

    // the tool bar options of the views
    @NotNull
    UiSettings getUiSettings();
}
