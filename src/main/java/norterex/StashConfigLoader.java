package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The Bitbucket Server repositories the remotes of a repository root point to, with their servers.
public final class StashConfigLoader extends RemoteBrowser {
    private final List<RepositorySetting> entries;

    public StashConfigLoader(@NotNull List<RepositorySetting> entries) {
        this.entries = new ArrayList<>(entries);
    }

    @NotNull
    @Override
    public List<RepositorySetting> getEntries() {
        return entries;
    }

    // the server repositories of the configuration's remotes, each once
    @NotNull
    public static List<BitbucketRepoId> getRepositories(@NotNull StashConfigLoader config) {
        List<BitbucketRepoId> repositories = new ArrayList<>();
        for (RepositorySetting entry : config.getEntries()) {
            if (!repositories.contains(entry.getRepositoryId())) {
                repositories.add(entry.getRepositoryId());
            }
        }
        return repositories;
    }
}
