package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * An operation to add a submodule.
 */
final class AddSubmoduleAction extends RepoOperation {
    private final ToolItem source;
    private final CloneUrl url;
    private final CloneUrl remote;

    /**
     * Creates and initializes a new instance.
     *
     * @param source the item of the submodule to add.
     * @param url    the URL of repo to add.
     * @param remote the remote URL.
     */
    public AddSubmoduleAction(final @NotNull ToolItem source, final @NotNull CloneUrl url, final @NotNull CloneUrl remote) {
        super(source.getProject());
        this.source = source;
        this.url = url;
        this.remote = remote;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected EdtTask execute(@NotNull final ToolItem toolItem,
                              @NotNull final RepoHandle repo,
                              @NotNull final ToolContextArg toolContext,
                              @NotNull final ToolListenerArg toolListener,
                              @NotNull final ProgressListener progressListener,
                              @NotNull final CancellationToken cancellationToken)
            throws ApiException3 {

        Assertions.check(toolItem.getProject().getDirectory().equals(source.getProject().getDirectory()));

        final File directory = source.getFile();
        if (directory.exists()) {
            throw new ApiException3("Directory '" + directory + "' already exists.",
                    "To add a new submodule, make sure that there is no local directory with the same name already.");
        }

        final RepoPath repoPath = source.getPath();
        repo.getSubmodules().add(repoPath, url, remote, toolContext.getFetchMode());
        toolListener.markChanged(toolItem, FileAccess.MODIFIED, true);
        toolListener.markChanged(source, FileAccess.ADDED, true);

        return NodeStashOperation.listBeside(toolItem.getProject().getDirectory());  // as when the parent is opened
    }
}
