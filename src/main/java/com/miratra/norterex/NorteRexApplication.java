package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

import norterex.ActionContext;
import norterex.ClientGlobals;
import norterex.HgContext;
import norterex.RepositoryManager;

// The application as adding and opening repositories sees it: Git and Mercurial contexts, services, errors.
public interface NorteRexApplication {
    @NotNull
    GitContexts getGitContexts();

    @NotNull
    HgContexts getHgContexts();

    @NotNull
    RepositoryManager getRepositoryManager();

    @NotNull
    ServiceAccess getServices();

    // tells the user that neither Git nor Mercurial is set up
    void showNoExecutableError(@NotNull String title, @NotNull ActionContext context);

    // creates the globals for the Git clients of a window; background: whether they must not ask the user
    interface GitContexts {
        @NotNull
        ClientGlobals create(boolean background, @NotNull ActionContext context);
    }

    // the application services adding a repository works with
    interface ServiceAccess {
        @NotNull
        RepositoryManager getRepositoryManager();

        @NotNull
        AppSettings getIdeSettings();
    }

    // creates the context Mercurial commands of a window run in
    interface HgContexts {
        @NotNull
        HgContext create(@NotNull ActionContext context);
    }
}
