package norterex;

import org.jetbrains.annotations.NotNull;

// Handles clicks on commit links of the graph (e.g. the arrow to a parent or child outside the visible rows):
// selects the commit's row if the log shows it, otherwise asks the revealer to load and reveal it.
public final class CommitClickHandler implements CommitClickListener {
    private final CommitLogView view;
    private final Revealer revealer;

    public CommitClickHandler(@NotNull CommitLogView view, @NotNull GraphCanvas canvas, @NotNull Revealer revealer) {
        this.view = view;
        this.revealer = revealer;
    }

    @Override
    public void handleCommitClicked(GitObjectId id) {
        if (id == null || view.isDisposed()) {
            return;
        }
        CommitNode row = view.findRef(id);
        if (row != null) {
            view.selectRow(row);
            view.getControl().setFocus();
        } else {
            revealer.reveal(new RevealRequest(new RefSelection(id, null, SelectionMode.SET)));
        }
    }
}
