package norterex;

import org.jetbrains.annotations.NotNull;

final class ChangesTreeTable extends TreeTableBase implements ChangesTable {

    @NotNull
    private final ChangesTableModel model;
    final RepositoryPanel context;

    private ChangesTreeTable(RepositoryPanel panel, @NotNull ViewHost model, @NotNull EdtExecutor listener,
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
    }

    protected RefreshOptions2 createModel(ModelRequest options) {
        return new ClientEnvironmentFactory(model, false, context.getRepoLocation());
    }

    @Override
    protected RefreshOptions2 createFilteredModel(ToolTask task) {
        return new ClientEnvironmentFactory(model, task instanceof FilterTask, context.getRepoLocation());
    }

    @Override
    protected Object createInitialModel(ModelRequest options) {
        return createModel(options);
    }

}
