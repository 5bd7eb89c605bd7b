package norterex;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Initializes and updates the submodule at a selected node of its parent repository (queued on the window's operations).
public final class NodeStashOperation extends RepoOperation {
    @NotNull
    private final NodeRef node;
    @NotNull
    private final ActionContext context;

    public NodeStashOperation(@NotNull NodeRef node, @NotNull ActionContext context) {
        super(node.getEntry());
        this.node = node;
        this.context = context;
    }

    @NotNull
    public NodeRef getNode() {
        return node;
    }

    @NotNull
    public ActionContext getContext() {
        return context;
    }

    @Override
    @Nullable
    protected EdtTask perform(@NotNull ToolItem item, @NotNull ClientSession session, @NotNull ToolContextArg toolContext,
                              @NotNull ToolListenerArg listener, @NotNull ProgressListener progress,
                              @NotNull CancellationToken cancellation) throws ApiException3 {
        String path = node.getPath().getPath();
        progress.setText("Updating submodule " + path + "...");
        try (Git git = new Git(session.getContext().getRepository())) {
            git.submoduleInit().addPath(path).call();
            git.submoduleUpdate().addPath(path).call();
            toolContext.log("Updated submodule " + path);
            return null;
        } catch (GitAPIException e) {
            throw new ApiException3(e);
        } finally {
            progress.setText(null);
        }
    }
}
