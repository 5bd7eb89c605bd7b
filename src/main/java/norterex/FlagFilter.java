package norterex;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// A check item of the Files view's View menu that shows or hides one kind of files (a flag of the view options);
// toggling it refreshes the table and the selection derived from it.
final class FlagFilter extends MenuBuilder {
    private final ViewOptions options;
    private final CommitSelectionModel selection;
    private final Context table;
    private final Predicate<ViewOptions> getter;
    private final BiConsumer<ViewOptions, Boolean> setter;

    private FlagFilter(@NotNull ViewOptions options, @NotNull CommitSelectionModel selection, @NotNull Context table,
                       @NotNull Predicate<ViewOptions> getter, @NotNull BiConsumer<ViewOptions, Boolean> setter) {
        this.options = options;
        this.selection = selection;
        this.table = table;
        this.getter = getter;
        this.setter = setter;
    }

    // the flag read and written by getter and setter (recursive listing, unchanged, unversioned, ignored files ...)
    @NotNull
    static MenuBuilder create(@NotNull ViewOptions options, @NotNull CommitSelectionModel selection, @NotNull Context table,
                              @NotNull Predicate<ViewOptions> getter, @NotNull BiConsumer<ViewOptions, Boolean> setter) {
        return new FlagFilter(options, selection, table, getter, setter);
    }

    // files of submodules shown in their parent repository
    @NotNull
    static MenuBuilder createFromSubmodulesToggle(@NotNull ViewOptions options, @NotNull CommitSelectionModel selection, @NotNull Context table) {
        return new FlagFilter(options, selection, table, ViewOptions::getFromSubmodules, ViewOptions::setFromSubmodules);
    }

    // files marked skip-worktree
    @NotNull
    static MenuBuilder createSkippedToggle(@NotNull ViewOptions options, @NotNull CommitSelectionModel selection, @NotNull Context table) {
        return new FlagFilter(options, selection, table, ViewOptions::getSkipped, ViewOptions::setSkipped);
    }

    // files with staged changes and without working tree changes
    @NotNull
    static MenuBuilder createStagedToggle(@NotNull ViewOptions options, @NotNull CommitSelectionModel selection, @NotNull Context table) {
        return new FlagFilter(options, selection, table, ViewOptions::getStaged, ViewOptions::setStaged);
    }

    // files marked assume-unchanged
    @NotNull
    static MenuBuilder createUnchangedAssumedToggle(@NotNull ViewOptions options, @NotNull CommitSelectionModel selection, @NotNull Context table) {
        return new FlagFilter(options, selection, table, ViewOptions::getUnchangedAssumed, ViewOptions::setUnchangedAssumed);
    }

    @Override
    protected void perform() {
        setter.accept(options, !getter.test(options));
        table.refresh();
        selection.refresh();
        firePropertyChanged("selected");
    }

    @Override
    public int getStyle() {
        return SWT.CHECK;
    }

    @Override
    public boolean isSelected() {
        return getter.test(options);
    }
}
