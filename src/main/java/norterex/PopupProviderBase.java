package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The popup menu of a view's table: the view's actions (addMenuItems) and the external tools of the view as
// actions on its selection (addDefaultItems).
public abstract class PopupProviderBase implements ContextMenuHandler2 {
    @NotNull
    private final ActionLookup actions;
    @NotNull
    private final ViewSource tools;

    protected PopupProviderBase(@NotNull ActionLookup actions, @NotNull ViewSource tools) {
        this.actions = actions;
        this.tools = tools;
    }

    // adds the view's items for the point (null: the menu was asked for by keyboard)
    protected abstract void addMenuItems(@NotNull MenuSink menu, @Nullable Point point);

    // the action of the tool for the view, null if the tool has none there
    @Nullable
    protected abstract ToolAction createPopupAction(@NotNull ToolOption toolOption);

    // adds the actions of the view's tools
    protected void addDefaultItems(@NotNull MenuSink menu) {
        for (ToolOption option : tools.getTools()) {
            ToolAction action = createPopupAction(option);
            if (action != null) {
                menu.add(new MenuBuilder(action.getTitle()) {
                    @Override
                    protected void execute() {
                        action.run();
                    }
                });
            }
        }
    }

    @Override
    public void show(@NotNull Menu menu, @Nullable Point location) {
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }
        MenuSink sink = new MenuSink(menu, actions);
        addMenuItems(sink, location);
        sink.flush();
    }

    // a menu without items shows that nothing applies
    @Override
    public void prepare(@NotNull Menu menu) {
        if (menu.getItemCount() == 0) {
            MenuItem item = new MenuItem(menu, SWT.PUSH);
            item.setText("No Actions");
            item.setEnabled(false);
        }
    }
}
