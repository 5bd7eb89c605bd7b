package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// An action on the selection of a repository window that works with the window's data (its diff settings and content
// cache): enabled when isEnabled(selection) says so, computed again whenever the selection changed; perform(selection)
// does the work. An action with a parent (getParent) opens a sub-menu the parent fills.
public abstract class BaseCommitAction extends MenuBuilder {
    @NotNull
    protected final CommitSelectionModel selection;
    @NotNull
    protected final DataSource dataSource;
    private boolean enabled;

    protected BaseCommitAction(@NotNull CommitSelectionModel selection, @NotNull DataSource dataSource) {
        this.selection = selection;
        this.dataSource = dataSource;
        selection.addListener(this::init);
    }

    // whether the action applies to the selection
    protected abstract boolean isEnabled(@NotNull Object selection);

    // does the work on the selection
    protected abstract void perform(@NotNull Object selection);

    // what fills the action's sub-menu; null for an action without one
    @Nullable
    public ParentFactory getParent() {
        return null;
    }

    // computes the enabled state for the current selection (subclasses call it at the end of their constructor)
    protected void init() {
        boolean now = isEnabled(selection);
        if (now != enabled) {
            enabled = now;
            firePropertyChanged("Enabled");
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void perform() {
        init();
        if (enabled) {
            perform(selection);
        }
    }

    @Nullable
    @Override
    public MenuProvider getSubMenu() {
        ParentFactory parent = getParent();
        if (parent == null) {
            return null;
        }
        return () -> {
            Shell shell = Resolver.getDisplay().getActiveShell();
            Menu menu = new Menu(shell, SWT.POP_UP);
            parent.populate(new MenuPopulator.Items(menu));
            return menu;
        };
    }
}
