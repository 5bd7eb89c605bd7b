/*
 * Starts a git-flow branch for a single selected repository. isApplicable requires one selection
 * that has a flow configuration and that the subclass's canStart accepts. performAction opens the
 * repository once to get the subclass's block check and the local branch names. On a failure or a
 * block it shows a warning and stops; otherwise it opens the dialog from createBranchOperation. A
 * confirmed operation runs as a flow task. lastName belongs to the action, so the dialog offers
 * the last name again on later starts.
 */
package norterex;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;

// Starts a git-flow branch (feature, release, hotfix) for the selected repository: checks what blocks it,
// asks for the name and runs the start operation in the background.
public abstract class StartFlowBranchAction extends SelectionAction {
    @NotNull
    protected final ToolContext toolContext;
    @NotNull
    protected final TaskRunner resources;
    private final boolean useTrackedBranch;
    private final ValueHolder lastName = new ValueHolder();

    protected StartFlowBranchAction(@NotNull CommitSelectionModel model, @NotNull ToolContext toolContext, @NotNull FlowOptionsProvider dialogFactory,
                                    @NotNull TaskRunner resources, boolean useTrackedBranch) {
        super(model, toolContext);
        this.toolContext = toolContext;
        this.resources = resources;
        this.useTrackedBranch = useTrackedBranch;
    }

    protected abstract boolean canStart(RepositoryInfo info);

    // the branches blocking the start (first) and the reason shown to the user (second, null: not blocked)
    protected abstract BlockResult createResult(GitFlowRepository repository);

    protected abstract StartBranchOperation createBranchOperation(Set existingBranches, ValueHolder lastName, String initialName, RefFilter flowConfig,
                                                                  boolean useTrackedBranch, TaskRunner resources, CertificateStore certificateStore);

    protected abstract String getTitle();

    protected void updateState() {
        init();
    }

    @Override
    protected boolean isApplicable(@NotNull Object selection) {
        ConnectionSettings repository = model.getSingleSelection();
        return repository != null && repository.getFlowConfig() != null && canStart(RepositoryInfo.of(repository));
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        ConnectionSettings repository = model.requireSingleSelection();
        RefFilter flowConfig = repository.getFlowConfig();
        CertificateStore window = toolContext.getCertificateStore();
        BlockResult blocked;
        Set<String> existing = new HashSet<>();
        // The repository is closed by try-with-resources before the dialog opens; the block check
        // and the branch list both come from this one opening.
        try (GitFlowRepository flow = GitFlowRepository.open(repository.getLocation())) {
            blocked = createResult(flow);
            for (Ref ref : flow.getGit().getRepository().getRefDatabase().getRefsByPrefix(Constants.R_HEADS)) {
                // Strips refs/heads/ so the names take the form StartBranchOperation compares
                // against, e.g. "refs/heads/feature/login" becomes "feature/login".
                existing.add(ref.getName().substring(Constants.R_HEADS.length()));
            }
        } catch (IOException | ApiException3 e) {
            // Exceptions without a message fall back to toString, so the warning always has text.
            Dialogs.showAsyncWarning(getTitle(), e.getMessage() != null ? e.getMessage() : e.toString(), null, false, window);
            return;
        }
        // A non-null second value of the BlockResult is the reason shown to the user, and it stops
        // the start.
        if (blocked.getSecond() != null) {
            Dialogs.showAsyncWarning(getTitle(), (String) blocked.getSecond(), null, false, window);
            return;
        }
        // The initial name is empty; a name remembered in lastName from an earlier confirmation
        // still prefills the field.
        StartBranchOperation operation = createBranchOperation(existing, lastName, "", flowConfig, useTrackedBranch, resources, window);
        if (!operation.open()) {
            return;
        }
        // A method reference supplies the repository location as the flow task's ProjectEntry2.
        ProjectEntry2 entry = repository::getLocation;
        toolContext.getTaskExecutor().runFlowTask(new FlowTask(entry, flowConfig) {
            @Override
            protected boolean execute(@NotNull GitFlowRepository repo, @NotNull FetchMode mode, @NotNull ToolListenerArg logger) throws ApiException3 {
                // The confirmed operation keeps its name and extra-control values, so the flow
                // task only forwards the repository, logger and mode to it; an ApiException3
                // propagates to the task.
                operation.performOperation(repo, logger, mode);
                return true;
            }
        }, new Operation(getTitle()));
    }
}
