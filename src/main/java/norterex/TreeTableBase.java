package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Base of the tree tables of a repository window: builds the table model in the window's job queue
// and hands it to the UI thread; subclasses say how a model is made.
public abstract class TreeTableBase {
    @NotNull
    protected final EdtExecutor edt;
    @Nullable
    protected final ItemQueue queue;
    @NotNull
    protected final ToolJob job;

    protected TreeTableBase(@NotNull ViewHost host, @NotNull EdtExecutor edt, @Nullable ItemQueue queue, @NotNull ToolJob job,
                            @NotNull ProjectProvider project, @NotNull ColumnSet columns, @NotNull TableStyle style) {
        this.edt = edt;
        this.queue = queue;
        this.job = job;
    }

    // The model for a request (first load or reload).
    protected abstract Object createInitialModel(ModelRequest request);

    // The model for a filter task run on the table.
    protected abstract RefreshOptions2 createFilteredModel(ToolTask task);
}
