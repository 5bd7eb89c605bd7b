package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Per-panel state of a log view kept across reloads: the panel, its item controls and the commit filter
// currently applied.
public class PanelCache {
    private final Panel panel;
    private final List<ItemControl> controls = new ArrayList<>();
    private LogCommitFilter filter;

    public PanelCache(@Nullable Panel panel) {
        this.panel = panel;
    }

    protected PanelCache() {
        this(null);
    }

    @Nullable
    public Panel getPanel() {
        return panel;
    }

    public void register(@NotNull ItemControl control) {
        controls.add(control);
    }

    // the commit filter of the log view, null if all commits are shown
    @Nullable
    public LogCommitFilter getFilter() {
        return filter;
    }

    public void setFilter(@Nullable LogCommitFilter filter) {
        this.filter = filter;
    }
}
