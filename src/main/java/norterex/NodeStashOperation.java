package norterex;

import java.util.Collections;
import java.util.Set;

import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Initializes and updates the submodule at a selected node of its parent repository.
public final class NodeStashOperation implements ToolTask {
    @NotNull
    private final NodeRef node;
    @NotNull
    private final ActionContext context;

    public NodeStashOperation(@NotNull NodeRef node, @NotNull ActionContext context) {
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

    @NotNull
    private RepoModel getRepository() {
        return (RepoModel) node.getModel();
    }

    @Override
    @NotNull
    public Set getFiles() {
        return Collections.singleton(getRepository().getLocation());
    }

    @Override
    @Nullable
    public EdtTask run(@NotNull Object sessions, @NotNull ToolContextArg toolContext, @NotNull ToolListenerArg listener,
                       @NotNull ProgressListener progress, @NotNull CancellationToken token) throws ApiException3 {
        String path = node.getPath().getPath();
        progress.setText("Updating submodule " + path + "...");
        try (ClientSession session = ((RefreshOptions2) sessions).open(getRepository());
             Git git = new Git(session.getContext().getRepository())) {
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
