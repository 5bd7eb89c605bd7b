/*
 * Builds one radio item per perspective, labelled from the matching array index, then a separator
 * and a push item that runs the action source. A call to update stores the model, marks a refresh
 * as pending and runs it at once. runPending sets each radio's selection and tool tip and the push
 * item's enabled state from the model. A click switches the model's perspective only when that
 * perspective has no block; otherwise the items are reset to the model.
 */
package norterex;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// The blame window's toolbar: the perspectives (Log, Blame, Blame+Origins, Origins) and "Blame (go deeper)". Its
// items follow the model; a pending refresh of them runs when the layout allows it.
public final class BlameToolbar implements RefreshGate {
    /**
     * Parallel to LABELS: the item at index i shows LABELS[i] and selects PERSPECTIVES[i], so both
     * arrays need the same order and length.
     */
    private static final Perspective[] PERSPECTIVES = {Perspective.log, Perspective.blame, Perspective.blameOrigin, Perspective.origins};
    private static final String[] LABELS = {"Log", "Blame", "Blame+Origins", "Origins"};

    @NotNull
    private final BlameActionSource actionSource;
    @NotNull
    private final ToolBar toolBar;
    private final ToolItem[] perspectiveItems = new ToolItem[PERSPECTIVES.length];
    @NotNull
    private final ToolItem goDeeperItem;
    @Nullable
    private BlameModel model;
    private boolean pending;

    public BlameToolbar(@NotNull BlameActionSource actionSource, @NotNull Composite parent, @NotNull StyledText table,
                        @NotNull BlameColors palette, @NotNull StyleKey style, @NotNull ResourceManager resources,
                        @NotNull FontFactory fonts) {
        this.actionSource = actionSource;
        toolBar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
        for (int i = 0; i < PERSPECTIVES.length; i++) {
            Perspective perspective = PERSPECTIVES[i];
            ToolItem item = new ToolItem(toolBar, SWT.RADIO);
            item.setText(LABELS[i]);
            item.addListener(SWT.Selection, event -> {
                // SWT also sends Selection to the radio being deselected, so getSelection() keeps
                // only the newly chosen item. A non-null block state means the perspective cannot
                // be entered now.
                if (item.getSelection() && model != null && model.getPerspectiveState(perspective) == null) {
                    model.setPerspective(perspective);
                    if (perspective == Perspective.blame || perspective == Perspective.blameOrigin) {
                        model.setBlameOnly(perspective == Perspective.blame);  // as the Window menu's item (PerspectiveAction)
                    }
                } else if (item.getSelection()) {
                    // Selects the model's current perspective again, undoing the click on the
                    // blocked one, whose tool tip then shows the block's message.
                    runPending();  // blocked: back to the model's
                }
            });
            perspectiveItems[i] = item;
        }
        new ToolItem(toolBar, SWT.SEPARATOR);
        goDeeperItem = new ToolItem(toolBar, SWT.PUSH);
        // Falls back to a fixed text when the action source gives no label.
        goDeeperItem.setText(actionSource.getLabel() != null ? actionSource.getLabel() : "Blame (go deeper)");
        goDeeperItem.addListener(SWT.Selection, event -> actionSource.run());
    }

    public void update(@NotNull BlameModel model) {
        this.model = model;
        setPending(true);
        runPending();
    }

    @Override
    public boolean isPending() {
        return pending;
    }

    @Override
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    // brings the items in line with the model
    @Override
    public void runPending() {
        // Cleared before the disposal check, so a refresh requested after the toolbar is gone is
        // dropped and not kept pending.
        pending = false;
        if (model == null || toolBar.isDisposed()) {
            return;
        }
        Perspective current = model.getCurrentPerspective();
        for (int i = 0; i < PERSPECTIVES.length; i++) {
            perspectiveItems[i].setSelection(PERSPECTIVES[i] == current);
            PerspectiveBlock block = model.getPerspectiveState(PERSPECTIVES[i]);
            perspectiveItems[i].setToolTipText(block != null ? block.getMessage() : null);
        }
        // Called before isEnabled, so the enabled state is read after the action source has been
        // refreshed.
        actionSource.update();
        goDeeperItem.setEnabled(actionSource.isEnabled());
    }
}
