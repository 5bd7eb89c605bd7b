package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The hosting repositories the remotes of a local repository point to (one entry per remote).
public abstract class BranchProvider2 {
    @NotNull
    public abstract List<? extends ConfigEntry> getEntries();

    // the distinct repositories of the provider
    @NotNull
    public static List getRepositories(@NotNull BranchProvider2 provider) {
        List repositories = new ArrayList();
        for (ConfigEntry entry : provider.getEntries()) {
            if (!repositories.contains(entry.getRepository())) {
                repositories.add(entry.getRepository());
            }
        }
        return repositories;
    }

    // the repository of the remote the branch configuration names, null if that remote is not one of the provider's
    @Nullable
    public static RepositoryHandle findRepository(@NotNull BranchProvider2 provider, @NotNull NamedRemote config) {
        for (ConfigEntry entry : provider.getEntries()) {
            if (entry.getRemoteConfig().getName().equals(config.getName())) {
                return entry.getRepository();
            }
        }
        return null;
    }
}
