package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;

// The context menu of a view: built anew each time it opens, from the actions the subclass adds.
public abstract class AbstractCommitContextMenu {
    private final ActionLookup actions;
    private final ContextMenuHost host;

    protected AbstractCommitContextMenu(@NotNull ActionLookup actions, @NotNull ContextMenuHost host, @NotNull ProjectView view) {
        this.actions = actions;
        this.host = host;
    }

    // adds the items of this view's menu
    protected abstract void addSpecificItems(@NotNull MenuSink menu);

    // installs the menu on the host control; its items are filled each time it is shown
    public void install() {
        Control control = host.getMenuControl();
        Menu menu = new Menu(control);
        menu.addListener(SWT.Show, event -> {
            for (org.eclipse.swt.widgets.MenuItem item : menu.getItems()) {
                item.dispose();
            }
            MenuSink sink = new MenuSink(menu, actions);
            addSpecificItems(sink);
            sink.getHolder().populate();
        });
        control.setMenu(menu);
    }
}
