/*
 * Menu action that turns the commit rows selected in a CommitLogView into a new layout. It is
 * offered only for graph-colorized models and enabled only when every selected decoration carries
 * a commit id. On perform it swaps in a LayoutMode holding those ids, and its enabled state is
 * recomputed whenever the view's panel or selection changes.
 */
package norterex;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class CommitListAction extends MenuBuilder {
    private final CommitLogView view;

    public CommitListAction(@NotNull final CommitLogView view) {
        if (view == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", 0));
        } else {
            this.view = view;
            // Both listeners keep canRun's answer current, and the closing refreshState call
            // evaluates it once for the starting selection before any event fires.
            view.addPanelListener(provider -> {
                this.refreshState();
            });
            view.addSelectionListener(() -> {
                this.refreshState();
            });
            this.refreshState();
        }
    }

    @Override
    protected boolean canRun() {
        if (!(ModelUtil.unwrap(this.view.getModel()) instanceof GraphColorizer)) {
            return false;
        } else {
            // Example: decorations with ids A and B give true; A plus one decoration without an id
            // gives false; no decorations at all gives false.
            boolean selected = false;
            Iterator iterator = this.view.getDecorations().iterator();

            while (iterator.hasNext()) {
                CommitDecoration q = (CommitDecoration) iterator.next();
                if (q.getCommitId() == null) {
                    return false;
                }

                selected = true;
            }

            return selected;
        }
    }

    @Override
    protected void perform() {
        List details = new ArrayList();
        Iterator iterator = this.view.getDecorations().iterator();

        while (iterator.hasNext()) {
            CommitDecoration q = (CommitDecoration) iterator.next();
            details.add(Assertions.notNull(q.getCommitId()));
        }

        // Keeps the current mode and replaces only the commit list; applyChanges is called only
        // after the new mode is set.
        this.view.setLayoutMode(new LayoutMode(this.view.getLayoutMode().getMode(), details));
        this.view.applyChanges();
    }

    @Override
    public boolean isApplicable() {
        return ModelUtil.unwrap(this.view.getModel()) instanceof GraphColorizer;
    }
}
