package norterex;

import org.jetbrains.annotations.NotNull;

// Where pull requests are integrated: the local repository and the hosted repository they belong to.
interface IntegrationContext {
    @NotNull
    RepositoryNames getRepositoryContext();

    // The names shown for the local and the hosted repository.
    interface RepositoryNames {
        @NotNull
        String getLocalName();

        @NotNull
        String getRemoteName();
    }
}
