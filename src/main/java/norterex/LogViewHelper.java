package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// The Tools menu of a LogTab: the window's tools, each as an action on the log's selection (tools that do
// not apply to a log are left out).
final class LogViewHelper extends ToolsMenu {
    private final LogTab tab;
    private final ToolsMenu base;
    private final List<ToolAction> actions = new ArrayList<>();

    LogViewHelper(@NotNull LogTab tab, @NotNull ToolsMenu base) {
        this.tab = tab;
        this.base = base;
        base.addListener(source -> refresh());
    }

    @NotNull
    @Override
    public List<ToolOption> getTools() {
        return base.getTools();
    }

    @Override
    public void refresh() {
        actions.clear();
        for (ToolOption option : base.getTools()) {
            ToolAction action = tab.createPanel(option);
            if (action != null) {
                actions.add(action);
            }
        }
        super.refresh();
    }
}
