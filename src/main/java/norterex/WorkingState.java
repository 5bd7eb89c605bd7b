package norterex;

import java.io.File;
import java.io.IOException;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.dircache.DirCache;
import org.eclipse.jgit.lib.Config;
import org.eclipse.jgit.lib.ConfigConstants;
import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.lib.RepositoryState;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The state of a repository's working tree and HEAD: detached or not, its index, encoding and configuration.
public class WorkingState implements AutoCloseable {
    @Nullable
    private final Repository repository;
    // true: the repository was opened here and is closed with the state
    private final boolean owned;

    public WorkingState(@Nullable Repository repository) {
        this(repository, false);
    }

    private WorkingState(@Nullable Repository repository, boolean owned) {
        this.repository = repository;
        this.owned = owned;
    }

    // opens the repository of the working tree dir (gitDir: its Git directory if known); the caller closes it
    @NotNull
    public static WorkingState open(@NotNull File dir, @Nullable File gitDir, @Nullable ResolverAdapter resolver) {
        FileRepositoryBuilder builder = new FileRepositoryBuilder().setWorkTree(dir);
        if (resolver != null) {
            builder.setFS(resolver.getFs());
        }
        if (gitDir != null) {
            builder.setGitDir(gitDir);
        } else {
            builder.findGitDir(dir);
        }
        try {
            return new WorkingState(builder.setMustExist(true).build(), true);
        } catch (IOException | IllegalArgumentException e) {
            return new WorkingState(null, false);
        }
    }

    public boolean isGitRepo() {
        return repository != null && repository.getObjectDatabase().exists();
    }

    // HEAD points to a commit rather than to a branch
    public boolean isDetached() {
        try {
            Ref head = requireRepository().exactRef(Constants.HEAD);
            return head != null && !head.isSymbolic();
        } catch (IOException e) {
            return false;
        }
    }

    // a git-svn clone (it has svn-remote sections)
    public boolean isSvnCompatible() {
        return !requireRepository().getConfig().getSubsections("svn-remote").isEmpty();
    }

    @NotNull
    public Config getSettings() {
        return requireRepository().getConfig();
    }

    @NotNull
    public File getGitDir() {
        return requireRepository().getDirectory();
    }

    // the working tree compared with the index; rebuilding: an operation (merge, rebase ...) is in progress
    @NotNull
    public WorkTreeStatus getStatus() {
        Repository repo = requireRepository();
        boolean rebuilding = repo.getRepositoryState() != RepositoryState.SAFE;
        try {
            boolean dirty = !new Git(repo).status().call().isClean();
            return new WorkTreeStatus(dirty ? WorktreeState.MODIFIED : WorktreeState.UNCHANGED, dirty, rebuilding);
        } catch (GitAPIException e) {
            return new WorkTreeStatus(WorktreeState.NONE, false, rebuilding);
        }
    }

    @NotNull
    public Index getIndex() {
        return new Index(requireRepository());
    }

    // the encoding of commit messages (i18n.commitEncoding, UTF-8 by default)
    @NotNull
    public Encoding getEncoding() {
        String name = requireRepository().getConfig().getString(ConfigConstants.CONFIG_SECTION_I18N, null, ConfigConstants.CONFIG_KEY_COMMIT_ENCODING);
        return new Encoding(name != null ? name : "UTF-8");
    }

    @Override
    public void close() {
        if (owned && repository != null) {
            repository.close();
        }
    }

    @NotNull
    private Repository requireRepository() {
        if (repository == null) {
            throw new IllegalStateException("not a Git repository");
        }
        return repository;
    }

    // The index file of the repository.
    public static final class Index {
        private final Repository repository;

        Index(@NotNull Repository repository) {
            this.repository = repository;
        }

        // the index file cannot be read
        public boolean isCorrupt() {
            try {
                DirCache.read(repository);
                return false;
            } catch (IOException e) {
                return true;
            }
        }
    }

    // The name of a character encoding as Git's configuration gives it.
    public static final class Encoding {
        private final String name;

        Encoding(@NotNull String name) {
            this.name = name;
        }

        @NotNull
        public String getName() {
            return name;
        }
    }
}
