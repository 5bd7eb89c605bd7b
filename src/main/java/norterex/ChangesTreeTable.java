package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class ChangesTreeTable extends TreeTableBase implements ChangesTable {

    @NotNull
    private final ChangesTableModel model;
    final RepositoryPanel context;

    ChangesTreeTable(RepositoryPanel panel, @NotNull ViewHost model, @NotNull EdtExecutor listener,
            ItemQueue map, @NotNull ToolJob favorites, @NotNull ChangesTableModel changesTableModel,
            @NotNull ProjectProvider storage, @NotNull ColumnSet columnSet, @NotNull TableStyle tableStyleCache) {
        super(model, listener, map, favorites, storage, columnSet, tableStyleCache);
        if (model == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        }
        if (listener == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        }
        if (favorites == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "3"));
        }
        if (changesTableModel == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "4"));
        }
        if (storage == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "5"));
        }
        if (columnSet == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "6"));
        }
        if (tableStyleCache == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "7"));
        }
        context = panel;
        this.model = changesTableModel;
        map.addListener(this::showFiles);
    }

    // a repository was refreshed: the Files table gets its loaded model and its changed files, the branches their refs
    private void showFiles(LocalRefresher repository) {
        RepoModel repoModel = repository.getRootModel();
        if (repoModel == null) {
            return;
        }
        List entries = repository.scanFiles(repoModel);
        edt.execute(window -> {
            context.fileTable.setRepository(repository, repoModel);
            context.fileTable.setEntries(repository, entries);
            context.branchesPanel.refresh();
        });
    }

    protected RefreshOptions2 createModel(ModelRequest options) {
        return new ClientEnvironmentFactory(model.getAlertPresenter(), false, context.getRepoLocation());
    }

    @Override
    protected RefreshOptions2 createFilteredModel(ToolTask task) {
        return new ClientEnvironmentFactory(model.getAlertPresenter(), task instanceof FilterTask, context.getRepoLocation());
    }

    @Override
    protected Object createInitialModel(ModelRequest options) {
        return createModel(options);
    }

    // runs the command in the window's job queue; its UI part then runs on the UI thread
    @Override
    public void onEvent(@NotNull ToolCommand command) {
        job.enqueue(() -> {
            EdtTask task = command.run(job.getProgress(), CancellationToken.NEVER);
            refreshRepositories();
            if (task != null) {
                edt.execute(task);
            }
        });
    }

    @Override
    public void onTask(@NotNull BackgroundTask task) {
        onEvent(task);
    }

    // runs the request with a model of the table's repositories in the job queue
    @Override
    public void onRequest(@NotNull ToolRequest request) {
        job.enqueue(() -> {
            try {
                EdtTask task = request.run(createModel(new ModelRequest(false)), job.getProgress(), CancellationToken.NEVER);
                refreshRepositories();
                if (task != null) {
                    edt.execute(task);
                }
            } catch (ApiException3 e) {
                edt.execute(window -> Dialogs.showError("Changes", e.getMessage(), null, true, window));
            }
        });
    }

    // a command of the window ran: its open repositories are refreshed to show what it changed
    private void refreshRepositories() {
        edt.execute(window -> context.dropLastChange());  // what Undo Last Change would put back may be gone (committed, discarded, checked out)
        if (queue instanceof RefreshTarget) {
            for (Object repository : context.fileTable.getItems()) {
                ((RefreshTarget) queue).scheduleRefresh((RepositoryModel) repository, java.util.Collections.singleton(new RepoRequest(RepoPath.ROOT, FileAccess.DEFAULT)));
            }
        }
    }

    // runs the operation (e.g. Squash Commits) in the window's job queue; its errors are shown titled by it
    @Override
    public void onOperation(@NotNull ToolTask task, @NotNull OperationInfo info) {
        submit(task, new Operation(info.getTitle()));
    }

}
