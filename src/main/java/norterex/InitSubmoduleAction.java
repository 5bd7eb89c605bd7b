package norterex;

import org.jetbrains.annotations.NotNull;

// Initializes the submodules of the selected repository and clones/checks them out, recursively
// (SubmoduleManager.updateAll).
public final class InitSubmoduleAction extends GitSelectionAction {
    private final CloneCallbacks callbacks;

    public InitSubmoduleAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull LabelMapper labelMapper, @NotNull FilesViewContext context, @NotNull FileTreeModel treeModel) {
        super(files, host);
        callbacks = new ViewCloneCallbacks(context);
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        RepoModel repository = getModel().requireSingleSelection();
        owner.getRunner().run((progress, token) -> {
            try (ClientSession session = new ClientSession(repository, ClientSession.MUST_EXIST | ClientSession.BACKGROUND)) {
                SubmoduleManager.updateAll(null, callbacks, session, FetchMode.BACKGROUND, new ToolListenerArg() {
                }, progress, token);
                return null;
            } catch (ApiException3 e) {
                return window -> ErrorReporter2.report(e, false, window);
            }
        }, new Operation("Initialize Submodules"));
    }
}
