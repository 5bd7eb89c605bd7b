package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Applies a stash to the working tree (restoring its index too if asked) and drops it afterwards if asked.
final class ApplyStashOperation extends RepoOperation {
    private final ObjectId2 stash;
    private final boolean reinstateIndex;
    private final boolean dropStash;

    ApplyStashOperation(@NotNull ProjectEntry2 repo, @NotNull ObjectId2 stash, boolean reinstateIndex, boolean dropStash) {
        super(repo);
        this.stash = stash;
        this.reinstateIndex = reinstateIndex;
        this.dropStash = dropStash;
    }

    @Nullable
    @Override
    protected EdtTask execute(@NotNull ToolItem toolItem, @NotNull RepoHandle repo, @NotNull ToolContextArg context,
                              @NotNull ToolListenerArg listener, @NotNull ProgressListener progress,
                              @NotNull CancellationToken cancellationToken) throws ApiException3 {
        try (Git git = new Git(repo.getRepository().getRepository())) {
            git.stashApply().setStashRef(ObjectIds.toHash(stash).name()).setRestoreIndex(reinstateIndex).call();
            context.getFetchMode().onMessage("Applied stash " + stash.getName());
        } catch (GitAPIException e) {
            throw new ApiException3(e);
        }
        if (dropStash) {
            repo.getStashes().drop(stash, context.getFetchMode());
        }
        listener.onProgress(toolItem, FileAccess.STASHES, true);
        return null;
    }
}
