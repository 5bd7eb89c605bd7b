package com.miratra.norterex;

import java.util.Collection;

import norterex.ActionLookup;
import norterex.BranchList;
import norterex.CertificateStore;
import norterex.ClientGlobals;
import norterex.CommitLauncher;
import norterex.MainWindow;
import norterex.ProcessSettings;
import norterex.PushSettings;
import norterex.RepoOpener;
import norterex.StashFactory;
import norterex.StashOptions;

import org.jetbrains.annotations.NotNull;

// What the actions of a repository window get from the application: its services, main window and settings, and
// the branches of its repositories that the push dialogs offer.
public interface MainContext extends BranchList {
    @NotNull
    AppServices getServices();

    // tells the window's settings listeners which settings changed
    @NotNull
    norterex.CommitFilter getPreferenceEvents();

    @NotNull
    MainWindow getMainWindow();

    // The application's background task queue.
    @NotNull
    ProcessSettings getProcessSettings();

    @NotNull
    PushSettings getPushSettings();

    @NotNull
    RepoOpener getRepositoryOpener();

    // Opens log windows (for a repository or file).
    @NotNull
    CommitLauncher getLogWindowManager();

    // The repositories open in the application's windows.
    @NotNull
    Collection getOpenRepositories();

    // Whether the review (pull request) features are available.
    interface ReviewFeature {
        boolean isAvailable();
    }

    // The actions of the application (main window) that every view offers too.
    @NotNull
    ActionLookup getGlobalActions();

    // The options of Synchronize (pull, then push).
    @NotNull
    Object getSyncSettings();

    // The application's persistent state (the repositories' states among it).
    @NotNull
    AppStates getAppStates();

    // Opens files in the external editor.
    @NotNull
    Object getEditorLauncher();

    // The settings of the built-in text editors (commit messages ...).
    @NotNull
    Object getTextEditorSettings();

    // The options of Stash Save.
    @NotNull
    StashOptions getStashSettings();

    // Clones repositories (the pages of the Clone and Add Submodule wizards).
    @NotNull
    StashFactory getCloneSupport();

    // Clones a repository into the window's project views (Repository > Clone).
    @NotNull
    norterex.RepositoryCloneAction getRepositoryCloner();

    // Adds or creates a repository in the window (Repository > Add or Create).
    @NotNull
    norterex.RepositoryOpenHandler getRepositoryAdder(@NotNull norterex.LabelMapper labels);

    @NotNull
    ReviewFeature getReviewFeature();

    // The Git client environment for a window; shared when background is set.
    @NotNull
    ClientGlobals getClientGlobals(boolean background, @NotNull CertificateStore window);
}
