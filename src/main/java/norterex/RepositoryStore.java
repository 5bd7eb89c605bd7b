package norterex;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The repositories known to a window (those of its repository manager): their folders and names, and the
// configuration its logs keep per repository root.
public final class RepositoryStore {
    @NotNull
    private final RepositoryManager manager;

    public RepositoryStore(@NotNull RepositoryManager manager) {
        this.manager = manager;
    }

    // the configuration of the repository root
    @NotNull
    public Entry forPath(@NotNull PathPart root) {
        return new Entry();
    }

    // the folders of the known repositories
    @NotNull
    public Set<File> getKnownRepos() {
        Set<File> files = new HashSet<>();
        for (Object repository : manager.getRepositories()) {
            files.add(((Repository2) repository).getFile());
        }
        return files;
    }

    // the known repository in the folder, with the name the user gave it; null if it is not known
    @Nullable
    public RepoEntry forFile(@NotNull File directory) {
        for (Object item : manager.getRepositories()) {
            Repository2 repository = (Repository2) item;
            if (repository.getFile().equals(directory)) {
                return new RepoEntry(repository.getName(), null);
            }
        }
        return null;
    }

    public static final class Entry {
        Entry() {
        }

        @NotNull
        public ConfigBuilder.Builder getBuilder() {
            return new ConfigBuilder.Builder();
        }
    }
}
