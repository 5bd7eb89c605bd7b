package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

// Refreshes the pane headers of a blame window after its model or layout changed, and lays the window out again
// when a header's text changed.
public final class LayoutListener implements StatusSink {
    @NotNull
    private final BlameView view;
    private final List<StatusHeader> headers = new ArrayList<>();

    public LayoutListener(@NotNull BlameView view) {
        this.view = view;
    }

    @Override
    public void addHeader(@NotNull StatusHeader header) {
        headers.add(header);
    }

    public void onLayoutChanged() {
        boolean changed = false;
        for (StatusHeader header : headers) {
            changed |= header.refresh(false);
        }
        BlamePane pane = view.getBlameView();
        if (changed && pane != null && !pane.getControl().isDisposed()) {
            pane.getControl().getParent().layout(true, true);
        }
    }
}
