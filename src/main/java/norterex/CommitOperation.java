package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.ResetCommand;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Rewrites one commit of the current branch (message, author): the branch is reset to the commit, the subclass
// replaces it, and the later commits are cherry-picked again. On failure the branch goes back to where it was.
public abstract class CommitOperation implements ToolTask {
    private final String title;
    protected final ConnectionSettings server;
    protected final CommitListView view;
    protected final StashOptionsProvider stashOptions;
    protected final CertificateStore window;

    protected CommitOperation(@NotNull String title, @NotNull ConnectionSettings server, @NotNull CommitListView view,
                              @NotNull StashOptionsProvider stashOptions, @NotNull CertificateStore window) {
        this.title = title;
        this.server = server;
        this.view = view;
        this.stashOptions = stashOptions;
        this.window = window;
    }

    // replaces the commit at HEAD and cherry-picks the successors (oldest first); returns the new HEAD
    protected abstract ObjectId2 cherryPick(@NotNull List<ObjectId2> successors, @Nullable Object callback, CherryPicker cherryPicker,
                                            @NotNull ProgressListener progressListener) throws ApiException3;

    // the commit to rewrite: first = BlockResult(Set of commit ids, whether more are selected), second unused
    @NotNull
    protected abstract BlockResult findCommitSelection(@NotNull RepoContext2 context) throws ApiException3;

    @NotNull
    public String getTitle() {
        return title;
    }

    @Override
    @NotNull
    public Set getFiles() {
        return Collections.singleton(server.getLocation());
    }

    @Override
    @Nullable
    public EdtTask run(@NotNull Object session, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener,
                       @NotNull ProgressListener progress, @NotNull CancellationToken token) throws ApiException3 {
        return runEdit(session, context, listener, progress, token);
    }

    @Nullable
    public EdtTask runEdit(@NotNull Object sessions, @NotNull ToolContextArg context, @NotNull ToolListenerArg listener,
                           @NotNull ProgressListener progress, @NotNull CancellationToken token) throws ApiException3 {
        try (ClientSession session = ((RefreshOptions2) sessions).open(server)) {
            RepoContext2 repoContext = session.getContext();
            Repository repository = repoContext.getRepository();
            Set selection = (Set) ((BlockResult) findCommitSelection(repoContext).getFirst()).getFirst();
            ObjectId2 target = (ObjectId2) selection.iterator().next();
            try (Git git = new Git(repository); RevWalk walk = new RevWalk(repository)) {
                ObjectId originalHead = repository.resolve("HEAD");
                List<ObjectId2> successors = collectSuccessors(walk, originalHead, ObjectIds.toHash(target));
                git.reset().setMode(ResetCommand.ResetType.HARD).setRef(target.getName()).call();
                try {
                    ObjectId2 newHead = cherryPick(successors, null, new CherryPicker(session, context.getFetchMode()), progress);
                    return w -> view.selectCommit(server, newHead);
                } catch (ApiException3 e) {
                    git.reset().setMode(ResetCommand.ResetType.HARD).setRef(originalHead.name()).call();
                    context.addError(title + " failed: " + e.getMessage());
                    throw e;
                }
            }
        } catch (IOException | GitAPIException e) {
            throw new ApiException3(e);
        }
    }

    // the first-parent commits after 'commit' up to 'head', oldest first
    @NotNull
    private static List<ObjectId2> collectSuccessors(@NotNull RevWalk walk, @NotNull ObjectId head, @NotNull ObjectId commit) throws IOException {
        List<ObjectId2> result = new ArrayList<>();
        RevCommit current = walk.parseCommit(head);
        while (!current.getId().equals(commit)) {
            result.add(0, ObjectIds.of(current));
            if (current.getParentCount() == 0) {
                throw new ApiException3("Commit " + commit.name() + " is not on the current branch.");
            }
            current = walk.parseCommit(current.getParent(0));
        }
        return result;
    }
}
