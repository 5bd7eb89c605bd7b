package norterex;

import java.util.function.BiConsumer;
import java.util.function.Predicate;

import org.eclipse.swt.SWT;
import org.jetbrains.annotations.NotNull;

// A check item of the Files view's View menu that shows or hides one kind of files (a flag of the view options);
// toggling it refreshes the table and the selection derived from it.
// Subclasses read and write their flag in getFlag/setFlag instead of passing a getter and setter.
class FlagFilter extends MenuBuilder {
    private final ViewOptions options;
    private final RepositoryTracker selection;
    private final Context table;
    private final Predicate<ViewOptions> getter;
    private final BiConsumer<ViewOptions, Boolean> setter;

    private FlagFilter(@NotNull ViewOptions options, @NotNull RepositoryTracker selection, @NotNull Context table,
                       Predicate<ViewOptions> getter, BiConsumer<ViewOptions, Boolean> setter) {
        this.options = options;
        this.selection = selection;
        this.table = table;
        this.getter = getter;
        this.setter = setter;
    }

    protected FlagFilter(@NotNull ViewOptions options, @NotNull RepositoryTracker tracker, @NotNull Context table) {
        this(options, tracker, table, null, null);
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

    // files marked assume-unchanged
    @NotNull
    static MenuBuilder createUnchangedAssumedToggle(@NotNull ViewOptions options, @NotNull CommitSelectionModel selection, @NotNull Context table) {
        return createUnlessIndex(options, selection, table, ViewOptions::getUnchangedAssumed, ViewOptions::setUnchangedAssumed);
    }

    // a flag of files the Index style lists none of: disabled there, as the Skipped Files filter
    @NotNull
    static MenuBuilder createUnlessIndex(@NotNull ViewOptions options, @NotNull CommitSelectionModel selection, @NotNull Context table,
                                         @NotNull Predicate<ViewOptions> getter, @NotNull BiConsumer<ViewOptions, Boolean> setter) {
        return new FlagFilter(options, selection, table, getter, setter) {
            @Override
            protected boolean isAvailable(ViewOptions options) {
                return super.isAvailable(options) && !options.isStyleOne();
            }
        };
    }

    protected boolean getFlag(ViewOptions options) {
        return getter.test(options);
    }

    protected void setFlag(ViewOptions options, boolean value) {
        setter.accept(options, value);
    }

    // whether the flag applies to the view's options (subclasses narrow it, e.g. to some view styles)
    protected boolean isAvailable(ViewOptions options) {
        return !table.isDisposed();
    }

    @Override
    public boolean isApplicable() {
        return isAvailable(options);
    }

    // whether the item is the selection this filter works on
    protected boolean matches(@NotNull Item item) {
        return item instanceof RepositoryTracker && matchesTracker((RepositoryTracker) item);
    }

    protected final boolean matchesTracker(@NotNull RepositoryTracker tracker) {
        return tracker == selection;
    }

    // shows the toggled flag in the owner's table and selection
    protected void applyFlag(@NotNull Object owner) {
        applyFlagTo((RepositoryTracker) owner);
    }

    protected final void applyFlagTo(@NotNull RepositoryTracker tracker) {
        table.refresh();
        tracker.refresh();
        firePropertyChanged("Selected");
    }

    @Override
    protected void perform() {
        setFlag(options, !getFlag(options));
        applyFlag(selection);
    }

    @Override
    public int getStyle() {
        return SWT.CHECK;
    }

    @Override
    public boolean isSelected() {
        return getFlag(options);
    }
}
