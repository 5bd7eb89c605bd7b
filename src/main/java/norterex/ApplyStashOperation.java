package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;

// Applies a stash to the working tree (restoring its index too if asked) and drops it afterwards if asked.
final class ApplyStashOperation extends StashGitOperation {
    private final ObjectId2 stash;
    private final boolean reinstateIndex;
    private final boolean dropStash;

    ApplyStashOperation(@NotNull ProjectEntry2 repo, @NotNull ObjectId2 stash, boolean reinstateIndex, boolean dropStash) {
        super(repo);
        this.stash = stash;
        this.reinstateIndex = reinstateIndex;
        this.dropStash = dropStash;
    }

    @Override
    protected boolean run(@NotNull Git git, @NotNull RepoHandle repo, @NotNull ToolContextArg context) throws GitAPIException {
        git.stashApply().setStashRef(ObjectIds.toHash(stash).name()).setRestoreIndex(reinstateIndex).call();
        context.getFetchMode().onMessage("Applied stash " + stash.getName());
        if (dropStash) {
            repo.getStashes().drop(stash, context.getFetchMode());
        }
        return true;
    }
}
