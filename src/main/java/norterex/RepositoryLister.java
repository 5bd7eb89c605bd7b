package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// Lists the repositories (RemoteRepository) an account can clone from its hosting server.
public interface RepositoryLister {
    // the server URL of the last listing
    String getBaseUrl();

    List listRepositories(@NotNull HostingAccount account, @NotNull String token);
}
