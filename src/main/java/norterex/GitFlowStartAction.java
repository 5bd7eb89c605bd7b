package norterex;

import java.util.Collections;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

// git-flow: starts a new branch of one kind (feature, release, support) with the kind's prefix from its base branch
// and checks it out, through the StartBranchTask; the kinds differ only in these names.
public abstract class GitFlowStartAction extends StartFlowBranchAction {

    private final String title;
    private final String kind;
    private final Function<RefFilter, String> prefix;
    private final Function<RefFilter, String> baseBranch;

    protected GitFlowStartAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull FlowOptionsProvider options,
            @NotNull TaskRunner runner, @NotNull String title, @NotNull String kind, @NotNull Function<RefFilter, String> prefix,
            @NotNull Function<RefFilter, String> baseBranch) {
        super(files, host, options, runner, false);
        this.title = title;
        this.kind = kind;
        this.prefix = prefix;
        this.baseBranch = baseBranch;
        updateState();
    }

    @Override
    protected boolean canStart(RepositoryInfo info) {
        return info.canStartBranch() && (kind.equals("feature") || !info.isLight());  // the light scheme has feature branches only
    }

    // only hotfixes are limited to one at a time
    @Override
    protected BlockResult createResult(GitFlowRepository repository) {
        return new BlockResult(Collections.emptySet(), null);
    }

    @Override
    protected StartBranchOperation createBranchOperation(Set existingBranches, ValueHolder lastName, String initialName, RefFilter flowConfig,
            boolean useTrackedBranch, TaskRunner resources, CertificateStore certificateStore) {
        return new StartBranchTask(this, prefix.apply(flowConfig), existingBranches, lastName, initialName, title, kind,
                "Enter the name of the new " + kind + " branch. This operation will fork a new branch from the '" + baseBranch.apply(flowConfig) + "' branch.",
                null, resources, certificateStore);
    }

    @Override
    protected String getTitle() {
        return title;
    }
}
