package norterex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The actions of a blame window by their menu ids, and the small tool bars above its blame and origin panes.
public final class BlameMenu implements ActionLookup {
    private final Map<ActionKey, MenuBuilder> actions = new LinkedHashMap<>();

    public BlameMenu(@Nullable MenuBuilder buttonBar, @NotNull MainMenuBuilder menu, @NotNull KeyStrokeMapping keyMapping,
                     @NotNull BlamePane blamePane, @NotNull OriginPane originPane, @NotNull NavigationHistory history,
                     @NotNull BlameView view, @NotNull BlameContext context) {
        add(MainMenuBuilder.highlightBlameChangesId, new HighlightBlameToggle(view));
        add(MainMenuBuilder.highlightOriginChangesId, new HighlightOriginToggle(view));
    }

    private void add(@NotNull ActionKey id, @NotNull MenuBuilder action) {
        action.setActionId(id);
        actions.put(id, action);
    }

    @NotNull
    public Control createBlameBar(@NotNull Composite parent) {
        return createBar(parent, "Highlight", "Highlight the changes of the selected line's commit", MainMenuBuilder.highlightBlameChangesId);
    }

    @NotNull
    public Control createOriginBar(@NotNull Composite parent) {
        return createBar(parent, "Highlight", "Highlight the origin candidate's lines", MainMenuBuilder.highlightOriginChangesId);
    }

    // a tool bar with a check item running the toggle of the id
    @NotNull
    private Control createBar(@NotNull Composite parent, @NotNull String text, @NotNull String toolTip, @NotNull ActionKey id) {
        MenuBuilder action = getAction(id);
        ToolBar bar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
        ToolItem item = new ToolItem(bar, SWT.CHECK);
        item.setText(text);
        item.setToolTipText(toolTip);
        item.setSelection(action.isSelected());
        item.addListener(SWT.Selection, event -> action.run());
        action.addPropertyListener(property -> {
            if (!item.isDisposed()) {
                item.setSelection(action.isSelected());
            }
        });
        return bar;
    }

    @Nullable
    @Override
    public MenuBuilder findAction(@NotNull ActionKey id) {
        return actions.get(id);
    }

    @NotNull
    @Override
    public MenuBuilder getAction(@NotNull ActionKey id) {
        MenuBuilder action = actions.get(id);
        if (action == null) {
            throw new ApiException("undefined action " + id.getId());
        }
        return action;
    }

    @NotNull
    @Override
    public Set getActionIds() {
        return actions.keySet();
    }
}
