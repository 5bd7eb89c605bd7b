package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

// The refs a refs panel's graph draws beside its rows: all refs of a row's commit when the panel shows all refs,
// otherwise those its filter keeps; the root filter decides which roots the graph starts from.
public class RefPairProvider extends RefProvider {
    private final RefsPanel panel;

    public RefPairProvider(@NotNull RefsPanel panel, @NotNull RootRefFilter rootFilter) {
        this.panel = panel;
    }

    // the refs of a row to draw
    @NotNull
    public List getRefs(@NotNull List refs) {
        return panel.isShowAllRefs() ? refs : panel.filterRefs(refs);
    }
}
