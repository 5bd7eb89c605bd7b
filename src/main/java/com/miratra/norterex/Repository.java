package com.miratra.norterex;

import org.jetbrains.annotations.NotNull;

import norterex.ProcessSettings;
import norterex.RowCollector;

// The services a repository view (RepositoryContextAdapter) gets from the application: where it logs, where it runs tasks.
public interface Repository {
    @NotNull
    RowCollector getLogger();

    @NotNull
    ProcessSettings getExecutor();
}
