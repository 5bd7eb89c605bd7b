package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.errors.ConfigInvalidException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.storage.file.FileBasedConfig;
import org.eclipse.jgit.util.FS;
import org.eclipse.jgit.util.SystemReader;
import org.jetbrains.annotations.NotNull;

// An opened Git repository (JGit) and the configuration files around it.
public final class RepoContext2 {
    private final Repository repository;

    public RepoContext2(@NotNull Repository repository) {
        this.repository = repository;
    }

    // The user's global configuration (~/.gitconfig), loaded.
    @NotNull
    public static FileBasedConfig loadUserConfig(@NotNull FS fs) throws IOException, ConfigInvalidException {
        FileBasedConfig config = SystemReader.getInstance().openUserConfig(null, fs);
        config.load();
        return config;
    }

    @NotNull
    public static FileBasedConfig loadConfig(@NotNull File file) throws IOException, ConfigInvalidException {
        FileBasedConfig config = new FileBasedConfig(file, FS.DETECTED);
        config.load();
        return config;
    }

    @NotNull
    public static RepositoryState getState(@NotNull RepoContext2 context) {
        return context.repository.getRepositoryState();
    }

    @NotNull
    public Repository getRepository() {
        return repository;
    }

    @NotNull
    public StoredConfig getConfig() {
        return repository.getConfig();
    }

    @NotNull
    public File getGitDirectory() {
        return repository.getDirectory();
    }

    @NotNull
    public ObjectId2 resolveCommit(@NotNull String revision) throws ApiException3 {
        ObjectId id;
        try {
            id = repository.resolve(revision + "^{commit}");
        } catch (IOException e) {
            throw new ApiException3(e);
        }
        if (id == null) {
            throw new ApiException3("Unknown commit " + revision);
        }
        return ObjectIds.of(id);
    }

    @NotNull
    public CommitDescriptor readCommit(@NotNull ObjectId2 commit) throws ApiException3 {
        try (RevWalk walk = new RevWalk(repository)) {
            return new CommitDescriptor(walk.parseCommit(ObjectId.fromString(commit.getName())));
        } catch (IOException e) {
            throw new ApiException3(e);
        }
    }

    void close() {
        repository.close();
    }
}
