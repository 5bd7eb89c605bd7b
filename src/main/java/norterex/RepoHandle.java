package norterex;

import java.util.List;

import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.StoredConfig;
import org.eclipse.jgit.util.FS;
import org.jetbrains.annotations.NotNull;

// An open session on a repository root, closed after use (try-with-resources); a ClientSession that also
// knows its root entry.
public class RepoHandle extends ClientSession {

    public RepoHandle(@NotNull ProjectEntry2 entry) {
        super(entry);
    }

    public RepoHandle(@NotNull ProjectEntry2 entry, int flags) {
        super(entry, flags);
    }

    // The repository root this handle was opened for.
    @NotNull
    public ProjectEntry2 getRoot() {
        return getEntry();
    }

    // The refs of the repository, as loaded when the settings of a ref catalog are needed.
    @NotNull
    public List<Ref> getSettings() throws ApiException3 {
        return getRefState();
    }

    @NotNull
    public List<Ref> getRefs() throws ApiException3 {
        return getRefState();
    }

    @NotNull
    public StoredConfig getConfig() {
        return getContext().getConfig();
    }

    @NotNull
    public Environment getEnvironment() {
        return new Environment(getContext().getRepository().getFS());
    }

    // The state flags of the repository (changes), from its status.
    @NotNull
    public RepoFlag.Flags getFlags() throws ApiException3 {
        try {
            org.eclipse.jgit.api.Status status = org.eclipse.jgit.api.Git.wrap(getContext().getRepository()).status().call();
            java.util.Set<RepoFlag> flags = java.util.EnumSet.noneOf(RepoFlag.class);
            if (!status.isClean()) {
                flags.add(RepoFlag.DIRTY);
            }
            return new RepoFlag.Flags(flags);
        } catch (org.eclipse.jgit.api.errors.GitAPIException e) {
            throw new ApiException3(e);
        }
    }

    // The index (staging area) of the repository.
    @NotNull
    public Index getIndex() {
        return new Index(getContext().getRepository());
    }

    // The stashes of the repository.
    @NotNull
    public RepoStashes getStashes() {
        return new RepoStashes(getContext().getRepository());
    }

    // Reads trees and patches of the repository's commits.
    @NotNull
    public Tree getTree() {
        return new Tree(getContext().getRepository());
    }

    // The environment the repository lives in.
    public static final class Environment {
        private final FS fs;

        Environment(@NotNull FS fs) {
            this.fs = fs;
        }

        @NotNull
        public FS getFs() {
            return fs;
        }
    }
}
