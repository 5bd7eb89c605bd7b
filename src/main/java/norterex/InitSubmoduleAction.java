package norterex;

import org.jetbrains.annotations.NotNull;

// Initializes the submodules of the selected repository and clones/checks them out, recursively
// (SubmoduleManager.updateAll).
public final class InitSubmoduleAction extends GitSelectionAction {
    private final CloneCallbacks callbacks;
    private final RepositoryPanel panel;

    public InitSubmoduleAction(@NotNull CommitSelectionModel files, @NotNull ActionHost host, @NotNull LabelMapper labelMapper, @NotNull FilesViewContext context, @NotNull FileTreeModel treeModel) {
        super(files, host);
        callbacks = new ViewCloneCallbacks(context);
        panel = context.viewParams;
        init();
    }

    @Override
    protected void performAction(@NotNull Object selection) {
        RepoModel repository = getModel().requireSingleSelection();
        owner.getRunner().run((progress, token) -> {
            try (ClientSession session = new ClientSession(repository, ClientSession.MUST_EXIST | ClientSession.BACKGROUND)) {
                SubmoduleManager.updateAll(null, callbacks, session, FetchMode.BACKGROUND, new ToolListenerArg() {
                }, progress, token);
                OutputView output = owner.getOutput();  // as the commands run through runGit do
                if (output != null) {
                    output.open(new OutputKey("Initialize Submodules")).append("Initialize Submodules done.");
                }
                // the submodules checked out are listed beside it again, as when it was opened (with its subdirectories)
                return window -> {
                    java.util.Set selected = panel.fileTable.getSelection();
                    panel.getProject().addRepositories(java.util.Collections.singleton(panel.getProject().getManager().findRepository(repository.getDirectory())), true);
                    panel.fileTable.setSelection(selected);  // the selection stays as it was (adding selects the added)
                };
            } catch (ApiException3 e) {
                return window -> ErrorReporter2.report(e, false, window);
            } catch (org.eclipse.jgit.errors.NoWorkTreeException e) {  // a bare repository
                return window -> ErrorReporter2.report(new ApiException3(e), false, window);
            } catch (java.io.UncheckedIOException e) {  // the repository is gone (deleted while open)
                return window -> ErrorReporter2.report(new ApiException3(e.getCause()), false, window);
            }
        }, new Operation("Initialize Submodules"));
    }
}
