package norterex;

import org.jetbrains.annotations.NotNull;

// Gives the status models of a repository: per selected repository, and the repository-wide ones.
public interface StatusProvider {
    @NotNull
    StatusModel getStatusModel2(@NotNull RepositoryRef repository);

    StatusContext getStatusContext();

    @NotNull
    Model getStatusModelBase();
}
